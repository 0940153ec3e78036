/*
 * Wraps a MessengerList in data with a status code and reason text.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class MessengerReult implements Serializable {

    public int status;
    public String reason;
    public MessengerList data;
}
