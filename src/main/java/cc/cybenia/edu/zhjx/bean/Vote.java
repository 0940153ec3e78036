/*
 * Vote record with status strings, counts, teacher fields and an Option array. Each Option carries
 * its own checked flag and voted value.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Vote implements Serializable {

    public int id;
    public String typeName;
    public String themeName;
    public String activityStatus;
    public int num;
    public int type;
    public boolean visited;
    public String picture;
    public String submitState;
    public String createTime;
    public int displayStatus;

    public Option[] items;

    public String teacherName;
    public String teacherPortrait;
    public String teacherRole;

    public int votedNum;
    public String timeRegion;
}
