/*
 * Shows a titled web page whose address is the app URL from the preferences followed by the url
 * extra; back walks the page history before closing.
 */
package cc.cybenia.edu.zhjx.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * A page of the school's server given by its path (url), e.g. the personal-data list or account
 * cancellation, titled title.
 */
@EActivity(R.layout.activity_write_account)
public class WriteWebViewActivity extends BaseActivity {
    @Pref
    MyPrefs_ prefs;
    @Extra
    String title;
    @Extra
    String url;
    @ViewById
    WebView mWebView;
    @ViewById
    TextView tv_title_name;

    @AfterViews
    void afterView() {
        tv_title_name.setText(title);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, followed links open inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        // Plain concatenation with no separator added, so any slash between the two parts must
        // come from one of them.
        mWebView.loadUrl(prefs.appUrl().get() + url);
    }

    @Click
    void back() {
        // Goes back one page while there is history; finish() runs only on the first loaded page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
