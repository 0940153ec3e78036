/*
 * Describes one message exchanged as a Command: identifiers, sender and receiver, a type code, the
 * text, a time value, an lv value and a read flag. The Jackson annotations rename three of these
 * in JSON. equals and hashCode walk all nine fields after the Command base, so two messages match
 * only when every field and the inherited state agree. SynReturn carries collections of these, and
 * its equality leans on this method.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 消息基础类型
 */
public class MessageCommand extends Command {
    private static final long serialVersionUID = 5315397017210156159L;
    private String msgid;
    private String method;
    /**
     * In JSON the sender is read and written under the key fr, the type under t and the text under
     * v; the other fields keep their own names.
     */
    @JsonProperty("fr")
    private String from;
    private String to;
    /**
     * 消息类型
     */
    @JsonProperty("t")
    private int type;
    /**
     * 消息内容
     */
    @JsonProperty("v")
    private String text;
    /**
     * time is a long that is compared and hashed as a plain number; this class checks no unit or
     * clock.
     */
    private long time;

    private long lv;

    /**
     * 是否已读
     */
    private int read;


    public String getFrom() {
        return from;
    }

    public long getLv() {
        return lv;
    }

    public String getMethod() {
        return method;
    }

    public String getMsgid() {
        return msgid;
    }

    public int getRead() {
        return read;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public String getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLv(long lv) {
        this.lv = lv;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // toString prints field names, not JSON keys, and omits the base Command state, so log
        // lines show from, type and text rather than fr, t and v.
        return "MessageCommand(msgid=" + this.getMsgid() + ", method=" + this.getMethod() + ", from=" + this.getFrom() + ", to=" + this.getTo() + ", type=" + this.getType() + ", text=" + this.getText() + ", time=" + this.getTime() + ", lv=" + this.getLv() + ", read=" + this.getRead() + ")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof MessageCommand;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof MessageCommand)) {
            return false;
        } else {
            MessageCommand other = (MessageCommand) o;
            // Asking other.canEqual(this) before super.equals keeps the result symmetric when a
            // subclass narrows canEqual. The base Command state must then agree before any message
            // field is checked.
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                msgidCheck:
                {
                    // String fields are checked null-safely: two nulls match, null against a value
                    // fails, and otherwise String.equals decides. The labelled blocks and the
                    // inverted if statements reach the same rule through different branch shapes.
                    Object this$msgid = this.getMsgid();
                    Object other$msgid = other.getMsgid();
                    if (this$msgid == null) {
                        if (other$msgid == null) {
                            break msgidCheck;
                        }
                    } else if (this$msgid.equals(other$msgid)) {
                        break msgidCheck;
                    }

                    return false;
                }

                Object this$method = this.getMethod();
                Object other$method = other.getMethod();
                if (this$method == null) {
                    if (other$method != null) {
                        return false;
                    }
                } else if (!this$method.equals(other$method)) {
                    return false;
                }

                fromCheck:
                {
                    Object this$from = this.getFrom();
                    Object other$from = other.getFrom();
                    if (this$from == null) {
                        if (other$from == null) {
                            break fromCheck;
                        }
                    } else if (this$from.equals(other$from)) {
                        break fromCheck;
                    }

                    return false;
                }

                Object this$to = this.getTo();
                Object other$to = other.getTo();
                if (this$to == null) {
                    if (other$to != null) {
                        return false;
                    }
                } else if (!this$to.equals(other$to)) {
                    return false;
                }

                // The primitive fields type, time, lv and read are compared with ==, so a default
                // 0 equals an explicit 0.
                if (this.getType() != other.getType()) {
                    return false;
                } else {
                    textCheck:
                    {
                        Object this$text = this.getText();
                        Object other$text = other.getText();
                        if (this$text == null) {
                            if (other$text == null) {
                                break textCheck;
                            }
                        } else if (this$text.equals(other$text)) {
                            break textCheck;
                        }

                        return false;
                    }

                    if (this.getTime() != other.getTime()) {
                        return false;
                    } else if (this.getLv() != other.getLv()) {
                        return false;
                    } else if (this.getRead() != other.getRead()) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
    }

    public int hashCode() {
        // Each step multiplies the running hash by 59 and adds the next field's hash, in the same
        // order that equals checks them; int overflow simply wraps.
        int result = super.hashCode() + 59;

        Object $msgid = this.getMsgid();
        result = result * 59 + ($msgid == null ? 0 : $msgid.hashCode());
        Object $method = this.getMethod();
        result = result * 59 + ($method == null ? 0 : $method.hashCode());
        Object $from = this.getFrom();
        result = result * 59 + ($from == null ? 0 : $from.hashCode());
        Object $to = this.getTo();
        result = result * 59 + ($to == null ? 0 : $to.hashCode());
        result = result * 59 + this.getType();
        Object $text = this.getText();
        result = result * 59 + ($text == null ? 0 : $text.hashCode());
        long $time = this.getTime();
        // A long is folded to an int by XORing its high 32 bits into its low 32 bits. For time =
        // 4294967297 (high word 1, low word 1), the term is 1 ^ 1 = 0.
        result = result * 59 + (int) ($time ^ $time >>> 32);
        long $lv = this.getLv();
        result = result * 59 + (int) ($lv ^ $lv >>> 32);
        result = result * 59 + this.getRead();
        return result;
    }
}
