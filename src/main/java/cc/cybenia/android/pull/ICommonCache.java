package cc.cybenia.android.pull;

/**
 * readListData may be called twice for one key, once for the cache and once for the network.
 */
public interface ICommonCache {

	String getCachedKey();
	
	//获取网络数据之前回调，显示进度
	void showProgress(boolean show);
	
	//获取失败后回调
	void getNetDataErr(int error_code);
	
	//key 可能为 缓存key，或请求的url
	//isCache:true 表示cache中读取的,false:表示网络请求读取的
	void refreshUi(String data,boolean isCache, String key);
	
	//获取数据，如过key与 动态缓存时， 可能会调用两次
	String readListData(String key);

}
