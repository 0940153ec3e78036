/*
 * Pairs an array of Data records with lastId, kept as a String.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Attence implements Serializable {
    public String lastId;
    public Data[] data;
}
