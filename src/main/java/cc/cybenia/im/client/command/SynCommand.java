/*
 * Asks for a sync with one int setting, num, which defaults to 50; equality and hashing add num to
 * the Command base state.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

public class SynCommand extends Command {
    private static final long serialVersionUID = 2909314919607240258L;

    /**
     * The value 50 is applied at construction; setNum stores any int passed to it, including zero
     * or negatives, as given.
     */
    private int num=50;

    protected boolean canEqual(Object other) {
        return other instanceof SynCommand;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SynCommand)) {
            return false;
        } else {
            SynCommand other = (SynCommand) o;
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else if (this.getNum() != other.getNum()) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int getNum() {
        return this.num;
    }

    public int hashCode() {
        // With a base hash of 0 and num 50, the result is 59 * 59 + 50 = 3531.
        int result = super.hashCode() + 59;
        result = result * 59 + this.getNum();
        return result;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String toString() {
        return "SynCommand(num=" + this.getNum() + ")";
    }
}
