/*
 * Carries one string message, set at construction and read back through getMessage.
 */
package cc.cybenia.edu.zhjx.utils;

public class HxMessageEventBus {
    private String Message;
    public HxMessageEventBus(String Message){
        this.Message=Message;
    }
    public String getMessage(){
        return Message  ;
    }
}
