/*
 * Serializable bean of public user fields, each a nullable Integer or String.
 */
package cc.cybenia.android.im.http;

import java.io.Serializable;

public class User implements Serializable {
	public Integer id;
	public String name;
	public String pic;
	public String portrait;
	public String qq;
	public String sex;
}
