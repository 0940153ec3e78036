/*
 * Wraps a Data array in data with status and reason.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class TermReport implements Serializable {

    public int status;
    public String reason;
    public Data[] data;
}
