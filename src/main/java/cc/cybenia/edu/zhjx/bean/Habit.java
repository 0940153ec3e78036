/*
 * One student's habits; HabitCount map[] is ordinary array syntax, the same as HabitCount[] map.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Habit implements Serializable
{
    public int studentId;
    public String studentName;
    public HabitCount map[];
    public HabitList list[];
}
