/*
 * Wraps one Vote in data, with status and reason.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class VoteDetail implements Serializable {

    public int status;
    public Vote data;
    public String reason;
}
