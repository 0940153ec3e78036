/*
 * Shows a fixed title for the third-party SDK notes page and closes when the back view is tapped.
 */
package cc.cybenia.edu.zhjx.activity;

import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;

import com.zhy.autolayout.AutoLayoutActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 第三方SDK说明页面
 */
@EActivity(R.layout.activity_sdkdetai)
public class SdkDetaiActivity extends AutoLayoutActivity {
    @ViewById
    TextView tv_title_name;

    @AfterViews
    void afterview() {
        tv_title_name.setText("第三方SDK说明");
    }

    /**
     * Bound by method name to the view with id back.
     */
    @Click
    void back() {
        finish();
    }
}
