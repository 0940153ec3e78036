/*
 * Base activity on AutoLayoutActivity that asks the application to restart whenever
 * IMApplication.APP_URL is null at creation.
 */
package cc.cybenia.android.common;

import android.os.Bundle;

import cc.cybenia.android.im.IMApplication;

import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 通用基类
 */
public class BaseActivity extends AutoLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the Application object is an IMApplication.
        IMApplication app = (IMApplication) getApplication();
        if (IMApplication.APP_URL == null) {
            app.restartApp(this);
        }
    }
}
