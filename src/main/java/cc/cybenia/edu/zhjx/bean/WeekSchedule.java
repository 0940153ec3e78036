/*
 * Holds a nested List of Data rows in courseTimes, with maxrow kept as a String.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;
import java.util.List;

public class WeekSchedule implements Serializable {

    public String maxrow;
    public List<List<Data>> courseTimes;
}
