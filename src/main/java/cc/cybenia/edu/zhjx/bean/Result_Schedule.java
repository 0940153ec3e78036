/*
 * Pairs a String maxNodePerDay with an array of Schedule entries.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Result_Schedule implements Serializable {

	public String maxNodePerDay;
	public Schedule[] courseScheduleList;

}
