/*
 * Wraps an array of Vote records in data with status and reason.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class VoteList implements Serializable {

    public int status;
    public Vote[] data;
    public String reason;
}
