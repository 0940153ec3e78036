package cc.cybenia.android.pull;

/**
 * The type parameter T is not used by the single method.
 */
public interface CustomProgress<T> {
	/**是否显示进度条
	 * @param showProgress  true:显示 false : 不显示
	 */
	void isShowProgress(boolean showProgress);
}
