/*
 * Models one chat message row, with its table definition and constants for send state, method,
 * content type and format. Instances come from the database constructor or from field assignment.
 * Fields that are not table columns, such as url and subject, are carried for richer content and
 * nested messages. newId issues local message ids from one shared counter. compareTo orders
 * messages by time alone.
 */
package cc.cybenia.android.im.db;

import cc.cybenia.android.im.UserInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class Msg implements Serializable, Comparable<Msg> {
	private static final long serialVersionUID = 3784236031044944196L;
	/**
	 * FLAG values are exclusive states, not bits: one value from 1 to 5 is stored in flag.
	 */
	public static final int FLAG_SENDING = 1;

	public static final int FLAG_SEND = 2;
	public static final int FLAG_SEND_FAILED = 3;
	public static final int FLAG_UNREAD = 4;
	public static final int FLAG_READED = 5;
	/**
	 * method tells a one-to-one message ("msg") from a group message ("gmsg"), and ListMsgCallback
	 * filters on it.
	 */
	public static final String METHOD_MSG = "msg";
	public static final String METHOD_GMSG = "gmsg";
	// 0文字1图片2语音
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VOICE = 2;
	public static final int TYPE_IMAGE_TEXT = 3;
	public static final int FORMAT_ONE = 1;
	public static final int FORMAT_TWO = 2;
	public static final int FORMAT_THREE = 3;
	public static final String TABLE = "msg";
	/**
	 * Columns msgfrom, msgto, msgtype and msgtime map to fields from, to, type and time.
	 */
	public static String SQL = "create table "
			+ TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT , msgid varchar(60) ,method varchar(20),msgfrom varchar(40),msgto varchar(40), msgtype integer, localpath varchar(999),text varchar(9999),msgtime long not null,flag integer not null);";
	public Integer id;
	public String msgid;
	public String method;
	public String from;
	public String to;
	public int type;
	public String text;
	public long time;
	public int flag;
	public String localpath;
	public transient UserInfo info;
	public String textString;
	public String url;
	public String pic;
	public String subject;
	public List<Msg> other;
	public int format;

	/**
	 * The counter starts from a random value, so ids from separate runs are unlikely to repeat.
	 * Its atomic increment gives concurrent callers distinct values.
	 */
	private static final AtomicLong SEQ = new AtomicLong(Math.abs(new Random()
			.nextLong()));

	public static String newId() {
		return Long.toString(SEQ.incrementAndGet());
	}

	public Msg() {
	}

	/**
	 * Arguments follow the column order, with path before text, unlike the field order.
	 */
	public Msg(Integer id, String msgid, String method, String from, String to,
			int type, String path, String text, long time, int flag) {
		this.id = id;
		this.msgid = msgid;
		this.method = method;
		this.from = from;
		this.to = to;
		this.type = type;
		this.text = text;
		this.time = time;
		this.flag = flag;
		this.localpath = path;
	}

	@Override
	public int compareTo(Msg another) {
		// Orders by time; equal times compare as 0.
		return time < another.time ? -1 : (time == another.time ? 0 : 1);
	}

	@Override
	public String toString() {
		return "Msg [localpath=" + localpath + ", id=" + id + ", msgid="
				+ msgid + ", method=" + method + ", from=" + from + ", to=" + to
				+ ", type=" + type + ", text=" + text + ", time=" + time
				+ ", flag=" + flag + "]";
	}
}
