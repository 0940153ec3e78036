/*
 * Shows a news screen with two parts: a row of channel tabs tied to a ViewPager of fragments, and
 * a pull-to-refresh list of recommended items. After the views are injected, initData sets a
 * per-user cache key and starts the list refresh. It then builds tabs from any cached channel
 * array and fetches the user's channel list in the background. Every channel load ends in InitMenu
 * on the UI thread, which rebuilds channel data, tab views and fragments in that order. The list
 * is driven by PullListHelper through the PullList callbacks, and returning from ChannelActivity
 * with result 11 reloads channels and refreshes the list.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.adapter.NewsFragmentPagerAdapter;
import cc.cybenia.edu.zhjx.bean.ChannelItem;
import cc.cybenia.edu.zhjx.bean.ChannelResult;
import cc.cybenia.edu.zhjx.bean.NewsListResult;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.bean.Result_News;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.fragment.NewsFragment;
import cc.cybenia.edu.zhjx.fragment.NewsFragment2;
import cc.cybenia.edu.zhjx.http.NewsServices;
import cc.cybenia.edu.zhjx.utils.BaseTools;
import cc.cybenia.edu.zhjx.view.ColumnHorizontalScrollView;
import cc.cybenia.edu.zhjx.view.NoScrollViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 资讯
 */
@EActivity(R.layout.activity_information)
public class InformationActivity extends BaseActivity implements
		PullList<Result_News>, AdapterView.OnItemClickListener {
	@ViewById
	ImageView my_store, iv_load;
	@ViewById
	TextView tv_back_name, tv_hint_bottom;
	@ViewById
	PullToRefreshListView listView;
	@ViewById
	RelativeLayout rl_blankpage, rl_noNet, rl_load, rl_column;
	@Pref
	MyPrefs_ prefs;
	@RestService
	NewsServices newsServices;
	/**
	 * Assigned in initData before any channel load and used as the ACache key. Including the user
	 * id keeps each user's cached channel array separate.
	 */
	public static String KEY_USER;
	@ViewById
	LinearLayout mRadioGroup_content;
	@ViewById
	LinearLayout ll_more_columns;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	@ViewById
	NoScrollViewPager mViewPager;

	private NewsFragmentPagerAdapter mAdapetr;
	/** head 头部 隐藏视图 **/
	@ViewById
	ImageView shade_left;
	@ViewById
	ImageView shade_right;
	@ViewById
	ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private int mScreenWidth = 0;
	/**
	 * Set by selectTab and read by initTabColumn, so a rebuilt tab row keeps the highlighted tab
	 * at this index.
	 */
	private int columnSelectIndex = 0;

	public static final int REQUESTCODE = 10;
	/**
	 * Passed through AutoUtils.getPercentWidthSize, so the tab font size in pixels scales with the
	 * screen width.
	 */
	public static final int TEXTSIZE = 34;
	private PullListHelper<Result_News> listHelper;

	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	@Bean
	AndroidUtil util;
	@App
	MyApplication app;
	private final String mPageName = "InformationFragment";

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		// Broadcasts "notify_loadweb_local" on every page change, then moves the tab highlight and
		// scroll to match the page.
		@Override
		public void onPageSelected(int position) {
			Intent intent = new Intent("notify_loadweb_local");
			sendBroadcast(intent);
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}
	};

	/**
	 * Page number sent to getNewsList; readListData recomputes it before each request.
	 */
	int currentPage = 1;

	/**
	 * Builds one fragment per entry of userChannelList, so fragment index, tab index and channel
	 * index match. The first entry is the synthetic recommended channel from initColumnData and
	 * gets NewsFragment; the rest get NewsFragment2. A new adapter replaces the old one on every
	 * rebuild.
	 */
	private void initFragment() {
		fragments.clear();
		int count = userChannelList.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putString("text", userChannelList.get(i).getName());
			data.putString("url", userChannelList.get(i).url);
			// The subscription id is stored as a String by concatenating it with "".
			data.putString("subscriptionId", ""
					+ userChannelList.get(i).getSubscriptionId());
			data.putString("portrait", userChannelList.get(i).getPortrait());
			if (i == 0) {
				NewsFragment newfragment = new NewsFragment();
				newfragment.setArguments(data);
				fragments.add(newfragment);
			} else {
				NewsFragment2 newfragment = new NewsFragment2();
				newfragment.setArguments(data);
				fragments.add(newfragment);
			}
		}

		mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * Centres the chosen tab by scrolling to its left edge plus half its width minus half the
	 * screen width. For example, a tab at left 400 with width 120 on a 720 px screen scrolls to
	 * 400 + 60 - 360 = 100. It then marks only that tab as selected.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			int i2 = l + k / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
		}
		// tab被选时改变样式
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	@Click
	void back() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11 is the result code that ChannelActivity returns when the channel setup changed.
		if (requestCode == REQUESTCODE && resultCode == 11) {

			// Resets the highlight to the first tab and shows page 0 before the channels are
			// reloaded.
			for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
				View checkView = mRadioGroup_content.getChildAt(j);
				boolean ischeck;
				if (j == 0) {
					ischeck = true;
					checkView.setSelected(ischeck);
					mViewPager.setCurrentItem(j);
				} else {
					ischeck = false;
					checkView.setSelected(ischeck);

				}

			}
			// 排序机构
			String order = data.getStringExtra("ids");
			// A reorder request is sent only when "ids" holds more than one id separated by
			// commas; otherwise the channels are just fetched again.
			if (order != null && order.contains(",")) {
				sortSubscription(order);
			} else {
				getOwnChannelList();
			}

			// The recommended list is refreshed as well, because the subscriptions may have
			// changed.
			listHelper.refresh();
		}
	}

	/**
	 * Runs on a background thread and posts the comma-separated ids as the subscriptionIds form
	 * field, with user and session headers. The returned status is not acted on, and the finally
	 * block reloads the channels whether the call succeeds or throws.
	 */
	@Background
	void sortSubscription(String ids) {
		newsServices.setHeader("user", prefs.userid().get());
		newsServices.setHeader("session", prefs.session().get());
		MultiValueMap<String, Object> requestBody = new LinkedMultiValueMap<String, Object>();
		requestBody.add("subscriptionIds", ids);
		Result ret;
		try {
			ret = newsServices.sortSubscription(requestBody).getBody();
			int status = ret.status;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {// 重新获取栏目
			getOwnChannelList();
		}
	}

	@AfterViews
	void initData() {
		tv_back_name.setText("资讯");
		KEY_USER = "userChannelList" + prefs.userid().get() + "_USER";
		app.initService(newsServices);
		View listFooter = View.inflate(this, R.layout.list_new_hint_footer,
				null);
		// Points tv_hint_bottom at the view inside the list footer, so setHintTextView toggles the
		// footer's hint text.
		tv_hint_bottom = (TextView) listFooter.findViewById(R.id.tv_hint_bottom);
		listHelper = new PullListHelper<Result_News>(listView, this);
		listHelper.addFooterView(listFooter);
		listHelper.refresh();
		// Builds tabs from cached channels first so they appear at once; getOwnChannelList then
		// replaces them with server data.
		if (ACache.get(this).getAsObject(KEY_USER) != null) {
			InitMenu((ChannelItem[]) ACache.get(this).getAsObject(KEY_USER));
		}
		getOwnChannelList();
	}

	/**
	 * Requests one page of 15 items with the user and session headers. On load-more, an empty page
	 * shows the footer hint and the page is returned unchanged. On refresh, an empty page while
	 * items are already shown makes the blank page visible, and the result goes through
	 * filterData.
	 */
	Result_News[] getInfomationList(int currentPage, boolean isRefresh) {
		newsServices.setHeader("user", prefs.userid().get());
		newsServices.setHeader("session", prefs.session().get());
		NewsListResult ret = newsServices.getNewsList("getAllInfo", 15, currentPage, "0", "1").getBody();
		if (!isRefresh) {
			if (ret.data.data.length == 0) {
				setHintTextView(1);
			}
			return ret.data.data;
		} else {
			if ((listHelper.getData().size() != 0)
					&& ret.data.data.length == 0) {
				setHintView(View.GONE, View.VISIBLE);
			}
			return filterData(ret.data.data);
		}

	}

	/**
	 * Drops the first 5 items of a refreshed page. For example, 15 items become 10, taken from
	 * indices 5 to 14. A null array or one with 5 or fewer items yields an empty array and shows
	 * the blank page.
	 */
	Result_News[] filterData(Result_News[] array) {
		Result_News[] newArray = null;
		if (array != null && array.length > 5) {
			newArray = new Result_News[array.length - 5];
			for (int i = 0; i < array.length; i++) {
				if (i >= 5) {
					newArray[i - 5] = array[i];
				}
			}
		} else {
			setHintView(View.GONE, View.VISIBLE);
			newArray = new Result_News[0];
		}
		return newArray;
	}

	/**
	 * 读取网络数据 设置隐藏视图
	 **/
	void setHintTextView(int tag) {
		// Tag 1 shows the footer hint; any other tag hides it.
		if (tag == 1) {
			tv_hint_bottom.setVisibility(View.VISIBLE);
		} else {
			tv_hint_bottom.setVisibility(View.GONE);
		}
	}

	void setHintView(int noNetVisible, int blanPageVisible) {
		rl_noNet.setVisibility(noNetVisible);
		rl_blankpage.setVisibility(blanPageVisible);
	}

	/** 初始化数据 **/
	private void setChangelView(ChannelItem[] list) {
		initColumnData(list);
		initTabColumn();
		initFragment();
	}

	/**
	 * 初始化栏目数据
	 */
	private void initColumnData(ChannelItem[] list) {
		// Puts a synthetic "推荐资讯" channel with id 0 at index 0 and shifts the server channels by
		// one. A list of 3 therefore gives 4 entries, and each server item's new index i is passed
		// as both the third and fourth constructor arguments.
		userChannelList.clear();
		int leng = list.length + 1;
		for (int i = 0; i < leng; i++) {
			if (i == 0) {
				ChannelItem channelItem = new ChannelItem(0, "推荐资讯", 0, 0, 0,
						"");
				userChannelList.add(channelItem);
			} else {
				int num = i - 1;
				ChannelItem channelItem = new ChannelItem(list[num].getId(),
						list[num].getName(), i, i,
						list[num].getSubscriptionId(), list[num].getPortrait());
				channelItem.url = list[num].url;
				userChannelList.add(channelItem);
			}
		}
	}

	/**
	 * Clears the old tabs and hands the scroll view its shade views, the more-columns layout and
	 * the screen width. It then adds one TextView per channel, with id equal to its index and 10
	 * px side margins. The tab at columnSelectIndex starts out selected.
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(this, this.mScreenWidth,
				mRadioGroup_content, shade_left, shade_right,
				ll_more_columns, rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			params.rightMargin = 10;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			columnTextView
					.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			columnTextView.setId(i);
			columnTextView.setText(userChannelList.get(i).getName().trim());
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(TEXTSIZE));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clicked tab's child index equals its page index, because tabs and
					// fragments are built from the same list.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View columnView = mRadioGroup_content.getChildAt(i);
						if (columnView != v) {
							columnView.setSelected(false);
						} else {
							columnView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	/**
	 * Calls that share the serial "getOwnChannelList" run one after another, so loads started from
	 * initData, onActivityResult and sortSubscription do not overlap. Status 1 counts as success
	 * and a null data field gives an empty menu. On another status the reason is shown in a toast,
	 * and on an exception nothing is shown; both then fall back to the cached array, or to an
	 * empty one.
	 */
	@Background(serial = "getOwnChannelList")
	void getOwnChannelList() {
		newsServices.setHeader("user", prefs.userid().get());
		newsServices.setHeader("session", prefs.session().get());
		app.initService(newsServices);
		try {
			ChannelResult result = newsServices.getSelfList().getBody();
			if (result.status == 1) {
				if (result.data == null) {
					InitMenu(new ChannelItem[0]);
				} else {
					InitMenu(result.data);
				}

				// Caches result.data exactly as received, including null.
				ACache.get(this).put(
						InformationActivity.KEY_USER, result.data);
			} else {
				util.toast(result.reason, -1);
				// 获取网络失败取缓存的数据
				if (ACache.get(this).getAsObject(KEY_USER) != null) {
					InitMenu((ChannelItem[]) ACache.get(this).getAsObject(
							KEY_USER));
				} else {
					InitMenu(new ChannelItem[0]);
				}
			}
		} catch (Exception e) {
			if (ACache.get(this).getAsObject(KEY_USER) != null) {
				InitMenu((ChannelItem[]) ACache.get(this).getAsObject(KEY_USER));
			} else {
				InitMenu(new ChannelItem[0]);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread, so background callers can rebuild views safely. The screen width is
	 * read first because setParam and selectTab depend on it.
	 */
	@UiThread
	void InitMenu(ChannelItem[] list) {
		mScreenWidth = BaseTools.getWindowsWidth(this);
		setChangelView(list);
	}

	@Click
	void my_store() {
		// Opens the channel editor for REQUESTCODE; its result is handled in onActivityResult.
		MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_InformationFragment_channel");
		startActivityForResult(new Intent(this, ChannelActivity_.class),
				REQUESTCODE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the data size are ignored, which keeps taps on non-data rows such
		// as the footer from opening anything.
		if (position < listHelper.getData().size()) {
			Result_News ret = listHelper.getData().get(position);
			Intent intent = new Intent(this, NewsDetailActivity_.class);
			intent.putExtra("url", ret.url);
			intent.putExtra("collectFlag", ret.collectFlag);
			intent.putExtra("title", ret.title);
			intent.putExtra("head_portrait", ret.headPortrait);
			intent.putExtra("comefrom", ret.comefrom);
			intent.putExtra("name", "推荐");
			intent.putExtra("flag", "2");
			// The numeric ids are passed as Strings.
			intent.putExtra("id", ret.id + "");
			intent.putExtra("infoId", ret.infoId + "");
			startActivity(intent);
		}
	}

	/**
	 * Runs the task immediately on the calling thread instead of switching threads.
	 */
	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	/**
	 * Also runs inline, on whatever thread the helper calls from.
	 */
	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	/**
	 * A refresh resets to page 1 and hides the footer hint. Load-more adds back the 5 items
	 * filterData dropped to find how many were fetched, then picks the next page. For example, 10
	 * shown gives 15, so page 2 is next; 20 shown gives 25, and 25 / 15 + 2 gives page 3. An empty
	 * list returns no items without a request.
	 */
	@Override
	public Result_News[] readListData(boolean isRefresh) {
		if (isRefresh) {
			currentPage = 1;
			setHintTextView(2);
			return getInfomationList(currentPage, isRefresh);
		} else {
			if ((listHelper.getData().size() + 5) % 15 == 0) {
				currentPage = (listHelper.getData().size() + 5) / 15 + 1;
			} else {
				currentPage = (listHelper.getData().size() + 5) / 15 + 2;
			}
			if (listHelper.getData().size() != 0) {
				return getInfomationList(currentPage, isRefresh);
			} else {
				return new Result_News[0];
			}
		}
	}

	@Override
	public View getItemView(int position, View convertView) {
		// Holder_ builds the row view; AutoUtils sizes it once, when it is created.
		if (convertView == null) {
			convertView = InformationActivity_.Holder_.build(this);
			AutoUtils.autoSize(convertView);
		}
		Holder v = (Holder) convertView;
		Result_News ret = listHelper.getData().get(position);
		v.show(ret);
		return convertView;
	}

	/**
	 * The key includes the user id, so each user's cached list is kept apart.
	 */
	@Override
	public String getCachedKey() {
		return this.getClass().getName() + prefs.userid().get()
				+ "_infoActivtiyList";
	}

	/**
	 * Ends the refresh animation. The no-network view appears only when no items are loaded;
	 * otherwise both hint views are hidden.
	 */
	@Override
	public void getNetDataErr() {
		listView.onRefreshComplete(true, false);
		if (listHelper.getData() == null || listHelper.getData().size() == 0) {
			setHintView(View.VISIBLE, View.GONE);
		} else {
			setHintView(View.GONE, View.GONE);
		}
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	/**
	 * Row view for one news item. Its child view fields are filled in by the Holder_ built in
	 * getItemView.
	 */
	static class Holder extends RelativeLayout {
		ImageView iv_icon;
		TextView tv_dscri, tv_time;
		TextView tv_source;
		Context context;

		public Holder(Context context) {
			super(context);
			this.context = context;
		}

		public void show(Result_News ret) {
			// Glide shows the same drawable while loading and on error, and caches the image on
			// disk.
			Glide.with(context).load(ret.headPortrait).placeholder(R.drawable.download)
					.error(R.drawable.download)
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_icon);
			tv_dscri.setText(ret.title);
			tv_source.setText(ret.comefrom);
			// Shows the first 10 characters of pushTime, so pushTime must hold at least 10
			// characters.
			tv_time.setText(ret.pushTime.substring(0, 10));
		}
	}

}
