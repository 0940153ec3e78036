/*
 * Holds one child linked to the user, with ids kept as strings and two selection flags.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Child implements Serializable
{
    /**
     * Most strings start as empty text, but studentUserId, studentPortrait and userId start null.
     */
    public String fusId = "";
    public String studentUserId;
    public String portrait = "";
    public String schoolId = "";
    public String studentId = "";
    public String name = "";
    public String clazzId = "";
    public String relation = "";
    public String memberId = "";
    public String studentPortrait;
    public boolean isSelter = false;//是否是默认小孩
    public boolean isSelect = false;
    public String userId;

}
