/*
 * Returns a batch of MessageCommand values from a sync as one collection, on top of the Command
 * base. After the base check, equality and hashing delegate to the collection's own equals and
 * hashCode.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

import java.util.Collection;

public class SynReturn extends Command {
    private static final long serialVersionUID = -2860256373367609445L;

    /**
     * What counts as equal depends on the collection type held: lists compare in order, sets
     * ignore order, and collections that do not override equals fall back to identity. Elements
     * are compared through MessageCommand.equals.
     */
    private Collection<MessageCommand> msgs;

    protected boolean canEqual(Object other) {
        return other instanceof SynReturn;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SynReturn)) {
            return false;
        } else {
            SynReturn other = (SynReturn) o;
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                Object this$msgs = this.getMsgs();
                Object other$msgs = other.getMsgs();
                if (this$msgs == null) {
                    if (other$msgs != null) {
                        return false;
                    }
                } else if (!this$msgs.equals(other$msgs)) {
                    return false;
                }

                return true;
            }
        }
    }

    public Collection<MessageCommand> getMsgs() {
        return this.msgs;
    }

    public int hashCode() {
        int result = super.hashCode() + 59;
        Object $msgs = this.getMsgs();
        result = result * 59 + ($msgs == null ? 0 : $msgs.hashCode());
        return result;
    }

    /**
     * The collection is stored by reference, not copied.
     */
    public void setMsgs(Collection<MessageCommand> msgs) {
        this.msgs = msgs;
    }

    public String toString() {
        return "SynReturn(msgs=" + this.getMsgs() + ")";
    }
}
