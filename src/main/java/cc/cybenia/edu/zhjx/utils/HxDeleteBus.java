/*
 * Carries one message string, which is set once in the constructor.
 */
package cc.cybenia.edu.zhjx.utils;

public class HxDeleteBus {
    private String Message;

    public HxDeleteBus(String Message) {
        this.Message = Message;
    }
}
