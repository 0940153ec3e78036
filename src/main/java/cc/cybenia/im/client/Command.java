/*
 * Base type of every protocol command, carrying the two-character action code that ConnectHandler
 * writes into the packet header and sets again after parsing; equality and hash code depend on the
 * action alone.
 */
package cc.cybenia.im.client;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Command implements Serializable {
    private static final long serialVersionUID = -2858717942401099517L;
    /**
     * Excluded from the JSON body because the action travels in the fixed packet header instead.
     */
    @JsonIgnore
    private String action;

    protected boolean canEqual(Object other) {
        return other instanceof Command;
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Command)) return false;
        Command other = (Command) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass narrows it.
        if (!other.canEqual(this)) return false;
        Object this$action = getAction(), other$action = other.getAction();
        return !(this$action == null ? other$action != null : !this$action.equals(other$action));
    }

    public String getAction() {
        return action;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $action = getAction();
        result = result *PRIME + ($action == null ? 0 : $action.hashCode());
        return result;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String toString() {
        return "Command(action="+getAction()+ ")";
    }
}
