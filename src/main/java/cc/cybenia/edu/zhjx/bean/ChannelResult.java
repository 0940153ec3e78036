/*
 * Response holder: a ChannelItem array, reason text and an int status.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class ChannelResult implements Serializable
{
    public ChannelItem[] data;
    public String reason;
    public int status;
}
