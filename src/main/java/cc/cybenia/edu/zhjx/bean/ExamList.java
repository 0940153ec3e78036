/*
 * One exam summary: totals and percentages as floats, with per-course ExamScore entries and
 * RankingGraph points.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class ExamList implements Serializable
{
    public String examName;//考试名称
    public float total;//总分
    public float classAverage;//班级平均分
    public float percentOverAll;//超越统考人数百分比
    public float percentOverClass;//超越班级人数百分比
    public float classHighestScore;//班级最高分
    public ExamScore[] scores;
    public RankingGraph[] rankingGraphs;
}
