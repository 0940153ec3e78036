/*
 * Holds one group member as four strings and an int, with setters, getters and value-based
 * equality. It has no superclass state, so equals and hashCode look only at its own five fields.
 * GroupMemberReturn relies on this when it compares arrays of members deeply.
 */
package cc.cybenia.im.client.command;

import java.io.Serializable;

/**
 * 群成员信息
 */
public class GroupMember implements Serializable {
    private static final long serialVersionUID = 1456590706685588302L;

    private String id;
    private String c;
    private String name;
    private String pic;
    private int relation;

    /**
     * The no-argument constructor leaves all strings null and relation at 0, so instances are
     * filled field by field through the setters.
     */
    public GroupMember() {
    }

    protected boolean canEqual(Object other) {
        return other instanceof GroupMember;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof GroupMember)) {
            return false;
        } else {
            GroupMember other = (GroupMember) o;
            // Asking the other object's canEqual keeps equals symmetric: a subclass that overrides
            // canEqual to refuse GroupMember is also refused here.
            if (!other.canEqual(this)) {
                return false;
            } else {
                idCheck:
                {
                    // Each field check treats two nulls as equal and a null against a non-null as
                    // different. The labelled blocks break out on a match, while the other checks
                    // return false on a mismatch; both shapes give the same outcome.
                    Object this$id = this.getId();
                    Object other$id = other.getId();
                    if (this$id == null) {
                        if (other$id == null) {
                            break idCheck;
                        }
                    } else if (this$id.equals(other$id)) {
                        break idCheck;
                    }

                    return false;
                }

                Object this$c = this.getC();
                Object other$c = other.getC();
                if (this$c == null) {
                    if (other$c != null) {
                        return false;
                    }
                } else if (!this$c.equals(other$c)) {
                    return false;
                }

                nameCheck:
                {
                    Object this$name = this.getName();
                    Object other$name = other.getName();
                    if (this$name == null) {
                        if (other$name == null) {
                            break nameCheck;
                        }
                    } else if (this$name.equals(other$name)) {
                        break nameCheck;
                    }

                    return false;
                }

                Object this$pic = this.getPic();
                Object other$pic = other.getPic();
                if (this$pic == null) {
                    if (other$pic != null) {
                        return false;
                    }
                } else if (!this$pic.equals(other$pic)) {
                    return false;
                }

                // relation is compared as a primitive, so a member whose relation was never set
                // equals one explicitly set to 0.
                if (this.getRelation() != other.getRelation()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    public String getC() {
        return this.c;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPic() {
        return this.pic;
    }

    public int getRelation() {
        return this.relation;
    }

    public int hashCode() {
        // The hash starts at 1 with no super term. Each field multiplies the running value by 59
        // and adds its own hash, with null counting as 0. With every string null and relation 0,
        // the result is 59 to the fifth power, 714924299.
        byte result = 1;
        Object $id = this.getId();
        int result1 = result * 59 + ($id == null ? 0 : $id.hashCode());
        Object $c = this.getC();
        result1 = result1 * 59 + ($c == null ? 0 : $c.hashCode());
        Object $name = this.getName();
        result1 = result1 * 59 + ($name == null ? 0 : $name.hashCode());
        Object $pic = this.getPic();
        result1 = result1 * 59 + ($pic == null ? 0 : $pic.hashCode());
        result1 = result1 * 59 + this.getRelation();
        return result1;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    @Override
    public String toString() {
        return "GroupMember(id=" + this.getId() + ", c=" + this.getC() + ", name=" + this.getName() + ", pic=" + this.getPic() + ", relation=" + this.getRelation() + ")";
    }
}
