/*
 * Wraps one Homework in data, with result, reason and status.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class HomeWorkListData implements Serializable {

    public int result;
    public String reason;
    public Homework data;

    public int status;

}
