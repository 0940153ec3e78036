/*
 * Wraps an array of Contact entries with a type, group id and lastsyn value.
 */
package cc.cybenia.android.im.db;

public class Contacts {
	public int type;
	public String lastsyn;
	public String groupId;
	public Contact[] data;
}
