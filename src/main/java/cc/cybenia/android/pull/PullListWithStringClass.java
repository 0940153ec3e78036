/*
 * Abstract list base joining PullListOtherClass with PullListWithString; it adds no members of its
 * own.
 */
package cc.cybenia.android.pull;

public abstract class PullListWithStringClass<T> extends PullListOtherClass<T>
		implements PullListWithString<T> {
}
