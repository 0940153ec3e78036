/*
 * Loads one page of chat messages for a single-user or group conversation. It queries newest first
 * up to size rows, then reverses them into time order. When last is set, only rows older than last
 * are read. Loading the first page also resets the unread count of the matching session, both in
 * the table and in the object returned by findSession.
 */
package cc.cybenia.android.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.cybenia.android.im.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ListMsgCallback implements DatabaseHelper.Callback<List<Msg>> {
	UserInfo info;
	String user;
	Msg last;
	int size;

	/**
	 * Type 0 matches messages between info.uid and user; type 1 matches group messages addressed
	 * to info.uid. Any other type gives null.
	 */
	private String getWhere() {
		switch (info.type) {
		case 0:
			return "((msgfrom = ? and msgto =?) or msgto = ?) and method = ?";
		case 1:
			return "msgto = ? and method = ?";
		}
		return null;
	}

	/**
	 * Values follow the order of the placeholders in getWhere, and the paging values come last.
	 * For type 0 they are info.uid, user, info.uid, "msg".
	 */
	private String[] getParams() {
		List<String> params = new ArrayList<String>();
		params.add(info.uid);
		switch (info.type) {
		case 0:
			params.add(user);
			params.add(info.uid);
			params.add(Msg.METHOD_MSG);
			break;
		case 1:
			params.add(Msg.METHOD_GMSG);
			break;
		}
		// Example: last.time=1000 and last.id=50 select rows with msgtime below 1000, or msgtime
		// 1000 with id below 50, so messages with the same time are split by id.
		if (last != null) {
			params.add(Long.toString(last.time));
			params.add(Long.toString(last.time));
			params.add(last.id.toString());
		}
		return params.toArray(new String[params.size()]);
	}

	@Override
	public List<Msg> exec(SQLiteDatabase db) {
		String where = getWhere();
		if (last != null) {
			where += " and (msgtime < ? or (msgtime=? and id<?))";
		}
		String[] params = getParams();
		Cursor c = null;
		List<Msg> msgs = null;
		try {
			c = db.query(Msg.TABLE, new String[] { "id", "msgid", "method",
					"msgfrom", "msgto", "msgtype", "text", "msgtime", "flag",
					"localpath" }, where, params, null, null,
					"msgtime desc,id desc", "0," + size);
			msgs = DatabaseHelper.readMsgs(c);
			// After the reverse, index 0 holds the oldest message in the page.
			Collections.reverse(msgs);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Only the first page (last == null) marks the session as read.
		if (last == null && msgs.size() > 0) {
			ContentValues values = new ContentValues();
			values.put("unread", 0);
			db.update(ChatSession.TABLE, values, "method = ? and msgto = ?",
					new String[] {
							info.type == 0 ? Msg.METHOD_MSG
									: Msg.METHOD_GMSG, info.uid });
			Msg temp = msgs.get(0);
			ChatSession session = DatabaseHelper.findSession(temp.method, temp.to);
			if (session != null)
				session.unread = 0;
		}
		return msgs;
	}

}
