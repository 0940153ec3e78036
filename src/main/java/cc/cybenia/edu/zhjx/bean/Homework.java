/*
 * Serializable record of one homework-style item, made of public fields only and no behavior.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Homework implements Serializable {

    public int id;
    public String title;
    public String content;
    public String name;
    public String userName;
    public String releaseTime;
    public String filePath;
    public String cultivationTypeName;
    public String classPerformanceTypeName;
    public String voTime;
    /**
     * These two are Integer rather than int, so they can stay null when unset, while the int
     * fields default to 0.
     */
    public Integer recommendStatus;
    public Integer excellentStatus;

    public String picUrl;
    public String address;
    public String time;
    public int readStatus;
    public String sort;
    public boolean visited;
    public String courseName;
    /**
     * The snake_case fields are kept apart from their camelCase look-alikes above, and no code
     * here copies one into the other.
     */
    public String file_path;
    public String create_user_name;
    public String release_time;
    public String course_name;
    public int is_read;
}
