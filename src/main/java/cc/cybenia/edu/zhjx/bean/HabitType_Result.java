/*
 * Response holder with a status, a reason and a HabitType array.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class HabitType_Result implements Serializable
{
    public int status;
    public String reason;
    public HabitType[] data;
}
