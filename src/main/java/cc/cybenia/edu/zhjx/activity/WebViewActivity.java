/*
 * Opens the url extra in a pull-to-refresh WebView with pulling turned off; back steps back
 * through the page history before closing.
 */
package cc.cybenia.edu.zhjx.activity;

import cc.cybenia.android.pull.PullWebViewHelper;
import cc.cybenia.edu.zhjx.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * A server page opened from a list or a menu: url, title showtitle.
 */
@EActivity(R.layout.activity_webview)
public class WebViewActivity extends WebViewBaseActivity {

    @AfterViews
    void init() {
        // The helper and web must exist before initWebView, which registers the bridge on web and
        // sets up the error view's click.
        pullHelper = new PullWebViewHelper(pullWebview, this, this);
        web = pullHelper.getWebView();
        pullHelper.setMode(PullToRefreshBase.Mode.DISABLED);
        initWebView();
        loadUrl(url);
    }

    @Click
    void back() {
        goBack();
    }
}
