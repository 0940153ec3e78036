/*
 * Contract for the HTTP user client: named request headers, plus GET calls for config data by type
 * and for user updates by device number.
 */
package cc.cybenia.android.im.service;

import cc.cybenia.android.im.http.Users;

import java.util.Map;

import org.springframework.http.ResponseEntity;

public abstract interface UserService {
	public abstract String getHeader(String key);

	public abstract void setHeader(String key, String value);

	public abstract ResponseEntity<Map> list(int type);

	public abstract ResponseEntity<Users> getNewUserInfo(String deviceNum);
}
