/*
 * Response holder with a GetBindStudentBean array, a result, a status and a reason.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class GetBindStudent implements Serializable
{
    public int result;
    public GetBindStudentBean[] data;
    public int status;
    public String reason;
}
