/*
 * Int constants and the event_id key, shared by code that must agree on them.
 */
package cc.cybenia.android.im;

public interface NotifyConstants {

	int NOTIFY = 324894321;
	int MSG = 8231393;
	public String EVENT_ID = "event_id";
}
