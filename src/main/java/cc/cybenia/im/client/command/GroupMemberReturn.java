/*
 * Carries an array of GroupMember records as a reply payload, on top of the fields inherited from
 * FriendInfoCommand. Equality and hashCode join the inherited result with a deep view of the
 * array, so each member is compared through GroupMember.equals.
 */
package cc.cybenia.im.client.command;

import java.util.Arrays;

/**
 * 返回群成员列表
 */
public class GroupMemberReturn extends FriendInfoCommand {
    private static final long serialVersionUID = -7179972235890527108L;

    /**
     * The order of members counts in equals, because the array is compared position by position.
     */
    private GroupMember[] data;

    public GroupMember[] getData() {
        return data;
    }

    public void setData(GroupMember[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GroupMemberReturn(data=" + Arrays.deepToString(this.getData()) + ")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof GroupMemberReturn;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof GroupMemberReturn)) {
            return false;
        } else {
            GroupMemberReturn other = (GroupMemberReturn) o;
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else if (!Arrays.deepEquals(this.getData(), other.getData())) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        int result = super.hashCode() + 59;
        // deepHashCode returns 0 for a null array, so a missing member list hashes as
        // (super.hashCode() + 59) * 59.
        result = result * 59 + Arrays.deepHashCode(this.getData());
        return result;
    }
}
