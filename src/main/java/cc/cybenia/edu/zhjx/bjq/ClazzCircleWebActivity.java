/*
 * Shows a web page in a WebView. initData sets the title, applies the settings from webviewSetting
 * and loads url. It then hooks clients that drive the progress bar and the no-network panel; when
 * url is empty it shows the blank-page panel instead. back() walks the WebView history and
 * finishes only when there is none; the back key walks the history the same way and otherwise
 * falls through to the parent's handling.
 */
package cc.cybenia.edu.zhjx.bjq;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.activity.BaseActivity;

public class ClazzCircleWebActivity extends BaseActivity {

    /**
     * None of these is assigned in this class; back, initData and onKeyDown dereference them, so
     * they must be set before those run.
     */
    TextView tv_back_name;
    WebView mWebview;
    ProgressBar progress;
    RelativeLayout rl_blankpage,rl_noNet;

    /**
     * url may lack a scheme. An empty titleName leaves the title text as it already is.
     */
    String url,titleName;

    void back(){
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        }else {
            finish();
        }
    }

    void initData() {
        if (!TextUtils.isEmpty(titleName)){
            tv_back_name.setText(titleName);
        }
        webviewSetting();
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                mWebview.loadUrl(url);
            }else {
                mWebview.loadUrl("http://"+url);
            }
            // The clients are installed only when a url exists, so the blank-page case keeps the
            // WebView's default handling.
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The bar is shown at each page start and hidden at each finish, so redirects
                    // show and hide it again.
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progress.setVisibility(View.GONE);

                }


                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                }


                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                }
            });
            mWebview.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Confirming at once dismisses the alert without showing a dialog, and
                    // returning true marks it handled, so the page's script continues.
                    result.confirm();
                    return true;
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // A title containing "error" or "about:blank" is treated as a failed load and
                    // shows the no-network panel; nothing here hides it again.
                    if (title.contains("error")||title.contains("about:blank")){
                        rl_noNet.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // newProgress runs from 0 to 100 and is fed straight into the bar.
                    progress.setProgress(newProgress);
                }
            });
        }else {
            rl_blankpage.setVisibility(View.VISIBLE);
        }

    }

    void webviewSetting() {
        WebSettings mWebSettings = mWebview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
//        加快渲染
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setSupportZoom(true);
//        开启对view的缩放功能
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(true);
//        关闭websetting的缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Pages cannot read local files through file URLs.
        mWebSettings.setAllowFileAccess(false);
//        支持自动弹窗
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);
//        设置编码格式
        mWebSettings.setDefaultTextEncodingName("utf-8");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when there is history to go back to; otherwise the parent
        // decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
