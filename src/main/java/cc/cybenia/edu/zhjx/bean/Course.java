/*
 * Holds one course entry; every field, including currentTime, startTime and endTime, is a String,
 * so times need parsing.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Course implements Serializable {
    public String currentTime;
    public String startTime;
    public String endTime;
    public String type;
    public String courseName;
    public String classroomNumber;
    public String teacherName;
    public String name;
    public String subtype;
}
