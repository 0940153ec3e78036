/*
 * Holds an array of RecentDev records with an int amount beside it.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class RecentDevs implements Serializable {

    public RecentDev[] data;
    public int amount;
}
