/*
 * Holds start, end, current and lastOutTime as text; shares its name with java.util.Date.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Date implements Serializable {
    public String current;

    public String lastOutTime;
    public String startTime;
    public String endTime;
}
