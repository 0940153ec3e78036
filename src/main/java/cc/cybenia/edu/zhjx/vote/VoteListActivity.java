/*
 * Shows a paged, pull-to-refresh list of votes for the selected child and lets the user switch
 * child through a drop-down popup. At view setup, getSelectChild reads the cached child list and
 * the selected child under keys built from the user id, then creates a PullListHelper that calls
 * back into readListData, getItemView, getCachedKey and getListCachePolicy. readListData loads
 * pages through VoteService, using lastId as the paging cursor. Choosing another child stores it
 * as the selected child, resets lastId and refreshes the list, while setamin and setHintVisiable
 * switch the loading, no-network, blank and unbound overlays.
 */
package cc.cybenia.edu.zhjx.vote;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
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
import cc.cybenia.edu.zhjx.bean.Vote;
import cc.cybenia.edu.zhjx.bean.VoteList;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.VoteService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_vote_list)
public class VoteListActivity extends BaseActivity implements PullList<Vote>,AdapterView.OnItemClickListener {
	
	 private final String mPageName = "VoteListActivity";
	@ViewById
	PullToRefreshListView listView;
	@ViewById
	TextView tv_back_name;
	@Bean
	AndroidUtil util;
	@ViewById
    ImageView iv_load;
    @ViewById
    RelativeLayout rl_load;
    @ViewById
    RelativeLayout rl_noNet;
    @ViewById
    RelativeLayout rl_blankpage;
	@ViewById
	RelativeLayout rl_unbindchild;

	@InstanceState
	int lastId;
	ListView lv_popwindow;
	MyAdapter adapter;
	
	@Bean
	VoteService service;
	@App
	MyApplication app;
	@Pref
	MyPrefs_ prefs;
	Child child;
	
	@ViewById
	RelativeLayout rl_title_child;
	@ViewById
	TextView tv_child;
	@ViewById
	ImageView iv_spinner;
	/**
	 * Starts empty, but is replaced by the cached child list, which is null when nothing is
	 * cached.
	 */
	private Child[] childs = new Child[] {};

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

	@Click
	void back() {
		finish();
	}

	@Click
	void rl_title_child() {
		// The child list is read from the cache again on every tap. The popup opens only when more
		// than one child is cached, and a tap while it is showing closes it.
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
	// 定义popwindow对象
	private PopupWindow pop;
	/**
	 * A new popup is built on every call, and it is placed horizontally centred on the screen
	 * below the child title.
	 */
	void setPopWindow() {
		View pop_bind = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
		// Measuring with 0,0 (unspecified) gives the content's natural width, which is read below
		// before the popup is shown.
		pop_bind.measure(0, 0);
		lv_popwindow = (ListView)pop_bind.findViewById(R.id.lv_popwindow);
		
		adapter = new MyAdapter();
		lv_popwindow.setAdapter(adapter);
		lv_popwindow.setOnItemClickListener(new setOnItemClick());
		
		
		pop = new PopupWindow(pop_bind, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup needs a background drawable so that touches outside it dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				iv_spinner.setImageResource(R.drawable.spinner_down);
			}
	    });
		int screamWidth = util.getScreamWidth();
		screamWidth = screamWidth/2;
		int[] loc = new int[2];
		rl_title_child.getLocationOnScreen(loc);
		int measuredWidth = pop.getContentView().getMeasuredWidth();
		measuredWidth = measuredWidth/2;
		// showAsDropDown offsets from the anchor's left edge. Subtracting the anchor's left and
		// half the content width from half the screen centres the popup; e.g. screen 1080, anchor
		// at 300, content 400 wide gives 540 - (300 + 200) = 40.
		int x = screamWidth-(loc[0]+measuredWidth);
		pop.showAsDropDown(rl_title_child,x, 0);
		iv_spinner.setImageResource(R.drawable.spinner_up);
	}

	
	
	public class MyAdapter extends BaseAdapter{
		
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
				convertView = VoteListActivity_.Holder2_.build(VoteListActivity.this);
				AutoUtils.autoSize(convertView);
			}
			((Holder2) convertView).show(child,childs[position]);
			return convertView;
		}
	}
	
	/**
	 * Row for the child picker. show paints the row white on theme blue when its studentId equals
	 * the selected child's, and black on white otherwise.
	 */
	static class Holder2 extends RelativeLayout{
		TextView tv_title;
		public Holder2(Context context) {
			super(context);
		}
		public void show(Child nowchild,Child child){
			tv_title.setText(child.name);
			if(nowchild.studentId.equals(child.studentId)){
				tv_title.setTextColor(getResources().getColor(R.color.white));
				tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
			}else{
				tv_title.setTextColor(getResources().getColor(R.color.black));
				tv_title.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}
	
	class setOnItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The adapter returns the Child stored in childs at that position.
			Child sChild = (Child) parent.getAdapter().getItem(position);
			refreshUi(sChild);
			pop.dismiss();
		}
	}
	
	/**
	 * 切换孩子更新界面
	 * @param sChild  选中的孩子
	 */
	@UiThread
	void refreshUi(Child sChild) {
		// child must be set first because getCachedKey builds the list key from child.studentId.
		// The choice is stored under the key getSelectChild reads, so it persists, and lastId is
		// reset so the refresh starts from the first page.
		this.child = sChild;
		
		ACache.get(app).put(prefs.userid().get() + "_select_child_info",
				child);
		tv_child.setText(child.name);
		lastId = 0;
		// When the new child already has cached data, all three hint overlays are hidden (8 is
		// View.GONE) before refreshing.
		if(listHelper.getCacheDataByKey()!=null)
			setHintVisiable(8,8,8);
		listHelper.refresh();
	}
	
	
	/**
	 * A value of 1 shows the loading overlay and loops the frame animation; any other value (2 is
	 * used here) stops it and hides the overlay.
	 */
	@UiThread
    void setamin(int case1) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable load_anim = (AnimationDrawable) iv_load.getBackground();
        switch (case1) {
            case 1:
                rl_load.setVisibility(View.VISIBLE);
                load_anim.setOneShot(false);
                load_anim.start();
                break;
            default:
                if (load_anim != null)
                    load_anim.stop();
                rl_load.setVisibility(View.GONE);
                break;
        }
    }
	
	@UiThread
	void setHintVisiable(int blank,int nonet,int unbind){
		rl_blankpage.setVisibility(blank);
		rl_noNet.setVisibility(nonet);
		rl_unbindchild.setVisibility(unbind);
	}

	@AfterViews
	void initData() {
        tv_back_name.setText("投票");
		// The loading animation runs until a response arrives or cached data is found.
		setamin(1);
		getSelectChild();
		
	}
	
	void getSelectChild(){
		childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get()+"_child_list");
		child = (Child)ACache.get(app).getAsObject(prefs.userid().get()+"_select_child_info");
		// Without a cached selected child, listHelper is never created, the child title is hidden
		// and only the unbound-child hint shows.
		if(child!=null){
			tv_child.setText(child.name);
			// The helper is created only here, so every later use of listHelper relies on a
			// selected child having been cached at startup.
			listHelper = new PullListHelper<>(listView, this);
			// When cached data is already available, the loading animation is stopped at once
			// instead of waiting for the network.
			if(listHelper.getCacheDataByKey()!=null)
	        	setamin(2);
	        listHelper.refresh();
		}else{
			rl_title_child.setVisibility(View.GONE);
			setHintVisiable(8,8,0);
		}
		// The spinner arrow uses the same more-than-one-child condition that lets the popup open.
		if(childs!=null && childs.length>1)
			iv_spinner.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}
	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public Vote[] readListData(boolean isRefresh) {
		// A pull-down refresh restarts paging from the first page.
		if (isRefresh) // 下拉刷新清空
			lastId = 0;
		return getVoteList(isRefresh);
	}
	@Override
	public View getItemView(int position, View convertView) {
		Holder holder;
		if (convertView == null) {
			holder = VoteListActivity_.Holder_.build(this);
			convertView = holder;
			AutoUtils.autoSize(convertView);
		} else {
			holder = (Holder) convertView;
		}
		holder.show(listHelper.getData().get(position));
		return convertView;
	}
	
	@Override
	public String getCachedKey() {
		// The key combines class name, user id, student id and util.getVersion(app), so each user
		// and child pair, per that version value, has its own cached list.
		return this.getClass().getName()+ prefs.userid().get()+"_"+child.studentId+"_"+util.getVersion(app);
	}
	@UiThread
	@Override
	public void getNetDataErr() {
		// The pull indicator and loading animation are stopped. With no rows loaded the no-network
		// overlay appears; otherwise only a toast reports the failure.
		listView.onRefreshComplete(true, false);
		setamin(2);
		if(listHelper.getData().size()==0)
			setHintVisiable(8,0,8);
		else
			util.toast("获取数据失败！", -1);
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}
	PullListHelper<Vote> listHelper;
	/**
	 * isInital carries readListData's isRefresh flag. The user and session headers are set before
	 * each request, and lastId advances to the num of the last vote returned; e.g. a page ending
	 * with num 37 makes the next load request votes after 37. An empty or null page shows the
	 * blank overlay on a refresh, or a no-more-data toast when loading further pages.
	 */
	Vote[] getVoteList(boolean isInital){
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		ResponseEntity<VoteList> result = service.familyActivityList(lastId,child.studentId,child.clazzId,child.schoolId,prefs.userid().get());
		setamin(2);
		Vote[] dt = result.getBody().data;
		if(dt != null && dt.length>0){
			setHintVisiable(8,8,8);
			lastId = dt[dt.length-1].num;
		}else{
			if(isInital)// 初始化得出空清空界面
				setHintVisiable(0,8,8);
			else// 否则为已经FMList底部，不再刷新
				util.toast("没有更多数据了", -1);
		}
		return dt;
	}

	static class Holder extends RelativeLayout {
		/** 未读 */
		@ViewById
		TextView tv_red_point;
		/** themename */
		@ViewById
		TextView tv_name;
		@ViewById
		TextView tv_time;
		@ViewById
		ImageView iv_statues;
		
		public Holder(Context context) {
			super(context);
		}
		/**
		 * A red dot marks a vote not yet visited. The status icon is vote_start only when
		 * activityStatus equals 进行中; any other status gets vote_end.
		 */
		public void show (Vote item) {
			if (!item.visited)
				tv_red_point.setVisibility(VISIBLE);
			else 
				tv_red_point.setVisibility(GONE);
			tv_name.setText(item.themeName);
			tv_time.setText(item.createTime);
			if("进行中".equals(item.activityStatus))
				iv_statues.setImageResource(R.drawable.vote_start);
			else
				iv_statues.setImageResource(R.drawable.vote_end);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(VoteListActivity.this, "cc_cybenia_edu_zhjx_vote_list_item");
		// The vote is marked visited in the helper's data and its dot is hidden now, so a recycled
		// row also renders it as read. The selected child and the vote id are then passed to the
		// detail screen.
		listHelper.getData().get(position).visited = true;
		view.findViewById(R.id.tv_red_point).setVisibility(View.GONE);
		Intent intent = new Intent(VoteListActivity.this, VoteDetailActivity_.class);
		intent.putExtra("child", child);
		intent.putExtra("id", listHelper.getData().get(position).id);
		startActivity(intent);
	}
}
