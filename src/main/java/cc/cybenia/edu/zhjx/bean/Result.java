/*
 * General-purpose Serializable holder that mixes status codes, text fields, flags, an ExamList
 * array and a NotifyResult array; isUpload is its only method.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Result implements Serializable {

	private static final long serialVersionUID = -9187505924367515299L;
	/**
	 * status and silence start at -1 instead of Java's default 0, so each reads -1 until something
	 * assigns it.
	 */
	public int status = -1;
    public int result;
    public int id;
    public String name;
    public String school;
    public String data;
    public String content;
    public String url;
    public String value;
    public String key;
    public String reason;
    public String upgradeHint;
    public int portraitStatus;
    public int silence = -1;
    public boolean updating;
    public boolean upload;
    

    public String detailPic;
    public int detailType;
    
    public int count;
    public ExamList[] list;
    public NotifyResult[] notifys;

	public boolean isUpload() {
		return upload;
	}
}
