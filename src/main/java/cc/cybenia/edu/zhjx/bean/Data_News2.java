/*
 * Response holder with status, reason, an id and a Result_News payload.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Data_News2 implements Serializable
{
    public int status;
    public String reason;
    public int id;
    public Result_News data;
}
