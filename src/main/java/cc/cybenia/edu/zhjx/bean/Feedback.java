/*
 * One feedback message along with its send state.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Feedback implements Serializable
{
    public static final int FLAG_SEND_FAILED = 3;
    public static final int FLAG_SEND = 2;
    public static final int FLAG_SENDING = 1;
    public int id;

    public String description;
    public String creator;
    public String phone;
    public String pic;
    public String createTime;
    public String msgType;
    /**
     * Defaults to FLAG_SEND, so an entry counts as sent until code sets FLAG_SENDING or
     * FLAG_SEND_FAILED.
     */
    public int flag = FLAG_SEND;// 是否發送成功 1，發送中 2，發送成功 3，發送失敗
}
