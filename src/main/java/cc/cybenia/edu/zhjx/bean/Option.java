/*
 * One selectable item: id, itemName, a checked flag and an int voted value.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Option implements Serializable {

    public int id;
    public String itemName;
    public boolean checked;
    public int voted;
}
