/*
 * Response holder with a status, a reason and one Habit payload.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Habit_Result implements Serializable
{
    public int status;
    public String reason;
    public Habit data;
}
