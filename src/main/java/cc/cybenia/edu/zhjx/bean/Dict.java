/*
 * Holds one key and value pair plus an int id.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Dict implements Serializable{

    public int id;//排序id
    public String key;
    public String value;//名称

}
