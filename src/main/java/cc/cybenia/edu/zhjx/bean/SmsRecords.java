/*
 * Row of String fields for student, phone, relation, member, memberId and status.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class SmsRecords implements Serializable {

	public String student;
    public String phone;
    public String relation;
    public String member;
    public String memberId;
    public String status;
}
