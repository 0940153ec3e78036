/*
 * One timetable slot: weekday, times, course and teacher text, an isClash int, one showCourse and
 * a courseList array of Course entries.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Schedule implements Serializable {

	public int type;
	public String weekday;
	public String courseStartTime;
	public String courseEndTime;
	public String courseName;
	public String courseStatus;
	public String teacherName;
	public String clazzNo;
	public int isClash;
	public Course showCourse;
	public String courseDate;
	public Course[] courseList;
    public String courseNode;

}
