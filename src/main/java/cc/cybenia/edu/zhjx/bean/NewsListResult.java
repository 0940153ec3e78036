/*
 * Wraps a single Data_News object in data, with status and reason.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class NewsListResult implements Serializable {

    public int status;
    public String reason;
    public Data_News data;
}
