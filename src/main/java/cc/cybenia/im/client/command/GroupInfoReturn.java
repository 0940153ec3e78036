/*
 * Carries an array of Group values as a reply payload, on top of the fields inherited from
 * FriendInfoCommand. Equality and hashing combine the inherited state with an element-by-element
 * view of the array, so two replies holding distinct but equal arrays compare equal.
 */
package cc.cybenia.im.client.command;

import java.util.Arrays;

/**
 * 返回群组信息
 */
public class GroupInfoReturn extends FriendInfoCommand {
    private static final long serialVersionUID = -7179972235890527108L;

    private Group[] data;

    public Group[] getData() {
        return data;
    }

    public void setData(Group[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GroupInfoReturn(data=" + Arrays.deepToString(this.getData()) + ")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof GroupInfoReturn;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof GroupInfoReturn)) {
            return false;
        } else {
            GroupInfoReturn other = (GroupInfoReturn) o;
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
        result = result * 59 + Arrays.deepHashCode(this.getData());
        return result;
    }
}
