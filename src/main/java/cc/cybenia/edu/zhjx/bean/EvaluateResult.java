/*
 * Wraps Evaluate entries with a status, a code and a msg.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class EvaluateResult implements Serializable
{
    public Evaluate[] data;
    public int status;
    public String code;
    public String msg;
}
