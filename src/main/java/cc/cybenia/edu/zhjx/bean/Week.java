/*
 * One week: int isactive and weekno, with start and end times as Strings.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Week implements Serializable {

    public int isactive;
    public int weekno;
    public String starttime;
    public String endtime;
}
