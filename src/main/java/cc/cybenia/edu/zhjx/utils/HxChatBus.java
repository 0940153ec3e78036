/*
 * Carries one message string, which is set once in the constructor.
 */
package cc.cybenia.edu.zhjx.utils;

public class HxChatBus {
    private String Message;

    public HxChatBus(String Message) {
        this.Message = Message;
    }
}
