/*
 * Shows a child's weekly timetable as a pull-to-refresh list, with one row per class period and
 * seven weekday cells, and lets the user switch weeks from a drop-down. On start, getWeeks loads
 * the week list in the background, falling back to a cached copy. It picks the active week, stores
 * that week's end time in currentTime and then asks the list helper to refresh. readListData
 * fetches the schedule for currentTime and lays it into the courses grid, and getItemView renders
 * each grid row through Holder. Choosing another week resets the grid and reloads, and a cell
 * holding several courses opens SysllabusConflictActivity.
 */
package cc.cybenia.edu.zhjx.kcb;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.bean.Course;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.Schedule;
import cc.cybenia.edu.zhjx.bean.Week;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.SyllabusService;
import cc.cybenia.edu.zhjx.view.ListPopWindow;
import cc.cybenia.edu.zhjx.view.PopWindowAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * Acts as its own PullList data source, so PullListHelper drives loading, caching and item views
 * through the overridden methods below. It is also the click listener for the week popup.
 */
@EActivity(R.layout.syllabus)
public class SyllabusActivity extends BaseActivity implements
		PullList<Schedule[]>, ListPopWindow.OnPopItemClickListener {
	@Pref
	MyPrefs_ prefs;
	@ViewById
	RelativeLayout rl_noNet;
	@ViewById
	RelativeLayout rl_sleep;
	@ViewById
	RelativeLayout rl_load;
	@ViewById
	RelativeLayout rl_unbindchild;

	@ViewById
	View ll_view;

	@ViewById
	TextView tv_back_name;

	@ViewById
	TextView week;
	@ViewById
	LinearLayout tablelayout;
	@ViewById
	PullToRefreshListView pullListView;
	@ViewById
	ImageView iv_spinner;
	@ViewById
	ImageView iv_load;
	@ViewById
	RelativeLayout title_week;

	@AfterViews
	void afterViews() {
		// The key includes the user and child ids, so each user and child pair keeps its own
		// cached week list. It must be set before getWeeks reads or writes that cache.
		POPS_KEY = getClass().getName() + "pops_List"
				+ prefs.userid().get() + "_" + selectChildId;
		tv_back_name.setText("课程表");
		listHelper = new PullListHelper<Schedule[]>(pullListView, this);
		listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// DEFAULT_REFRESH_TIME is static, so this assignment applies to every PullListHelper, not
		// just this list.
		PullListHelper.DEFAULT_REFRESH_TIME = -1;

		// The loader is shown first and then hidden right away when no child is selected, because
		// no week or schedule request is made in that case.
		setamin(1);
		if (TextUtils.isEmpty(selectChildId)) {
			setamin(2);
			showUnbindchildView();
		}else{
			getWeeks();		
		}
		

	}
	private final String mPageName = "SyllabusActivity";

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@RestService
	SyllabusService service;
	@App
	MyApplication myApp;
	/**
	 * Zero-based: server week number 5 is stored as 4.
	 */
	private int currentWeek = -1;
	@Bean
	AndroidUtil util;
	/**
	 * The week choices for the popup, one per server week in server order; they are also persisted
	 * under POPS_KEY.
	 */
	private Data[] pops;
	/**
	 * currentTime is the end time of the selected week. It is both the date sent to the schedule
	 * request and part of the list cache key. currentWeekString is the label of the server's
	 * active week, or "noweeknumber" when there is none.
	 */
	private String currentTime, currentWeekString;
	/**
	 * Rows are class periods and columns are MON to SUN. The grid is null until the first fetch
	 * and again after a week change.
	 */
	private Schedule[][] courses = null;
	private PullListHelper<Schedule[]> listHelper;
	/**
	 * Index into pops of the selected week; it stays -1 until an active week is found.
	 */
	private int position = -1;

	@Extra
	String selectChildId;
	@Extra
	String selectChildfusId;
	@Extra
	String selectChildSchoolId;

	private String POPS_KEY;

	/**
	 * Runs on the UI thread, so background callers such as readListData can toggle the loader.
	 * Flag 1 shows the overlay and loops the frame animation; any other value stops the animation
	 * and hides the overlay.
	 */
	@UiThread
	void setamin(int flag) {
		iv_load.setBackgroundResource(R.drawable.load_anim);
		// 通过ImageView的对象拿到背景显示的AnimationDrawable
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_load
				.getBackground();
		if (flag == 1) {
			rl_load.setVisibility(View.VISIBLE);
			animationDrawable.setOneShot(false);
			// 开始动画
			animationDrawable.start();
		} else {
			// 停止动画
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			rl_load.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs off the UI thread. The finally block runs whether the request succeeds, returns an
	 * empty array or throws, so in every case it settles pops, position, currentTime and the week
	 * label and then requests the list refresh.
	 */
	@Background
	void getWeeks() {
		// The week request sends only the user and session headers, unlike the schedule request,
		// which also sends fus and school.
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		try {
			ResponseEntity<Week[]> response = service
					.getWeek(selectChildfusId);
			// An empty week array is treated as a failure, and the cache fallback below takes
			// over.
			if (response != null && response.getBody().length != 0) {
				Week[] weeks = response.getBody();
				pops = new Data[weeks.length];
				for (int i = 0; i < weeks.length; i++) {
					Data data = new Data();
					data.id = (weeks[i].weekno);
					// For example, week number 3 gets the label "第3周".
					data.value = "第" + weeks[i].weekno + "周";
					data.starttime = 	weeks[i].starttime;
					data.endtime = 	weeks[i].endtime;
					data.isactive = (weeks[i].isactive);
					if (weeks[i].isactive == 1) {
						// position is the index of the active week in pops, whatever order or
						// gaps the server's week numbers have.
						position = i;
						currentWeek = weeks[i].weekno - 1;
					}
					pops[i] = data;
				}

				// Without an active week, the first week's end time is used. For example, weeks 1
				// to 20 with none active will query week 1.
				if (position == -1) {
					currentTime = pops[0].endtime;
				} else {
					currentTime = pops[position].endtime;
				}
				// 写入缓存
				ACache.get(this).put(POPS_KEY, pops);
			} else {
				util.toast("初始化数据失败", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("初始化数据失败", -1);
		} finally {
			// When the request produced nothing, the last cached week list is used. When pops came
			// from the request, the loop below just recomputes the same position.
			if (pops == null || pops.length == 0) {
				pops = (Data[]) ACache.get(SyllabusActivity.this).getAsObject(
						POPS_KEY);
			}
			if (pops != null && pops.length != 0) {
				for (int i = 0; i < pops.length; i++) {
					// If several weeks are marked active, the last one wins.
					if (pops[i].isactive == 1) {
						position = i;
						currentWeek = pops[i].id - 1;
					}
				}

				if (position == -1) {
					currentTime = pops[0].endtime;
				} else {
					currentTime = pops[position].endtime;
				}
			}
			// With no active week, the label reads week 1 while currentWeekString holds a marker
			// value that equals no pops label.
			if (position != -1) {
				currentWeekString = pops[position].value;
				setWeekText(currentWeekString);
			} else {
				currentWeekString = "noweeknumber";
				setWeekText("第1周");
			}
			// The schedule fetch in readListData depends on currentTime, which stays null when no
			// week list could be loaded, either from the network or from the cache.
			refresh();
		}

	}

	@UiThread
	void refresh() {
		if (listHelper != null)
			listHelper.refresh();
	}

	@Click
	void back() {
		finish();
	}

	/**
	 * Opens the week picker, which needs a loaded week list. The adapter receives both the label
	 * currently shown and the server's active week label, and the popup is scrolled to the
	 * selected index. The arrow icon flips up while the popup is open and back down on dismiss.
	 */
	@Click
	void title_week() {
		if (TextUtils.isEmpty(selectChildId)) {
			util.toast("还没有内容哦~请添加孩子信息", -1);
		} else {
			String currentWeekStrng = week.getText().toString();
			if (currentWeekString == null || pops == null || pops.length <= 0) {
				util.toast("初始化数据失败", -1);
			} else {
				PopWindowAdapter adapter = new PopWindowAdapter(this, pops,
						false, currentWeekStrng, currentWeekString, "big");
				popWindow = new ListPopWindow(SyllabusActivity.this, this,
						null, ll_view, adapter, null);
				popWindow.setBackgroundDrawable(new BitmapDrawable());
				popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						iv_spinner.setImageResource(R.drawable.spinner_down);
					}
				});
				popWindow.showAsDropDown(title_week);
				popWindow.setSelection(position);

				iv_spinner.setImageResource(R.drawable.spinner_up);
			}

		}

	}

	/**
	 * Weekday codes exactly as the server sends them; the array index is the grid column, with MON
	 * at 0 and SUN at 6.
	 */
	private String[] weeks = { "MON", "TUES", "WED", "THUR", "FRI", "SAT",
			"SUN" };
	private ListPopWindow popWindow;

	/**
	 * Switches to the picked week: position and currentTime move to that entry, the old grid and
	 * adapter rows are dropped, and the list is made visible before the refresh fetches the new
	 * week. currentWeekString keeps the server's active week.
	 */
	@Override
	public void onPopItemClick(View parent, int position) {
		if (popWindow != null) {
			if (popWindow.isShowing()) {
				popWindow.dismiss();
				popWindow = null;
			}
		}
		MobclickAgent.onEvent(this,
				"cc_cybenia_edu_zhjx_clazz_schedule_change_week");
		this.position = position;
		currentTime = pops[position].endtime;
		setWeekText(pops[position].value);
		listHelper.clearAdapter();
		courses = null;
		showPage(false);
		listHelper.refresh();

	}

	@Override
	public String getCachedKey() {
		// Because currentTime is part of the key, each week's schedule gets its own cache entry
		// for each user, child and app version.
		String key = SyllabusActivity.this.getClass().getName()
				+ prefs.userid().get() + "_" + selectChildId + "_"
				+ currentTime + "week_List_" + util.getVersion(myApp);
		return key;
	}

	/**
	 * Rows are Holder views built by the generated Holder_ and reused through convertView.
	 * Rendering a row once data exists is what hides the loader.
	 */
	@Override
	public View getItemView(int position, View convertView) {
		if (convertView == null) {
			convertView = SyllabusActivity_.Holder_.build(this);
		}
		if (listHelper.getData().size() != 0) {
			setamin(2);
		}
		AutoUtils.autoSize(convertView);
		((Holder) convertView).show(listHelper.getData().get(position),
				position);
		return convertView;
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	/**
	 * Picks a fallback view from the cache for the current key. No cache entry shows the
	 * no-network view, an empty cached list shows the empty-state view, and a non-empty cache
	 * leaves the list as it is.
	 */
	@Override
	public void getNetDataErr() {
		setamin(2);
		pullListView.onRefreshComplete(true, false);
		util.toast("获取课程数据失败", -1);
		if (listHelper != null) {
			ArrayList<Schedule[]> cacheList = listHelper.getCacheDataByKey();
			if (cacheList == null) {
				showNetBreakView();
			} else if (cacheList.size() == 0) {
				showPage(true);
			}
		}

	}

	/**
	 * Blocks on the network request and returns the courses grid, whose rows become list items.
	 * When currentTime is null, no request is made and the previous grid, possibly null, is
	 * returned.
	 */
	@Override
	public Schedule[][] readListData(boolean isPullDown) {
		if (listHelper.getData().size() == 0) {
			setamin(1);
		}
		if (currentTime!=null) {
			getSyllabusMsgByDate(currentTime);
		}
		
		setamin(2);
		return courses;
	}

	/**
	 * The generated subclass posts these calls to the UI thread or to a background thread, so the
	 * list helper can switch threads through them.
	 */
	@Override
	@UiThread
	public void runInUIThread(Runnable r) {
		r.run();
	}

	@Override
	@Background
	public void runInBackgroundThread(Runnable r) {
		r.run();
	}

	void jumpShowWarnData(Course[] courseList, String date) {
		// Arrays.asList keeps the array's order and gives a List that can be passed as a
		// Serializable extra.
		List<Course> datas = Arrays.asList(courseList);
		Intent i = new Intent(this, SysllabusConflictActivity_.class);
		i.putExtra("courses", (Serializable) datas);
		i.putExtra("date", date);
		startActivity(i);
	}

	/**
	 * 按日期获取课程表，按节次和星期填入 courses
	 */
	private void getSyllabusMsgByDate(String date) {
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		// Unlike the week request, this one also needs the child's fus and school headers.
		service.setHeader("fus", selectChildfusId);
		service.setHeader("school", selectChildSchoolId);
		Log.i("TAG", date + "===" + selectChildId + "===" + prefs.userid().get() + "====" + selectChildSchoolId + "==" + selectChildfusId);
		// selectChildId must be a numeric string; otherwise Integer.parseInt throws
		// NumberFormatException out of this method.
		Common_Result result = service.detailsStudentSchedule(
				Integer.parseInt(selectChildId), date).getBody();
		if (result != null) {
			if (result.data != null && result.data.courseScheduleList != null) {
				Schedule[] sls = result.data.courseScheduleList;
				int courseLine = 0;
				try {
					// If maxNodePerDay is missing or not a number, courseLine stays 0, so the grid
					// has no rows and every slot fails the bounds check below.
					courseLine = Integer.parseInt(result.data.maxNodePerDay);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				int count = courseLine;
				int row = count;
				int columns = 7;
				int[] dimens = { row, columns };
				// Builds a grid of rows by 7. For example, maxNodePerDay "8" gives courses[8][7],
				// and a period-3 slot on WED lands in courses[2][2].
				courses = (Schedule[][]) Array
						.newInstance(Schedule.class, dimens);
				for (int i = 0; i < sls.length; i++) {
					Schedule sl = sls[i];
					if (sl != null) {
							int cou = getIndexByCourseNode(sl.courseNode);
							int week = getIndexByWeekday(sl.weekday);
							// A slot whose period or weekday is unknown, or outside the grid, is skipped.
							if (cou == -1|| week == -1 || cou >= count) {
								continue;
							} else {
								courses[cou][week] = sl;
								// type records how many courses share the slot: 0 for none, 1 for
								// one, 2 for several. Holder.show renders these as plain text, a
								// course name or a conflict icon.
								if (sl.courseList == null|| sl.courseList.length == 0) {
									sl.type = 0;
								} else {
									if (sl.courseList.length > 1) {
										sl.type = 2;
									} else {
										sl.type = 1;
									}
								}
							}
					}
				}
				// Empty cells get a fresh Schedule, so every row hands Holder.show seven non-null
				// cells.
				for (int i = 0; i < count; i++) {
					for (int n = 0; n < 7; n++) {
						if (courses[i][n] == null) {
							courses[i][n] = new Schedule();
						}
					}

				}

			} else {
				// With no schedule data for the date, an empty grid is returned and the
				// empty-state view is shown.
				int row = 0;
				int columns = 0;
				int[] dimens = { row, columns };
				courses = (Schedule[][]) Array
						.newInstance(Schedule.class, dimens);
				showPage(true);
			}

		} else {
			int row = 0;
			int columns = 0;
			int[] dimens = { row, columns };
			courses = (Schedule[][]) Array.newInstance(Schedule.class, dimens);
			showPage(true);
		}

	}

	/**
	 * Reads the part after the first "_" as a 1-based period number; for example, "x_3" gives
	 * index 2. A missing part, a non-number or "x_0" gives -1.
	 */
	private int getIndexByCourseNode(String cou) {
		int result = -1;
		if (cou != null) {
			String[] first = cou.split("_");
			try {
				result = Integer.parseInt(first[1]) - 1;
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Exact, case-sensitive match against the weeks codes; anything else, or null, gives -1.
	 */
	private int getIndexByWeekday(String week) {
		int result = -1;
		if (week != null) {
			for (int i = 0; i < weeks.length; i++) {
				if (week.equals(weeks[i])) {
					result = i;
				}
			}
		}
		return result;
	}

	/**
	 * One timetable row: the period number plus seven weekday cells, each made of a text view and
	 * a conflict icon. The context must be a SyllabusActivity, because the conflict click calls
	 * back into it.
	 */
	@EViewGroup(R.layout.item_syllabus)
	static class Holder extends LinearLayout {
		SyllabusActivity activity;
		@ViewById
		TextView time;
		@ViewById
		TextView kc1, kc2, kc3, kc4, kc5, kc6, kc7;
		@ViewById
		ImageView iv_conflict1, iv_conflict2, iv_conflict3, iv_conflict4,
				iv_conflict5, iv_conflict6, iv_conflict7;

		public Holder(Context context) {
			super(context);
			this.activity = (SyllabusActivity) context;
		}

		public void show(final Schedule[] de, int p) {
			// The row label is the 1-based row index, so row 0 shows "1".
			time.setText(p + 1 + "");
			TextView[] tvs = new TextView[] { kc1, kc2, kc3, kc4, kc5, kc6,
					kc7 };
			ImageView[] ivs = new ImageView[] { iv_conflict1, iv_conflict2,
					iv_conflict3, iv_conflict4, iv_conflict5, iv_conflict6,
					iv_conflict7 };
			// de must hold seven cells, one per weekday, which every row of the grid built in
			// getSyllabusMsgByDate does.
			for (int i = 0; i < tvs.length; i++) {
				final Schedule data = de[i];
				if (data != null) {
					// Each case sets the visibility of both the text and the icon, because rows
					// are recycled across positions.
					switch (data.type) {
					case 0:
						tvs[i].setVisibility(View.VISIBLE);
						ivs[i].setVisibility(View.GONE);
						 if(data.showCourse!=null && !TextUtils.isEmpty(data.showCourse.name)){
							 tvs[i].setText(data.showCourse.name);
						 }else{
							 tvs[i].setVisibility(View.INVISIBLE);
						 }
						break;
					case 1:
						tvs[i].setVisibility(View.VISIBLE);
						ivs[i].setVisibility(View.GONE);
						Course course = data.courseList[0];
						if (course != null) {
							// course.type picks the field to show: courseName for types 1 and 5
							// and for type 4 subtype 1, and name for types 2 and 3 and for type 4
							// subtype 2.
							if ("1".equals(course.type)) {
								tvs[i].setText(course.courseName);
							} else if ("2".equals(course.type)
									|| "3".equals(course.type)) {
								tvs[i].setText(course.name);
							} else if ("4".equals(course.type)) {
								if ("1".equals(course.subtype)) {
									tvs[i].setText(course.courseName);
								} else if ("2".equals(course.subtype)) {
									tvs[i].setText(course.name);
								}
							} else if ("5".equals(course.type)) {
								tvs[i].setText(course.courseName);
							}
						}else{
							tvs[i].setVisibility(View.INVISIBLE);
						}
						break;
					case 2:
						tvs[i].setVisibility(View.GONE);
						ivs[i].setVisibility(View.VISIBLE);
						// data is captured per cell, so the icon opens the conflict list for that
						// slot's courses and its courseDate.
						ivs[i].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								activity.jumpShowWarnData(data.courseList,
										data.courseDate);
							}
						});
						break;
					}

				}
			}
		}

	}

	@UiThread
	void setWeekText(String weekText) {
		week.setText(weekText);

	}

	void showUnbindchildView() {
		rl_unbindchild.setVisibility(View.VISIBLE);
		rl_sleep.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		rl_noNet.setVisibility(View.GONE);
	}

	void showNetBreakView() {
		rl_sleep.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		rl_noNet.setVisibility(View.VISIBLE);
		rl_unbindchild.setVisibility(View.GONE);

	}

	@UiThread
	void showPage(boolean isShow) {
		if (isShow) {
			rl_sleep.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);
			rl_noNet.setVisibility(View.GONE);
			rl_unbindchild.setVisibility(View.GONE);
		} else {
			rl_sleep.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			rl_noNet.setVisibility(View.GONE);
			rl_unbindchild.setVisibility(View.GONE);
		}

	}
}
