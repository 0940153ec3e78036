/*
 * Keeps one SQLite database per account for messages, chat sessions, user profiles and contacts,
 * and mirrors sessions and profiles in two static maps for quick lookup. Most reads and writes go
 * through the synchronized exec, which opens the database, runs a Callback and closes it again.
 * cacheData must run before the session and profile lookups, because those read the static maps
 * without loading them. Session keys are "method$peer" and profile keys are "type$uid", where
 * method "msg" maps to type 0 and any other method maps to type 1. listSession puts sessions whose
 * contact flag has bit 2 set first, then the rest, and sorts each part by flag and then by time.
 */
package cc.cybenia.android.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cc.cybenia.android.im.UserInfo;
import cc.cybenia.android.im.http.User;
import cc.cybenia.android.im.service.Notify;
import cc.cybenia.im.client.command.Friend;
import cc.cybenia.im.client.command.Group;
import cc.cybenia.im.client.command.GroupMember;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Schema version passed to SQLiteOpenHelper; onUpgrade runs only when this number rises above
	 * the stored one.
	 */
	private static final int version = 1;
	
	/**
	 * Account name; it picks the database file and serves as "self" when telling the peer of a
	 * message apart from the sender.
	 */
	private String user;
	/**
	 * Conversation currently on screen, set by setCurrent; isNotCurrent compares incoming messages
	 * against it, and insertMsg passes it on to InsertMsgCallback.
	 */
	private UserInfo info;
	
	/**
	 * Static, so every DatabaseHelper instance shares these two caches; they are null until
	 * cacheData first runs, and clean empties both.
	 */
	private static Map<String, ChatSession> sessions;
	private static Map<String, UserInfo> infos;
	/**
	 * Scratch slot that the update methods write from inside their callbacks and then return,
	 * because an anonymous Callback cannot assign a local of the enclosing method.
	 */
	public int x;
	
	public DatabaseHelper(Context context, String user) {
		// One database file per account, e.g. user "alice" opens "user_alice.db".
		super(context, "user_" + user + ".db", null, version);
		this.user = user;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates the four tables from the SQL held by each model class; this runs only the first
		// time the file is created.
		db.execSQL(Msg.SQL);
		db.execSQL(ChatSession.SQL);
		db.execSQL(UserInfo.SQL);
		db.execSQL(Contact.SQL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Unit of work that receives an open database; exec returns whatever the callback returns.
	 */
	interface Callback<T> {
		public T exec(SQLiteDatabase db);
	}
		
	/**
	 * Synchronized on this helper, so callbacks on one instance never overlap. The database is
	 * closed in finally even when the callback throws, so a callback must not keep the db or a
	 * cursor past its return.
	 */
	private synchronized <T> T exec(boolean readonly, Callback<T> cb) {
		SQLiteDatabase db;
		if(readonly) {
			db = getReadableDatabase();
		} else {
			db = getWritableDatabase();
		}
		try {
			return cb.exec(db);
		} finally {
			db.close();
		}
	}
	
	/**
	 * Null-tolerant close, so finally blocks can run even when the query that would set the cursor
	 * threw first.
	 */
	static void close(Cursor c) {
		if(c != null) {
			c.close();
		}
	}
	
	/**
	 * Rebuilds the session cache from the session table. It reads infos to attach a profile to
	 * each session, so cacheInfos must already have run; cacheData calls them in that order.
	 */
	private void cacheSessions(SQLiteDatabase db) {
		if(sessions == null) {
			sessions = new ConcurrentHashMap<String, ChatSession>();
		} else {
			sessions.clear();
		}
		Cursor c = null;
		try {
			//SELECT `id`, `msgto`, `method`, `flag`, `text`, `msgtime`, `unread`, `istop`"
			c = db.query(ChatSession.TABLE, new String[]{"id", "msgto", "method", "flag", "text", "msgtime", "unread", "istop"},
					null, null, null, null, null);
			while(c.moveToNext()) {
				ChatSession sess = new ChatSession();
				sess.id = c.getInt(0);
				sess.to = c.getString(1);
				sess.method = c.getString(2);
				sess.flag = c.getInt(3);
				sess.text = c.getString(4);
				sess.time = c.getLong(5);
				sess.unread = c.getInt(6);
				sess.istop = c.getString(7);
				// A "msg" session looks up the type-0 profile and any other method looks up type
				// 1, e.g. method "gmsg", peer "7" gives key "1$7".
				sess.info = infos.get(getInfoKey("msg".equals(sess.method)?0:1, sess.to));
				// Without a cached profile the session gets a placeholder that carries only the
				// uid, so later code can read sess.info without a null check.
				if(sess.info == null) {
					sess.info = new UserInfo();
					sess.info.uid = sess.to;
				}
				sessions.put(getSessionKey(sess.method, sess.to), sess);
			}
		} finally {
			close(c);
		}
	}
	
	/**
	 * Rebuilds the profile cache from the userinfo table, then lets a matching contact row
	 * override name and picture.
	 */
	private void cacheInfos(SQLiteDatabase db) {
		if(infos == null) {
			infos = new ConcurrentHashMap<String, UserInfo>();
		} else {
			infos.clear();
		}
		Cursor c = null;
		Cursor c1 = null;
		
		try {
			c = db.query(UserInfo.TABLE, new String[]{"id", "utype", "uid", "name", "pic"},
					null, null, null, null, null);
			while(c.moveToNext()) {
				UserInfo info = new UserInfo();
				info.id = c.getInt(0);
				info.type = c.getInt(1);
				info.uid = c.getString(2);
				info.name = c.getString(3);
				info.pic = c.getString(4);
				// Closes the contact cursor from the previous row before it is replaced, so at
				// most one such cursor is open at a time.
				close(c1);
				c1 = db.query(Contact.TABLE, new String[]{"name", "pic"},
						"userId = ? ", new String[] { info.uid }, null, null, null);
				// Only the first contact row with this userId is used, whatever its type, and it
				// overwrites name and pic even if those columns are null.
				if(c1 != null && c1.moveToNext()){
					info.name = c1.getString(0);
					info.pic = c1.getString(1);
				}
				infos.put(getInfoKey(info.type, info.uid), info);
			}
		} finally {
			close(c);
			// Each loop pass closes the previous c1, so only the last cursor is closed here.
			if(c1 != null){
				c1.close();
			}
		}
	}
	
	static String getSessionKey(String method, String to) {
		// e.g. method "msg" and peer "42" give "msg$42"; saveNotify builds the same form by hand
		// with "Notify" as the peer.
		return method + "$" + to;
	}
	
	static String getInfoKey(int type, String uid) {
		// e.g. type 0 and uid "42" give "0$42".
		return type + "$" + uid;
	}
	
	/**
	 * Always uses type 0 and the sender's id, so group messages also get the sender's personal
	 * profile; a sender not in the cache leaves msg.info null.
	 */
	public void fillMsgInfos(List<Msg> msgs) {
		for(Msg msg : msgs) {
			msg.info = infos.get(getInfoKey(0, msg.from));
		}
	}
	
	/**
	 * Copies the cached sessions into a new list so sorting and removal never touch the shared
	 * map.
	 */
	public List<ChatSession> listSession() {
		List<ChatSession> temps=new ArrayList<ChatSession>();
		@SuppressWarnings("unchecked")
		List<ChatSession> sess=new ArrayList<ChatSession>(sessions.values());
		//置顶的聊天对话
		List<ChatSession> stickys=new ArrayList<ChatSession>();
		String sk=null;
		for (int i = 0; i < sess.size(); i++) {
			sk=sess.get(i).to;
			if(sk != null){
				// getSessionFlag runs one exec, and so one database open, for each session.
				Integer flag = getSessionFlag(sk);
				// Bit 2 marks a pinned chat: flag 3 gives 3 & 2 = 2 and is pinned, flag 4 gives 0
				// and is not.
				if(flag != null && (flag&2) > 0){
					//置顶
					stickys.add(sess.get(i));
					sess.remove(i);
					// Steps back after removing, so the element that moved into slot i is checked
					// as well.
					i--;
				}
			}
		}
		//排序置顶的聊天对话
		Collections.sort(stickys, new Comparator<ChatSession>() {
			@Override
			public int compare(ChatSession o1, ChatSession o2) {
				// Sessions with flag of 64 or more come first and the larger flag wins among them;
				// all other ties fall to newest time first. E.g. flags 64 and 0 give the 64 one
				// first whatever the times; flags 0 and 0 with times 200 and 100 give 200 first.
				if(o1.flag >= 64){
					//flag >= 64 (2^6)
					if(o2.flag < 64){
						return -1;
					} else if(o1.flag > o2.flag){
						return -1;
					} else if(o1.flag < o2.flag){
						return 1;
					}
				} else if(o2.flag >= 64){
					return 1;
				}
				if(o1.time > o2.time){
					return -1;
				} else if(o1.time == o2.time){
					return 0;
				}
				return 1;
			}
		});
		temps.addAll(stickys);
		//排序未置顶的普通聊天对话
		Collections.sort(sess, new Comparator<ChatSession>() {
			@Override
			public int compare(ChatSession o1, ChatSession o2) {
				if(o1.flag >= 64){
					//flag >= 64 (2^6)
					if(o2.flag < 64){
						return -1;
					} else if(o1.flag > o2.flag){
						return -1;
					} else if(o1.flag < o2.flag){
						return 1;
					}
				} else if(o2.flag >= 64){
					return 1;
				}
				if(o1.time > o2.time) {
					return -1;
				} else if(o1.time == o2.time){
					return 0;
				}
				return 1;
			}
		});
		temps.addAll(sess);
		return temps;
	}
	
	/**
	 * Only deletes the table row if the session was in the cache; a session unknown to the cache
	 * is left in the table.
	 */
	public void deleteSession(final ChatSession sess) {
		if(sessions.remove(getSessionKey(sess.method, sess.to)) == null) {
			return;
		}
		exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				// Needs sess.id, which insertSession assigns on the first save.
				db.delete(ChatSession.TABLE, "id = ?", new String[] { sess.id.toString() });
				return null;
			}
		});
	}
	
	/**
	 * The query itself lives in ListMsgCallback; the result then gets sender profiles from the
	 * cache. It uses a writable database even though it only lists.
	 */
	public List<Msg> listMsg(String user, UserInfo info, int size, Msg last) {
		ListMsgCallback cb = new ListMsgCallback();
		cb.user = user;
		cb.info = info;
		cb.size = size;
		cb.last = last;
		List<Msg> msgs = exec(false, cb);
		fillMsgInfos(msgs);
		return msgs;
	}
	
	/**
	 * Synchronized like exec, and the Java lock is reentrant, so the nested exec call goes
	 * through. The current chat target is passed so the callback can use it.
	 */
	public synchronized void  insertMsg(List<Msg> msgs) {
		InsertMsgCallback insertmsg = new InsertMsgCallback();
    	insertmsg.info = info;
    	insertmsg.user = user;
    	insertmsg.msgs = msgs;
    	exec(false,insertmsg);
	}
	
	/**
	 * The stored message keeps its local file path, unlike the static insertMsg.
	 */
	public void insertSendMsg(final Msg msg) {
		exec(false,new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				insertMsg_2(db, msg);
				return null;
			}
		});
	}
	
	/**
	 * 读消息列表
	 * @param c
	 * @return
	 */
	static List<Msg> readMsgs(Cursor c) {
		List<Msg> msgs = new ArrayList<Msg>();
		if(c == null) {
			return msgs;
		}
		try {
			while(c.moveToNext()) {
				Msg msg = new Msg();
				msg.id = c.getInt(0);
				msg.msgid = (c.getString(1));
				msg.method = (c.getString(2));
				msg.from = c.getString(3);
				msg.to = c.getString(4);
				msg.type = c.getInt(5);
				msg.text = (c.getString(6));
				msg.time = c.getLong(7);
				msg.flag= c.getInt(8);
				msg.localpath = c.getString(9);
				msgs.add(msg);
			}
		} finally {
			close(c);
		}
		return msgs;
	}
	
	/**
	 *  读消息列表（不含localpath）
	 * @param c
	 * @return
	 */
	static List<Msg> readMsgs_2(Cursor c) {
		List<Msg> msgs = new ArrayList<Msg>();
		if(c == null) {
			return msgs;
		}
		try {
			while(c.moveToNext()) {
				Msg msg = new Msg();
				msg.id = c.getInt(0);
				msg.msgid = (c.getString(1));
				msg.method = (c.getString(2));
				msg.from = c.getString(3);
				msg.to = c.getString(4);
				msg.type = c.getInt(5);
				msg.text = (c.getString(6));
				msg.time = c.getLong(7);
				msg.flag= c.getInt(8);
				msgs.add(msg);
			}
		} finally {
			close(c);
		}
		return msgs;
	}

	/**
	 * Messages whose flag is 1 or 3 are the ones still to be sent; any query error gives null
	 * instead of a list.
	 */
	public List<Msg> listUnsend() {
		return exec(true,new Callback<List<Msg>>() {
			@Override
			public List<Msg> exec(SQLiteDatabase db) {
				Cursor c = null;
				try{
					c = db.query("msg", new String[]{"id", "msgid", "method", "msgfrom", 
			                 "msgto", "msgtype", "text", "msgtime", "flag"}, "flag=? or flag=?",
							new String[]{Integer.toString(1),Integer.toString(3)} , null, null, null);
					return readMsgs_2(c);
				} catch (Exception ex){
					return null;
				} finally {
					if(c != null){
						c.close();
					}
				}
			}
		});
	}
	
	/**
	 * Reads only the cache, so it returns null until cacheData has loaded sessions.
	 */
	static ChatSession findSession(String method, String uid) {
		return sessions.get(method + "$" + uid);
	}
	
	/**
	 * The session peer is the other party of a direct message, or the group id for any other
	 * method. E.g. with user "me", a "msg" from "me" to "bob" and a "msg" from "bob" to "me" both
	 * map to "msg$bob".
	 */
	public static ChatSession findSession(String user, Msg msg) {
		String uid;
		ChatSession sess = null;
		
		if("msg".equals(msg.method)) {
			if(user.equals(msg.from)) {
				uid = msg.to;
			} else {
				uid = msg.from;
			}
		} else {
			uid = msg.to;
		}
		
		String key = msg.method + "$" + uid;
		sess = sessions.get(key);
		// A missing session is created in the cache only, with no id; the caller must pass it to
		// insertSession to store it.
		if(sess == null) {
			sess = new ChatSession();
			sess.method = msg.method;
			sess.to = uid;
			sessions.put(key, sess);
		}
		// Only a newer message replaces the preview, so a late status update of an older message
		// keeps the session showing the latest text.
		if(msg.time > sess.time) {
			sess.flag = msg.flag;
			sess.text = getSessionText(msg.type, msg.text);
			sess.time = msg.time;
		}
		return sess;
	}
	
	/**
	 * Picture (1) and voice (2) messages show a fixed placeholder label, type 3 shows text drawn
	 * from its JSON, and type 0 or any unknown type shows the raw text.
	 */
	private static String getSessionText(int type, String text) {
		switch(type) {
		case 0: 
			return text;
		case 1:
			return "[图片]";
		case 2:
			return "[语音]";
		case 3:
			return getShowString(text);
		}
		return text;
	}
	
	/**
	 * Saves a session: with no id it inserts and then reads back the new row id, otherwise it
	 * updates the row by id. msgto and method are written only on insert, since they make up the
	 * key and do not change.
	 */
	static void insertSession(SQLiteDatabase db, ChatSession sess) {
		ContentValues cv = new ContentValues();
		cv.put("flag", sess.flag);
		cv.put("text", sess.text);
		cv.put("msgtime", sess.time);
		cv.put("unread", sess.unread);
		if(sess.id == null) {
			cv.put("msgto", sess.to);
			cv.put("method", sess.method);
			db.insert(ChatSession.TABLE, null, cv);
			Cursor c = null;
			try {
				// LAST_INSERT_ROWID is per connection, so it must run on the same db right after
				// the insert.
				c = db.rawQuery("select LAST_INSERT_ROWID() ", null);
				if(c.moveToNext()) {
					sess.id = c.getInt(0);
				}
			} finally {
				close(c);
			}
		} else {
			db.update(ChatSession.TABLE, cv, "id=?", new String[] {Integer.toString(sess.id) });
		}
	}
	
	
	/**
	 * 插入消息，id，消息ID，消息方式，发送人，接收人，消息类型，消息，时间，
	 * @param db
	 * @param msg
	 */
	static void insertMsg(SQLiteDatabase db, Msg msg) {
		ContentValues cv = new ContentValues();
		cv.put("msgfrom", msg.from);
		cv.put("method", msg.method);
		cv.put("msgid", msg.msgid);
		cv.put("text", msg.text);
		cv.put("msgto", msg.to);
		cv.put("flag", msg.flag);
		cv.put("msgtime", msg.time);
		cv.put("msgtype", msg.type);
		msg.id = insert(db, "msg", cv);
	}
	
	/**
	 * 发送消息 并添加localpath信息
	 * @param db
	 * @param msg
	 */
	static void insertMsg_2(SQLiteDatabase db, Msg msg) {
		ContentValues cv = new ContentValues();
		cv.put("msgfrom", msg.from);
		cv.put("method", msg.method);
		cv.put("msgid", msg.msgid);
		cv.put("text", msg.text);
		cv.put("msgto", msg.to);
		cv.put("flag", msg.flag);
		cv.put("msgtime", msg.time);
		cv.put("msgtype", msg.type);
		cv.put("localpath", msg.localpath);
		msg.id = insert(db, "msg", cv);
	}
	
	/**
	 * 添加朋友
	 */
	public void insertFriends(final Friend friend,final Integer type,String  reason,final String groupId) {
		exec(false,new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("userId", friend.getId());
				cv.put("c", friend.getC());
				cv.put("name", friend.getName());
				cv.put("pic", friend.getPic());
				cv.put("reason", friend.getReason());
				cv.put("type", type);
				cv.put("relation", friend.getRelation());
				cv.put("groupId", groupId);
				cv.put("flag", friend.getFlag());
				try {
					db.insert(Contact.TABLE, null, cv);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ContentValues cv1 = new ContentValues();
				cv1.put("name", friend.getName());
				cv1.put("pic", friend.getPic());
				db.update(UserInfo.TABLE, cv1, "uid = ? and utype = ?",
						new String[] { friend.getId(),""+String.valueOf(type) });
				return null;
			}
		});
	}
	
	/**
	 * 将群成员信息存入群成员表
	 */
	public void insertGroupMember(final GroupMember member,final Integer type,final String groupId) {
		exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("userId", member.getId());
				cv.put("c", member.getC());
				cv.put("name", member.getName());
				cv.put("pic", member.getPic());
				cv.put("relation", member.getRelation());
				cv.put("type", type);
				cv.put("groupId", groupId);
				try {
					db.insert(Contact.TABLE, null, cv);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}
	
	/**
	 * Adds a group row to the contact table, including its flag, which getSessionFlag and
	 * listSession read back.
	 */
	public void insertGroup(final Group group,final Integer type,String  reason,final String groupId) {
		exec(false,new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("userId", group.getId());
				cv.put("c", group.getC());
				cv.put("name", group.getName());
				cv.put("pic", group.getPic());
				cv.put("relation", group.getRelation());
				cv.put("type", type);
				cv.put("groupId", groupId);
				cv.put("flag", group.getFlag());
				try {
					db.insert(Contact.TABLE, null, cv);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}
	
	/**
	 * Inserts and returns the new row id through LAST_INSERT_ROWID on the same connection, or null
	 * if nothing could be read.
	 */
	private static Integer insert(SQLiteDatabase db, String table, ContentValues cv) {
		db.insert(table, null, cv);
		Cursor c = null;
		try {
			c = db.rawQuery("select LAST_INSERT_ROWID() ", null);
			if(c != null && c.moveToNext()) {
				return c.getInt(0);
			}
		} finally {
			close(c);
		}
		return null;
	}
	
	
	/**
	 * 删除一条消息
	 */
	public void deleteMsg(final Integer id) {
		exec(false,new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				db.delete("msg", "id = ?", new String[] { id.toString() });
				return null;
			}
		});
	}
	
	/**
	 * 删除朋友
	 */
	public void deleteFriend(final String type,final String id) {
		exec(false,new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				// Matches on both userId and type, since a user and a group may share the same id.
				db.delete(Contact.TABLE,"userId = ? and type = ?", new String[] { id.toString(),type.toString() });
				return null;
			}
		});
	}
	
	/**
	 * 删除群成员
	 */
	public void deleteGroupMember(final String id,final String groupId) {
		exec(false,new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				// Only member rows (type "2") of this group are removed, so the same user stays as
				// a friend or in other groups.
				db.delete(Contact.TABLE,"userId = ? and groupId = ? and type = ?",
						new String[] { id.toString(),groupId,"2" });
				return null;
			}
		});
	}
	
	/**
	 * Finds a message this account sent, by msgid; if several rows match, the newest one by time
	 * is returned. Returns null when none match.
	 */
	private Msg readMsg(SQLiteDatabase db, String msgid) {
		Cursor c = null;
		try {
			c = db.query("msg", new String[] { "id", "method", "msgfrom", "msgto", 
	                 "msgtype", "text", "msgtime", "flag", "localpath" },
					"msgid = ? and msgfrom =?", new String[] { msgid ,user}, null, null, "msgtime desc");
			if (!c.moveToNext()) {
				return null;
			}
			Msg msg = new Msg();
			msg.msgid = msgid;
			msg.id = c.getInt(0);
			msg.method = c.getString(1);
			msg.from = c.getString(2);
			msg.to = c.getString(3);
			msg.type = c.getInt(4);
			msg.text = c.getString(5);
			msg.time = c.getLong(6);
			msg.flag = c.getInt(7);
			msg.localpath = c.getString(8);
			return msg;
		} finally {
			close(c);
		}
	}
	
	/**
	 * 更新朋友
	 */
	public int updateFrineds(final Friend friend,final Integer type,final String groupId) {
	    exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				if (friend != null) {
					ContentValues cv = new ContentValues();
					cv.put("c", friend.getC());
					cv.put("name", friend.getName());
					cv.put("pic", friend.getPic());
					cv.put("relation", friend.getRelation());
					cv.put("groupId", groupId);
					cv.put("flag", friend.getFlag());
					db.update(Contact.TABLE, cv, "userId = ? and type = ?",
							new String[] { friend.getId(),""+String.valueOf(type) });
	                
					ContentValues cv1 = new ContentValues();
					cv1.put("name", friend.getName());
					cv1.put("pic", friend.getPic());
					x = db.update(UserInfo.TABLE, cv1, "uid = ? and utype = ?",
							new String[] { friend.getId(),""+String.valueOf(type) });
				}
				return null;
			}
		});
	    return x;
	}
	
	/**
	 * 更新群成员
	 */
	public int updateGroupMember(final GroupMember member,final Integer type,final String groupId) {
	    exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				if (member != null) {
					ContentValues cv = new ContentValues();
					cv.put("c", member.getC());
					cv.put("name", member.getName());
					cv.put("pic", member.getPic());
					cv.put("relation", member.getRelation());
					cv.put("groupId", groupId);
					x = db.update(Contact.TABLE, cv, "userId = ? and type = ? and groupId = ?",
							new String[] { member.getId(),""+String.valueOf(type),groupId });
	               
				}
				return null;
			}
		});
	    return x;
	    
	}
	
	/**
	 * 更新群
	 */
	public int updateGroup(final Group group,final Integer type,final String groupId) {
	    exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				if (group != null) {
					ContentValues cv = new ContentValues();
					cv.put("c", group.getC());
					cv.put("name", group.getName());
					cv.put("pic", group.getPic());
					cv.put("relation", group.getRelation());
					cv.put("groupId", groupId);
					cv.put("flag", group.getFlag());
					x = db.update(Contact.TABLE, cv, "userId = ? and type = ?",
							new String[] { group.getId(),""+String.valueOf(type) });
	               
				}
				return null;
			}
		});
	    return x;
	    
	}
	
	
	/**
	 * 更新消息
	 */
	public void updateMsg(final String msgid, final long time, final int flag) {
		exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				Msg msg = readMsg(db, msgid);
				if (msg != null) {
					ContentValues cv = new ContentValues();
					cv.put("flag", flag);
					cv.put("msgtime", time);
					db.update("msg", cv, "id=?", new String[] { msg.id.toString() });

					ChatSession sess = findSession(user, msg);
					if (sess != null) {
						insertSession(db, sess);
					}
				}
				return null;
			}
		});
	}
	
	/**
	 * 获取朋友
	 */
	public List<UserInfo> listFriends() {
		return exec(true, new Callback<List<UserInfo>>() {
			@Override
			public List<UserInfo> exec(SQLiteDatabase db) {
				List<UserInfo> msgs = new ArrayList<UserInfo>();
				Cursor c = null;
				try {
					c = db.query(UserInfo.TABLE, new String[] { "id", "name", "pic", "utype","uid" },
							"uid<>? and utype<>?", new String[] {user,Integer.toString(0)}, null, null, "utype desc,uid asc");
					if (!c.moveToNext()) {
						return null;
					}
					do {
						UserInfo info = new UserInfo();
						info.id = c.getInt(0);
						info.name = c.getString(1);
						info.pic = c.getString(2);
						info.type = c.getInt(3);
						info.uid = c.getString(4);
						msgs.add(info);
					} while (c.moveToNext());
				} finally {
					close(c);
				}
				return msgs;
			}
		});
	}
	
	
	/**
	 * 获取朋友
	 */
	public List<Contact> listContacts(final String relation) {
		return exec(true, new Callback<List<Contact>>() {
			@Override
			public List<Contact> exec(SQLiteDatabase db) {
				List<Contact> msgs = new ArrayList<Contact>();
				Cursor c = null;
				try {
					//联系人
					if(!relation.equals("-1")){
						//按关系获取联系人
						c = db.query(Contact.TABLE, new String[] { "userId", 
								"type", "c", "name", "pic", "relation", 
								"reason", "groupId","flag"
								}, "type = ? and relation = ?",
								new String[] {"0",relation}, null, null, "id desc");
					//群聊
					}else{
						c = db.query(Contact.TABLE, new String[] { "userId", 
								"type", "c", "name", "pic", "relation", 
								"reason", "groupId","flag"
								}, "type = ? ",
								new String[] {"1"}, null, null, null);
					}
					// The type column is read but not copied into the Contact.
					while (c.moveToNext()) {
						Contact contact = new Contact();
						contact.userId = c.getString(0);
						contact.c = c.getString(2);
						contact.name = c.getString(3);
						contact.pic = c.getString(4);
						contact.relation = c.getInt(5);
						contact.reason = c.getString(6);
						contact.groupId = c.getString(7);
						contact.flag = c.getInt(8);
						msgs.add(contact);
					}
				} finally {
					close(c);
				}
				return msgs;
			}
		});
	}
	
	/**
	 * Lists the type-2 member rows stored for one group.
	 */
	public List<Contact> listGroupsMember(final String groupId) {
		return exec(true, new Callback<List<Contact>>() {
			@Override
			public List<Contact> exec(SQLiteDatabase db) {
				List<Contact> msgs = new ArrayList<Contact>();
				Cursor c = null;
				try {
					c = db.query(Contact.TABLE, new String[] { "userId",
							"name", "pic", "relation", "reason", 
							"groupId", "c"}, 
							"type = ? and groupId = ?",new String[] {"2",groupId}, null, null, null);
					while (c.moveToNext()) {
						Contact contact = new Contact();
						contact.userId = c.getString(0);
						contact.name = c.getString(1);
						contact.pic = c.getString(2);
						contact.relation = c.getInt(3);
						contact.reason = c.getString(4);
						contact.groupId = c.getString(5);
						contact.c = c.getString(6);
						msgs.add(contact);
					}
				} finally {
					close(c);
				}
				return msgs;
			}
		});
	}
	
	/**
	 * 缓存用户信息和会话
	 */
	public void cacheData() {
		exec(true, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				cacheInfos(db);
				cacheSessions(db);
				return null;
			}
		});
	}
	
	/**
	 * 保存用户信息
	 * @param info
	 */
	public void storeUserInfo(final UserInfo info) {
		String key = getInfoKey(info.type, info.uid);
		infos.put(key, info);
		ChatSession sess = findSession(info.type == 0?"msg":"gmsg", info.uid);
		if(sess != null) {
			sess.info = info;
		}
		exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("name", info.name);
				cv.put("pic", info.pic);
				if(db.update(UserInfo.TABLE, cv, "utype=? and uid=?", new String[] {Integer.toString(info.type), info.uid}) == 0) {
					cv.put("uid", info.uid);
					cv.put("utype", info.type);
					Integer id = insert(db, UserInfo.TABLE, cv);
					if(id != null) {
						info.id = id;
					}
				}
				return null;
			}
		});
	}

	/**
	 *  分页实现
	 * @param db
	 * @param currentPageNo  当前页码
	 * @param columnCount   一页显示消息条数
	 * @return
	 */
	public List<Msg> getListByCurrentPage(SQLiteDatabase db, int currentPageNo,int columnCount,List<Msg> templist,UserInfo infos){
		String sql = "select * from msg limit ?,?";
		Cursor c = null;
		if(db != null && templist != null && templist.size() != 0 && templist.get(0) != null){
			c = db.rawQuery(sql, new String[]{(currentPageNo-1)*columnCount+"",columnCount+""});
		}
		return cursorToList(c,templist,infos);
	}
	
	/**
	 * Counts rows by reading them all into a cursor; tableName is pasted into the SQL, so it must
	 * be a plain table name. A null db gives 0.
	 */
	public int getDataCount(SQLiteDatabase db,String tableName){
		int len = 0;
		Cursor c=null;
		if(db != null){
			try{
				String sql = "select * from " + tableName;
				c = db.rawQuery(sql, null);
				len = c.getCount();
			}finally{
				close(c);
			}
		}
		return len;
	}
	
	/*
	 * 将查询出来的cursor中与当前会话相关的消息存入list中
	 */
	public List<Msg> cursorToList(Cursor cursor,List<Msg> listperform,UserInfo info) {
		List<Msg> mlist = new ArrayList<Msg>();
		if (cursor != null) {
			try {
			while (cursor.moveToNext()) { 
				// "id","msgid","method","msgfrom","msgto","msgtype","text","localpath","msgtime","flag"
				int id = cursor.getInt(cursor.getColumnIndex("id"));
			    String msgid = cursor.getString(cursor.getColumnIndex("msgid"));	
				String method = cursor.getString(cursor.getColumnIndex("method"));
				String msgfrom = cursor.getString(cursor.getColumnIndex("msgfrom"));
				String msgto = cursor.getString(cursor.getColumnIndex("msgto"));
				int msgtype = cursor.getInt(cursor.getColumnIndex("msgtype"));
				String text = cursor.getString(cursor.getColumnIndex("text"));
				String localpath = cursor.getString(cursor.getColumnIndex("localpath"));
				Long msgtime = cursor.getLong(cursor.getColumnIndex("msgtime"));
				int flag = cursor.getInt(cursor.getColumnIndex("flag"));
				if(info.uid.equals(msgfrom)&&listperform.get(0).to.equals(msgto)||info.uid.equals(msgto)&&listperform.get(0).from.equals(msgfrom)){
					mlist.add(new Msg(id, msgid,method,msgfrom,msgto,msgtype,localpath, text, msgtime, flag));
				}
			}
			} finally {
				close(cursor);
			}
		}
		return mlist;
	}
	
	/*
	 * 清除重复项
	 */
	public static void removeDuplicate(List list){
		
		 for(int i=0;i<list.size()-1;i++)
		    {
		      for(int j=list.size()-1;j>i;j--)
		      {
		        if(list.get(j).equals(list.get(i)))
		        {
		        	list.remove(j);
		        }
		      }
		   }
	}
	
	/**
	 * Reloads both caches from the database on every call before the lookup. A profile not found
	 * is returned as a new object with only uid and type, and is not added to the cache.
	 */
	public UserInfo findUserInfo(String method, String uid) {
		int type;
		if("msg".equals(method)) {
			type = 0;
		} else {
			type = 1;
		}
		String key = getInfoKey(type, uid);
		cacheData(); //更新缓存
		UserInfo info = infos.get(key);
		if(info == null) {
			info = new UserInfo();
			info.uid = uid;
			info.type = type;
		}
		
		return info;
	}
	
	/**
	 * Empties both static caches for every instance; cacheData must run again before sessions or
	 * profiles can be found.
	 */
	public void clean() {
		infos.clear();
		sessions.clear();
	}
 	
	/**
	 * Rewrites only the text column of this message's row.
	 */
	public void updateMsg(final Msg msg) {
		exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("text", msg.text);
				db.update("msg", cv, "id=?", new String[] { msg.id.toString() });
				return null;
			}
		});
	}
	
	/**
	 * Rewrites only the local file path of this message's row, matched by id.
	 */
	public void updateMsg_2(final Msg msg) {
		exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				ContentValues cv = new ContentValues();
				cv.put("localpath", msg.localpath);
				db.update("msg", cv, "id=?", new String[] { msg.id.toString() });
				return null;
			}
		});
	}
	
	/**
	 * 执行更新操作
	 * @param db
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 */
	public int updateIsRead(SQLiteDatabase db,String table,ContentValues values,String whereClause,String[] whereArgs){
		// A null db gives 0 rows changed instead of a call.
		return db != null ? db.update(table, values,whereClause, whereArgs) : 0;
	}
	
	/**
	 * Keeps one session per notification type, under the peer "Notify". Each notification adds 1
	 * to unread, stores the whole notification as JSON text and takes the current time.
	 */
	public void saveNotify(Notify notify) {
		String key = notify.type + "$Notify";
		ChatSession sess = sessions.get(key);
		if(sess == null) {
			sess = new ChatSession();
			sess.method = notify.type;
			sess.to = "Notify";
			sess.unread = 1;
			// Flag 64 puts this session ahead of any session with a lower flag in listSession's
			// sort.
			sess.flag = 64;
			sessions.put(key, sess);
		} else {
			sess.unread ++;
		}
		try {
			sess.text = new ObjectMapper().writeValueAsString(notify);
		} catch (IOException e) {
			// If serialization fails, the cached unread count has already changed but nothing is
			// written.
			return;
		}
		sess.time = System.currentTimeMillis();
		// This writes through exec, so it takes the instance lock.
		final ChatSession s = sess;
		exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				insertSession(db, s);
				return null;
			}
		});
	}

	/**
	 * Group profiles (type other than 0) map to method "gmsg"; with no cached session nothing is
	 * cleared.
	 */
	public void cleanUnread(UserInfo info) {
		ChatSession sess = findSession(info.type==0?"msg":"gmsg",info.uid);
		if(sess != null) {
			cleanUnread(sess);
		}
	}
	
	/**
	 * 清除未读消息数
	 * @param sess
	 */
	public void cleanUnread(ChatSession sess) {
		sess.unread = 0;
		ContentValues cv = new ContentValues();
		cv.put("unread", sess.unread);
		getWritableDatabase().update(ChatSession.TABLE, cv, "id=?", new String[] {Integer.toString(sess.id) });
	}

	/**
	 * 设置当前聊天对象
	 * @param info
	 */
	public void setCurrent(UserInfo info) {
		this.info = info;
	}

	/**
	 * Adds up unread counts from the cache only, so it reflects the last cacheData plus changes
	 * made since.
	 */
	public int readUnread() {
		int i = 0;
		for(ChatSession sess : sessions.values()) {
			i += sess.unread;
		}
		return i;
	}

	/**
	 * 更新会话
	 * @param msg
	 */
	public void updateSession(final Msg msg) {
		exec(false, new Callback<Void>() {
			ChatSession sess;
			@Override
			public Void exec(SQLiteDatabase db) {
				// The nested storeUserInfo call reenters exec on the same thread, which the
				// reentrant lock allows.
				sess = findSession(user, msg);
				if(sess != null) {
					// The marker "-100" in msg.url empties the preview and sets time to -1, so any
					// real message is newer.
					if ("-100".equals(msg.url)){//-100时清空会话内容
						sess.text="";  //设置消息内容
						sess.time=-1;//设置时间
					}else{
						setText(sess, msg);
						sess.time = msg.time;
					}
					insertSession(db, sess);
					if(sess.info == null) {
						UserInfo info = new UserInfo();
						info.type = "msg".equals(msg.method)?0:1;
						// For a group the profile uid is the group id (msg.to); for a direct
						// message it is whichever side is not this account.
						info.uid = "gmsg".equals(msg.method)?msg.to:(DatabaseHelper.this.user.equals(msg.from))?msg.to:msg.from;
						storeUserInfo(info);
					}
				}
				return null;
			}
			
			// Message types outside 0 to 3 leave the previous preview text unchanged.
			private void setText(ChatSession sess, Msg msg) {
				switch(msg.type) {
				case 0:
					sess.text = msg.text;
					break;
				case 1:
					sess.text = "[图片]";
					break;
				case 2:
					sess.text = "[语音]";
					break;
				case 3:
					sess.text = getShowString(msg.text);
				}
			}
		});
	}
	
	
	
	/**
	 * 设置消息展示形式
	 * @return
	 */
	private static String getShowString(String text) {
		JSONObject object = null;
		String recontent = null;
		String subject = null;
		// If "text" is missing, getString throws before "subject" is read, so the result is the
		// single space.
		try {
			object = new JSONObject(text);
			recontent = object.getString("text");
			subject = object.getString("subject");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String defaultcontent = " ";
		if(recontent != null&&recontent.trim().length()!=0&& !recontent.trim().equals("null")) {
			return recontent;
		}else{
			if(subject != null){
				return subject;
			}else{
				return defaultcontent;
			}
		}		
	}
	
	/**
	 * 更新用户信息
	 * @param userInfos
	 */
	public void updateUserInfo(final List<User> userInfos){
		try {
			exec(false, new Callback<Void>() {
				@Override
				public Void exec(SQLiteDatabase db) {
					for(User u:userInfos){
						ContentValues values=new ContentValues();
						values.put("name", u.name);
						values.put("pic", u.portrait);
						db.update(UserInfo.TABLE, values, "uid=?", new String[]{Integer.toString(u.id)});
					}
					return null;
				}
			});
			// cacheData goes through exec after the updates have finished.
			cacheData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新头像地址
	 * @param url
	 * @param uid
	 */
	public void updatePortrait(final String url,final String uid){
		final String table="userinfo";
		exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				ContentValues values=new ContentValues();
				values.put("pic", url);
				db.update(table, values, "uid=?", new String[]{uid});
				return null;
			}
		});
	}

	/**
	 * Compares with the stored profile (findUserInfo reloads the caches first) and saves only on a
	 * change. Returns true when it saved, e.g. old name "A" and new name "B" gives true.
	 */
	public boolean updateUserInfo(UserInfo info) {
		UserInfo oldInfo = findUserInfo(info.type==0?"msg":"gmsg" ,info.uid);
		if(isSame(oldInfo.name, info.name) && isSame(oldInfo.pic, info.pic)) {
			return false;
		}
		storeUserInfo(info);
		return true;
	}
	
	/**
	 * Null-aware equality: two nulls match, and one null with a non-null value does not.
	 */
	private boolean isSame(String s1, String s2) {
		if(s1 == null && s2 == null) {
			return true;
		}
		if(s1 != null && s1.equals(s2)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * A direct chat deletes both directions between the two ids; a group deletes any row with the
	 * group id as sender or receiver. The session row stays, with its text blanked.
	 */
	public void deleteChatHistory(final String frienId,final String method,final String userId) {
		exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				if("msg".equals(method)){
					db.delete("msg", "msgfrom = ? and msgto = ? and method= ?", new String[] { frienId, userId ,method});
					db.delete("msg", "msgfrom = ? and msgto = ? and method= ?", new String[] { userId, frienId ,method});
				}else{
					db.delete("msg", "(msgfrom = ? or msgto = ?) and method= ?", new String[] { frienId, frienId, method});
				}
				
				ContentValues cv = new ContentValues();
				cv.put("text", "");
				db.update(ChatSession.TABLE, cv, "msgto=? and method=?", new String[] { frienId ,method});
				return null;
			}
		});
	}
	
	/**
	 * Writes the flag to the contact row with this id and type; bit 2 of that flag is what
	 * listSession uses to pin a chat. Both branches run the same update; type "1" also logs the
	 * number of rows changed.
	 */
	public void setSession(final String id,final String type,final String flag) {
		exec(false, new Callback<Void>() {
			@Override
			public Void exec(SQLiteDatabase db) {
				Log.i("TAG", "id+type+flag"+id+","+type+","+flag);
				ContentValues cv = new ContentValues();
				cv.put("flag", Integer.valueOf(flag));
				if(type.equals("1")){
					int x1= db.update(Contact.TABLE, cv, "userId = ? and type = ?",
							new String[] { id,type});
					Log.i("TAG", "x1============="+x1);
				}else{
					db.update(Contact.TABLE, cv, "userId = ? and type = ? ",
							new String[] { id,type});
				}
				return null;
			}
		});
	}
	
	
	/**
	 * 查询聊天历史记录
	 */
	public List<Msg> listMsg(final String user, final UserInfo info,final String text) {
		return exec(true, new Callback<List<Msg>>() {
			@Override
			public List<Msg> exec(SQLiteDatabase db) {
				Cursor c = null;
				try {
					String where = getWhere(info);
					
					String[] params = getParams(info,user,text);
					//SELECT `id`, `msgid`, `method`, `msgfrom`, `msgto`, `msgtype`, `text`, `msgtime`, `flag`, `localpath`
					c = db.query("msg", new String[] { "id", "msgid", "method", "msgfrom", 
			                 "msgto", "msgtype", "text", "msgtime", "flag","localpath" },
							where, params, null, null, null,null);
					return readMsgs(c);
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		});
	}
	
	/**
	 *  初始化params
	 * @return
	 */
	private String[] getParams(UserInfo info ,String user,String text) {
		List<String> list=new ArrayList<String>();
		list.add(info.uid);
		switch(info.type) {
		case 0:
			list.add(user);
			list.add(info.uid);
			list.add("msg");
			break;
		case 1:
			list.add("gmsg");
			break;
		}
		// Wraps text in % so LIKE matches it anywhere, e.g. "hi" becomes "%hi%".
		list.add("%"+text+"%");
		list.add("0");
		String[] strs = new String[list.size()];
		return list.toArray(strs);
	}
	
	

	/**
	 * Type 0 matches messages from the peer to this user or any message to the peer; type 1
	 * matches messages sent to the group.
	 */
	private String getWhere(UserInfo info) {
		switch(info.type) {
		case 0:
			return "((msgfrom = ? and msgto =?) or msgto = ?) and method = ? and text like ? and msgtype = ?";
		case 1:	
			return "msgto = ? and method = ? and text like ? and msgtype = ?";
		}
		return null;
	}
	
	
	/**
	 * Returns the conversation's messages from msg's time onward, the anchored message included.
	 */
	public List<Msg> listMsg(final String user, final UserInfo info,final Msg msg) {
		return exec(true, new Callback<List<Msg>>() {
			@Override
			public List<Msg> exec(SQLiteDatabase db) {
				Cursor c = null;
				try {
					String where = getWhere_search(info);
					
					String[] params = getParams_search(info,user,msg.time);
					//SELECT `id`, `msgid`, `method`, `msgfrom`, `msgto`, `msgtype`, `text`, `msgtime`, `flag`, `localpath`
					c = db.query("msg", new String[] { "id", "msgid", "method", "msgfrom", 
			                 "msgto", "msgtype", "text", "msgtime", "flag","localpath" },
							where, params, null, null, null, null);
					return readMsgs(c);
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		});
	}
	
	
	/**
	 * 初始化where
	 * @return
	 */
	private String getWhere_search(UserInfo info) {
		switch(info.type) {
		case 0:
			return "((msgfrom = ? and msgto =?) or msgto = ?) and method = ? and msgtime >= ?";
		case 1:	
			return "msgto = ? and method = ? and msgtime >= ?";
		}
		return null;
	}
	
	/**
	 * 初始化params_search
	 * @return
	 */
	private String[] getParams_search(UserInfo info ,String user,long time) {
		List<String> list=new ArrayList<String>();
		list.add(info.uid);
		switch(info.type) {
		case 0:
			list.add(user);
			list.add(info.uid);
			list.add("msg");
			break;
		case 1:
			list.add("gmsg");
			break;
		}
		list.add(""+time);
		String[] strs = new String[list.size()];
		return list.toArray(strs);
	}
	
	/**
	 * Matches on userId only, so when a user and a group share an id the first row's flag is used;
	 * no row or any error gives null.
	 */
	public Integer getSessionFlag(final String to){
		return exec(true, new Callback<Integer>() {
			@Override
			public Integer exec(SQLiteDatabase db) {
				Integer flag = null;
				Cursor c = null;
				try {
					c = db.query(Contact.TABLE, new String[]{"flag"}, "userId = ?",
							new String[]{to}, null, null, null);
					if(c.moveToNext()){
						flag = c.getInt(0);
					}
				}catch(Exception ex){
					return null;
				} finally {
					if(c != null){
						c.close();
					}
				}
				return flag;
			}
		});
	}
	
	/**
	 * True when no chat is open or the message belongs to another conversation. E.g. user "me"
	 * viewing "bob": "msg" from "bob" to "me" gives false, from "carol" gives true.
	 */
	public boolean isNotCurrent(Msg msg) {
		if(info != null) {
			if("msg".equals(msg.method)) {
				// For a direct message the peer is the sender if this account received it,
				// otherwise the receiver.
				if(msg.to.equals(user)) {
					return !msg.from.equals(info.uid);
				} else {
					return !msg.to.equals(info.uid);
				}
			} else if("gmsg".equals(msg.method)) {
				return !msg.to.equals(info.uid);
			}
		}
		return true;
	}
	
}
