/*
 * One notification-style record holding a nested ChannelItem array and many optional text fields.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Data_notify implements Serializable
{
    public String time;
    public ChannelItem[] data;
    public String content;
    public String value;
    public String reason;
    public String action;
    public int id;
    public String key;
    public String name;
    public String type;
    public String status;
    public String url;
    public String createTime;
    public String description;
    public int flag;
    /*---------------------------------以下是日程----------------------*/
    public String title;
    /**
     * Spelled starttime and endtime in lower case, unlike startTime and endTime in Course and
     * Date.
     */
    public String starttime;
    public String endtime;
}
