/*
 * Holds news items as a flat Result_News array beside status and reason.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class NewsListNewResult implements Serializable {

    public int status;
    public String reason;
    public Result_News[] data;
}
