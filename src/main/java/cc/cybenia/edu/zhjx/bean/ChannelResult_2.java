/*
 * Same fields as ChannelResult: a ChannelItem array, reason and status.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class ChannelResult_2 implements Serializable
{
    public ChannelItem[] data;
    public String reason;
    public int status;
}
