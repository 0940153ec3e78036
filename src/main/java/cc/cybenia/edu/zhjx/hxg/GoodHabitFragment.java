/*
 * Shows a child's good-habit records as a pull-to-refresh list under a header that holds a radar
 * chart of per-habit counts, a time-period picker and an add button. PullListHelper drives paging
 * through the PullList callbacks at the bottom of the class. readListData calls statisticsStudent,
 * which fetches one page, pages with the lastId cursor, and on refresh caches and redraws the
 * radar data. Popups handle the period choice, picking a habit type to add, delete confirmation
 * and a full-screen picture viewer. selectType and selectTime are shared by the request, the cache
 * key and the row rendering.
 */
package cc.cybenia.edu.zhjx.hxg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.view.RadoView;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.Delete_Habit_Result;
import cc.cybenia.edu.zhjx.bean.HabitCount;
import cc.cybenia.edu.zhjx.bean.HabitList;
import cc.cybenia.edu.zhjx.bean.HabitType;
import cc.cybenia.edu.zhjx.bean.HabitType_Result;
import cc.cybenia.edu.zhjx.bean.Habit_Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.GoodHabitService;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.LinkedHashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The host must be a GoodHabitActivity, because onAttach casts to it and activity.child supplies
 * the student and school ids for every request and intent.
 */
public class GoodHabitFragment extends Fragment implements PullList<HabitList> {
	@ViewById(R.id.iv_load) ImageView iv_load;
	@ViewById(R.id.rl_load) RelativeLayout rl_load;
	@ViewById(R.id.listView) PullToRefreshListView listView;
	@ViewById(R.id.rl_noNet) RelativeLayout rl_noNet;

	View headerView;
	TextView tv_add_goodhabit, tv_hint_time;
	ImageView iv_spinner;
	RelativeLayout rl_select_time;
	RadoView radoView;
	ImageView iv_close_add;
	TextView tv_hint_title_add;
	GridView gridView;

	/**
	 * Period code sent as selectTime, from 1 to 5, set by the time popup's five rows in the order
	 * they appear there.
	 */
	public int selectTime = 1;
	/**
	 * Set in onCreate from the "from" argument: 1 for "fragment_school", otherwise 2; it also
	 * picks the icon placeholder in Holder2.
	 */
	public int selectType = 2;
	private PopupWindow pop_add, pop_time, siglePic;
	PopupWindow pop_del;

	@Bean AndroidUtil util;
	@App MyApplication app;
	@Bean PictureUtil pictureUtil;

	RelativeLayout rl_time1, rl_time2, rl_time3, rl_time4, rl_time5;
	ImageView iv_select1, iv_select2, iv_select3, iv_select4, iv_select5;
	@Pref MyPrefs_ prefs;
	@RestService GoodHabitService service;
	public PullListHelper<HabitList> listHelper;
	/**
	 * Paging cursor: the id of the last row already loaded, sent with each request; 0 means start
	 * from the first page.
	 */
	public int lastId;

	/**
	 * Habit types for the add popup's grid, filled by getHabitList from the network or from
	 * ACache; null until that finishes, which leaves the grid empty.
	 */
	HabitType[] habitType;
	String type;
	GoodHabitActivity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		activity = (GoodHabitActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null with a "from" entry; any value other than the two below
		// keeps the default selectType of 2.
		type = getArguments().getString("from");
		if ("fragment_home".equals(type)) {
			selectType = 2;
		}else if ("fragment_school".equals(type)) {
			selectType = 1;
		}
	}

	/**
	 * Runs on the UI thread; type 1 shows the loading overlay and loops its frame animation, and
	 * any other value hides the overlay and stops the animation.
	 */
	@UiThread
	void setamin(int type) {
		if (iv_load != null) {
			iv_load.setBackgroundResource(R.drawable.load_anim);
		}
		iv_load.setBackgroundResource(R.drawable.load_anim);
		// The background was just set to the load_anim resource, so this cast relies on that
		// drawable being an animation list.
		AnimationDrawable anim = (AnimationDrawable) iv_load.getBackground();
		if (type == 1) {
			rl_load.setVisibility(View.VISIBLE);
			anim.setOneShot(false);
			anim.start();
		}else {
			rl_load.setVisibility(View.GONE);
			if (anim != null)
				anim.stop();
		}
	}

	/**
	 * The order matters: the header views must exist before addHeaderView, and the user and
	 * session headers must be set on the service before refresh sends the first request.
	 */
	@AfterViews void afterViews() {
		initHeaderView();
		setamin(1);
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		// The helper calls back into this fragment for threading, the list data, the row views and
		// the cache key.
		listHelper = new PullListHelper<>(listView, this);
		listHelper.addHeaderView(headerView);
		listHelper.refresh();
		// Habit types are only needed by the add button, which the school variant hides, so only
		// the home variant loads them.
		if ("fragment_home".equals(type)) {
			getHabitList();
		}
	}

	/**
	 * Runs on a background thread; the types are stored in ACache under account + userid +
	 * "habitTypeList", and that copy is read back when the server returns a status other than 1 or
	 * the call throws.
	 */
	@Background void getHabitList() {
		try {
			ResponseEntity<HabitType_Result> re = service.getHabitList("zhjx", activity.child.schoolId, prefs.userid().get());
			if (re.getBody().status == 1) {
				habitType = re.getBody().data;
				ACache.get(app).put(prefs.account().get() + prefs.userid().get() + "habitTypeList", habitType);
			}else {
				util.toast(re.getBody().reason, -1);
				// If nothing was cached for this account, habitType keeps its earlier value, which
				// is null on first load.
				if (ACache.get(app).getAsObject(prefs.account().get() + prefs.userid().get() + "habitTypeList") != null) {
					habitType = (HabitType[]) ACache.get(app).getAsObject(prefs.account().get() + prefs.userid().get() + "habitTypeList");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (ACache.get(app).getAsObject(prefs.account().get() + prefs.userid().get() + "habitTypeList") != null) {
				habitType = (HabitType[]) ACache.get(app).getAsObject(prefs.account().get() + prefs.userid().get() + "habitTypeList");
			}
		}
	}

	/**
	 * Radar chart data in insertion order: label to count, rebuilt by sortRadoViewData.
	 */
	LinkedHashMap<String, Integer> map = new LinkedHashMap<>();

	/**
	 * Total of all counts in map; 0 makes refresRadoView draw the chart in grey.
	 */
	int sum = 0;
	/**
	 * Called by readListData on the helper's background path; returns the page's rows, or an empty
	 * array when the status is not 1 or data or its list is null. The flag controls whether the
	 * radar data is cached and redrawn (true) or whether an empty page shows a no-more-data toast
	 * (false).
	 */
	HabitList[] statisticsStudent(boolean refresh) {
		ResponseEntity<Habit_Result> re = service.habitStatisticsStudent("zhjx", selectType, selectTime, activity.child.studentId, activity.child.schoolId, lastId, prefs.userid().get());
		// Hides the loading overlay as soon as any response arrives, whatever its status.
		setamin(2);

		HabitList[] habitTypes = new HabitList[0];
		if (re.getBody().status == 1) {
			setHintView(View.GONE);
			if (re.getBody().data != null && re.getBody().data.list != null) {
				HabitList[] habitList = re.getBody().data.list;
				if (refresh) {
					if (re.getBody().data.map != null) {
						// Same key format as getCachedKey and cacheData, so each user, type,
						// period, app version and student keeps its own radar snapshot.
						ACache.get(activity).put(getClass().getName() + prefs.userid().get() + selectType + "_RadoView_" + selectTime + app.getUtil().getVersion(app) + activity.child.studentId, re.getBody().data.map);
						sortRadoViewData(re.getBody().data.map);
					}
				} else {
					if (re.getBody().data.list.length == 0) {
						util.toast("没有更多数据了", -1);
					}
				}
				// Advances the cursor; for a page with ids [42, 37, 30], lastId becomes 30 and
				// goes out with the next request. An empty page leaves it unchanged.
				if (re.getBody().data.list.length > 0) {
					lastId = re.getBody().data.list[re.getBody().data.list.length - 1].id;
				}
				habitTypes = habitList;
			}
		} else {
			util.toast(re.getBody().reason, -1);
		}
		return habitTypes;
	}

	/**
	 * Rebuilds the chart from the server's counts, then redraws it; a null array would throw here,
	 * so both callers check for null first.
	 */
	void sortRadoViewData(HabitCount[] map2) {
		map.clear();
		sum = 0;
		for (int i = 0; i < map2.length; i++) {
			// Label is the name, a line break and the count in brackets, e.g. name "Reading" with
			// count 3 gives "Reading\r\n(3)" mapped to 3. Two entries with the same label collapse
			// into one map key, but sum still adds both counts.
			map.put(map2[i].habitName + "\r\n(" + map2[i].count + ")", map2[i].count);
			sum = sum + map2[i].count;
		}
		refresRadoView();
	}

	/**
	 * Background call that posts the id as the "ids" form field with the user and school; on
	 * status 1 it toasts and refreshes the list on the UI thread, otherwise or on any exception it
	 * only toasts.
	 */
	@Background void habitDelete(int habitId) {
		try {
			LinkedMultiValueMap<String, String> formData = new LinkedMultiValueMap<>();
			formData.add("ids", "" + habitId);
			formData.add("userId", prefs.userid().get());
			formData.add("schoolId", activity.child.schoolId);
			ResponseEntity<Delete_Habit_Result> re = service.habitDelete(formData);
			if (re.getBody().status == 1) {
				util.toast("删除成功", -1);
				refresListView();
			} else {
				util.toast("删除失败", -1);
			}
		} catch (Exception e) {
			util.toast("删除失败!", -1);
			e.printStackTrace();
		}
	}

	@UiThread void refresListView() {
		listHelper.refresh();
	}

	/**
	 * Builds the list header by hand from its layout and wires its clickable views to the shared
	 * OnClickListener; initHeaderView must run before the header is added in afterViews.
	 */
	void initHeaderView() {
		headerView = View.inflate(activity, R.layout.list_goodhabit_header, null);
		tv_add_goodhabit = (TextView) headerView.findViewById(R.id.tv_add_goodhabit);
		tv_hint_time = (TextView) headerView.findViewById(R.id.tv_hint_time);
		iv_spinner = (ImageView) headerView.findViewById(R.id.iv_spinner);
		rl_select_time = (RelativeLayout) headerView.findViewById(R.id.rl_select_time);
		radoView = (RadoView) headerView.findViewById(R.id.radoView);
		rl_select_time.setOnClickListener(new OnClickListener());
		tv_add_goodhabit.setOnClickListener(new OnClickListener());
		// The school variant shows records only, so its add button is hidden.
		if (!TextUtils.isEmpty(type) && "fragment_school".equals(type)) {
			tv_add_goodhabit.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes go through AutoUtils so the chart scales with the screen height; the last colour
	 * differs from the three shared ones.
	 */
	void refresRadoView() {
		int normalColor = Color.parseColor("#222222");
		// With no counts at all the labels and lines turn grey.
		if (sum == 0) {
			normalColor = Color.parseColor("#D5D5D5");
		}
		radoView.setColors(normalColor, normalColor, normalColor, Color.parseColor("#2a2ac8"));
		radoView.setTextSize(AutoUtils.getPercentHeightSize(25));
		radoView.setMaxRadius(AutoUtils.getPercentHeightSize(180));
		radoView.setMap(map);
	}

	/**
	 * Resets the cursor so the refresh starts from page one, then shows any cached radar for the
	 * new period before the network refresh replaces it.
	 */
	void selectTime(int i, String hintTime) {
		lastId = 0;
		selectTime = i;
		tv_hint_time.setText(hintTime);
		pop_time.dismiss();
		// Must come after selectTime is updated, because the cache key includes the period.
		cacheData();
		listHelper.refresh();
	}

	/**
	 * Redraws the radar from the ACache snapshot for the current key, if one exists; otherwise the
	 * chart keeps what it had.
	 */
	public void cacheData() {
		if (ACache.get(activity).getAsObject(getClass().getName() + prefs.userid().get() + selectType + "_RadoView_" + selectTime + app.getUtil().getVersion(app) + activity.child.studentId) != null) {
			sortRadoViewData((HabitCount[]) ACache.get(activity).getAsObject(getClass().getName() + prefs.userid().get() + selectType + "_RadoView_" + selectTime + app.getUtil().getVersion(app) + activity.child.studentId));
		}
	}

	/**
	 * Each argument is a View visibility constant for one of the five tick icons in the time
	 * popup, in row order.
	 */
	void changeSelectHint(int i, int j, int k, int l, int m) {
		iv_select1.setVisibility(i);
		iv_select2.setVisibility(j);
		iv_select3.setVisibility(k);
		iv_select4.setVisibility(l);
		iv_select5.setVisibility(m);
	}


	/**
	 * Builds a new add popup on every tap, so the grid is rebuilt from the latest habitType.
	 */
	void setPopAddShow() {
		initPopAdd();
	}

	/**
	 * The time popup is built once and kept; later taps re-show it, so its tick icons keep the
	 * last selection.
	 */
	void setPopTimeShow() {
		if (pop_time == null) {
			initPopTime();
		}else {
			pop_time.showAtLocation(rl_select_time, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * One listener class serves the header, the add popup's close icon and the time popup, telling
	 * them apart by view id.
	 */
	public class OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_select_time:
				setPopTimeShow();
				break;
			case R.id.tv_add_goodhabit:
				setPopAddShow();
				break;
			case R.id.iv_close_add:
				// The close icon only exists inside the add popup, so pop_add is set whenever this
				// case can fire.
				pop_add.dismiss();
				break;
			case R.id.rl_time1:
				changeSelectHint(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
				selectTime(1, "今日");
				break;
			case R.id.rl_time2:
				changeSelectHint(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
				selectTime(2, "本周");
				break;
			case R.id.rl_time3:
				changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
				selectTime(3, "上周");
				break;
			case R.id.rl_time4:
				changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
				selectTime(4, "本月");
				break;
			case R.id.rl_time5:
				changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
				selectTime(5, "上月");
				break;
			// No view in this file is given the id rl_root; the time popup's content view may
			// carry it, and that case dismisses the popup.
			case R.id.rl_root:
				pop_time.dismiss();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Confirmation popup for one record; the habitId is captured by the confirm listener, and a
	 * new popup replaces pop_del each time.
	 */
	void initPopDel(final int habitId) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_complete, null);
		TextView tv_descri = (TextView) contentView.findViewById(R.id.tv_descri);
		tv_descri.setText("确定删除这个记录吗？");
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView update = (TextView) contentView.findViewById(R.id.update);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pop_del.dismiss();
			}
		});
		// Dismisses first, then starts the background delete, so the popup is gone before the
		// network call runs.
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pop_del.dismiss();
				habitDelete(habitId);
			}
		});
		// Full-screen popups anchored at the header's add button; the empty BitmapDrawable
		// background together with outside-touchable lets touches outside dismiss them.
		pop_del = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop_del.setBackgroundDrawable(new BitmapDrawable());
		pop_del.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop_del.setOutsideTouchable(true);
		pop_del.setClippingEnabled(false);
		pop_del.setFocusable(true);
		pop_del.setTouchable(true);
		pop_del.showAtLocation(tv_add_goodhabit, Gravity.CENTER, 0, 0);
	}
	/**
	 * Grid of habit types for the child; a tap opens the add-result screen with the chosen type's
	 * ids and closes the popup.
	 */
	void initPopAdd() {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_goodhabit_add, null);
		AutoUtils.autoSize(contentView);

		gridView = (GridView) contentView.findViewById(R.id.gridView);
		MyAdapter myAdapter = new MyAdapter();
 		// Item ids go in as strings, built by concatenating with "".
 		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_goodhabit_home_add");
				// getItem returns null when habitType is null, but then getCount is 0 and there is
				// nothing to tap.
				HabitType habit = (HabitType) parent.getAdapter().getItem(position);
				Intent intent = new Intent(activity, AddGoodHabitResultActivity_.class);
				intent.putExtra("studentId", activity.child.studentId);
				intent.putExtra("classifyId", "" + habit.classifyId);
				intent.putExtra("id", "" + habit.id);
				intent.putExtra("schoolId", activity.child.schoolId);
				intent.putExtra("studentName", activity.child.name);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fake_anim);
				pop_add.dismiss();
			}
		});
		gridView.setAdapter(myAdapter);

		iv_close_add = (ImageView) contentView.findViewById(R.id.iv_close_add);
		tv_hint_title_add = (TextView) contentView.findViewById(R.id.tv_hint_title_add);

		// Closing goes through the shared listener's iv_close_add case.
		iv_close_add.setOnClickListener(new OnClickListener());
		tv_hint_title_add.setText(activity.child.name);
		pop_add = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop_add.setBackgroundDrawable(new BitmapDrawable());
		pop_add.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop_add.setOutsideTouchable(true);
		pop_add.setClippingEnabled(false);
		pop_add.setFocusable(true);
		pop_add.setTouchable(true);
		pop_add.showAtLocation(tv_add_goodhabit, Gravity.CENTER, 0, 0);
	}

	/**
	 * Looks up the five period rows and their tick icons; the icons are kept in fields so
	 * changeSelectHint can update them later.
	 */
	void initPopTime() {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_goodhabit_select_time, null);
		rl_time1 = (RelativeLayout) contentView.findViewById(R.id.rl_time1);
		rl_time2 = (RelativeLayout) contentView.findViewById(R.id.rl_time2);
		rl_time3 = (RelativeLayout) contentView.findViewById(R.id.rl_time3);
		rl_time4 = (RelativeLayout) contentView.findViewById(R.id.rl_time4);
		rl_time5 = (RelativeLayout) contentView.findViewById(R.id.rl_time5);
		iv_select1 = (ImageView) contentView.findViewById(R.id.iv_select1);
		iv_select2 = (ImageView) contentView.findViewById(R.id.iv_select2);
		iv_select3 = (ImageView) contentView.findViewById(R.id.iv_select3);
		iv_select4 = (ImageView) contentView.findViewById(R.id.iv_select4);
		iv_select5 = (ImageView) contentView.findViewById(R.id.iv_select5);
		final LinearLayout ll_view_parent = (LinearLayout) contentView.findViewById(R.id.ll_view_parent);

		// Taps on the background and on the inner panel also reach the shared listener; the
		// panel's id has no case there, so those taps do nothing.
		contentView.setOnClickListener(new OnClickListener());
		ll_view_parent.setOnClickListener(new OnClickListener());
		rl_time1.setOnClickListener(new OnClickListener());
		rl_time2.setOnClickListener(new OnClickListener());
		rl_time3.setOnClickListener(new OnClickListener());
		rl_time4.setOnClickListener(new OnClickListener());
		rl_time5.setOnClickListener(new OnClickListener());
		pop_time = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop_time.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop_time.setBackgroundDrawable(new BitmapDrawable());
		pop_time.setOutsideTouchable(true);
		pop_time.setFocusable(true);
		pop_time.setTouchable(true);
		pop_time.setClippingEnabled(false);
		pop_time.showAtLocation(rl_select_time, Gravity.CENTER, 0, 0);
	}

	/**
	 * Marked so that tasks PullListHelper passes in run on a background thread.
	 */
	@Background
	@Override
	public void runInBackgroundThread(Runnable task) {
		task.run();
	}

	/**
	 * Marked so that tasks PullListHelper passes in run on the UI thread.
	 */
	@UiThread
	@Override
	public void runInUIThread(Runnable task) {
		task.run();
	}

	/**
	 * When the flag is true the cursor is reset to 0, and the same flag is passed to
	 * statisticsStudent as its refresh argument.
	 */
	@Override
	public HabitList[] readListData(boolean nextPage) {
		if (nextPage) {
			lastId = 0;
		}
		return statisticsStudent(nextPage);
	}

	/**
	 * Also hides the loading overlay, since rows appear only after data has arrived.
	 */
	@Override
	public View getItemView(int position, View convertView) {
		setamin(2);
		if (convertView == null) {
			convertView = GoodHabitFragment_.Holder2_.build(activity);
			AutoUtils.autoSize(convertView);
		}
		// The previous row is passed to show so a date header appears only where the date changes;
		// row 0 passes null and always shows its date.
		if (position > 0) {
			((Holder2)convertView).show(listHelper.getData().get(position - 1), position, this);
		}else {
			((Holder2)convertView).show(null, position, this);
		}

		return convertView;
	}

	/**
	 * Same key as the radar snapshot in statisticsStudent and cacheData, so list and chart are
	 * cached per user, type, period, version and student.
	 */
	@Override
	public String getCachedKey() {
		return getClass().getName() + prefs.userid().get() + selectType + "_RadoView_" + selectTime + app.getUtil().getVersion(app) + activity.child.studentId;
	}

	/**
	 * Returns a new CacheFirstPolicy each time the helper asks for one.
	 */
	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	/**
	 * Runs on the UI thread after a failed load: hides the loader, ends the pull gesture and shows
	 * the no-network view only when no page has loaded yet (lastId 0).
	 */
	@UiThread
	@Override
	public void getNetDataErr() {
		setamin(2);
		listView.onRefreshComplete(true, false);
		if (lastId == 0) {
			setHintView(View.VISIBLE);
		}
	}

	@UiThread void setHintView(int hint) {
		rl_noNet.setVisibility(hint);
	}

	/**
	 * Adapter for the add popup's grid, reading the fragment's habitType array directly.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null array reads as an empty grid.
			return habitType == null ? 0 : habitType.length;
		}

		@Override
		public Object getItem(int position) {
			return habitType != null ? habitType[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New cells are built through the generated Holder_ and scaled by AutoUtils; recycled
			// ones are reused as they are.
			if (convertView == null) {
				convertView = GoodHabitFragment_.Holder_.build(activity);
				AutoUtils.auto(convertView);
			}
			if (habitType != null) {
				((Holder) convertView).show(habitType[position]);
			}
			return convertView;
		}
	}

	/**
	 * Pages a set of pictures inside the full-screen popup; long-pressing a picture opens a save
	 * panel and stops paging until the panel is closed.
	 */
	public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		GoodHabitActivity activity;
		ShowPicViewPager viewPager;
		/**
		 * Index of the page last handled in setPrimaryItem, starting at -1 so the first page is
		 * always handled.
		 */
		int posi = -1;
		private Data[] files;
		public ViewPagerAdapter(Data[] files, GoodHabitActivity context, ShowPicViewPager viewpager) {
			this.files = files;
			this.activity = context;
			this.viewPager = viewpager;
		}

		@Override
		public int getCount() {
			return files != null ? files.length : 0;
		}


		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = View.inflate(activity, R.layout.homework_viewpager_item, null);
			final RelativeLayout rl_save = (RelativeLayout) view.findViewById(R.id.rl_save);
			TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

			final ImageView iv_download_hint = (ImageView) view.findViewById(R.id.iv_download_hint);
			// Pictures that have a description never show the download icon.
			if (!TextUtils.isEmpty(files[position].description)) {
				iv_download_hint.setVisibility(View.GONE);
			}

			iv_download_hint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pictureUtil.saveImageToGallery(files[position].url);
				}
			});
			final PhotoView iv_pic = (PhotoView) view.findViewById(R.id.photoView);
			iv_pic.enable();
			iv_pic.setMaxScale(3f);
			TextView tv_page = (TextView) view.findViewById(R.id.tv_page);
			tv_page.setText((position + 1) + "/" + files.length);

			// Each of the three panel actions hides the panel and re-enables paging, which the
			// long press disabled; only tv_save also saves the picture.
			rl_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					viewPager.setTouch(true);
					rl_save.setVisibility(View.GONE);
				}
			});

			tv_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					viewPager.setTouch(true);
					rl_save.setVisibility(View.GONE);
					pictureUtil.saveImageToGallery(files[position].url);
				}
			});

			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					viewPager.setTouch(true);
					rl_save.setVisibility(View.GONE);
				}
			});

			// Tapping the page or the picture closes the whole viewer popup.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (siglePic != null) {
						siglePic.dismiss();
					}
				}
			});

			iv_pic.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					iv_download_hint.setVisibility(View.GONE);
					rl_save.setVisibility(View.VISIBLE);
					viewPager.setTouch(false);
					return true;
				}
			});
			iv_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (siglePic != null) {
						siglePic.dismiss();
					}
				}
			});
			iv_pic.setVisibility(View.VISIBLE);
			// Loaded with the application context and a placeholder; zoom up to 3x was enabled on
			// the PhotoView above.
			Glide.with(app).load(files[position].url).placeholder(R.drawable.loadgif).error(R.drawable.failure).into(iv_pic);

			AutoUtils.autoSize(view);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Runs for each new primary page: it makes the download icon visible, then
		 * setImageloaderHint goes through setViewHint, which sets it to GONE, so the icon ends up
		 * hidden.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			if (posi != position) {
				ImageView iv_download_hint = (ImageView) ((View)object).findViewById(R.id.iv_download_hint);
				iv_download_hint.setVisibility(View.VISIBLE);
				setImageloaderHint(iv_download_hint);
				posi = position;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Builds a new viewer each call, replacing siglePic, and opens it on the given index without a
	 * scroll animation; the adapter also acts as the page-change listener.
	 */
	void initLargePicPop(int position, Data[] files) {
		View contentView = View.inflate(activity, R.layout.popupwindow_zoompic, null);
		ShowPicViewPager vp = (ShowPicViewPager) contentView.findViewById(R.id.viewPager);
		// siglePic is the popup that the pager's tap handlers dismiss.
		siglePic = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewPagerAdapter vpa = new ViewPagerAdapter(files, activity, vp);
		vp.setAdapter(vpa);
		vp.setCurrentItem(position, false);
		vp.setOnPageChangeListener(vpa);
		siglePic.setBackgroundDrawable(new BitmapDrawable());
		siglePic.setAnimationStyle(R.style.AnimationFadePop);
		siglePic.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		siglePic.setClippingEnabled(false);
		siglePic.setOutsideTouchable(true);
		siglePic.setFocusable(true);
		siglePic.setTouchable(true);

		//显示PopupWindow的位置
		siglePic.showAtLocation(rl_select_time, Gravity.CENTER, 0, 0);
	}


	/**
	 * Both helpers end in hiding the given icon.
	 */
	void setImageloaderHint(ImageView iv_dHint) {
		setViewHint(iv_dHint);
	}

	void setViewHint(ImageView iv_dHint) {
		iv_dHint.setVisibility(View.GONE);
	}

	/**
	 * Grid cell for one habit type: a name and a round icon loaded through Universal Image Loader.
	 */
	static class Holder extends RelativeLayout {
		static DisplayImageOptions options = new DisplayImageOptions
				.Builder()
				.showImageForEmptyUri(R.drawable.failure)
				.showImageOnFail(R.drawable.failure)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		public Holder(Context context) {
			super(context);
		}
		TextView tv_habit_name;
		CircleImageView iv_habit_icon;
		public void show(HabitType habitType) {
			tv_habit_name.setText(habitType.name);
			ImageLoader.getInstance().displayImage(habitType.icon, iv_habit_icon, options);
		}
	}

	/**
	 * One record row: an optional date header, the habit name and icon, a description that can
	 * fold, an optional picture, the creator line and a delete icon.
	 */
	static class Holder2 extends RelativeLayout {
		static DisplayImageOptions options = new DisplayImageOptions
				.Builder()
				.showImageOnLoading(R.drawable.failure)
				.showImageForEmptyUri(R.drawable.failure)
				.showImageOnFail(R.drawable.failure)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		/**
		 * Portrait placeholder, used for icons when selectType is not 2.
		 */
		static DisplayImageOptions options2 = new DisplayImageOptions
				.Builder()
				.showImageOnLoading(R.drawable.portrait)
				.showImageForEmptyUri(R.drawable.portrait)
				.showImageOnFail(R.drawable.portrait)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		GoodHabitFragment fragment;
		Context context;
		TextView tv_habit_name;
		CircleImageView iv_habit_icon;
		TextView tv_habit_content;
		TextView tv_habit_content_all;
		ImageView iv_habit_spinner;
		RelativeLayout rl_content;
		LinearLayout ll_single_pic;
		TextView tv_habit_from;
		ImageView iv_delete_habit;
		ImageView iv_single_pic;
		TextView tv_date_hint;

		int posi;
		/**
		 * A one-slot array reused every time this row's picture is opened in the viewer.
		 */
		Data[] files = new Data[1];

		public Holder2(Context context) {
			super(context);
			this.context = context;
		}

		void iv_habit_spinner() {
			setSpan();
		}

		void tv_habit_content() {
			setSpan();
		}
		void tv_habit_content_all() {
			setSpan();
		}

		/**
		 * Swaps the short and full description views and stores the new state in the list item's
		 * isSpread (1 folded, 2 open), so a recycled row redraws it the same way.
		 */
		void setSpan() {
			if (tv_habit_content.getVisibility() == View.VISIBLE) {
				tv_habit_content.setVisibility(View.GONE);
				tv_habit_content_all.setVisibility(View.VISIBLE);
				iv_habit_spinner.setImageResource(R.drawable.habit_up);
				fragment.listHelper.getData().get(posi).isSpread = 2;
			}else {
				tv_habit_content.setVisibility(View.VISIBLE);
				tv_habit_content_all.setVisibility(View.GONE);
				iv_habit_spinner.setImageResource(R.drawable.habit_down);
				fragment.listHelper.getData().get(posi).isSpread = 1;
			}
		}

		/**
		 * Wraps the row's single picture URL as a one-item set and opens the viewer on it.
		 */
		void iv_single_pic() {
			Data data = new Data();
			data.url = habit.picture;
			files[0] = data;
			fragment.initLargePicPop(0, files);
		}
		HabitList habit;

		/**
		 * The row's data comes from listHelper.getData() at posi, so posi must be a valid data
		 * index; last is only used to compare dates.
		 */
		public void show(HabitList last, int posi, GoodHabitFragment fragment) {
			this.fragment = fragment;
			this.habit = this.fragment.listHelper.getData().get(posi);
			this.posi = posi;
			// For example, if the previous row is dated the same day, the header is hidden and
			// rows of one day share a single header.
			if (last == null || !habit.habitDate.equals(last.habitDate)) {
				tv_date_hint.setVisibility(View.VISIBLE);
				tv_date_hint.setText(habit.habitDate);
			}else {
				tv_date_hint.setVisibility(View.GONE);
			}

			// isDelete 0 hides the delete icon; any other value shows it.
			if (habit.isDelete == 0) {
				iv_delete_habit.setVisibility(View.GONE);
			}else {
				iv_delete_habit.setVisibility(View.VISIBLE);
			}

			tv_habit_name.setText(habit.habitName);
			tv_habit_content.setText(habit.description);
			tv_habit_content_all.setText(habit.description);
			if (!TextUtils.isEmpty(habit.description)) {
				// Folded state: the short view is shown and the arrow is decided after layout.
				if (habit.isSpread == 1) {
					tv_habit_content.setVisibility(View.VISIBLE);
					tv_habit_content_all.setVisibility(View.GONE);
					// Posted so it runs after the TextView has been laid out, when getLayout is no
					// longer null and line counts are known.
					tv_habit_content.post(new Runnable() {
						@Override
						public void run() {
							Layout l = tv_habit_content.getLayout();
							// The arrow shows only when the text spans more than one line and its
							// last visible line is cut off with an ellipsis, i.e. there is more
							// text to reveal.
							if (l.getLineCount() > 1) {
								if (l.getEllipsisCount(l.getLineCount() - 1) > 0) {
									iv_habit_spinner.setVisibility(View.VISIBLE);
									iv_habit_spinner.setImageResource(R.drawable.habit_down);
								}else{
									iv_habit_spinner.setVisibility(View.GONE);
								}
							} else {
								iv_habit_spinner.setVisibility(View.GONE);
							}
						}
					});
				}else {
					// Open state: full text and an up arrow.
					tv_habit_content.setVisibility(View.GONE);
					tv_habit_content_all.setVisibility(View.VISIBLE);
					iv_habit_spinner.setVisibility(View.VISIBLE);
					iv_habit_spinner.setImageResource(R.drawable.habit_up);
				}
				rl_content.setVisibility(View.VISIBLE);
			}else {
				rl_content.setVisibility(View.GONE);
			}
			// The row's picture is loaded into a custom target so its size can be fitted before it
			// is shown.
			if (!TextUtils.isEmpty(habit.picture)) {
				ll_single_pic.setVisibility(View.VISIBLE);
				Glide.with(context)
						.load(habit.picture)
						.error(R.drawable.failure)
						.placeholder(R.drawable.failure)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(new SimpleTarget<Drawable>() {
							@Override
							public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
								ViewGroup.LayoutParams vgl = iv_single_pic.getLayoutParams();
								
								// Longer side capped at 360 design units, converted through
								// AutoUtils. An 800 x 600 landscape image gives width 360 and
								// height (int)(600 / (800 / 360.0)) = 270; a 600 x 800 portrait
								// image gives height 360 and width 270.
								int max = 360;
								// Square images take the else branch and come out 360 x 360.
								if (resource.getIntrinsicHeight() - resource.getIntrinsicWidth() > 0) {
									vgl.height = AutoUtils.getPercentHeightSize(max);
									vgl.width = AutoUtils.getPercentHeightSize((int)(resource.getIntrinsicWidth() / ((resource.getIntrinsicHeight() * 1.0) / max)));
								}else {
									vgl.width = AutoUtils.getPercentHeightSize(max);
									vgl.height = AutoUtils.getPercentHeightSize((int)(resource.getIntrinsicHeight() / ((resource.getIntrinsicWidth() * 1.0) / max)));
								}
								iv_single_pic.setLayoutParams(vgl);
								iv_single_pic.setImageDrawable(resource);
							}
						});
			}else {
				ll_single_pic.setVisibility(View.GONE);
			}
			// Footer line built from the creation time and creator name.
			tv_habit_from.setText(habit.createTime + " 由 " + habit.creator + " 记录 ");

			// Set again on every bind so a recycled row deletes its current record and not an
			// earlier one.
			iv_delete_habit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MobclickAgent.onEvent(context, "cc_cybenia_edu_zhjx_goodhabit_home_delete");
					fragment.initPopDel(habit.habitId);
				}
			});
			// Type 2 uses the generic failure placeholder and other types use the portrait one;
			// both are set up above.
			if (this.fragment.selectType == 2) {
				ImageLoader.getInstance().displayImage(habit.icon, iv_habit_icon, options);
			}else {
				ImageLoader.getInstance().displayImage(habit.icon, iv_habit_icon, options2);
			}
		}
	}
}
