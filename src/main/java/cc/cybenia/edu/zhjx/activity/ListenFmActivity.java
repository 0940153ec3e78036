package cc.cybenia.edu.zhjx.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * An outside page of a home menu (radio, the school's website, a social-practice item): url,
 * titled titleName. The user's session is not sent to it.
 */
@EActivity(R.layout.activity_listen_fm)
public class ListenFmActivity extends BaseActivity {
    @Extra
    String url;
    @Extra
    String titleName;
    @ViewById
    WebView webView;
    @ViewById
    TextView tv_back_name;

    @AfterViews
    void afterViews() {
        tv_back_name.setText(titleName);
        // Menu pages may rely on script and DOM storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links in this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Click
    void back() {
        // Back walks the page history first and closes only at its start.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
