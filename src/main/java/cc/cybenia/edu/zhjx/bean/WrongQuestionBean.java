/*
 * Wraps WrongItemBean rows in data with status and reason; not Serializable.
 */
package cc.cybenia.edu.zhjx.bean;

public class WrongQuestionBean {

    public int status;
    public String reason;
    public WrongItemBean[] data;
}
