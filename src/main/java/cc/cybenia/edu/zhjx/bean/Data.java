package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

/**
 * Catch-all row: attachments (url, description), dict and week entries, leave, records, term
 * reports, practice items, praise records, login environments.
 */
public class Data implements Serializable
{
    /**
     * One class serves many replies, so any given reply fills only some fields; the rest stay
     * null, and the int fields id and isactive read 0.
     */
    public int id;
    public String name;
    public String url;
    public String key;
    public String value;
    public String type;
    public String title;
    public String description;
    public String status;
    public String createTime;
    public String updateTime;
    public String asktime;
    public String starttime;
    public String endtime;
    public int isactive;
    public String picUrl;
    public String headPortrait;
    public String instName;
    public String browse;
    public String userName;
    public String userType;
    public String relation;
    public String objId;
    public String reportDictName;
    public String termReportId;
    public String termReportName;
    public String currentTermId;
    public String visitId;
}
