/*
 * Serializable holder for a status code, a reason string and one Habit payload.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Result_Habit implements Serializable {
	public int status;
	public String reason;
	public Habit data;
}
