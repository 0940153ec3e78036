/*
 * Holds one action record; contentValue is a String array while contentKey is a single String, and
 * typeId is text.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Action implements Serializable {
    public String createTime;
    public String event;
    public String eventKey;
    public String eventValue;
    public int id;
    public String name;
    public String typeId;
    public String[] contentValue;
    public String contentKey;
    public String url;
   public String reaction;
}
