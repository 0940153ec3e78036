package cc.cybenia.edu.zhjx.bean;

/**
 * Reply to saving or deleting a phone-book contact.
 */
public class ChatMessageBean {

    /**
     * Public fields with no accessors; reason carries the reply's explanatory text.
     */
    public int status;
    public String reason;
}
