/*
 * One activity record linking a creator and a partake Student to a Dict type, with description,
 * times, a file and a status string.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class RecentDev implements Serializable {

    public String id;
    public Student creator;
    public Student partake;
    public Dict type;
    public String description;
    public String actTime;
    public String createTime;
    public String actionFile;
    public String status;
}
