/*
 * Single notification record with id, flag, text, picture, link and time fields; unRead is held as
 * an int, not as a boolean.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class NotifyResult implements Serializable {

    public int id;
    public int flag;
    public String content;
    public String pic;
    public String url;
    public String title;
    public String time;
    public String stuId;
    public String action;
    public String saveDate;
    public int unRead;
}
