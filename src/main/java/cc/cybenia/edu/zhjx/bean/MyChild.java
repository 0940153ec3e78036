/*
 * Student profile fields plus status, reason and data. Unlike most holders here, status is a
 * String, so it is compared as text and not as an int.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class MyChild implements Serializable {

    public String status;
    public String reason;
    public String data;

    public String studentCode;
    public String studentName;
    public String portrait;
    public String className;
    public String sex;
    public String schoolName;
    public String dormName;
    public String masterName;
}
