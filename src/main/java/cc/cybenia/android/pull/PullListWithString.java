package cc.cybenia.android.pull;

/**
 * 带有缓存数据的string桥接接口
 *
 */
public interface PullListWithString<T> extends PullList {

    /**
     * 读取列表的实际数据
     *
     * @param type true: newdata, false:  older
     * @return 列表数据的string
     */
    public String readListDataWithString(boolean type, String key);

    /**
     * Turns a cached or downloaded string back into items. Returning null makes the helper treat
     * it as no data.
     */
    public T[] string2Object(boolean type, String cachedString);
}
