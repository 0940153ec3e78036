/*
 * Holds one chat-session row: the peer or group id in to, the method, a text and time, an unread
 * count, and flag and string markers. SQL creates its table, and info is left out of
 * serialization.
 */
package cc.cybenia.android.im.db;

import cc.cybenia.android.im.UserInfo;

import java.io.Serializable;

public class ChatSession implements Serializable {
	private static final long serialVersionUID = -6760849028476890471L;
	public static final int FLAG_TOP = 0x40;
	static String TABLE = "charsession";
	/**
	 * Column msgto maps to field to and msgtime to time; the id column is assigned by SQLite.
	 */
	static String SQL = "create table "
			+ TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT , msgto varchar(40) ,method varchar(20),flag integer not null, text varchar(50),msgtime long not null,unread integer not null,istop varchar(50),dnd varchar(50));";
	public Integer id;
	public String to;
	public String method;
	public String text;
	public long time;
	public Msg msg;
	public int flag;
	public int unread;
	public String istop;
	public String dnd;
	public transient UserInfo info;
}
