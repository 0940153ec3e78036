/*
 * Exam score row with snake_case field names. Scores, dates and ids are Strings, while is_view and
 * is_open are ints.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class ScoreBean implements Serializable {

    public int id;
    public String adv_subject;
    public String week_subject;

    public int is_view;
    public int is_open;

    public String grade;
    public String exam_date;
    public String exam_name;
    public String exam_id;
    public String sum_score;
    public String sort_subject;

}
