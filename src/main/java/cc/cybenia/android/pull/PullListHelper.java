/*
 * Binds a PullToRefreshListView to a PullList callback object. It keeps the shared `data` list
 * behind a default or caller-supplied adapter, reads pages through SimpleCache (cache then
 * network, or network only) and merges each result into `data`. The `type` bit mask decides which
 * pull direction loads newer or older rows and whether incoming arrays are reversed. refresh() and
 * the two onRefreshFrom* callbacks post reads through list.runInBackgroundThread. The cache
 * Callback's afterRead reaches refreshListUI, which posts to list.runInUIThread, runs the setNet
 * hooks and merges only while the result's key still matches the list's current key.
 */
package cc.cybenia.android.pull;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.cache.Cache.CachePolicy;
import cc.cybenia.android.cache.Cache.Callback;
import cc.cybenia.android.cache.SimpleCache;
import cc.cybenia.android.util.AndroidUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 使用PullListView就是使用这个类,他负责从服务器获取列表数据,并讲其显示在PullListView上,
 * 同时,提供了设置顶部以及底部刷新的接口，使用者可以设置list view是按单方向，双方向或者不支
 * 持刷新
 * <p>
 * 这个类的作用主要为两个部分,一个是从网络读取数据,并将其封装进list,另一个是通过调整list
 * view顶部和底部的UI,使其在不同的状态下呈现不同的UI,以体现到底加载,到顶刷新的功能.
 * </p>
 */
public class PullListHelper<T extends Serializable> implements
        PullToRefreshBase.OnRefreshListener<ListView>,
        OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Shared by every instance and kept in seconds; -1 turns the throttle in refresh() off. With
     * 5, a refresh() within 5000 ms of the last delivered result returns without reading anything.
     */
    public static int DEFAULT_REFRESH_TIME = -1;

    /**
     * Set by refreshListUI when a result is delivered, not when a read starts, so the throttle
     * counts from the last delivery.
     */
    private long lastRefresh;
    /**
     * Bit flags combined with `|`; the short constructors use TYPE_UP | TYPE_DOWN = 3. With
     * TYPE_NEW_IN_LAST the newest rows sit at the end: a pull from the end loads newer data, a
     * pull from the start loads older data, and getList reverses each incoming array.
     */
    public static final int TYPE_UP = 2;
    public static final int TYPE_DOWN = 1;
    public static final int TYPE_NEW_IN_LAST = 4;
    protected PullToRefreshListView viewBase;
    protected ListView listView;
    protected PullList<T> list;
    protected SetCache<T> setCache;
    /**
     * The default adapter reads this field on every call. merge, setData and clearAdapter replace
     * it instead of mutating it, so a list obtained earlier from getData() can go stale.
     */
    protected ArrayList<T> data = new ArrayList<T>();
    private BaseAdapter adapter;
    /**
     * Set only by setAdapter, so refresh() does not swap a caller's adapter for the default one.
     */
    private boolean useOtherAdapter = false;
    /**
     * Holds the output of the setNet hook chain for the latest delivery; written only inside the
     * UI-thread runnable of refreshListUI.
     */
    private ArrayList<T> netData;
    /**
     * 是否显示加载进度,由refresh()打开,手动上拉/下拉时关闭
     */
    private boolean showLoadingView = false;
    /**
     * True when the cache holds raw strings that a PullListWithString parses. It is also forced on
     * when the list is a PullListWithStringClass.
     */
    private boolean isCacheString = false;
    /**
     * When true, a newer-data load without TYPE_NEW_IN_LAST prepends to `data` instead of
     * replacing it, and the list scrolls past the prepended rows.
     */
    private boolean isPullDownLoad = false;

    /**
     * Optional; isShowProgress passes every visible show/hide request to it on the UI thread.
     */
    private CustomProgress customProgress = null;
    private SimpleCache cache;

    /**
     * Hooks that rewrite lists. setCache is applied in the cache-read callbacks. setNet is applied
     * in refreshListUI, after the PullListClass and PullListWithStringClass hooks.
     */
    public interface SetCache<T> {

        ArrayList<T> setNet(ArrayList<T> data);

        ArrayList<T> setCache(ArrayList<T> data);
    }

    /**
     * 设置下拉刷新和底部刷新
     *
     * @param viewBase
     * @param list
     */
    public PullListHelper(PullToRefreshListView viewBase, PullList<T> list) {
        // Both pull directions, no hooks, no string caching and no pull-down prepend.
        this(viewBase, TYPE_UP | TYPE_DOWN, list);
    }

    /**
     * 设置刷新类型，可以是单向(TYPE_UP、TYPE_DOWN)、双向或者TYPE_NEW_IN_LAST
     *
     * @param viewBase viewbase
     * @param type     设置刷新的类型，单向还是双向
     * @param list     具体活动实现的接口，用于本lib调用
     */
    public PullListHelper(PullToRefreshListView viewBase, int type,
                          PullList<T> list) {
        this(viewBase, type, list, null, false, false);
    }

    /**
     * 设置下拉刷新和底部刷新
     *
     * @param viewBase viewbase
     * @param list     具体活动实现的接口，用于本lib调用
     */
    @Deprecated
    public PullListHelper(PullToRefreshListView viewBase, PullList<T> list,
                          SetCache<T> setCache) {
        this(viewBase, TYPE_UP | TYPE_DOWN, list, setCache, false, false);
    }

    /**
     * 设置下拉刷新和底部刷新
     *
     * @param viewBase viewbase
     * @param list     具体活动实现的接口，用于本lib调用
     * @param setCache 具体活动实现的接口，用于本lib调用
     */
    @Deprecated
    public PullListHelper(PullToRefreshListView viewBase, PullList<T> list,
                          SetCache<T> setCache, boolean isCacheString) {
        this(viewBase, TYPE_UP | TYPE_DOWN, list, setCache, isCacheString, false);
    }

    /**
     * 设置下拉刷新和底部刷新
     *
     * @param viewBase viewbase
     * @param list     具体活动实现的接口，用于本lib调用
     * @param setCache 具体活动实现的接口，用于本lib调用
     */
    @Deprecated
    public PullListHelper(PullToRefreshListView viewBase, PullList<T> list,
                          SetCache<T> setCache, boolean isCacheString, boolean isPullDownLoad) {
        // Each deprecated overload fixes the type to TYPE_UP | TYPE_DOWN and differs only in which
        // hooks and flags it passes on.
        this(viewBase, TYPE_UP | TYPE_DOWN, list, setCache, isCacheString, isPullDownLoad);
    }

    /**
     * 设置刷新类型，可以是单向(TYPE_UP、TYPE_DOWN)、双向或者TYPE_NEW_IN_LAST
     *
     * @param viewBase    viewbase
     * @param type        设置刷新的类型，单向还是双向
     * @param list        具体活动实现的接口，用于本lib调用
     * @param setCache    也可以对缓存的数据进行设置
     * @param isCacheData 是否是数据json或xml的string文件
     */
    public PullListHelper(PullToRefreshListView viewBase, int type, PullList<T> list, SetCache<T> setCache, boolean isCacheData, boolean isPullDownLoad) {
        // Precondition: string caching needs a list that implements PullListWithString. Otherwise
        // a RuntimeException is thrown before any field is set.
        if (isCacheData) {
            if (!(list instanceof PullListWithString)) {
                throw new RuntimeException("\u7f13\u5b58string\u7c7b\u578b\u7684\u6570\u636e\uff0c\u5fc5\u987b\u5b9e\u73b0PullListWithString\u63a5\u53e3");
            }
        }
        this.setCache = setCache;
        this.viewBase = viewBase;
        this.isCacheString = isCacheData;
        this.isPullDownLoad = isPullDownLoad;
        this.type = type;
        this.list = list;
        // This turns string caching on without the PullListWithString check above.
        if (list instanceof PullListWithStringClass) {
            this.isCacheString = true;
        }
        if (viewBase != null) {
            this.listView = viewBase.getRefreshableView();
        }
        cache = new SimpleCache(viewBase.getContext());
        // Runs after viewBase, type and list are assigned, since both calls read them. init() also
        // captures the loading layouts that the style setters at the end of the class use.
        addListeners();
        init();
    }

    /**
     * Overrides the false that init() sets.
     */
    public void setOverScrollEnabled(boolean releaseList) {
        viewBase.setPullToRefreshOverScrollEnabled(releaseList);
    }

    /**
     * `data` and notifyDataSetChanged still go through merges to this adapter. It can reach the
     * merged rows through getData().
     */
    public void setAdapter(BaseAdapter adapter) {
        useOtherAdapter = true;
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /**
     * Installs a new empty list rather than clearing the old one. Does nothing until an adapter
     * exists.
     */
    public void clearAdapter() {
        if (adapter != null) {
            data = new ArrayList<T>();
            adapter.notifyDataSetChanged();
        }
    }

    public void setIsPullDownLoad(boolean isPullDownLoad) {
        this.isPullDownLoad = isPullDownLoad;
    }

    /**
     * Does not notify the adapter; call notifyDataSetChanged() afterwards. The position is an
     * index into `data`, with no header offset.
     */
    public void setItemData(int position, T object) {
        data.set(position, object);
    }

    /**
     * Needs an adapter, so refresh() or setAdapter() must have run first. The same holds for
     * addItemData and removeItemData.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void addItemData(int position, T object) {
        data.add(position, object);
        adapter.notifyDataSetChanged();
    }

    public void removeItemData(int position) {
        data.remove(position);
        adapter.notifyDataSetChanged();
    }

    public void setCustomProgress(CustomProgress customProgress) {
        this.customProgress = customProgress;
    }

    /**
     * Clears in place, unlike clearAdapter, so a list obtained earlier from getData() also becomes
     * empty.
     */
    public void removeAllData() {
        if (data != null) {
            data.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Extra header rows shift ListView positions, but onItemClick and onItemLongClick subtract
     * only one.
     */
    public void addHeaderView(View view) {
        listView.addHeaderView(view);
    }

    public void addFooterView(View view) {
        listView.addFooterView(view);
    }

    /**
     * 设置listview顶部加载提示文字, 默认加载更多文字
     */
    private void init() {
        // With TYPE_NEW_IN_LAST, both loading layouts get setText() before their references are
        // captured.
        if ((type & TYPE_NEW_IN_LAST) > 0) {
            getHeadView().setText();
            getFootView().setText();
        }
        // Captured once here; every header and footer style setter below acts on these four
        // references.
        mHeaderView = viewBase.getHeaderLayout();
        mFooterView = viewBase.getFooterLayout();
        mHeaderLoadingView = viewBase.getHeaderLoadingView();
        mFooterLoadingView = viewBase.getFooterLoadingView();
        viewBase.setPullToRefreshOverScrollEnabled(false);
    }

    /**
     * 设置刷新模式,包括:
     * <ul>
     * <li><b>PULL_FROM_START</b> 开始下拉刷新.</li>
     * <li><b>PULL_FROM_END</b> 从底部上拉刷新.</li>
     * </ul>
     *
     * @param mode
     */
    public void setMode(Mode mode) {
        // Sets which pull gestures the view accepts. The refresh listener exists only if the type
        // has TYPE_UP or TYPE_DOWN.
        viewBase.setMode(mode);
    }

    /**
     * The constructor's bit mask. cacheRead, netRead, merge and refreshListUI each have a Boolean
     * parameter also named type that shadows it, so they reach the mask through this.type or
     * PullListHelper.this.type.
     */
    protected int type;

    /**
     * 获取listview使用的缓存
     *
     * @return
     */
    public Cache getCache() {
        // Exposes the SimpleCache that cacheRead and netRead use.
        return cache;
    }

    public ArrayList<T> getData() {
        return data;
    }

    /**
     * Adopts the caller's list by reference; later merges may append to it or replace it.
     */
    public void setData(ArrayList<T> data) {
        this.data = data;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新列表:第一次调用时创建adapter,然后在后台线程读取缓存和网络数据.
     * 两次刷新间隔小于DEFAULT_REFRESH_TIME秒时不刷新
     */
    public void refresh() {
        // Skipped once setAdapter has been used, so the caller's adapter stays in place.
        if (adapter == null && !useOtherAdapter) {
            adapter = createListAdapter();
            listView.setAdapter(adapter);
        }

        // Example: with DEFAULT_REFRESH_TIME 10 and the last delivery 4000 ms ago, 4000 < 10000
        // and the call returns before any read.
        if (DEFAULT_REFRESH_TIME > -1) {
            if (System.currentTimeMillis() - lastRefresh < (DEFAULT_REFRESH_TIME * 1000)) {
                return;
            }
        }

        // Picks the end where the refreshing indicator appears: the end for TYPE_NEW_IN_LAST, the
        // start otherwise.
        if ((type & TYPE_NEW_IN_LAST) > 0) {
            viewBase.setCurrentMode(Mode.PULL_FROM_END);
        } else {
            viewBase.setCurrentMode(Mode.PULL_FROM_START);
        }

        list.runInBackgroundThread(new Runnable() {

            public void run() {
                // Lets isShowProgress calls from this read reach the view; the manual pull
                // handlers set it back to false.
                showLoadingView = true;
                if ((type & TYPE_NEW_IN_LAST) > 0) {
                    // Reads newer data (type true) through the cache. isDownLoad is true only for
                    // TYPE_NEW_IN_LAST, so the list scrolls toward the new rows at the end.
                    cacheRead(false, true, true);
                } else {
                    cacheRead(false, true, false);
                }
            }
        });
    }

    /**
     * 根据缓存key读取缓存的列表数据
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    public ArrayList<T> getCacheDataByKey() {
        // No key means nothing is cached, so null is returned.
        String key = list.getCachedKey();
        if (key == null) {
            return null;
        }
        ArrayList<T> data = null;
        // Only the text before the first ",##" forms the storage key: "a,##b" becomes "a", which
        // is then hashed with AndroidUtil.md5.
        key = key.split(",##")[0];
        key = AndroidUtil.md5(key);
        // String mode parses the stored text with string2Object(false, ...). getList then reverses
        // the array for TYPE_NEW_IN_LAST.
        if (isCacheString) {
            ACache aCache = ACache.get(viewBase.getContext());
            String cachedString = aCache.getAsString(key);
            if (cachedString != null) {
                if (list instanceof PullListWithString) {
                    T[] datas = ((PullListWithString<T>) list).string2Object(false, cachedString);
                    data = getList(datas);
                }
            }
        } else {
            ACache aCache = ACache.get(viewBase.getContext());
            Object object = aCache.getAsObject(key);
            if (object != null) {
                // Assumes the stored object is an ArrayList<T>.
                data = (ArrayList<T>) object;
            }
        }
        // Null when nothing is stored, or in string mode when the list is not a
        // PullListWithString.
        return data;
    }

    private LoadingLayout getHeadView() {
        return viewBase.getHeaderLayout();
    }

    private LoadingLayout getFootView() {
        return viewBase.getFooterLayout();
    }

    /**
     * The helper registers itself and forwards each event to the list only if the list implements
     * that listener. A type of TYPE_NEW_IN_LAST alone (4) gets no refresh listener.
     */
    private void addListeners() {
        listView = viewBase.getRefreshableView();
        if ((type & TYPE_UP) > 0 || (type & TYPE_DOWN) > 0) {
            viewBase.setOnRefreshListener(this);
        }
        if (list instanceof OnItemClickListener) {
            listView.setOnItemClickListener(this);
        }
        if (list instanceof OnItemLongClickListener) {
            listView.setOnItemLongClickListener(this);
        }
        if (list instanceof OnClickListener) {
            listView.setOnClickListener(this);
        }
    }

    protected BaseAdapter createListAdapter() {
        // The adapter reads the `data` field on each call, so a replaced list shows up after the
        // next notify. Item ids are plain positions, and row views come from list.getItemView.
        return new BaseAdapter() {

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return list.getItemView(position, convertView);
            }

        };
    }

    /**
     * @param isUseProgress 是否显示进度框
     */
    private void cacheRead(final boolean isUseProgress, final Boolean type,
                           final boolean isDownLoad) {
        String key = list.getCachedKey();
        // The cache policy comes from getListCachePolicy. In afterRead the parameter `list`
        // shadows the field, so the PullList is reached through PullListHelper.this.list there.
        cache.read(key, isUseProgress, getListCachePolicy(type), isCacheString, new Callback<ArrayList<T>>() {

            @Override
            public ArrayList<T> getNetData(boolean isUseProgress, String key)
                    throws Exception {
                // `type` tells the list whether newer (true) or older (false) rows are wanted.
                // getList turns the array into a list ordered for the view.
                T datas[] = list.readListData(type);
                return getList(datas);
            }

            @Override
            public void afterRead(ArrayList<T> list, boolean isCache,
                                  String key) {
                // Here SetCache runs first, then the PullListClass and PullListWithStringClass
                // hooks. This is the reverse of the setNet order in refreshListUI.
                if (setCache != null) {
                    list = setCache.setCache(list);
                }
                if (PullListHelper.this.list instanceof PullListClass) {
                    list = ((PullListClass<T>) PullListHelper.this.list).setCache(list);
                }
                if (PullListHelper.this.list instanceof PullListWithStringClass) {
                    list = ((PullListWithStringClass<T>) PullListHelper.this.list).setCache(list);
                }
                // An empty or null cached result turns the loading indicator on, if
                // showLoadingView allows it, because no rows can be shown yet.
                if (isCache) {
                    if (list == null || list.size() == 0) {
                        isShowProgress(true);
                    }
                }
                // isCache is passed in refreshListUI's isUseProgress slot, so a cached result
                // replaces `data` wholesale in merge.
                refreshListUI(list, type, isDownLoad, isCache, key);
            }

            @Override
            public ArrayList<T> setCacheData(ArrayList<T> datas) {
                // The parameter here is `datas`, so `list` means the helper's PullList and the
                // same three hooks apply.
                if (setCache != null) {
                    datas = setCache.setCache(datas);
                }
                if (list instanceof PullListClass) {
                    datas = ((PullListClass<T>) list).setCache(datas);
                }
                if (list instanceof PullListWithStringClass) {
                    datas = ((PullListWithStringClass<T>) list).setCache(datas);
                }
                return datas;
            }

            @Override
            public void getNetDataError(String key) {
                // Errors are reported to the list on the UI thread.
                list.runInUIThread(new Runnable() {

                    public void run() {
                        list.getNetDataErr();
                    }
                });
            }

            @Override
            public void showProgress(boolean isShow) {
                isShowProgress(isShow);
            }

            @Override
            public String getNetDataWithString(boolean isUseProgress,
                                               String key) throws Exception {
                // Without string caching there is no raw text to fetch, so null is returned.
                if (!isCacheString) {
                    return null;
                }
                if (list instanceof PullListWithString) {
                    return ((PullListWithString<T>) list).readListDataWithString(
                            type, key);
                }
                return null;
            }

            @Override
            public ArrayList<T> string2Object(String nativeString) {
                if (!isCacheString) {
                    return null;
                }
                if (list instanceof PullListWithString) {
                    T[] datas = ((PullListWithString<T>) list).string2Object(type, nativeString);
                    if (datas == null) {
                        return null;
                    }
                    return getList(datas);
                }
                return null;
            }
        });

        // Posted after cache.read returns; resets the view's pull state.
        list.runInUIThread(new Runnable() {

            public void run() {
                viewBase.onReset();
            }
        });
    }

    protected void isShowProgress(final boolean isShow) {
        // The showLoadingView check runs when the runnable executes, not when it is posted, so a
        // manual pull that clears the flag in between suppresses a pending request.
        list.runInUIThread(new Runnable() {

            public void run() {
                if (!showLoadingView) {
                    return;
                }
                if (isShow) {
                    // The refreshing view is shown or hidden at the end TYPE_NEW_IN_LAST uses, or
                    // at the start otherwise.
                    if ((type & TYPE_NEW_IN_LAST) > 0) {
                        viewBase.showRefreshingView(Mode.PULL_FROM_END);
                    } else {
                        viewBase.showRefreshingView(Mode.PULL_FROM_START);
                    }
                } else {
                    if ((type & TYPE_NEW_IN_LAST) > 0) {
                        viewBase.hideRefreshingView(Mode.PULL_FROM_END);
                    } else {
                        viewBase.hideRefreshingView(Mode.PULL_FROM_START);
                    }
                }
                // Then customProgress and any class hooks get the same show/hide flag.
                if (customProgress != null) {
                    customProgress.isShowProgress(isShow);
                }
                if (list instanceof PullListClass) {
                    ((PullListClass<T>) list).isShowProgress(isShow);
                }
                if (list instanceof PullListWithStringClass) {
                    ((PullListWithStringClass<T>) list).isShowProgress(isShow);
                }
            }
        });
    }

    /**
     * 直接从网络上获取数据显示在列表中
     *
     * @param type
     */
    private void netRead(final boolean isUseProgress, final Boolean type, final boolean isDownLoad) {
        // Network-only read: no key or cache policy is passed. Its afterRead skips the setCache
        // hooks that cacheRead's afterRead applies.
        cache.read(isCacheString, new Callback<ArrayList<T>>() {

            @Override
            public ArrayList<T> getNetData(boolean arg0, String arg1) throws Exception {
                T datas[] = list.readListData(type);
                return getList(datas);
            }

            @Override
            public void afterRead(ArrayList<T> netData, boolean isCache, String netCacheData) {
                // isCache is forwarded into merge's isUseProgress slot, just as in cacheRead.
                refreshListUI(netData, type, isDownLoad, isCache, netCacheData);
            }

            @Override
            public ArrayList<T> setCacheData(ArrayList<T> list) {
                if (setCache != null) {
                    list = setCache.setCache(list);
                }
                if (PullListHelper.this.list instanceof PullListClass) {
                    list = ((PullListClass<T>) PullListHelper.this.list).setCache(list);
                }
                if (PullListHelper.this.list instanceof PullListWithStringClass) {
                    list = ((PullListWithStringClass<T>) PullListHelper.this.list).setCache(list);
                }
                return list;
            }

            @Override
            public String getNetDataWithString(boolean arg0, String arg1) throws Exception {
                if (!isCacheString) {
                    return null;
                }
                if (list instanceof PullListWithString) {
                    return ((PullListWithString<T>) list).readListDataWithString(
                            type, arg1);
                }
                return null;
            }

            @Override
            public ArrayList<T> string2Object(String nativeString) {
                if (!isCacheString) {
                    return null;
                }
                if (list instanceof PullListWithString) {
                    T[] datas = ((PullListWithString<T>) list)
                            .string2Object(type, nativeString);
                    if (datas == null) {
                        return null;
                    }
                    return getList(datas);
                }
                return null;
            }

            @Override
            public void getNetDataError(String netCacheData) {
                list.runInUIThread(new Runnable() {

                    public void run() {
                        list.getNetDataErr();
                    }
                });
            }

            // Progress requests on this path are ignored.
            @Override
            public void showProgress(boolean arg0) {
            }
        });
    }

    /**
     * Always returns a new, non-null list. With TYPE_NEW_IN_LAST, [a, b, c] becomes [c, b, a];
     * otherwise the order stays. A null array gives an empty list.
     */
    protected final ArrayList<T> getList(T[] netData) {
        ArrayList<T> list = new ArrayList<T>();
        if ((type & TYPE_NEW_IN_LAST) > 0) {
            if (netData != null) {
                for (T object : netData) {
                    list.add(0, object);
                }
            }
        } else {
            if (netData != null) {
                for (T object : netData) {
                    list.add(object);
                }
            }
        }
        return list;
    }

    /**
     * 将newData合并到data中
     * 如果isUseProgress为true的话、那么data就会被直接修改成newData
     * type为null时直接替换,为true时按刷新处理,为false时按加载更多处理
     *
     * @param newData
     * @param type
     */
    private final void merge(ArrayList<T> newData, Boolean type,
                             boolean isUseProgress) {
        // Callers pass the read's isCache flag here, so cached results replace `data`, and a null
        // result clears it.
        if (isUseProgress) {
            data = newData == null ? new ArrayList<T>() : newData;
            return;
        }
        if (newData == null) {
            newData = new ArrayList<T>();
        }
        if (type == null) {
            data = newData;
        } else {
            // A reference compare that works because an autoboxed true is always Boolean.TRUE.
            if (Boolean.TRUE == type) {
                if ((this.type & TYPE_NEW_IN_LAST) > 0) {
                    // Walks from last to first, removing any equal element before appending, so
                    // duplicates move to the end. Example: data [x, y] and newData [c, b] (getList
                    // reversed [b, c]) give [x, y, b, c].
                    for (int i = newData.size() - 1; i > -1; i--) {
                        T temp = newData.get(i);
                        data.remove(temp);
                        data.add(temp);
                    }
                } else {
                    // Pull-down load keeps the old rows and puts the new ones above them.
                    if (isPullDownLoad) {
                        data.addAll(0, newData);
                    } else {
                        data = newData;
                    }
                }
            } else {
                // Older data goes before existing rows with TYPE_NEW_IN_LAST, after them
                // otherwise.
                if ((this.type & TYPE_NEW_IN_LAST) > 0) {
                    data.addAll(0, newData);
                } else {
                    data.addAll(newData);
                }
            }
        }
    }

    /**
     * isUseProgress carries the read's isCache flag. key is the key the result was read under, or
     * null.
     */
    private void refreshListUI(final ArrayList<T> newData, final Boolean type,
                               final boolean isDownLoad, final boolean isUseProgress,
                               final String key) {
        lastRefresh = System.currentTimeMillis();
        list.runInUIThread(new Runnable() {

            public void run() {
                // The current key is read on the UI thread when the runnable runs, after any key
                // change made meanwhile.
                String cacheKey = list.getCachedKey();
                // The hooks run in order, each taking the previous result; the setCache hook runs
                // last. Without any hook, netData is newData.
                netData = newData;
                if (list instanceof PullListClass) {
                    netData = ((PullListClass<T>) list).setNet(netData);
                }
                if (list instanceof PullListWithStringClass) {
                    netData = ((PullListWithStringClass<T>) list).setNet(netData);
                }
                if (setCache != null) {
                    netData = setCache.setNet(netData);
                }
                // Drops stale results. If the list's key changed from "a" to "b" while a read for
                // "a" was in flight, the "a" rows are discarded and onRefreshComplete is not
                // called. A null result key always passes.
                if ((cacheKey != null && cacheKey.equals(key))
                        || key == null) {
                    merge(netData, type, isUseProgress);
                    // The second argument is true when the mask has TYPE_NEW_IN_LAST.
                    viewBase.onRefreshComplete(false, (PullListHelper.this.type & TYPE_NEW_IN_LAST) > 0);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (isDownLoad) {
                        // Uses the size before the hooks ran. Example: 20 new rows select row 21.
                        listView.setSelection(newData.size() + 1);
                    }
                    if (type) {
                        if (isPullDownLoad && netData != null) {
                            // Uses the hooked list's size, moving past the prepended rows plus
                            // one.
                            listView.setSelection(netData.size() + 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Ignores its argument and defers to the list; protected so a subclass can vary the policy by
     * direction.
     */
    protected CachePolicy getListCachePolicy(Boolean type) {
        return list.getListCachePolicy();
    }

    /**
     * 底部上拉时的回调,由PullToRefreshListView调用
     */
    public void onRefreshFromEnd(final PullToRefreshBase<ListView> refreshView) {
        list.runInBackgroundThread(new Runnable() {

            public void run() {
                // Makes isShowProgress do nothing during a manual pull.
                showLoadingView = false;
                if ((type & TYPE_NEW_IN_LAST) > 0) {
                    // With TYPE_NEW_IN_LAST the end holds newer rows: cache read and scroll.
                    // Otherwise older rows come from the network only and are appended.
                    cacheRead(true, true, true);
                } else {
                    netRead(true, false, false);
                }
            }
        });
    }

    /**
     * 顶部下拉时的回调,由PullToRefreshListView调用
     */
    public void onRefreshFromStart(final PullToRefreshBase<ListView> refreshView) {
        list.runInBackgroundThread(new Runnable() {

            public void run() {
                // Same flag reset as a pull from the end.
                showLoadingView = false;
                if ((type & TYPE_NEW_IN_LAST) > 0) {
                    // With TYPE_NEW_IN_LAST the start holds older rows: network read, prepended,
                    // then a scroll to newData.size() + 1. Otherwise newer rows come through the
                    // cache.
                    netRead(true, false, true);
                } else {
                    cacheRead(true, true, false);
                }
            }
        });
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // ListView positions count the pull header first, so position 1 becomes index 0 in `data`.
        if (list instanceof OnItemClickListener) {
            ((OnItemClickListener) list).onItemClick(parent, view,
                    position - 1, id);
        }
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returns false when the list does not handle long clicks, so the event is not consumed.
        if (list instanceof OnItemLongClickListener) {
            return ((OnItemLongClickListener) list).onItemLongClick(parent,
                    view, position - 1, id);
        }
        return false;
    }

    public void onClick(View v) {
        if (list instanceof OnClickListener) {
            ((OnClickListener) list).onClick(v);
        }
    }

    /**
     * 获取相应位置的View
     * [总个数 = getLastVisiblePosition - getFirstVisiblePosition + 1]
     * (第一个可视的位置)
     *
     * @param visiblePosition 位置
     * @return 相应位置的View
     */
    public View getView(int visiblePosition) {
        // Indexes visible children, not adapter positions: adapter position p is child p -
        // getFirstVisiblePosition().
        return listView.getChildAt(visiblePosition);
    }

    /**
     * 获取当前第一个可视Item位置
     *
     * @return FirstVisiblePosition
     */
    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    /**
     * 设置头部背景
     *
     * @param resid 资源id
     */
    public void setHeaderBackgroundResource(int resid) {
        // Each style setter changes both a layout and its loading counterpart, so both states look
        // the same.
        mHeaderView.setBackgroundResource(resid);
        mHeaderLoadingView.setBackgroundResource(resid);
    }

    /**
     * 设置头部背景
     *
     * @param color 颜色
     */
    public void setHeaderBackgroundColor(int color) {
        mHeaderView.setBackgroundColor(color);
        mHeaderLoadingView.setBackgroundColor(color);
    }

    /**
     * 设置Footer背景
     *
     * @param resid 资源id
     */
    public void setFooterBackgroundResource(int resid) {
        mFooterView.setBackgroundResource(resid);
        mFooterLoadingView.setBackgroundResource(resid);
    }

    /**
     * 设置Footer背景
     *
     * @param color Color
     */
    public void setFooterBackgroundColor(int color) {
        mFooterView.setBackgroundColor(color);
        mFooterLoadingView.setBackgroundColor(color);
    }

    /**
     * Assigned once in init() during construction. The footer setters call the same LoadingLayout
     * methods, including the ones named for headers.
     */
    private LoadingLayout mHeaderView;
    private LoadingLayout mFooterView;
    private LoadingLayout mHeaderLoadingView;
    private LoadingLayout mFooterLoadingView;

    /**
     * 设置头部文字颜色
     *
     * @param color Color
     */
    public void setHeaderTextColor(int color) {
        mHeaderView.setDefinedHeaderTextColor(color);
        mHeaderLoadingView.setDefinedHeaderTextColor(color);
    }

    /**
     * 设置Footer文字颜色
     *
     * @param color Color
     */
    public void setFooterTextColor(int color) {
        mFooterView.setDefinedHeaderTextColor(color);
        mFooterLoadingView.setDefinedHeaderTextColor(color);
    }

    /**
     * 设置头部子头文字颜色
     *
     * @param color Color
     */
    public void setHeaderSubTextColor(int color) {
        mHeaderView.setDefinedSubHeaderTextColor(color);
        mHeaderLoadingView.setDefinedSubHeaderTextColor(color);
    }

    /**
     * 设置Footer子头文字颜色
     *
     * @param color Color
     */
    public void setFooterSubTextColor(int color) {
        mFooterView.setDefinedSubHeaderTextColor(color);
        mFooterLoadingView.setDefinedSubHeaderTextColor(color);
    }

    /**
     * 设置头部最后更新时间的文字信息
     *
     * @param lastUpdatedLabel 文字
     */
    public void setHeaderLastUpdatedLabel(CharSequence lastUpdatedLabel) {
        mHeaderView.setDefinedUpdatedLabel(lastUpdatedLabel);
        mHeaderLoadingView.setDefinedUpdatedLabel(lastUpdatedLabel);
    }

    /**
     * 设置底部最后更新时间的文字信息
     *
     * @param lastUpdatedLabel 文字
     */
    public void setFooterLastUpdatedLabel(CharSequence lastUpdatedLabel) {
        mFooterView.setDefinedUpdatedLabel(lastUpdatedLabel);
        mFooterLoadingView.setDefinedUpdatedLabel(lastUpdatedLabel);
    }

    /**
     * 设置加载时显示的Drawable
     *
     * @param drawable Drawable
     */
    public void setHeaderLoadingDrawable(Drawable drawable) {
        mHeaderView.setDefinedLoadingDrawable(drawable);
        mHeaderLoadingView.setDefinedLoadingDrawable(drawable);
    }

    /**
     * 设置加载显示的Drawable
     *
     * @param drawable Drawable
     */
    public void setFooterLoadingDrawable(Drawable drawable) {
        mFooterView.setDefinedLoadingDrawable(drawable);
        mFooterLoadingView.setDefinedLoadingDrawable(drawable);
    }

    /**
     * 设置下拉显示的文字信息
     *
     * @param pullLabel 文字
     */
    public void setHeaderPullLabel(CharSequence pullLabel) {
        mHeaderView.setDefinedPullLabel(pullLabel);
        mHeaderLoadingView.setDefinedPullLabel(pullLabel);
    }

    /**
     * 设置底部上拉显示的文字信息
     *
     * @param pullLabel 文字
     */
    public void setFooterPullLabel(CharSequence pullLabel) {
        mFooterView.setDefinedPullLabel(pullLabel);
        mFooterLoadingView.setDefinedPullLabel(pullLabel);
    }

    /**
     * 设置刷新时显示的文字信息
     *
     * @param refreshingLabel 文字
     */
    public void setHeaderRefreshingLabel(CharSequence refreshingLabel) {
        mHeaderView.setDefinedRefreshingLabel(refreshingLabel);
        mHeaderLoadingView.setDefinedRefreshingLabel(refreshingLabel);
    }

    /**
     * 设置刷新时显示的文字信息
     *
     * @param refreshingLabel 文字
     */
    public void setFooterRefreshingLabel(CharSequence refreshingLabel) {
        mFooterView.setDefinedRefreshingLabel(refreshingLabel);
        mFooterLoadingView.setDefinedRefreshingLabel(refreshingLabel);
    }

    /**
     * 设置头部释放时显示的文字信息
     *
     * @param releaseLabel 文字
     */
    public void setHeaderReleaseLabel(CharSequence releaseLabel) {
        mHeaderView.setDefinedReleaseLabel(releaseLabel);
        mHeaderLoadingView.setDefinedReleaseLabel(releaseLabel);
    }

    /**
     * 设置底部释放时显示的文字信息
     *
     * @param releaseLabel 文字
     */
    public void setFooterReleaseLabel(CharSequence releaseLabel) {
        mFooterView.setDefinedReleaseLabel(releaseLabel);
        mFooterLoadingView.setDefinedReleaseLabel(releaseLabel);
    }

    /**
     * 设置Header不可见
     */
    public void setHeaderInvisible() {
        // Hides both the layout and its loading counterpart.
        mHeaderView.setInvisible();
        mHeaderLoadingView.setInvisible();
    }

    /**
     * 设置Footer不可见
     */
    public void setFooterInvisible() {
        mFooterView.setInvisible();
        mFooterLoadingView.setInvisible();
    }
}
