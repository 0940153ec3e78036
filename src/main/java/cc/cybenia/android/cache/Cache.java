/*
 * Reads data through caller callbacks and chooses between an ACache store and the network using a
 * numeric policy code. A policy's beforeAccessNetwork runs first and may already deliver cached
 * data through afterRead. It returns 1 (nothing cached: fetch, store, and on failure fall back to
 * the cache), 2 (cache already shown: fetch and store) or 3 (fetch without storing; on failure
 * deliver null). The keyed read methods then fetch via the callback, store the result under the
 * MD5 of the key's first part, and report through afterRead and getNetDataError. The static
 * jsonMd5 and isCacheString fields are reset at the start of each keyed read and consulted by the
 * policies, so all Cache instances share them.
 */
package cc.cybenia.android.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cc.cybenia.android.util.AndroidUtil;

import java.io.Serializable;

public class Cache {

    /**
     * MD5 of the cached string a policy last delivered, passed to the fetch callbacks so they can
     * compare it with fresh data; empty when nothing cached was shown.
     */
    private static String jsonMd5 = "";
    /**
     * Static so the static policy classes can see which storage format the current read uses.
     */
    private static boolean isCacheString = false;
    Context context;

    public interface CachePolicy {
        <T extends Serializable> int beforeAccessNetwork(String mdKey, ACache cache, Callback<T> callback, String key);

        /**
         * 获取缓存的有效期。
         */
        int getCacheTime();
    }

    public interface CommonCallback {
        void showProgress(boolean show);

        String getNetData(boolean init, String md5String) throws Exception;

        void afterRead(String obj, boolean fromCache, String identifier);

        void getNetDataError(String errMsb);
    }

    /**
     * string2Object turns a fetched or cached string into T; every cached value passes through
     * setCacheData, and afterRead receives its return value.
     */
    public interface Callback<T extends Serializable> {
        void showProgress(boolean show);

        T getNetData(boolean init, String md5String) throws Exception;

        String getNetDataWithString(boolean init, String md5String) throws Exception;

        void afterRead(T obj, boolean fromCache, String identifier);

        void getNetDataError(String errMsb);

        T string2Object(String res);

        T setCacheData(T t);
    }

    /**
     * 执行读取数据的方法。
     *
     * @param isCacheString 是否以字符串形式取数据。
     * @param callback      取数据统一返回的回调函数接口。
     */
    public <T extends Serializable> void read(boolean isCacheString, Callback<T> callback) {
        // This is a read with no key and no policy. Progress is hidden in finally, so it is also
        // hidden after errors and after the early "-1" return.
        callback.showProgress(true);
        try {
            T result;
            if (isCacheString) {
                String response = callback.getNetDataWithString(true, jsonMd5);
                // A "-1" response ends the read with neither afterRead nor getNetDataError being
                // called.
                if ("-1".equals(response))
                    return;
                result = callback.string2Object(response);
            } else {
                result = callback.getNetData(true, "");
            }
            callback.afterRead(result, false, null);
        } catch (Exception e) {
            callback.getNetDataError(e.getMessage());
            e.printStackTrace();
        } finally {
            callback.showProgress(false);
        }
    }

    /**
     * Defaults to cache-first, object storage and no skipping.
     */
    public <T extends Serializable> void read(String key, Callback<T> callback) {
        read(key, false, new CacheFirstPolicy(), false, callback);
    }

    public <T extends Serializable> void read(String key, CachePolicy cachePolicy, Callback<T> callback) {
        read(key, false, cachePolicy, false, callback);
    }

    /**
     * 执行读取数据的方法。
     *
     * @param key         每一类数据都需要一个唯一的key。
     * @param cachePolicy 缓存策略对象。
     * @param callback    取数据统一返回的回调函数接口。
     */
    public <T extends Serializable> void read(String key, boolean skipCacheCheck, CachePolicy cachePolicy, boolean isCacheString, Callback<T> callback) {
        // Reset the shared hash so a value left by an earlier read is not sent with this one.
        jsonMd5 = "";
        this.isCacheString = isCacheString;
        if (key == null) {
            read(this.isCacheString, callback);
            return;
        }
        // Only the part before the first ",##" names the cache entry: "news,##p2" and "news,##p3"
        // both use md5("news"), while afterRead still receives the full key.
        String[] k = key.split(",##");
        ACache cache = ACache.get(context);
        String mdKey = AndroidUtil.md5(k[0]);
        // 跳过缓存检查时直接按已有缓存处理（2），否则由策略决定
        int policy = skipCacheCheck ? 2 : cachePolicy.beforeAccessNetwork(mdKey, cache, callback, key);
        //从缓存中取到数据或者出错，仍可以继续从网络中拉取数据，策略里面可以自行更改条件
        if (policy == 1) {
            // Progress is shown only when nothing cached was shown; with policy 2 the fetch runs
            // without it, though finally still hides it.
            callback.showProgress(true);
        }
        // A policy returning 0 or less ends the read here, with no fetch and no callbacks.
        if (policy > 0) {
            T result = null;
            try {
                String respStr = null;
                if (isCacheString) {
                    respStr = callback.getNetDataWithString(true, jsonMd5);
                    if ("-1".equals(respStr))
                        return;
                    result = callback.string2Object(respStr);
                } else {
                    result = callback.getNetData(true, "");
                }
                // Policy 3 never writes. String mode stores the raw response with no time, and
                // object mode stores the result with getCacheTime().
                if (policy != 3) {//保存到缓存中
                    if (isCacheString && respStr != null) {
                        cache.put(mdKey, respStr);
                    } else if (result != null) {
                        cache.put(mdKey, result, cachePolicy.getCacheTime());
                    }
                }
                callback.afterRead(result, false, key);// 通过回调展示
            } catch (Exception e) {
                e.printStackTrace();
                callback.getNetDataError(e.getMessage());
                //如果此时没有从缓存中取到数据，需要给前端返回异常
                if (policy == 1) {
                    // If the fetch fails under policy 1, nothing has been shown yet, so afterRead
                    // gets whatever the cache holds under mdKey, flagged as from cache.
                    callback.afterRead(callback.setCacheData(isCacheString ? callback.string2Object(cache.getAsString(mdKey)) : (T) cache.getAsObject(mdKey)), true, key);
                } else if (policy == 3) {
                    // Policy 3 still calls afterRead, with null, so the caller learns the read has
                    // ended.
                    callback.afterRead(null, false, key);
                }
            } finally {
                callback.showProgress(false);
            }
        }
    }

    /**
     * Keyless string read. afterRead runs in finally, so after a failed fetch it receives null
     * following getNetDataError.
     */
    public <T extends Serializable> void commonRead(CommonCallback callback) {
        String result = null;
        try {
            callback.showProgress(true);
            result = callback.getNetData(true, jsonMd5);
        } catch (Exception e) {
            e.printStackTrace();
            callback.getNetDataError(e.getMessage());
        } finally {
            callback.afterRead(result, false, null);
            callback.showProgress(false);
        }
    }

    /**
     * String-only counterpart of CacheFirstPolicy for CommonCallback; it implements no interface,
     * and the keyed commonRead calls it directly.
     */
    public static class CommonCacheFirstPolicy {

        private int cacheTime = -1;

        public CommonCacheFirstPolicy() {
        }

        public CommonCacheFirstPolicy(int cacheTime) {
            this.cacheTime = cacheTime;
        }

        public int getCacheTime() {
            return cacheTime;
        }

        public <T extends Serializable> int beforeAccessNetwork(String mdKey, ACache cache, CommonCallback callback, String key) {
            String result = cache.getAsString(mdKey);
            if (result != null) {
                Log.i("tag", "read cache 2 " + mdKey);
                //如果缓存有效，使用缓存
                jsonMd5 = AndroidUtil.md5(result);
                // The cached string is delivered before the fetch and its hash is kept for
                // comparison; returning 2 makes the read fetch again, and a miss returns 1.
                callback.afterRead(result, true, key); //从缓存取到数据
                return 2;
            }
            return 1;
        }

    }

    /**
     * 使用简单的缓存先取策略。即，如果有缓存，先从缓存中取数据，再访问网络；如果没有缓存，访问网络。
     * 该类也可供其它策略类继承使用。
     */
    public static class CacheFirstPolicy implements CachePolicy {

        private int cacheTime = -1;

        public CacheFirstPolicy() {
        }

        public CacheFirstPolicy(int cacheTime) {
            this.cacheTime = cacheTime;
        }

        public int getCacheTime() {
            return cacheTime;
        }

        public <T extends Serializable> int beforeAccessNetwork(String mdKey, ACache cache, Callback<T> callback, String key) {
            // Reads the cache in the current format per the shared flag. A hit goes through
            // setCacheData to afterRead and returns 2; a miss returns 1.
            if (isCacheString) {
                String result = cache.getAsString(mdKey);
                if (result != null) {
                    Log.i("tag", "read cache 2 " + mdKey);
                    //如果缓存有效，使用缓存
                    jsonMd5 = AndroidUtil.md5(result);
                    callback.afterRead(callback.setCacheData(callback.string2Object(result)), true, key); //从缓存取到数据
                    return 2;
                }
            } else {
                T result = (T) cache.getAsObject(mdKey);
                if (result != null) {
                    Log.i("tag", "read cache 2 " + mdKey);
                    //如果缓存有效，使用缓存
                    callback.afterRead(callback.setCacheData(result), true, key); //从缓存取到数据
                    return 2;
                }
            }
            return 1;
        }
    }

    /**
     * Never reads the cache. It returns 1, so the read fetches, stores, and on failure falls back
     * to whatever is cached.
     */
    public static class NetFirstPolicy implements CachePolicy {

        private int cacheTime = -1;

        public NetFirstPolicy() {
        }

        public NetFirstPolicy(int cacheTime) {
            this.cacheTime = cacheTime;
        }

        public int getCacheTime() {
            return cacheTime;
        }

        @Override
        public <T extends Serializable> int beforeAccessNetwork(String mdKey, ACache cache, Callback<T> callback, String key) {
            return 1;
        }
    }

    /**
     * Returns 3: fetch only, with no storing. Its cache time of 0 is never used, because policy 3
     * skips the put.
     */
    public static class OnlyNetPolicy implements CachePolicy {

        @Override
        public int getCacheTime() {
            return 0;
        }

        @Override
        public <T extends Serializable> int beforeAccessNetwork(String mdKey, ACache cache, Callback<T> callback, String key) {
            return 3;
        }
    }

    /**
     * False when no context is set, when there is no active network, or when that network is
     * unavailable.
     */
    private boolean isNetworkConnected() {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isAvailable();
            }
        }
        return false;
    }

    /**
     * Keyed string read. A method of 1 or 2 skips the cache lookup, and 2 also skips storing the
     * response; any other value lets a cached string reach afterRead first.
     */
    public <T extends Serializable> void commonRead(String key, int method, boolean isCache, CommonCallback callback) {
        jsonMd5 = "";
        this.isCacheString = false;
        CommonCacheFirstPolicy cachePolicy = new CommonCacheFirstPolicy();
        if (key == null) {
            commonRead(callback);
            return;
        }
        String[] k = key.split(",##");
        ACache cache = ACache.get(context);
        String mdKey = AndroidUtil.md5(k[0]);
        // method 为 1 或 2 时不读缓存，直接访问网络
        int policy = method != 1 && method != 2 ? cachePolicy.beforeAccessNetwork(mdKey, cache, callback, key) : 1;
        //从缓存中取到数据或者出错，仍可以继续从网络中拉取数据，策略里面可以自行更改条件
        if (policy == 1) {
            // Connectivity is checked before fetching and no fetch is tried offline: 601 means
            // nothing was shown, 602 means the cached copy was.
            if (!isNetworkConnected()) {
                callback.getNetDataError("601 NetBreak With NoCache");
                return;
            }
            callback.showProgress(true);
        } else if (policy == 2) {
            if (!isNetworkConnected()) {
                callback.getNetDataError("602 NetBreak With Cache");
                return;
            }
        }
        try {
            String result = callback.getNetData(true, jsonMd5);
            // A null response is not stored, so any existing entry under mdKey stays untouched.
            if (result != null && method != 2) {
                //保存到缓存中
                cache.put(mdKey, result);
            }
            callback.afterRead(result, false, key); // 通过回调展示
        } catch (Exception e) {
            e.printStackTrace();
            // Under policy 2 the cached copy is already shown, so fetch errors are only printed,
            // not reported.
            if (policy == 1){
                callback.getNetDataError(e.getMessage());
            }
        } finally {
            callback.showProgress(false);
        }
    }

}
