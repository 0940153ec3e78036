/*
 * Loads data for the key supplied by an ICommonCache through a SimpleCache. run hands the work to
 * ICache's background thread, and the cache's commonRead calls back for network data, which is
 * fetched through readListData. Every result, progress change or error is posted to the UI thread
 * before it reaches ICommonCache.
 */
package cc.cybenia.android.pull;

import android.content.Context;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.cache.SimpleCache;

/**
 * 缓存策略
 * 
 */
public class CommonCacheHelper {

	private ICache iCache;
	private ICommonCache iCommonCache;
	private SimpleCache cache;
	
	public CommonCacheHelper(ICache iCache, ICommonCache iCommonCache,
			Context context) {
		this.iCache = iCache;
		this.iCommonCache = iCommonCache;
		cache = new SimpleCache(context);
	}
	
	public static final int TYPECOMMONLOAD = 0;
	public static final int TYPEREFRESH = 1;
	public static final int TYPELOADMORE = 2;

	public void run(final int type){
		iCache.runInBackgroundThread(new Runnable() {
			@Override
			public void run() {
				cacheFirstRead(type);
			}
		});
	}	
	

	private void cacheFirstRead(final int type) {
		String key = iCommonCache.getCachedKey();
		cache.commonRead(key, type, true, new Cache.CommonCallback() {

			@Override
			public String getNetData(boolean forceData, String key)
					throws Exception {
				return request(key);
			}

			@Override
			public void afterRead(String readed, boolean fromCached,
					String cacheKey) {
				refreshUI(readed, fromCached, cacheKey);
			}

			@Override
			public void getNetDataError(String message) {
				// 获取错误码int 类型,如200 , 404 ,等
				String code = "-1";
				// The first three characters of the failure message are parsed as a status code,
				// so "404 Not Found" gives 404. A null, short or non-numeric message yields -1,
				// and error is called in every case.
				if (null != message && message.length() > 2)
					code = message.substring(0, 3);
				int error_code = -1;
				try {
					error_code = Integer.parseInt(code);
				} catch (Exception e) {
					error_code = -1;
				} finally {
					error(error_code);
				}
			}

			@Override
			public void showProgress(final boolean show) {
				progress(show);
			}
		});
	}

	// 显示或隐藏progress
	protected void progress(final boolean show) {
		iCache.runInUIThread(new Runnable() {

			@Override
			public void run() {
				iCommonCache.showProgress(show);
			}
		});
	}

	// 获取失败后回调
	protected void error(final int error_code) {
		iCache.runInUIThread(new Runnable() {

			@Override
			public void run() {
				iCommonCache.getNetDataErr(error_code);
			}
		});
	}

	// 只有在读取缓存，与向网络请求时才会调用到此
	protected String request(String key) {
		return iCommonCache.readListData(key);
	}

	// isCache:true 表示cache中读取的,false:表示网络请求读取的
	protected void refreshUI(final String data, final boolean isCache,
			final String key) {
		iCache.runInUIThread(new Runnable() {

			@Override
			public void run() {
				String cachedKey = iCommonCache.getCachedKey();
				// Data is delivered only if the key still equals the current cached key, so
				// results for a key that has since changed are dropped. A null key is always
				// passed through.
				if (null != cachedKey && cachedKey.equals(key)
						|| null == key) {
					iCommonCache.refreshUi(data, isCache, key);
				}
			}

		});
	}

}
