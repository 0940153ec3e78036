package cc.cybenia.edu.zhjx.utils;

/**
 * EventBus event: the child studentUserId was bound (true) or unbound (false).
 */
public class ChildEventBus {
    /**
     * Both fields are final, so post a new event for each change.
     */
    public final String studentUserId;
    public final boolean isBind;

    public ChildEventBus(String studentUserId, boolean isBind) {
        this.studentUserId = studentUserId;
        this.isBind = isBind;
    }
}
