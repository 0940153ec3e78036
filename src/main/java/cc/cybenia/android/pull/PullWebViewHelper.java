/*
 * Drives a pull-to-refresh WebView: it configures the WebView, loads or reloads a URL, and
 * switches between a progress bar, the page and an error view supplied by the PullWebView callback
 * object. Loads start in loadUrl or reLoad, which run on the UI thread through pull. The chrome
 * and view clients then track progress, check the page title and either reveal the page or call
 * onLoadError. A ten-second timer started in onPageStarted reports stalls through the handler, and
 * progressNum and isReceiverTitle are shared by the clients and that timer.
 */
package cc.cybenia.android.pull;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PullWebViewHelper extends SetHeaderAndFooterHelper {

	private PullToRefreshWebView pullWebView;
	private WebView webView;
	private ProgressBar progress;
	private Context context;
	private View reload;
	/**
	 * Set once a usable title has been handled for the current load, so the title check in
	 * onProgressChanged runs only once; cleared at 100% progress and in onPageFinished.
	 */
	private boolean isReceiverTitle;
	/*正在请求的URL*/
	private String currentUrl;
	/*当前的Title*/
	private String currentTitle = "";
	private boolean newInLast;

	private Timer timer;
	/**
	 * Last progress value from the chrome client, read by the timeout task; onPageFinished resets
	 * it to 0.
	 */
	private int progressNum = 0;

	public PullWebView pull;

	public PullWebViewHelper(PullToRefreshWebView pullWebView, Context context,PullWebView pull) {
		super(pullWebView);
		this.pullWebView = pullWebView;
		this.context = context;
		this.pull = pull;
		init();
	}

	/**
	 * 新数据在尾部
	 * @param newInLast
	 */
	public PullWebViewHelper(PullToRefreshWebView pullWebView, Context context,PullWebView pull, boolean newInLast) {
		// The delegated constructor already ran init() while newInLast was still false; init() is
		// called again so the header and footer setup reflects the flag stored here.
		this(pullWebView, context,pull);
		this.newInLast = newInLast;
		init();
	}

	private void init() {
		webView = pullWebView.getRefreshableView();

		initWebView();

		// With new data at the end, both layouts get their text set and only the header shows its
		// image; otherwise only the footer shows it.
		if (newInLast) {
			getHeadView().setText();
			getFootView().setText();

			getHeadView().setImageVisible();
			getFootView().setImageGone();

		} else {
			getHeadView().setImageGone();
			getFootView().setImageVisible();
		}

		// The reload view may be null; it is checked here and wherever its visibility is set.
		progress = pull.getProgressBar();
		reload = pull.getErrorView();
		if (reload != null) {
			reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					reLoad();
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		WebSettings settings = webView.getSettings();
		//设置webView的缓存模式
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images start blocked; onProgressChanged lifts the block once progress reaches 95
		// while blockLoadingNetworkImage is still true.
		settings.setBlockNetworkImage(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

        /*加入缩放功能*/
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(true);

		/*是否加载图片*/
		blockLoadingNetworkImage = true;
		//启用JavaScript
		settings.setJavaScriptEnabled(true);

		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setDomStorageEnabled(true);
		settings.setDefaultFontSize(16);
		settings.setAllowFileAccess(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);

		webView.setSoundEffectsEnabled(true);


		MyWebChromeClient chromeClient = new MyWebChromeClient();
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new MyWebViewClient());

		if (Build.VERSION.SDK_INT > 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}

	public WebView getWebView() {
		return webView;
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		pullWebView.setMode(mode);
	}

	/**
	 * A null url skips loading and shows the error view instead; in both cases currentUrl is
	 * stored for reLoad and the helper is handed to the pull view.
	 */
	public void loadUrl(final String url) {
		pull.runInUIThread (new Runnable() {
			@Override
			public void run() {
				if (url != null) {
					progress.setVisibility(View.VISIBLE);
					progress.setProgress(5);
					pullWebView.setVisibility(View.GONE);
					if (reload != null) {
						reload.setVisibility(View.GONE);
					}
					webView.loadUrl(url);
				} else {
					progress.setVisibility(View.GONE);
					pullWebView.setVisibility(View.GONE);
					if (reload != null) {
						reload.setVisibility(View.VISIBLE);
					}
				}
				currentUrl = url;
				pullWebView.setWebViewHelper(PullWebViewHelper.this);
			}
		});
	}

	public void reLoad() {
		pull.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if (currentUrl != null) {
                /*清空数据*/
					webView.clearView();

					progress.setVisibility(View.VISIBLE);
					progress.setProgress(5);
					pullWebView.setVisibility(View.GONE);
					if (reload != null) {
						reload.setVisibility(View.GONE);
					}
					webView.reload();
				} else {
					progress.setVisibility(View.GONE);
					pullWebView.setVisibility(View.GONE);
					if (reload != null) {
						reload.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}


	private void onLoadError(final boolean isError) {
		pull.runInUIThread(new Runnable() {
			@Override
			public void run() {
				webView.stopLoading();
				pullWebView.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				if (reload != null) {
					reload.setVisibility(View.VISIBLE);
				}
				pullWebView.onRefreshComplete(isError, newInLast);
			}
		});
	}

	public void onLoadDataComplete() {
		pull.runInUIThread(new Runnable() {
			@Override
			public void run() {
				pullWebView.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				if (reload != null) {
					reload.setVisibility(View.GONE);
				}
				pullWebView.onRefreshComplete(false, newInLast);
			}
		});
	}

	public boolean getIsNewAtLast() {
		return newInLast;
	}

	// --------private-------^可以统一调整^
	private LoadingLayout getHeadView() {
		return pullWebView.getHeaderLayout();
	}
	private LoadingLayout getFootView() {
		return pullWebView.getFooterLayout();
	}

	/**
	 * Treats a title as an error page when it is empty, contains one of two fixed phrases,
	 * contains a run of exactly three digits starting with 4 or 5, or contains a dotted IPv4
	 * address. For example "404 Not Found" is an error, while "Year 2024" is not, because the
	 * greedy digit run "2024" has four digits.
	 */
	private boolean isErrorTitle(String rawTitle) {
		if ("".equals(rawTitle)) {
			return true;
		}

		// Only the text before the first '?' is checked, so "page?id=500" becomes "page" and the
		// 500 is ignored.
		String[] parts = rawTitle.split("[?]");
		if (parts != null && parts.length > 1) {
			rawTitle = parts[0];
		}

		if (rawTitle.contains("找不到网页") || rawTitle.contains("Apache")) {
			return true;
		}
		String regEx = "[0-9]{3,}";
		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(rawTitle);
		while (mat.find()) {
			if (mat.group().matches("^[4,5][0-9][0-9]$")) {
				return true;
			}

		}
		if (isContainsIP(rawTitle)) {
			return true;
		}

		return false;
	}

	private boolean isContainsIP(String msg) {
		String[] strings = msg.split("/");
		for (int i = 0; i < strings.length; i++) {
			String regEx = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
			Pattern pat = Pattern.compile(regEx);
			Matcher mat = pat.matcher(strings[i]);
			while (mat.find()) {
				if (mat.group().matches("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the helper; the timer task posts here to move its view changes off the timer
	 * thread. A what of 1 hides the bar, a what of 2 reports an error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progress.setVisibility(View.GONE);
			}
			if (msg.what == 2) {
				onLoadError(true);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Field initializers run before the constructor body, so the true set in initWebView stands
	 * until the first unblock clears it.
	 */
	boolean blockLoadingNetworkImage = false;

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			progressNum = newProgress;
			progress.setProgress(newProgress);

			/*有些网址会在80%或85%时才赋予Title*/
			if (newProgress > 80) {
				if (!isReceiverTitle) {
					isReceiverTitle = true;

					String title = view.getTitle();
					String msg = pull.getRawTitle();
					if (isErrorTitle(title)) {
						if (isErrorTitle(msg)) {
							onLoadError(true);
							return;
						} else {
							title = msg;
						}
					}
					if(pull!=null){
						// Titles that start with "http" or contain the portal host are not shown,
						// but they are still stored as currentTitle.
						if (title.startsWith("http")||title.contains("edu.portal.example")) {
						} else {
							pull.setWebTitle(title);
						}
						currentTitle = title;
					}
					if (reload != null) {
						reload.setVisibility(View.GONE);
					}
					pullWebView.onRefreshComplete(false, newInLast);
					pullWebView.setVisibility(View.VISIBLE);
				}
			}

			//当进度大于95加载时,才请求网络图片
			if (newProgress >= 95 && blockLoadingNetworkImage) {
				webView.getSettings().setBlockNetworkImage(false);
				blockLoadingNetworkImage = false;
			}

			if (newProgress == 100) {
				progress.setVisibility(View.GONE);
				isReceiverTitle = false;//开启下一次获取Title
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.i("TAG", "加载的URL的title是:" + title);

			// An error title ends the load at once, without the fallback to pull.getRawTitle that
			// the progress and finish paths use.
			if (isErrorTitle(title)) {
				onLoadError(true);
				return;
			}
			if(pull!=null){
				if (title.startsWith("http")||title.contains("edu.portal.example")) {
				} else {
					pull.setWebTitle(title);
				}
				currentTitle = title;
			}
			isReceiverTitle = true;
			if (reload != null) {
				reload.setVisibility(View.GONE);
			}
			pullWebView.onRefreshComplete(false, newInLast);
			pullWebView.setVisibility(View.VISIBLE);
		}

		// 将网页弹出的信息以Toast显示
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			// Returning true after confirm() replaces the default alert dialog with the toast and
			// lets the page's script continue.
			pull.toastWebMsg(message);
			result.confirm();
			return true;
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
			// 默认实现会取消加载证书无效的页面
			super.onReceivedSslError(view, handler, error);
		}


		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// -2 is WebViewClient.ERROR_HOST_LOOKUP; only that code ends the load, and all other
			// codes are only printed.
			if (errorCode ==  -2) {
				onLoadError(true);
			}
			System.out.println(errorCode + "======错误码");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progress.setVisibility(View.GONE);
			progressNum = 0;
			if (timer != null) {
				timer.cancel();
			}

			// Runs only when a title was already handled during this load; the flag is cleared
			// first so the next load checks its title again.
			if (isReceiverTitle) {
				isReceiverTitle = false;
				/**
				 * 去获得title，如果是错误的Web则会显示(404等数字请求错误)
				 */
				String title = view.getTitle();
				String msg = pull.getRawTitle();
				if (isErrorTitle(title)) {
					if (isErrorTitle(msg)) {
						onLoadError(true);
						return;
					} else {
						title = msg;
					}
				}
				if(pull!=null){
					if (title.startsWith("http")||title.contains("edu.portal.example")) {
					} else {
						pull.setWebTitle(title);
					}
					currentTitle= title;
				}

				if (reload != null) {
					reload.setVisibility(View.GONE);
				}
				pullWebView.onRefreshComplete(false, newInLast);
				pullWebView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// After 10 s, any progress short of 100% hides the bar, and progress below 20% also
			// reports an error; e.g. 15 sends both messages, 60 only hides the bar.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (progressNum != 100) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}

					if (progressNum < 20) {
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					}
				}

			}, 10 * 1000); //10秒钟
		}
	}

	/**
	 * Passing null removes every queued handler message, so a timeout that was already posted
	 * cannot change the views after cleanup.
	 */
	public void clearResource() {
		handler.removeCallbacksAndMessages(null);
		webView.stopLoading();
		webView.clearView();
	}

}
