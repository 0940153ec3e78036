/*
 * Shows one questionnaire for a student in a JavaScript-enabled BridgeWebView and sets the
 * student's name as the title. onCreate reads the ids, status and name from the launching intent
 * and builds the page URL from them, adding the user id and the session token from MyPrefs_.
 * initWebView configures zoom, storage and layout, then loads the URL. Every link goes through the
 * WebViewClient, which either closes the screen with a result or loads the link in place.
 */
package cc.cybenia.edu.zhjx.ui;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.yuanhy.library_tools.util.LogCatUtil;

import java.net.URLEncoder;

public class QuestionnaireInvestigationInfoActivity extends BaseActivity {


    /**
     * Each is null when the launching intent lacks that extra.
     */
    String schoolId;
    String studentId;
    String id;
    String respStatus;
    private BridgeWebView webview;
    String studname;
    private RelativeLayout rl_load;// 加载中跳转勾叉码的界面
    private RelativeLayout rl_blankpage;// 空白页(暂无数据)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_investigation_info);

        schoolId = getIntent().getStringExtra("schoolId");
        studentId = getIntent().getStringExtra("studentId");
        respStatus = getIntent().getStringExtra("respStatus");
        studname = getIntent().getStringExtra("studname");
        id = getIntent().getStringExtra("id");
        MyPrefs_ myPrefs = new MyPrefs_(QuestionnaireInvestigationInfoActivity.this);
        // URLEncoder.encode needs a non-null studname. For example, school "S1", student "T2", id
        // "Q3", status "1", name "A B" and user "U" give LOGIN_SERVER +
        // "/dcwj/app/detail/school/S1/student/T2/id/Q3/status/1/studname/A+B/U/". The session
        // token is appended after that final slash.
        String webUrlWithoutSession = HttpConstant.LOGIN_SERVER + "/dcwj/app/detail/school/" + schoolId + "/student/" + studentId + "/id/" +
                id + "/status/"+ respStatus +"/studname/" + URLEncoder.encode(studname) + "/"+ myPrefs.userid().get() + "/";
        String webUrl = webUrlWithoutSession + myPrefs.session().get();
        // 会话令牌不写入日志
        LogCatUtil.getInstance(this).v("TAG", "webUrl:" + webUrlWithoutSession + "***");

        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(studname);
        webview = (BridgeWebView) findViewById(R.id.webView);
        // Loading starts here, before the back handlers are attached.
        initWebView(webview, webUrl);


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {//右上角的返回键
            @Override
            public void onClick(View v) {
                QuestionnaireInvestigationInfoActivity.this.finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {//左上角返回
            @Override
            public void onClick(View v) {
                QuestionnaireInvestigationInfoActivity.this.finish();
            }
        });


        rl_blankpage = (RelativeLayout) findViewById(R.id.rl_blankpage);
    }

    TextView title_tv;

    /**
     * Applies every setting before loadUrl at the end, so the first page already uses them.
     */
    public void initWebView(final BridgeWebView webview, String url) {
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setAllowFileAccess(false);   //禁止访问文件
        webview.getSettings().setBuiltInZoomControls(true);   //设置支持缩放
        webview.getSettings().setSupportZoom(true);   //设置可以被显示的屏幕控制

        //获取手机屏幕的像素值
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        Log.d("maomao", "densityDpi = " + densityDpi);
        // Picks the default zoom from the screen density. A 160 dpi screen gets MEDIUM and a 240
        // dpi screen gets FAR, while any value not listed, such as 480, falls through to MEDIUM.
        if (densityDpi == 240) {   //DENSITY_HIGH
            webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {//DENSITY_MEDIUM
            webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {//DENSITY_LOW
            webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 320) {
            webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 213) {
            webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().supportMultipleWindows();  //设置多窗口
        webview.getSettings().setAllowContentAccess(true); // 允许访问内容提供者
        webview.getSettings().setSavePassword(true);      // 设置能够保存密码
        webview.getSettings().setSaveFormData(true);       // 设置能够保存表单数据
        webview.getSettings().setLoadsImagesAutomatically(true);   //设置加载图片
	    /* 设置自适应屏幕 */
        //两者结合使用完全适合页面
        webview.getSettings().setUseWideViewPort(true);   //自由缩放
        webview.getSettings().setLoadWithOverviewMode(true);

        // Replaces the SINGLE_COLUMN set at the top, because the last call to this setter wins.
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 适应内容大小

        // The mixed-content setter exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {   // 21
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("webview", "url:" + url);
                // A link containing "goBack:" ends the screen with result code 88, and any other
                // link reloads in this same view. Returning true in both cases stops the WebView
                // from handling the link itself.
                if (url != null && url.contains("goBack:")) {
                    QuestionnaireInvestigationInfoActivity.this.setResult(88);
                    QuestionnaireInvestigationInfoActivity.this.finish();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError er) {
                // 证书校验失败时取消加载
                super.onReceivedSslError(view, handler, er);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webview.loadUrl(url);
    }


}
