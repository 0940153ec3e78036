/*
 * One evaluation report entry for a student; studentId is a String while reportId and readDot are
 * ints.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Evaluate  implements Serializable
{
   public int readDot;
    public String date;
    public String portrait;
    public String studentName;
    public String studentId;
    public int reportId;
    public String reportName;
    public String url;
}
