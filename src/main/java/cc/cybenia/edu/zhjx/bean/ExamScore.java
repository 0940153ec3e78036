/*
 * One course score within an exam; score and percentages are strings, while the average and
 * highest score are floats.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class ExamScore implements Serializable
{
    public String course;//科目
    public String score;//得分
    public String coursePercentOverAll;//超越统考人数百分比
    public String coursePercentOverClass;//超越班级人数百分比
    public float courseClassAverage;//班级平均分
    public float courseClassHighestScore;//班级最高分
}
