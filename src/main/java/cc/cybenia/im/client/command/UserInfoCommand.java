/*
 * Requests information for one user, named by a single string, on top of the Command base.
 * Equality and hashing add that string to the inherited state.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/**
 * 用户信息请求
 */
public class UserInfoCommand extends Command {
    private static final long serialVersionUID = -1979773107370737697L;

    private String user;

    protected boolean canEqual(Object other) {
        return other instanceof UserInfoCommand;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserInfoCommand)) {
            return false;
        } else {
            UserInfoCommand other = (UserInfoCommand) o;
            // The symmetric check through other.canEqual(this) runs first, then the Command base
            // must match before the user string is compared.
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                userCheck:
                {
                    // A null user equals only another null user; otherwise String.equals decides,
                    // and it is case-sensitive.
                    Object this$user = this.getUser();
                    Object other$user = other.getUser();
                    if (this$user == null) {
                        if (other$user == null) {
                            break userCheck;
                        }
                    } else if (this$user.equals(other$user)) {
                        break userCheck;
                    }

                    return false;
                }

                return true;
            }
        }
    }

    public String getUser() {
        return this.user;
    }

    public int hashCode() {
        // With a base hash of 0 and user null, the result is 59 * 59 = 3481; a non-null user adds
        // its String hash to that value.
        int result = super.hashCode() + 59;
        Object $user = this.getUser();
        result = result * 59 + ($user == null ? 0 : $user.hashCode());
        return result;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String toString() {
        return "UserInfoCommand(user=" + this.getUser() + ")";
    }
}
