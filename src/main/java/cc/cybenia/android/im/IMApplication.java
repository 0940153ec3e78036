/*
 * Application base class that owns the logged-in user's UserConfig and DatabaseHelper and leaves
 * navigation, sending, config storage and restart to subclasses. login(int, String) creates both
 * keyed by the user id and caches data, login(String, String) only refreshes the session id, and
 * the synchronized logout releases them. The static APP_URL is what the base activities check
 * before calling restartApp.
 */
package cc.cybenia.android.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cc.cybenia.android.im.db.DatabaseHelper;
import cc.cybenia.android.util.AndroidUtil;

import com.zhy.autolayout.config.AutoLayoutConifg;
import com.zhy.autolayout.utils.AutoLayoutHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录、开启服务
 */
public abstract class IMApplication extends Application {
    public static String APP_URL;
    private UserConfig userConfig;
    public DatabaseHelper dbHelper;

    /**
     *
     * 获取UserConfig配置
     *
     * @return UserConfig
     */
    public UserConfig getUserConfig() {
        return userConfig;
    }

    /**
     * 获取一个新的空map
     *
     * @return Map
     */
    public Map getMapCache() {
        // Returns a fresh empty HashMap on each call, so callers never share it.
        return new HashMap();
    }


    /**
     * 获取数据库帮助类
     *
     * @return DatabaseHelper
     */
    public DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installs the config singleton only if none is set, then initialises it with the
        // application context.
        if (AutoLayoutHelper.mAutoLayoutConifg == null) {
            AutoLayoutHelper.mAutoLayoutConifg = AutoLayoutConifg.getInstance();
        }
        AutoLayoutHelper.mAutoLayoutConifg.init(getApplicationContext());
    }

    /**
     *
     * im login
     *
     * @param account   用户账号
     * @param sessionId 会话id
     */
    public void login(String account, String sessionId) {
        // Before login(int, String) has run, userConfig is null and the session id is dropped;
        // only the log line runs.
        if (userConfig != null) {

            userConfig.sessionId = sessionId;
        }
        Log.i("tag", "SocketLogin");
    }

    /**
     * 长连接的服务器登录后 调用这个进行初始化数据
     *
     * @param id
     * @param psw
     */
    public void login(int id, String psw) {
        // The int id becomes the user key string, e.g. 42 gives "42", used for both UserConfig and
        // the DatabaseHelper.
        userConfig = new UserConfig(this, id + "");
        userConfig.sessionId = psw;
        dbHelper = new DatabaseHelper(this, id + "");
        //缓存数据
        dbHelper.cacheData();
        Log.i("tag", "DirectLogin");
    }

    /**
     * 退出登录清空和登录有关的信息
     */
    public synchronized void logout() {
        // Does nothing when no helper exists; otherwise it cleans the helper and drops both helper
        // and config, so the getters return null until the next login(int, String).
        if (dbHelper != null) {
            dbHelper.clean();
            dbHelper = null;
            userConfig = null;
            dbHelper = null;
        }
    }

    /**
     *
     * 重启app
     *
     * @param activity Activity
     */
    public abstract void restartApp(Activity activity);

    /**
     *
     * 获取Main Activity跳转intent
     *
     * @return Intent
     */
    public abstract Intent getMainActivity();

    /**
     * 获取安全中心跳转intent
     * @return Intent
     */
    public abstract Intent getSafetyActivity();
    /**
     *
     * 获取Chat Activity跳转intent
     *
     * @return Intent
     */
    public abstract Intent getChatActivity();

    /**
     * 获取发送消息sender
     *
     * @return MessageSender
     */
    public abstract MessageSender getSender();

    /**
     * 获取配置存储操作类
     *
     * @return AppConfig_
     */
    public abstract AppConfig_ getConfig();

    /**
     *
     * 获取工具类
     *
     * @return AndroidUtil
     */
    public abstract AndroidUtil getUtil();
    /**
     *
     * 获取WebViewActivity 跳转
     *
     * @return Intent
     */
    public abstract Intent getWebViewActivity();

    /**
     * 获取点击消息详细界面
     * @return Intent
     */
    public abstract Intent getMessengerDetailActivity();

}
