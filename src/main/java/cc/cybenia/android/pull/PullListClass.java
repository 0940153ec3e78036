/*
 * Abstract type extending PullListOtherClass and declaring the PullList contract, implementing
 * nothing itself.
 */
package cc.cybenia.android.pull;

/**
 * 具体为某个item 定施一个 其数据模型时，将会用到。
 * 
 */
public abstract class PullListClass<T> extends PullListOtherClass<T> implements PullList<T> {

	
	public PullListClass() {
	}

}
