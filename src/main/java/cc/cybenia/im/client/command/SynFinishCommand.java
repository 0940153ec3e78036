/*
 * Signals the end of a sync and carries a map, lvs, from string keys to Long values. Equality and
 * hashing add that map to the Command base, using the map's own equals and hashCode.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

import java.util.Map;

public class SynFinishCommand extends Command {
    private static final long serialVersionUID = -4498209953395018825L;

    /**
     * Map.equals compares entries, so a HashMap and a TreeMap holding the same pairs are equal and
     * hash alike; a null map equals only a null map.
     */
    private Map<String, Long> lvs;

    protected boolean canEqual(Object other) {
        return other instanceof SynFinishCommand;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SynFinishCommand)) {
            return false;
        } else {
            SynFinishCommand other = (SynFinishCommand) o;
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                Object this$lvs = this.getLvs();
                Object other$lvs = other.getLvs();
                if (this$lvs == null) {
                    if (other$lvs != null) {
                        return false;
                    }
                } else if (!this$lvs.equals(other$lvs)) {
                    return false;
                }

                return true;
            }
        }
    }

    public Map<String, Long> getLvs() {
        return this.lvs;
    }

    public int hashCode() {
        int result = super.hashCode() + 59;
        Object $lvs = this.getLvs();
        result = result * 59 + ($lvs == null ? 0 : $lvs.hashCode());
        return result;
    }

    /**
     * The map is stored by reference, so later changes by the caller show up here and change the
     * hash.
     */
    public void setLvs(Map<String, Long> lvs) {
        this.lvs = lvs;
    }

    public String toString() {
        return "SynFinishCommand(lvs=" + this.getLvs() + ")";
    }
}
