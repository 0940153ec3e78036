/*
 * Shows the user agreement from the login server in a WebView, with its title above it; the back
 * control closes it. show() is the hook a subclass reuses with its own title and path.
 */
package cc.cybenia.edu.zhjx.activity;

import android.webkit.WebView;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.HttpConstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 用户协议: the sign-in server's page, readable before signing in.
 */
@EActivity(R.layout.activity_agreement)
public class UserAgreementActivity extends BaseActivity {
    @ViewById
    WebView webView;
    @ViewById
    TextView tv_title_name;

    @AfterViews
    void afterViews() {
        // A subclass that overrides afterViews replaces this call, so only the subclass's page
        // loads.
        show("用户协议", "/static/agreement/user.html");
    }

    void show(String title, String path) {
        tv_title_name.setText(title);
        // The path is appended as-is to LOGIN_SERVER.
        webView.loadUrl(HttpConstant.LOGIN_SERVER + path);
    }

    @Click
    void back() {
        finish();
    }
}
