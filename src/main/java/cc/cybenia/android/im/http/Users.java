/*
 * Serializable holder of the User list that getNewUserInfo reads as its response body.
 */
package cc.cybenia.android.im.http;

import java.io.Serializable;
import java.util.List;

public class Users implements Serializable {
	private static final long serialVersionUID = 7426665552886061075L;
	public List<User> userinfo;
}
