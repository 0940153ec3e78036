/*
 * Pairs an array of Data_notify records with a lastId string.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Attence_Notify implements Serializable
{
    public String lastId;
    public Data_notify[] data;
}
