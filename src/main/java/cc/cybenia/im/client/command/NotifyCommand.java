/*
 * Carries a notification as two strings, msg and json, on top of the Command base. Neither string
 * is parsed or checked here. equals and hashCode compare them as plain text after the base state,
 * and toString prints both.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

public class NotifyCommand extends Command {
    private static final long serialVersionUID = -6962696486338746149L;

    /**
     * msg and json start as null and stay null until their setters are called.
     */
    private String msg;
    private String json;


    protected boolean canEqual(Object other) {
        return other instanceof NotifyCommand;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof NotifyCommand)) {
            return false;
        } else {
            NotifyCommand other = (NotifyCommand) o;
            // Calling canEqual on the other object and then super.equals keeps comparison
            // symmetric. It also requires the inherited Command state to match before either
            // string is looked at.
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                msgCheck:
                {
                    Object this$msg = this.getMsg();
                    Object other$msg = other.getMsg();
                    if (this$msg == null) {
                        if (other$msg == null) {
                            break msgCheck;
                        }
                    } else if (this$msg.equals(other$msg)) {
                        break msgCheck;
                    }

                    return false;
                }

                // json is compared as raw text, so two JSON documents that differ only in spacing
                // or key order are not equal.
                Object this$json = this.getJson();
                Object other$json = other.getJson();
                if (this$json == null) {
                    if (other$json != null) {
                        return false;
                    }
                } else if (!this$json.equals(other$json)) {
                    return false;
                }

                return true;
            }
        }
    }

    public String getJson() {
        return this.json;
    }

    public String getMsg() {
        return this.msg;
    }

    public int hashCode() {
        // With a base hash of 0 and both strings null, the result is 59 * 59 = 3481.
        int result = super.hashCode() + 59;
        Object $msg = this.getMsg();
        result = result * 59 + ($msg == null ? 0 : $msg.hashCode());
        Object $json = this.getJson();
        result = result * 59 + ($json == null ? 0 : $json.hashCode());
        return result;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toString() {
        return "NotifyCommand(msg=" + this.getMsg() + ", json=" + this.getJson() + ")";
    }
}
