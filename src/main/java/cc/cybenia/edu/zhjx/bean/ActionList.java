/*
 * Wraps a result code and an array of Action records.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class ActionList implements Serializable
{
    public int result;
    public Action[] listAction;
}
