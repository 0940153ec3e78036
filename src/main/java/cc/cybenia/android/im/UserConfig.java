/*
 * Per-user settings bound to one user id, created by IMApplication at id login.
 */
package cc.cybenia.android.im;

import android.app.Application;

/**
 * 用户单独的配置 若配置需跟着userId 走 就放进来
 */
public class UserConfig {
    public String sessionId; //socket登录后修改
    public String user; //登录后确定 不再变化
    public static final String MSG_NOTIFY = "msgNotify";
    /**
     * Defaults to true for each new config.
     */
    public boolean msgNotify = true;

    protected UserConfig(Application context, String user) {
        this.user = user;
    }
}
