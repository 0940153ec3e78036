/*
 * Response holder with status, result, reason, code, msg and a Result_Schedule payload; not
 * Serializable.
 */
package cc.cybenia.edu.zhjx.bean;

public class Common_Result
{
	public Result_Schedule data;
	public int status;
    public int result;
	public String reason;
	public String code;
    public String msg;
    public String statusName;

}
