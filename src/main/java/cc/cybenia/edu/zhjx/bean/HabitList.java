/*
 * One habit entry for a student, with dates as text and picture fields.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class HabitList implements Serializable
{
    public int habitId;
    public int id;
    public String habitName;
    public String studentName;
    public String description;
    public String creator;
    public int isDelete;
    public String habitDate;
    public String createTime;
    public String icon;
    public String picture;
    /**
     * Starts at 1 for every new object, so a list begins fully collapsed until 0 is set.
     */
    public int isSpread = 1;// 1为收起，0为展开
}
