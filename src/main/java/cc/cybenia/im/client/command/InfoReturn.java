/*
 * Holds one user's profile reply as three strings (a key, a name and a portrait) added to the
 * Command base. Comparison first defers to the Command base and then checks each string, so two
 * replies match only if the inherited state and all three strings match. hashCode folds the same
 * values in the same order, so equal objects share a hash.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/**
 * 返回用户信息
 */
public class InfoReturn extends Command {
    private static final long serialVersionUID = -7179972235890527108L;

    private String key;
    private String name;
    private String portrait;

    /**
     * The empty constructor leaves all three strings null; callers fill them through the setters.
     */
    public InfoReturn() {
    }

    protected boolean canEqual(Object other) {
        return other instanceof InfoReturn;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof InfoReturn)) {
            return false;
        } else {
            InfoReturn other = (InfoReturn) o;
            // other.canEqual(this) runs before super.equals, so a subclass that narrows canEqual
            // cannot be equal to a plain InfoReturn from either side.
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                keyCheck:
                {
                    // A null key matches only another null key; otherwise String.equals decides,
                    // and it is case-sensitive.
                    Object this$key = this.getKey();
                    Object other$key = other.getKey();
                    if (this$key == null) {
                        if (other$key == null) {
                            break keyCheck;
                        }
                    } else if (this$key.equals(other$key)) {
                        break keyCheck;
                    }

                    return false;
                }

                Object this$name = this.getName();
                Object other$name = other.getName();
                if (this$name == null) {
                    if (other$name != null) {
                        return false;
                    }
                } else if (!this$name.equals(other$name)) {
                    return false;
                }

                Object this$portrait = this.getPortrait();
                Object other$portrait = other.getPortrait();
                if (this$portrait == null) {
                    if (other$portrait != null) {
                        return false;
                    }
                } else if (!this$portrait.equals(other$portrait)) {
                    return false;
                }

                return true;
            }
        }
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public int hashCode() {
        // The base hash gets 59 added, then each field multiplies the running value by 59 and adds
        // its own hash. With a base hash of 0 and all strings null, the result is 59 * 59 * 59 *
        // 59 = 12117361.
        int result = super.hashCode() + 59;
        Object $key = this.getKey();
        result = result * 59 + ($key == null ? 0 : $key.hashCode());
        Object $name = this.getName();
        result = result * 59 + ($name == null ? 0 : $name.hashCode());
        Object $portrait = this.getPortrait();
        result = result * 59 + ($portrait == null ? 0 : $portrait.hashCode());
        return result;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    @Override
    public String toString() {
        return "InfoReturn(key=" + this.getKey() + ", name=" + this.getName() + ", portrait=" + this.getPortrait() + ")";
    }
}
