/*
 * Serializable profile record with login id, nickname, contact, address and relation fields.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class PersonDetail implements Serializable {

	/**
	 * Because this value is declared explicitly, adding or removing fields does not change the
	 * class's serialization stream identity.
	 */
	private static final long serialVersionUID = 2789654919185775043L;
	public String reason;
    public int result;
    public String loginId;
    public String portrait;
    public String nickname;
    public String qq;
    public String weixin;
    public String address;
    public String relation;
}
