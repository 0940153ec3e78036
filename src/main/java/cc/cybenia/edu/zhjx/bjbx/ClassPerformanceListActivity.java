/*
 * Shows a pull-to-refresh list of class-performance records for one child, fetched page by page
 * from HomeWorkService and cached by a PullListHelper that calls back into this activity. The
 * child list and the selected child are read from ACache under keys built from the user id. A
 * popup lets the user switch child, which saves the choice and reloads the list. A date returned
 * from the calendar screen filters the list, and an empty date means no filter. A loading overlay
 * covers the first load, and tapping a row opens the detail screen and clears its unread dot.
 */
package cc.cybenia.edu.zhjx.bjbx;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.HomeWorkList;
import cc.cybenia.edu.zhjx.bean.Homework;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.timessquare.SampleTimesSquareActivity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * Implements PullList so the helper can pull pages from readListData, rows from getItemView, the
 * cache key from getCachedKey and failures from getNetDataErr; it also supplies the row-click
 * handler.
 */
@EActivity(R.layout.act_bjtx_list)
@Fullscreen
public class ClassPerformanceListActivity extends BaseActivity implements
		PullList<Homework>, AdapterView.OnItemClickListener {

	@App
	MyApplication app;

	// 占位页
	@ViewById(R.id.rl_blankpage)
	RelativeLayout rl_blankpage;
	@ViewById(R.id.rl_noNet)
	RelativeLayout rl_noNet;

	@ViewById
	RelativeLayout rl_unbindchild;

	@ViewById
	PullToRefreshListView listView;

	@ViewById(R.id.rl_load)
	RelativeLayout rl_load;
	@Bean
	HomeWorkService service;
	@Pref
	MyPrefs_ prefs;

	@ViewById(R.id.iv_load)
	ImageView iv_load;
	@Bean
	AndroidUtil util;

	@ViewById(R.id.tv_back_name)
	TextView tv_back_name;

	@StringRes
	String titleName;

	private PullListHelper<Homework> listHelper;

	// 标题选择孩子
	@ViewById(R.id.rl_title_child)
	RelativeLayout rl_title_child;
	// 标头孩子名字
	@ViewById(R.id.tv_child)
	TextView tv_child;

	// 下拉箭头
	@ViewById(R.id.iv_spinner)
	ImageView iv_spinner;

	// listview
	ListView lv_popwindow;

	/**
	 * Paging cursor: the sort value of the last record received, sent with the next request; reset
	 * to "" on a refresh so the first page is fetched.
	 */
	String lastId;

	MyAdapter adapter;

	/**
	 * pop
	 */
	private PopupWindow pop;

	// 传过来的参数
	@Extra
	Child child;

	@ViewById
	TextView empty_list_view;

	@Extra
	String action;

	/**
	 * Matches results from the calendar screen in onActivityResult.
	 */
	private final int GETDATEREQUESTCODE = 101;
	/**
	 * Either "yyyy-MM-dd" or empty; sent with every list request as the date filter.
	 */
	private String date = "";

	/**
	 * Re-reads the child list from cache on every tap; the popup appears only when there is more
	 * than one child, and a tap on an open popup closes it instead of building another.
	 */
	@Click
	void rl_title_child() {
		childs = (Child[]) ACache.get(app).getAsObject(
				prefs.userid().get() + "_child_list");
		if (childs != null && childs.length > 1) {
			if (pop != null) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					setPopWindow();
				}
			} else {
				setPopWindow();
			}
		}
	}

	/**
	 * Sets the user and session headers before each call. Result 1 counts as success; any other
	 * result toasts the server's reason and returns null, as does a success with no records.
	 */
	Homework[] stuHomeworkList(boolean isRefresh) {
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		if (isRefresh) {
			lastId = "";
		}
		ResponseEntity<HomeWorkList> homeWorkList = service
				.stuClassperformanceList(child.schoolId, child.studentId,
						lastId, date);
		Homework[] homeworks = null;
		// The loading overlay is hidden as soon as any response arrives, whatever its result.
		setamin(2);
		if (homeWorkList.getBody().result == 1) {
			homeworks = homeWorkList.getBody().classPerformances;

			if (homeworks != null && homeworks.length > 0) {
				// Example: if a page ends with a record whose sort is "42", the next load-more
				// request passes "42" as lastId.
				lastId = homeworks[homeworks.length - 1].sort;
				// Arguments are View visibility constants: 8 is GONE and 0 is VISIBLE, so an empty
				// first page shows the blank page, while an empty load-more only toasts.
				setHintView(8, 8, 8);
			} else {
				if (isRefresh) {
					setHintText();
					setHintView(8, 0, 8);
				} else {
					util.toast("没有更多数据了", -1);
				}
			}
		} else {
			util.toast(homeWorkList.getBody().reason, -1);
		}

		return homeworks;
	}

	/**
	 * The blank-page message depends on whether a date filter is active.
	 */
	void setHintText() {
		if (TextUtils.isEmpty(date)) {
			empty_list_view.setText("还没有内容哦~");
		} else {
			empty_list_view.setText("当天没有课堂表现哦~");
		}
	}

	/**
	 * Arguments in order: unbound-child panel, blank page, no-network panel.
	 */
	void setHintView(int type, int blank, int nonet) {
		rl_unbindchild.setVisibility(type);
		rl_blankpage.setVisibility(blank);
		rl_noNet.setVisibility(nonet);
	}

	/**
	 * Handles a tap in the child popup: reloads for that child, then dismisses, and the dismiss
	 * listener turns the arrow back down.
	 */
	class setOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Child child = (Child) parent.getAdapter().getItem(position);
			refreshUi(child);
			pop.dismiss();
		}

	}

	/**
	 * Builds a new popup on each call; the unspecified measure gives a measured width before the
	 * popup is shown, which the centering below needs.
	 */
	void setPopWindow() {
		// 加载popupWindow的布局文件
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popwindow__select_child, null);

		// 测量宽高
		contentView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		lv_popwindow = (ListView) contentView.findViewById(R.id.lv_popwindow);
		adapter = new MyAdapter();
		lv_popwindow.setAdapter(adapter);
		lv_popwindow.setOnItemClickListener(new setOnItemClick());

		pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Setting a background lets outside touches dismiss the popup on older Android versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_spinner.setImageResource(R.drawable.spinner_down);
			}
		});
		int sc = util.getScreamWidth() / 2;

		// 获取标头的X坐标，以便居中
		int[] location = new int[2]; // 0 为x坐标，1为y坐标
		rl_title_child.getLocationOnScreen(location);
		int db_w = pop.getContentView().getMeasuredWidth() / 2;
		// X offset that centers the popup on the screen. Example: screen width 1080 gives sc 540;
		// with the header at x 300 and a popup 400 wide (db_w 200), le = 540 - 500 = 40, so the
		// popup starts at 340 and its center is at 540.
		int le = sc - (location[0] + db_w);

		// 显示
		pop.showAsDropDown(rl_title_child, le, 0);

		// 改变下拉方向
		iv_spinner.setImageResource(R.drawable.spinner_up);
	}

	/**
	 * Saves the choice under the "_select_child_info" key so initData restores it next time. The
	 * cache key includes studentId, so cached rows for the new child can show at once, and the
	 * hint panels are hidden first. The date filter is kept.
	 */
	void refreshUi(Child child) {
		this.child = child;
		ACache.get(app).put(prefs.userid().get() + "_select_child_info",
				this.child);
		tv_child.setText(this.child.name);

		if (listHelper.getCacheDataByKey() != null) {
			setHintView(8, 8, 8);
		}

		listHelper.refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * Page name reported to analytics on resume and pause.
	 */
	private final String mPageName = "HomeworkNotifyActivity";

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Click({ R.id.iv_back, R.id.tv_back })
	void back() {
			finish();
	}

	/**
	 * Passes the current filter date as preselected; when no date is set, parsing fails and the
	 * picker opens with no date selected.
	 */
	@Click
	void iv_select_date() {
		MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_HomeworkActivity_date");
		Intent intent = new Intent(this, SampleTimesSquareActivity.class);
		intent.putExtra("page", "BehaviorTraceActivity");
		intent.putExtra("type", "single");
		intent.putExtra("singleCanCancel", true);
		ArrayList<Date> selected_dates = new ArrayList<Date>();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date D;
		try {
			D = simpleDateFormat.parse(date);
			selected_dates.add(D);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("selected_dates", selected_dates);
		startActivityForResult(intent, GETDATEREQUESTCODE);
	}

	// 1 显示动画，其他 结束动画
	void setamin(int type) {

		// The background is set on each call, so the cast always gets the load_anim drawable;
		// setOneShot(false) keeps it looping until a later call stops it.
		iv_load.setBackgroundResource(R.drawable.load_anim);
		AnimationDrawable spinner = (AnimationDrawable) iv_load
				.getBackground();

		if (type == 1) {
			rl_load.setVisibility(View.VISIBLE);
			// 设置非一次播放动画
			spinner.setOneShot(false);

			spinner.start();
		} else {
			rl_load.setVisibility(View.GONE);
			if (null != spinner) {
				spinner.stop();
			}

		}
	}

	/**
	 * Starts empty but can become null if the cache has no list; the popup adapter is only built
	 * after a check for more than one entry.
	 */
	private Child[] childs = new Child[] {};

	/**
	 * With no saved child, no list helper is created, so listHelper stays null and later callers
	 * must check it. The chooser is hidden and the unbound-child panel is shown. If the cache
	 * already holds rows, the overlay is dropped before the refresh.
	 */
	@AfterViews
	void initData() {
		tv_back_name.setText(titleName);
		setamin(1);
		childs = (Child[]) ACache.get(app).getAsObject(
				prefs.userid().get() + "_child_list");

		child = (Child) ACache.get(app).getAsObject(
				prefs.userid().get() + "_select_child_info");
		if (child != null) {
			listHelper = new PullListHelper<Homework>(listView, this);

			tv_child.setText(child.name);

			if (listHelper.getCacheDataByKey() != null) {
				setamin(2);
			}

			listHelper.refresh();
		} else {
			rl_title_child.setVisibility(View.GONE);
			setamin(2);
			setHintView(0, 8, 8);
		}

		if (childs != null && childs.length > 1) {
			iv_spinner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Popup rows over childs, with the currently selected child highlighted.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return childs.length;

		}

		@Override
		public Object getItem(int position) {

			return childs[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// New rows are built and scaled by AutoUtils only once, and recycled views are
				// reused.
				convertView = ClassPerformanceListActivity_.Holder2_
						.build(ClassPerformanceListActivity.this);
				AutoUtils.autoSize(convertView);
			}
			Holder2 v = (Holder2) convertView;
			v.show(child, childs[position]);
			return v;
		}

	}

	/**
	 * Both runners execute the command at once on the calling thread, so the helper's "background"
	 * and "UI" steps run on whichever thread calls them.
	 */
	@Override
	public void runInBackgroundThread(Runnable command) {
		command.run();
	}

	@Override
	public void runInUIThread(Runnable command) {
		command.run();
	}

	@Override
	public Homework[] readListData(boolean isRefresh) {
		Homework[] homeworks = stuHomeworkList(isRefresh);
		return homeworks;
	}

	/**
	 * Each row shows the current child's portrait next to the record.
	 */
	@Override
	public View getItemView(int position, View convertView) {
		if (convertView == null) {
			convertView = ClassPerformanceListActivity_.Holder_.build(this);
			AutoUtils.autoSize(convertView);
		}
		Holder v = (Holder) convertView;
		v.show(listHelper.getData().get(position), child);
		return v;
	}

	/**
	 * Scoped to class, user, student and app version, so another child or an app upgrade does not
	 * reuse stale rows; the date filter is not part of the key. Requires a non-null child.
	 */
	@Override
	public String getCachedKey() {
		return this.getClass().getName() + prefs.userid().get() + "_"
				+ child.studentId + "_" + util.getVersion(app);
	}

	/**
	 * With no rows loaded, it shows the no-network panel; otherwise it keeps the rows and only
	 * toasts.
	 */
	@Override
	public void getNetDataErr() {
		listView.onRefreshComplete(true, false);
		setamin(2);
		if (listHelper.getData().size() == 0) {
			setHintView(8, 8, 0);
		} else {
			util.toast("获取数据失败！", -1);
		}
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// readStatus 1 means unread, which is when Holder shows the red dot; it is marked 2
		// locally and the dot is hidden in place without a reload.
		if (listHelper.getData().get(position).readStatus == 1) {
			TextView tv_red_point = (TextView) view
					.findViewById(R.id.tv_red_point);
			tv_red_point.setVisibility(View.GONE);
			listHelper.getData().get(position).readStatus = 2;
		}

		MobclickAgent.onEvent(this,
				"cc_cybenia_edu_zhjx_notify_homework_detail");
		Intent intent = new Intent(ClassPerformanceListActivity.this,
				ClassPerformanceDetailActivity_.class);
		intent.putExtra("classPerformanceId",
				"" + listHelper.getData().get(position).id);
		intent.putExtra("child", child);
		// Sends the status after the local update, so an unread row arrives as 2.
		intent.putExtra("flag", listHelper.getData().get(position).readStatus);
		intent.putExtra("position", position);
		intent.putExtra("functionKey", "classPerformance");
		startActivity(intent);
	}

	/**
	 * List row for one record; options fall back to the default head image for empty or failed
	 * portrait URIs and cache bitmaps in memory.
	 */
	static class Holder extends RelativeLayout {
		@ViewById(R.id.tv_red_point)
		TextView tv_red_point;

		@ViewById(R.id.iv_childhead)
		CircleImageView iv_childhead;

		@ViewById(R.id.tv_time)
		TextView tv_time;

		@ViewById(R.id.tv_course_child)
		TextView tv_course_child;

		@ViewById(R.id.tv_content)
		TextView tv_content;
		@ViewById(R.id.iv_release)
		ImageView iv_release;

		DisplayImageOptions options;
		{
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.head_default)
					.showImageOnFail(R.drawable.head_default).cacheInMemory(true)
					.displayer(new SimpleBitmapDisplayer()).build();
		}

		Context context;

		public Holder(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Content falls back to "[文件]" when empty. The portrait comes from the child, not from the
		 * record.
		 */
		public void show(Homework data, Child child) {

			if (data.readStatus == 1) {
				tv_red_point.setVisibility(View.VISIBLE);
			} else {
				tv_red_point.setVisibility(View.GONE);
			}
			tv_time.setText(data.voTime);
			tv_course_child.setText(data.title);

			if (!TextUtils.isEmpty(data.content)) {
				tv_content.setText(data.content);
			} else {
				tv_content.setText("[文件]");
			}
			ImageLoader.getInstance().displayImage(child.portrait,
					iv_childhead, options);

		}
	}

	static class Holder2 extends RelativeLayout {

		@ViewById(R.id.tv_title)
		TextView tv_title;

		public Holder2(Context context) {
			super(context);

		}

		/**
		 * Highlights the row whose studentId matches the current child; child must be non-null.
		 */
		public void show(Child child, Child sel) {
			tv_title.setText(sel.name);

			if (child.studentId.equals(sel.studentId)) {
				tv_title.setTextColor(getResources().getColor(R.color.white));
				tv_title.setBackgroundColor(getResources().getColor(
						R.color.theme_color_bule));

			} else {
				tv_title.setTextColor(getResources().getColor(R.color.black));
				tv_title.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
		}
	}

	/**
	 * Only result code 57 from the date picker is handled. Exactly one date sets the filter, and
	 * any other count clears it. listHelper is null when no child was saved, so the refresh is
	 * skipped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 57 为日期选择页返回的结果码
		if (requestCode == GETDATEREQUESTCODE
				&& resultCode == 57) {
			if (data != null) {
				// Unchecked cast; the list is assumed non-null here.
				ArrayList<Date> selecteddates = (ArrayList<Date>) data
						.getSerializableExtra("dates");
				if (selecteddates.size() == 1) {
					Date date = selecteddates.get(0);
					SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
							"yyyy-MM-dd");
					String dates = simpleDateFormat1.format(date);
					this.date = dates;
				} else {
					this.date = "";
				}
				if (listHelper != null) {
					listHelper.refresh();
				}
			}
		}
	}

	/**
	 * A position of -1, the default when the extra is absent, is ignored; otherwise the row is set
	 * to readStatus 3 and redrawn.
	 */
	void hindCommit(Intent data) {
		int position = data.getIntExtra("position", -1);
		if (position != -1) {
			listHelper.getData().get(position).readStatus = 3;
			listHelper.notifyDataSetChanged();
		}
	}

}
