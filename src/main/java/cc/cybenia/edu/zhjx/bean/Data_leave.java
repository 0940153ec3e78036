/*
 * Holds one leave record with a nested Partake, a Type and an array of Date beans.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Data_leave implements Serializable
{
    public String casflag;
    public int id;
    public Partake partake;
    public Type type;
    public String createTime;
    public String confirmTime;
    public String description;
    public String label;
    public String actionFile;
    public String lastOutTime;
    public String actTime;
    public boolean adminable;
    public String status;
    public String picUrl;
    /**
     * Resolves to the Date bean in this package, not java.util.Date, since this file imports no
     * other Date.
     */
    public Date[] times;

    /**
     * Not static, so each Partake holds a hidden reference to a Data_leave, is built as outer.new
     * Partake(), and serializing it writes that record too.
     */
    public class Partake implements Serializable
    {
        public int studentId;
        public String cls;
        public String student;
        public String pic;
        public String pictureUrl;
    }

    public class Type implements Serializable
    {
        public int id;
        public String value;
    }


}
