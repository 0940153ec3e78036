/*
 * Event object carrying a single name, set once by its constructor.
 */
package cc.cybenia.edu.zhjx.HxHelper;

public class UserMessageEvent {
    private String name;
    public UserMessageEvent(String name) {
        this.name = name;
    }
}
