/*
 * Response holder whose data payload is a plain String.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Data_News3 implements Serializable
{
    public int status;
    public String reason;
    public String data;
}
