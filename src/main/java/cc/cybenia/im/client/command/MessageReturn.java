/*
 * Reports the outcome of one sent message as a status code, a message id and a time. Equality and
 * hashing check the Command base and then these three values, so replies with the same id but
 * different status are distinct.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/**
 * 消息返回
 */
public class MessageReturn extends Command {
    private static final long serialVersionUID = 2878146964764900065L;

    /**
     * These three constants are the status values named in this class; setStatus accepts any int
     * without comparing it to them.
     */
    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_NOT_MEMBERS = 2;
    /**
     * status starts at 0, which equals STATUS_DISABLED, so a reply whose status was never set
     * reads as disabled rather than success.
     */
    private int status = 0;
    /**
     * 消息ID
     */
    private String msgid;
    /**
     * 时间戳
     */
    private long time;

    public String getMsgid() {
        return msgid;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "MessageReturn(msgid=" + this.getMsgid() + ", status=" + this.getStatus() + ", time=" + this.getTime()+")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof MessageReturn;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof MessageReturn)) {
            return false;
        } else {
            MessageReturn other = (MessageReturn) o;
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                // A null msgid matches only another null msgid; otherwise String.equals decides.
                Object this$msgid = this.getMsgid();
                Object other$msgid = other.getMsgid();
                if (this$msgid == null) {
                    if (other$msgid != null) {
                        return false;
                    }
                } else if (!this$msgid.equals(other$msgid)) {
                    return false;
                }

                if (this.getStatus() != other.getStatus()) {
                    return false;
                } else if (this.getTime() != other.getTime()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    public int hashCode() {
        int result = super.hashCode() + 59;
        Object $msgid = this.getMsgid();
        result = result * 59 + ($msgid == null ? 0 : $msgid.hashCode());
        result = result * 59 + this.getStatus();
        long $time = this.getTime();
        // The long time is folded to an int by XORing its high and low 32 bits. So time = 1 gives
        // 1, and time = 4294967296 (high word 1, low word 0) also gives 1.
        result = result * 59 + (int) ($time ^ $time >>> 32);
        return result;
    }
}
