/*
 * Pairs a status and reason with one Result_News item in data.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class IsCollectResult implements Serializable {

    public int status;
    public String reason;
    public Result_News data;
}
