/*
 * Response holder with String data, reason text and an int status.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Delete_Habit_Result implements Serializable
{
    public String data;
    public String reason;
    public int status;
}
