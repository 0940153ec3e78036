package cc.cybenia.android.pull;

import android.view.View;

import cc.cybenia.android.cache.Cache;

/**
 * getCachedKey lets a late result for another key be ignored instead of overwriting the view.
 * readListData runs off the UI thread and returns the loaded items.
 */
public interface PullList<T> {

	// 获取item view
	public View getItemView(int position, View convertView);

	/*
	 * 在异步方法中读取列表数据 boolean: 判断是否从缓存中读取数据
	 * 
	 * return T[] 所读取的数据
	 */
	public T[] readListData(boolean fromCache);

	// 获取cache 缓存策略
	public Cache.CachePolicy getListCachePolicy();

	// 一个页面只会有一条数据显示。
	// 返回你要显示的缓存 key , 用于控制动态缓存时，view 的刷新完整性
	public String getCachedKey();

	// 获取网络数据失败后回调
	public void getNetDataErr();

	// 在主ui线程执行一个runnable
	public void runInUIThread(Runnable runnable);

	// 在后台才 异步线程中执行一个 runnable
	public void runInBackgroundThread(Runnable runnable);

}
