/*
 * Shows a web page in a tab and loads it lazily. The URL from the arguments loads once the view
 * exists and the fragment is visible, whichever of onCreateView and setUserVisibleHint comes last.
 * The first page loads inside the WebView. After a page finishes, a link to a different URL opens
 * NewsDetailActivity_ instead.
 */
package cc.cybenia.edu.zhjx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.NewsDetailActivity_;

import java.lang.reflect.Field;

public class NewsFragment2 extends Fragment {

	Activity activity;
	String name, url;
	WebView mWebView;
	public String userid, session, subscriptionId, portrait, firstUrl2;
	/**
	 * Registered for an action ending in this fragment's hashCode, the value sent as the hashcode
	 * extra in ToNextWeb. Its handler does nothing.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	public TextView tv_hind;
	/**
	 * isfirst is 0 until a page finishes, then 1. With firstUrl2 it decides whether a link stays
	 * inside the WebView.
	 */
	public int isfirst = 0;
	/**
	 * isOnCreate stays null until onCreateView runs and returns to null in onDetach.
	 */
	public Boolean isOnCreate = null, mIsVisibleToUser = false, complete = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(activity);
		localBroadcastManager.unregisterReceiver(receiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(activity);
		IntentFilter intentFilter = new IntentFilter(
				"forNewsFragmenttohome" + this.hashCode());
		localBroadcastManager.registerReceiver(receiver, intentFilter);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_news, null);

		SharedPreferences userSettings = getActivity().getSharedPreferences(
				"MyPrefs", Activity.MODE_PRIVATE);
		userid = userSettings.getString("userid", "0");
		session = userSettings.getString("session", "0");

		mWebView = (WebView) view.findViewById(R.id.mWebView);
		tv_hind = (TextView) view.findViewById(R.id.tv_hind);

		isOnCreate = true;
		// Covers a fragment that became visible before its view was created. The hint shows below
		// 10 percent progress.
		if (mIsVisibleToUser == true) {
			setWebview(mWebView);
			isfirst = 0;

			mWebView.setWebViewClient(new MywebClient());
			mWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress < 10) {
						tv_hind.setVisibility(View.VISIBLE);
					} else {
						tv_hind.setVisibility(View.GONE);
					}
					super.onProgressChanged(view, newProgress);
				}
			});
		}

		return view;
	}

	/**
	 * Enables JavaScript and caching and fits wide pages into a single column, then loads the
	 * argument URL.
	 */
	void setWebview(WebView mWebView) {
		mWebView.setVisibility(View.VISIBLE);
		WebSettings settings = mWebView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setAppCacheEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);

		mWebView.loadUrl(url);
	}

	class MywebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Before the first page finishes, every URL loads here, including redirects of the
			// initial load. After that, only the last finished URL stays. Returning true marks the
			// load as handled.
			if (!url.equals(firstUrl2) & isfirst == 1) {
				ToNextWeb(view, url);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, NewsFragment2.this.url);
			firstUrl2 = url;
			complete = true;
			isfirst = 1;
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler,
				SslError error) {
			// the default implementation cancels the load on certificate errors
			super.onReceivedSslError(view, handler, error);
		}
	}

	/**
	 * Opens the detail screen for the clicked URL with the page title, the subscription name, id
	 * and portrait, flag "3" and collectFlag 0.
	 */
	void ToNextWeb(WebView view, String url) {
		Intent intent = new Intent(activity, NewsDetailActivity_.class);
		intent.putExtra("url", url);
		intent.putExtra("collectFlag", 0);
		intent.putExtra("title", view.getTitle());
		intent.putExtra("head_portrait", portrait);
		intent.putExtra("name", name);// 订阅名字
		intent.putExtra("flag", "3");
		intent.putExtra("infoId", "");
		intent.putExtra("subscriptionId", subscriptionId);
		intent.putExtra("hashcode", this.hashCode());
		startActivity(intent);
		isfirst = 1;
		complete = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		mIsVisibleToUser = isVisibleToUser;
		// Reloads each time the fragment becomes visible after its view exists. Here the hint
		// shows below 35 percent.
		if (isVisibleToUser == true && isOnCreate != null) {
			setWebview(mWebView);
			isfirst = 0;
			mWebView.setWebViewClient(new MywebClient());
			mWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress < 35) {
						tv_hind.setVisibility(View.VISIBLE);
					} else {
						tv_hind.setVisibility(View.GONE);
					}
					super.onProgressChanged(view, newProgress);
				}
			});

		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		isOnCreate = null;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		name = bundle != null ? bundle.getString("text", "") : "";
		url = bundle != null ? bundle.getString("url", "") : "";
		subscriptionId = bundle != null ? bundle.getString("subscriptionId", "")
				: "";
		portrait = bundle != null ? bundle.getString("portrait", "") : "";
		// Holds the argument URL until the first page finishes.
		firstUrl2 = url;
		super.onCreate(savedInstanceState);
	}
}
