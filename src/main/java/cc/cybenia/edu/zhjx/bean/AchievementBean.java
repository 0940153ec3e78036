/*
 * Response holder: a ScoreBean array plus an is_open flag, a reason and a status.
 */
package cc.cybenia.edu.zhjx.bean;

/**
 * 成绩
 */

public class AchievementBean
{
    public ScoreBean[] data;
    public int is_open;
    public String reason;
    public int status;
}
