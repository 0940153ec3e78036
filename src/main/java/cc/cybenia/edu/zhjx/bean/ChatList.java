/*
 * Holds one chat entry: an int id, a name, a description and creation time as text.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class ChatList implements Serializable
{
    public int id;
    public String name;
    public String description;
    public String createTime;
}
