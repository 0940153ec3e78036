/*
 * Per-subject score row. Scores and ids are Strings, so numeric comparison needs parsing first,
 * and wrong_url holds a link string.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class WrongItemBean implements Serializable{

    public int  id;
    public String subject_id;
    public String std_score;
    public String class_avg_score;
    public String student_score;
    public String line_level;
    public String subject_name;
    public String wrong_url;
}
