/*
 * Tally of counts and rankings with a String total, a Term array, one Exam and a visited flag.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Reward implements Serializable {

    public String total;
    public int violationNum;
    public int punishNum;
    public int scoreNum;
    public Term[] term;

    public int gradeRanking;
    public String createTime;

    public int ranking;
    public int rewardsNum;

    public Exam exam;
    public boolean visited;
}
