package cc.cybenia.android.im.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.cybenia.android.im.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Inserts a batch of messages, skipping rows already stored, and updates the affected sessions. A
 * static lock makes all instances run one at a time.
 */
class InsertMsgCallback implements DatabaseHelper.Callback<Void> {
	private static final Lock LOCK = new ReentrantLock();
	Collection<Msg> msgs;
	String user;
	UserInfo info;
	/**
	 * Negative start so generated ids never collide with real numeric ids; each use decrements,
	 * e.g. -523, -524.
	 */
	private int temp = -(int) (Math.random() * 100000);

	private void removeRepeatAndInserted(SQLiteDatabase db) {
		Map<String, Msg> insert = new HashMap<String, Msg>();
		// Iterates over a copy because msgs is reassigned below.
		for (Msg msg : msgs.toArray(new Msg[msgs.size()])) {
			if (msg.msgid == null) {
				msg.msgid = (temp) + "";
				temp--;
			}
			if (msg.from == null) {
				msg.from = (temp) + "";
				temp--;
			}
			if (msg.text == null) {
				msg.text = " ";
			}
			// Key msgid_from_text; duplicates in the batch collapse to the last one seen.
			String key = new StringBuilder(msg.msgid).append("_")
					.append(msg.from).append("_").append(msg.text).toString();
			insert.put(key, msg);
		}
		StringBuilder sb = new StringBuilder();
		List<String> params = new ArrayList<String>();
		for (Msg msg : insert.values()) {
			sb.append("or (msgid = ? ");
			params.add(msg.msgid);
			sb.append(" and msgfrom = ?");
			params.add(msg.from);
			sb.append(" and text = ? )");
			params.add(msg.text);
		}
		Cursor c = null;
		try {
			// substring(3) drops the leading "or ". An empty batch leaves sb empty and substring
			// throws.
			c = db.query(Msg.TABLE, new String[] { "msgid", "msgfrom", "text" },
					sb.substring(3),
					params.toArray(new String[params.size()]), null, null, null);
			while (c.moveToNext()) {
				String key = new StringBuilder(c.getString(0)).append("_")
						.append(c.getString(1)).append("_").append(c.getString(2))
						.toString();
				insert.remove(key);
			}
			// After removing rows found in the table, only new unique messages remain.
			msgs = insert.values();// 要插入的数据（去掉重复的）
		} finally {
			DatabaseHelper.close(c);
		}

	}

	@Override
	public Void exec(SQLiteDatabase db) {
		LOCK.lock();
		try {
			removeRepeatAndInserted(db);
			Map<String, ChatSession> sessions = new HashMap<String, ChatSession>();
			for (Msg msg : msgs) {
				DatabaseHelper.insertMsg(db, msg);
				// 处理会话
				ChatSession session = DatabaseHelper.findSession(user, msg);// 找出会话
				if (session != null) {
					// 未读
					if (isNotCurrent(msg) && msg.flag == Msg.FLAG_UNREAD)
						session.unread++;
					sessions.put(session.method + "$" + session.to, session);
				}
			}
			for (ChatSession session : sessions.values()) {
				DatabaseHelper.insertSession(db, session);
			}
		} finally {
			LOCK.unlock();
		}
		return null;
	}

	/**
	 * True when the message does not belong to the conversation now open in info, so it counts as
	 * unread; with no info every message counts.
	 */
	private boolean isNotCurrent(Msg msg) {
		if (info != null) {
			if (Msg.METHOD_MSG.equals(msg.method)) {
				return msg.to.equals(user) ? !msg.from.equals(info.uid) : !msg.to
						.equals(info.uid);
			}
			if (Msg.METHOD_GMSG.equals(msg.method)) {
				return !msg.to.equals(info.uid);
			}
		}
		return true;
	}
}
