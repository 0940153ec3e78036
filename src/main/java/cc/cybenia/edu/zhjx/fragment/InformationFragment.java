/*
 * Shows a news screen with one tab per channel the user subscribes to. The first tab is a fixed
 * recommended channel. `initData` first shows any channel array cached under a per-user key, then
 * calls `getOwnChannelList` to fetch the current list, cache it and rebuild the screen through
 * `InitMenu`. `InitMenu` fills `userChannelList`, then builds the tab row and then one pager
 * fragment per entry, so tab index, list index and pager position always match. Tab clicks and
 * page swipes keep the tab selection and the pager in step. A title-bar popup opens the store or
 * the channel editor, and a return from the editor with result code 11 reorders the subscriptions
 * on the server and reloads them. The view and service fields must be set before `initData` runs.
 */
package cc.cybenia.edu.zhjx.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.ChannelActivity_;
import cc.cybenia.edu.zhjx.activity.MyStoreActivity_;
import cc.cybenia.edu.zhjx.activity.SettingActivity_;
import cc.cybenia.edu.zhjx.adapter.NewsFragmentPagerAdapter;
import cc.cybenia.edu.zhjx.bean.ChannelItem;
import cc.cybenia.edu.zhjx.bean.ChannelResult;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NewsServices;
import cc.cybenia.edu.zhjx.utils.BaseTools;
import cc.cybenia.edu.zhjx.view.ColumnHorizontalScrollView;
import cc.cybenia.edu.zhjx.view.NoScrollViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Its `onClick` serves only the popup menu's views; the tab views get their own listeners in
 * `initTabColumn`.
 */
public class InformationFragment extends Fragment implements View.OnClickListener {
	public static final int TEXTSIZE = 34;
	ImageView iv_portrait, button_more_columns, shade_left, shade_right;
	ColumnHorizontalScrollView mColumnHorizontalScrollView;// 顶部导航栏
	LinearLayout mRadioGroup_content;// 顶部导航栏内部
	LinearLayout ll_more_columns;// 顶部导航栏下拉
	RelativeLayout rl_column;// 顶部导航栏
	NoScrollViewPager mViewPager;
	/** 请求CODE */
	public final static int REQUESTCODE = 10;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** head头部 */
	RelativeLayout titlebar, rl_root;
	/**
	 * Rebuilt in `initFragment`, in the same order as `userChannelList`, so entry i is the page
	 * behind tab i.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();// 定义要装fragment的列表
	ImageView iv_load;
	RelativeLayout rl_load, rl_noNet;
	private NewsFragmentPagerAdapter mAdapetr;
	/** 当前选中的栏目 */
	private int columnSelectIndex = 0;
	/** 用户选择的新闻分类列表 */
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	ImageView my_store;
	private PopupWindow pop;
	/**
	 * Static, so every instance shares it; `initData` sets it before any cache read or write.
	 */
	public static String KEY_USER;
	MyPrefs_ prefs;
	AndroidUtil util;
	NewsServices newsServices;
	MyApplication app;
	private final String mPageName = "InformationFragment";

	/**
	 * When a page is selected, it sends the "notify_loadweb_local" broadcast and then moves the
	 * tab highlight and scroll position to that page through `selectTab`.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Intent show = new Intent("notify_loadweb_local");
			getActivity().sendBroadcast(show);
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}
	};
	
	
	/**
	 * A missing or failed portrait falls back to `head_default`; loaded images are cached in
	 * memory and on disk.
	 */
	DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.head_default)
			.showImageOnFail(R.drawable.head_default).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();
	
	/**
	 * Reads the portrait URL from prefs on each call, so a portrait changed on the settings screen
	 * shows up on the next resume or unhide.
	 */
	void setHeadpic(){
		ImageLoader.getInstance().displayImage(prefs.portrait().get(), iv_portrait, options2);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		setHeadpic();
	}

	/**
	 * Used when the fragment is hidden or shown rather than paused, so the analytics page
	 * start/end calls still come in pairs.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			MobclickAgent.onPageStart(mPageName);
			setHeadpic();
		} else {
			MobclickAgent.onPageEnd(mPageName);

		}
	}

	/**
	 * Click target for the portrait. It logs an event, then opens settings with a slide animation.
	 */
	void iv_portrait() {
		MobclickAgent.onEvent(getActivity(), "cc_cybenia_edu_zhjx_self");

		startActivity(new Intent(getActivity(), SettingActivity_.class));
		getActivity().overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_rigth);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 11 from the channel editor is handled. Before reloading, the first tab
		// is marked selected and the pager returns to page 0.
		if (requestCode == REQUESTCODE && resultCode == 11) {
			for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
				View columnView = mRadioGroup_content.getChildAt(i);
				if (i != 0) {
					columnView.setSelected(false);
				} else {
					columnView.setSelected(true);
					mViewPager.setCurrentItem(i);
				}
			}

			// The list is reordered only when the ids contain a comma. For example, "3,7,2" is
			// sent to `sortSubscription`, while "5", an empty string or null only triggers a
			// reload.
			String ids = data.getStringExtra("ids");

			if (ids != null && ids.contains(",")) {
				sortSubscription(ids);
			} else {
				getOwnChannelList();
			}
		}
	}

	/**
	 * Posts the ordered ids as the `subscriptionIds` form field, with user and session headers.
	 * The `finally` block reloads the channel list whether or not the request worked.
	 */
	void sortSubscription(String subscriptionIds) {
		newsServices.setHeader("user", prefs.userid().get());
		newsServices.setHeader("session", prefs.session().get());
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("subscriptionIds", subscriptionIds);
		try {
			ResponseEntity<Result> e = newsServices.sortSubscription(form);
			int status = e.getBody().status;

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			getOwnChannelList();
		}
	}

	/**
	 * Shows the loading panel and animation first. It builds the cache key before touching the
	 * cache and renders any cached channels at once, so tabs appear before the network reply.
	 */
	void initData() {
		setHintView(1);
		setamin(1);
		setHeadpic();
		// For example, user id "42" gives "userChannelList42_USER".
		KEY_USER = "userChannelList" + prefs.userid().get() + "_USER";
		app.initService(newsServices);
		if (ACache.get(getActivity()).getAsObject(KEY_USER) != null) {
			setHintView(3);
			InitMenu((ChannelItem[]) ACache.get(getActivity()).getAsObject(
					KEY_USER));
		}
		getOwnChannelList();
	}

	/**
	 * 1 shows the loading panel, 2 shows the no-network panel, and any other value hides both.
	 */
	void setHintView(int a) {
		if (a == 1) {
			rl_load.setVisibility(View.VISIBLE);
			rl_noNet.setVisibility(View.GONE);
		} else if (a == 2) {
			rl_load.setVisibility(View.GONE);
			rl_noNet.setVisibility(View.VISIBLE);
		} else {
			rl_load.setVisibility(View.GONE);
			rl_noNet.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets the background to `load_anim` on every call. 1 starts it as a looping animation; any
	 * other value stops it.
	 */
	void setamin(int a) {
		iv_load.setBackgroundResource(R.drawable.load_anim);
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_load
				.getBackground();
		if (a == 1) {
			animationDrawable.setOneShot(false);
			animationDrawable.start();
		} else {
			if (animationDrawable != null)
				animationDrawable.stop();
		}
	}

	/**
	 * Toggles the popup. The first tap builds and shows it. On API 24 and above it is placed just
	 * below the title bar, at the bar's height plus the status bar's height from the top of
	 * `rl_root`; older versions drop it down from `titlebar`.
	 */
	void my_store() {
		if (pop == null) {
			setPopWindow();
		} else if (pop.isShowing()) {
			pop.dismiss();
		} else {
			if (Build.VERSION.SDK_INT >= 24) {
				pop.showAtLocation(rl_root, Gravity.NO_GRAVITY, 0,
						(titlebar.getHeight() + util.getStatusBarHeight()));
			} else {
				pop.showAsDropDown(titlebar);
			}
		}
	}

	/**
	 * Builds a full-screen popup whose root view and both items send clicks to this fragment's
	 * `onClick`. It is focusable so it takes key events while open.
	 */
	void setPopWindow() {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_slip_store_channel, null);
		LinearLayout ll_channel = (LinearLayout) contentView
				.findViewById(R.id.ll_channel);
		LinearLayout ll_store = (LinearLayout) contentView
				.findViewById(R.id.ll_store);
		contentView.setOnClickListener(this);
		ll_channel.setOnClickListener(this);
		ll_store.setOnClickListener(this);
		pop = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		pop.setAnimationStyle(R.style.AnimationFadePop);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setTouchable(true);
		if (Build.VERSION.SDK_INT >= 24) {
			pop.showAtLocation(rl_root, Gravity.NO_GRAVITY, 0,
					(titlebar.getHeight() + util.getStatusBarHeight()));
		} else {
			pop.showAsDropDown(titlebar);
		}
	}

	/**
	 * Screen width is refreshed only while attached. Otherwise the last value is kept, which
	 * starts at 0, and `selectTab` uses it for centring.
	 */
	void InitMenu(ChannelItem[] data) {
		if (getActivity() != null) {
			mScreenWidth = BaseTools.getWindowsWidth(getActivity());
		}
		setChangelView(data);
	}

	/**
	 * 当栏目项发生变化时候调用
	 */
	private void setChangelView(ChannelItem[] data) {
		initColumnData(data);
		initTabColumn();
		initFragment();
	}

	/**
	 * 获取Column栏目 数据
	 */
	private void initColumnData(ChannelItem[] data) {
		// Cleared first so that repeated refreshes replace the list instead of appending to it.
		userChannelList.clear();

		// One extra slot for the fixed recommended channel at index 0. For example, 3
		// subscriptions give 4 entries, and data[0] becomes entry 1 with 1 for both ordering
		// values.
		int count = data.length + 1;

		for (int i = 0; i < count; i++) {
			if (i == 0) {
				ChannelItem channelItem_ = new ChannelItem(0, "推荐资讯", 0, 0, 0,
						"");
				userChannelList.add(channelItem_);
			} else {
				ChannelItem channelItem = new ChannelItem(data[i - 1].getId(),
						data[i - 1].getName(), i, i, data[i - 1]
								.getSubscriptionId(),
						data[i - 1].getPortrait());
				// `url` is copied after construction because it is not one of the constructor
				// arguments.
				channelItem.url = data[i - 1].url;
				userChannelList.add(channelItem);
			}

		}
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		// Old tabs are removed so a rebuild after a refresh does not duplicate them. Each new
		// tab's id is its index.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, ll_more_columns,
				rl_column);

		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			params.rightMargin = 10;
			TextView columnTextView = new TextView(getActivity());
			columnTextView.setTextAppearance(getActivity(),
					R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			columnTextView.setId(i);
			columnTextView.setText(userChannelList.get(i).getName().trim());
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			// Text size in pixels, scaled from the TEXTSIZE design value.
			columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(TEXTSIZE));// 按钮的样式	
			// Restores the previously selected tab after a rebuild.
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finds the clicked tab by identity, not by id, and turns the pager to the
					// same index. If the page changes, `pageListener` then runs `selectTab`.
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
	 * Sends the user and session headers, then fetches the subscription list. A status of 1
	 * renders the data, or only the recommended tab if the data is null, and caches it. Any other
	 * status shows the server's reason and falls back to the cache or an empty list.
	 */
	void getOwnChannelList() {
		newsServices.setHeader("user", prefs.userid().get());
		newsServices.setHeader("session", prefs.session().get());
		try {
			ChannelResult e = newsServices.getSelfList().getBody();
			setHintView(3);
			setamin(2);
			if (e.status == 1) {
				if (e.data == null) {
					InitMenu(new ChannelItem[]{});
				} else {
					InitMenu(e.data);
				}
				ACache.get(getActivity()).put(KEY_USER, e.data);
			} else {
				util.toast(e.reason, -1);
				if (ACache.get(getActivity()).getAsObject(KEY_USER) != null) {
					InitMenu((ChannelItem[]) ACache.get(getActivity())
							.getAsObject(KEY_USER));
				} else {
					InitMenu(new ChannelItem[]{});
				}
			}
		} catch (Exception e) {
			if (ACache.get(getActivity()).getAsObject(KEY_USER) != null) {
				InitMenu((ChannelItem[]) ACache.get(getActivity()).getAsObject(
						KEY_USER));
				setHintView(3);
				setamin(2);
			} else {
				setHintView(2);
				setamin(2);
				InitMenu(new ChannelItem[]{});
			}
			e.printStackTrace();
		}

	}

	/**
	 * 初始化Fragment。通过对应ScrollView栏目项的位置来判断是哪个栏目
	 */
	private void initFragment() {
		// Each page receives the channel's name, url, subscription id as a string (7 becomes "7")
		// and portrait. Index 0 gets `NewsFragment` and the rest get `NewsFragment2`. A new
		// adapter replaces the pager's pages each time.
		fragments.clear();// 清空
		int count = userChannelList.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putString("text", userChannelList.get(i).getName());
			data.putString("url", userChannelList.get(i).url);
			data.putString("subscriptionId",
					"" + userChannelList.get(i).getSubscriptionId());
			data.putString("portrait",
					userChannelList.get(i).getPortrait());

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
		mAdapetr = new NewsFragmentPagerAdapter(getChildFragmentManager(),
				fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(mPageName);

	}

	/**
	 * 选择的Fragment
	 * 
	 * @param checkedid
	 */
	private void selectTab(int checkedid) {

		// Scrolls so the selected tab's centre lines up with the screen's centre: x = left +
		// width/2 - screenWidth/2. For example, left 900, width 100 and screen 720 give 900 + 50 -
		// 360 = 590.
		columnSelectIndex = checkedid;

		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {

			View checkView = mRadioGroup_content.getChildAt(checkedid);

			int k = checkView.getMeasuredWidth();

			int l = checkView.getLeft();

			int i2 = l + k / 2 - mScreenWidth / 2;

			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);

		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == checkedid) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}

	}

	/**
	 * Each popup action closes the popup first. The channel editor is started for a result with
	 * `REQUESTCODE`, so `onActivityResult` handles its return.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_store:
			MobclickAgent.onEvent(getActivity(),
					"cc_cybenia_edu_zhjx_InformationFragment_store");
			if (pop != null) {
				pop.dismiss();
			}
			startActivity(new Intent(getActivity(), MyStoreActivity_.class));
			break;
		case R.id.ll_channel:
			MobclickAgent.onEvent(getActivity(),
					"cc_cybenia_edu_zhjx_InformationFragment_channel");
			if (pop != null) {
				pop.dismiss();
			}
			startActivityForResult(
					new Intent(getActivity(), ChannelActivity_.class), REQUESTCODE);
			break;
		case R.id.rl_pop_parent:
			if (pop != null) {
				pop.dismiss();
			}
			break;
		}

	}
}
