/*
 * Shows a paged, pull-to-refresh list of home–school cultivation items for one child of the
 * logged-in user. A PullListHelper drives the list and calls back into this activity for data, row
 * views, the cache key and error handling. On startup the selected child and the child list are
 * read from ACache under keys built from the user id. If no child is selected, the list is never
 * set up and a hint view is shown instead. Picking another child from the title popup, or a date
 * from the picker activity, changes the request parameters and triggers a full refresh, which
 * resets the paging cursor. Tapping a row opens the detail screen and marks the row read in
 * memory.
 */
package cc.cybenia.edu.zhjx.jxgy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_cultivation_list)
public class CultivationListActivity extends BaseActivity implements PullList<Homework>, OnItemClickListener {

	@Bean
	AndroidUtil util;

	@Extra
	String action;
	@Extra
	String titleName;

	@App
	MyApplication app;
	@Bean
	HomeWorkService service;
	@Pref
	MyPrefs_ prefs;

	@ViewById
	TextView tv_back_name, empty_list_view, tv_child;
	@ViewById
	RelativeLayout rl_unbindchild, rl_blankpage, rl_noNet, rl_title_child;
	@ViewById
	ImageView iv_spinner, iv_load;
	@ViewById
	PullToRefreshListView listView;
	@ViewById
	RelativeLayout rl_load;

	/**
	 * Selected child. Its schoolId and studentId go into every request and its studentId into the
	 * cache key, so it must be set before the helper reads data.
	 */
	Child child;
	/**
	 * Paging cursor. The empty string asks for the first page; otherwise it holds the sort value
	 * of the last item received, so the next call continues after it.
	 */
	String lastId;

	private PullListHelper<Homework> listHelper;

	private final int GETDATEREQUESTCODE = 100 + 1;
	/**
	 * Filter date as yyyy-MM-dd. Empty means no filter, which also selects the generic empty-list
	 * text.
	 */
	private String date = "";

	private final String mPageName = "CultivationNotifyActivity";

	@Click
	void rl_title_child() {
		// The child list is reread from cache on each tap. The popup only toggles when there are
		// at least two children.
		childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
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

	Homework[] stuCultivationList(boolean refresh) {
		app.initService(service); // 一定要在此初始化 service 的超时时间和 header
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		if (refresh) {
			// A refresh restarts paging from the first page.
			lastId = "";
		}
		ResponseEntity<HomeWorkList> re = service.stuCultivationList(child.schoolId, child.studentId, lastId, date);
		setamin(2);
		// A result of 1 is treated as success; any other value shows the server's reason text and
		// yields no items.
		if (re.getBody().result == 1) {
			Homework[] data = re.getBody().cultivations;
			if (data != null && data.length > 0) {
				// Example: for a page of 10 items, lastId becomes data[9].sort and is sent with
				// the next load-more request.
				lastId = data[data.length - 1].sort;
				setHintView(8, 8, 8);
				return data;
			} else {
				// An empty first page shows the blank-page view. An empty later page keeps the
				// current items and only shows a toast saying there is no more data.
				if (refresh) {
					setHintText();
					setHintView(8, 0, 8);
				} else {
					util.toast("没有更多数据了", -1);
				}
				return null;
			}
		} else {
			util.toast(re.getBody().reason, -1);
			return null;
		}
	}

	void setHintText() {
		if (TextUtils.isEmpty(date)) {
			empty_list_view.setText("还没有内容哦~");
		} else {
			empty_list_view.setText("当天没有家校共育哦~");
		}
	}

	/**
	 * Arguments are visibilities for the unbound-child, blank-page and no-network views, in that
	 * order; callers pass 8 (View.GONE) and 0 (View.VISIBLE).
	 */
	void setHintView(int a, int b, int c) {
		rl_unbindchild.setVisibility(a);
		rl_blankpage.setVisibility(b);
		rl_noNet.setVisibility(c);
	}

	Child[] childs = new Child[] {};

	void setPopWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
		// Measuring before showing gives the content a measured width, which the horizontal offset
		// below needs.
		view.measure(0, 0);

		lv_popwindow = (ListView) view.findViewById(R.id.lv_popwindow);
		adapter = new MyAdapter();
		lv_popwindow.setAdapter(adapter);
		lv_popwindow.setOnItemClickListener(new setOnItemClick());

		pop = new PopupWindow(view, -2, -2);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setTouchable(true);

		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_spinner.setImageResource(R.drawable.spinner_down);
			}
		});

		// Center the popup horizontally on screen below the title
		int screamWidth = util.getScreamWidth() / 2;
		int[] location = new int[2];
		rl_title_child.getLocationOnScreen(location);
		int measuredWidth = pop.getContentView().getMeasuredWidth() / 2;
		// Example: a screen 1080 wide gives 540; with the title at x=300 and the popup 400 wide
		// (half is 200), x = 540 − 500 = 40. The popup's left edge then lands at 340, so its
		// centre sits at 540.
		int x = screamWidth - (location[0] + measuredWidth);

		pop.showAsDropDown(rl_title_child, x, 0);
		iv_spinner.setImageResource(R.drawable.spinner_up);
	}

	private PopupWindow pop;
	ListView lv_popwindow;
	MyAdapter adapter;

	/**
	 * Adapter over the cached children array for the popup. Each row also receives the current
	 * child, so the selected one can be highlighted.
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
			Holder2 holder;
			if (convertView == null) {
				// The generated Holder2_ inflates item_popwindow and binds its views. A recycled
				// row is the holder itself, so it is cast back directly.
				holder = CultivationListActivity_.Holder2_.build(CultivationListActivity.this);
				AutoUtils.autoSize(holder);
			} else {
				holder = (Holder2) convertView;
			}
			holder.show(child, childs[position]);
			return holder;
		}
	};

	class setOnItemClick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The choice is applied before dismissing; the dismiss listener then turns the arrow
			// back down.
			Child data1 = (Child) parent.getAdapter().getItem(position);
			refreshUi(data1);
			pop.dismiss();
		}
	}

	/**
	 * Saves the choice under the user's select-child key, so later launches open on the same
	 * child. The cache key contains the studentId, so the helper looks up a separate cached list
	 * for the new child.
	 */
	void refreshUi(Child child) {
		this.child = child;
		ACache.get(app).put(prefs.userid().get() + "_select_child_info", this.child);

		tv_child.setText(this.child.name);
		// When that child already has cached items, the hint views are hidden so the list stays
		// visible during the refresh.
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

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Click(R.id.iv_select_date)
	void iv_select_date() {
		MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_HomeworkActivity_date");
		Intent intent = new Intent(this, SampleTimesSquareActivity.class);
		intent.putExtra("page", "BehaviorTraceActivity");
		intent.putExtra("type", "single");
		intent.putExtra("singleCanCancel", true); // 可取消单选
		ArrayList<Date> dates = new ArrayList<Date>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// With no date chosen, parsing the empty string throws and the picker receives an empty
		// selection. A chosen date is passed so the picker shows it as selected.
		try {
			Date parse = format.parse(date);
			dates.add(parse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("selected_dates", dates);
		startActivityForResult(intent, GETDATEREQUESTCODE);
	}

	@AfterViews
	void initData() {
		tv_back_name.setText(titleName);
		setamin(1);
		childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
		child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");

		if (child != null) {
			// The helper exists only when a child is selected, which is why onActivityResult
			// checks it for null.
			listHelper = new PullListHelper<Homework>(listView, this);
			tv_child.setText(child.name);
			// Cached items can be shown at once, so the loading overlay is hidden without waiting
			// for the network reply.
			if (listHelper.getCacheDataByKey() != null) {
				setamin(2);
			}
			listHelper.refresh();
		} else {
			// Without a selected child, the title selector is hidden, which also blocks the child
			// popup, and the unbound-child hint is shown.
			rl_title_child.setVisibility(View.GONE);
			setamin(2);
			setHintView(0, 8, 8);
		}
		if (childs != null && childs.length > 1) {
			iv_spinner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Flag 1 shows the overlay and loops the load animation; any other value stops the animation
	 * and hides the overlay.
	 */
	void setamin(int flag) {
		iv_load.setBackgroundResource(R.drawable.load_anim);
		final AnimationDrawable anim = (AnimationDrawable) iv_load.getBackground();
		if (flag == 1) {
			rl_load.setVisibility(View.VISIBLE);
			anim.setOneShot(false);
			anim.start();
		} else {
			rl_load.setVisibility(View.GONE);
			if (anim != null) {
				anim.stop();
			}
		}
	}

	@Click({ R.id.tv_btn_retry, R.id.ll_back })
	void back() {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 57 is the result code returned by the date picker
		if (requestCode == GETDATEREQUESTCODE && resultCode == 57 && data != null) {
			// One date means a single day was picked; any other count clears the filter. In both
			// cases the list reloads from the first page.
			ArrayList<Date> dates = (ArrayList<Date>) data.getSerializableExtra("dates");
			if (dates.size() == 1) {
				Date date = dates.get(0);
				this.date = new SimpleDateFormat("yyyy-MM-dd").format(date);
			} else {
				this.date = "";
			}
			if (listHelper != null) {
				listHelper.refresh();
			}
		}
	}

	/**
	 * Both hooks run the task directly on the calling thread, so readListData performs its request
	 * on whatever thread the helper calls it from.
	 */
	@Override
	public void runInBackgroundThread(Runnable r) {
		r.run();
	}

	@Override
	public void runInUIThread(Runnable r) {
		r.run();
	}

	@Override
	public Homework[] readListData(boolean cleanCache) {
		return stuCultivationList(cleanCache);
	}

	@Override
	public View getItemView(int position, View convertView) {
		View v = (Holder) convertView;
		// With no view to reuse, a generated Holder_ is built and scaled by AutoUtils.
		if (v == null) {
			v = CultivationListActivity_.Holder_.build(this);
			AutoUtils.autoSize(v);
		}
		((Holder) v).show(listHelper.getData().get(position), child);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int id, long position) {
		// A readStatus of 1 marks an unread item. The red dot is hidden and the status set to 2
		// before it is sent as flag, so the list shows the item as read without reloading.
		if (listHelper.getData().get(id).readStatus == 1) {
			TextView tv_red_point = (TextView) view.findViewById(R.id.tv_red_point);
			tv_red_point.setVisibility(view.GONE);
			listHelper.getData().get(id).readStatus = 2;
		}
		MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_notify_homework_detail");
		Intent intent = new Intent(CultivationListActivity.this, CultivationDetailActivity_.class);
		intent.putExtra("cultivationId", listHelper.getData().get(id).id + "");
		intent.putExtra("child", child);
		intent.putExtra("flag", listHelper.getData().get(id).readStatus);
		intent.putExtra("position", id);
		intent.putExtra("functionKey", "cultivation");
		startActivity(intent);
	}

	/**
	 * A position of −1 means the intent carried none. Otherwise the item gets status 3, which
	 * Holder shows as the release icon.
	 */
	void hindCommit(Intent data) {
		int position = data.getIntExtra("position", -1);
		if (position != -1) {
			listHelper.getData().get(position).readStatus = 3;
			listHelper.notifyDataSetChanged();
		}
	}

	@EViewGroup(R.layout.item_cultivation)
	static class Holder extends RelativeLayout {
		Context context;
		@ViewById
		TextView tv_course_child, tv_content, tv_red_point, tv_time;
		@ViewById
		CircleImageView iv_childhead;
		@ViewById
		ImageView iv_release;

		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default).cacheInMemory(true).displayer(new SimpleBitmapDisplayer()).build();

		public Holder(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Status 1 shows the unread dot, 3 shows the release icon, and any other value shows
		 * neither. Empty content is shown as a file placeholder.
		 */
		public void show(Homework bean, Child child) {
			if (bean.readStatus == 1) {
				tv_red_point.setVisibility(View.VISIBLE);
				iv_release.setVisibility(View.GONE);
			} else {
				tv_red_point.setVisibility(View.GONE);
				if (bean.readStatus == 3) {
					iv_release.setVisibility(View.VISIBLE);
				} else {
					iv_release.setVisibility(View.GONE);
				}
			}
			tv_time.setText(bean.voTime);
			tv_course_child.setText(bean.title);
			if (!TextUtils.isEmpty(bean.content)) {
				tv_content.setText(bean.content);
			} else {
				tv_content.setText("[文件]");
			}
			// Every row shows the same child's portrait; an empty URI or a failed load falls back
			// to head_default.
			ImageLoader.getInstance().displayImage(child.portrait, iv_childhead, options);
		}
	}

	@EViewGroup(R.layout.item_popwindow)
	static class Holder2 extends RelativeLayout {
		@ViewById
		TextView tv_title;

		public Holder2(Context context) {
			super(context);
		}

		public void show(Child child1, Child child2) {
			tv_title.setText(child2.name);
			// The row whose studentId matches the current child is drawn in white on the theme
			// colour.
			if (child1.studentId.equals(child2.studentId)) {
				tv_title.setTextColor(getResources().getColor(R.color.white));
				tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
			} else {
				tv_title.setTextColor(getResources().getColor(R.color.black));
				tv_title.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public String getCachedKey() {
		// Example: user 12, student 34 and version 2.0 give the class name followed by
		// "12_34_2.0". Changing the user, the child or the app version therefore uses a separate
		// cache entry.
		return this.getClass().getName() + prefs.userid().get() + "_" + child.studentId + "_" + util.getVersion(app);
	}

	@Override
	public void getNetDataErr() {
		// Stops the pull indicator and the loader. With no items, the no-network view is shown;
		// otherwise the existing items stay and a failure toast appears.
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
}
