/*
 * Holds a contact row with user id, name, picture, relation, reason, group and flag bits; SQL
 * creates its table, and identity rests on userId alone.
 */
package cc.cybenia.android.im.db;

import java.io.Serializable;

public class Contact implements Serializable {
	private static final long serialVersionUID = 6967856508911800020L;
	public static String TABLE = "contact";
	public static String SQL = "create table "
			+ TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT ,userId varchar(40), type integer not null ,c varchar(40),name varchar(40),pic varchar(255),relation integer,reason varchar(255),groupId varchar(255),flag integer );";
	public String userId;
	public String c;
	public String name;
	public String pic;
	public String groupId;
	public int relation;
	public String reason;
	public int flag;
	/**
	 * SILENCE and TOP are separate bits, so flag can hold both at once, for example 0x1 | 0x2 = 3.
	 */
	public static final int SILENCE = 0x1;
	public static final int TOP = 0x2;

	@Override
	public String toString() {
		return "Contact [userId=" + userId + ", c=" + c + ", name=" + name
				+ ", pic=" + pic + ", relation=" + relation + ", reason="
				+ reason + ", groupId=" + groupId + ", flag=" + flag + "]";
	}

	/**
	 * Only userId is compared; a non-Contact argument throws ClassCastException, and a null userId
	 * on this object throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		if (userId.equals(((Contact) o).userId)) {
			return true;
		}
		return false;
	}

	/**
	 * Hashes userId alone so it agrees with equals; a null userId gives 0.
	 */
	@Override
	public int hashCode() {
		return userId == null ? 0 : userId.hashCode();
	}
}
