/*
 * Serializable notification payload with public text, link, picture, type and count fields;
 * CONTENT and TITLE are fixed key names.
 */
package cc.cybenia.android.im.service;

import java.io.Serializable;

public class Notify implements Serializable {
	private static final long serialVersionUID = -8285940071841020059L;
	public String action;
	public String msg;
	public int rangeId;
	public String description;
	public String pic;
	public String content;
	public String url;
	public String type;
	public int afficheNum;
	public int studentId;
	public static final String CONTENT = "content";
	public static final String TITLE = "title";
}
