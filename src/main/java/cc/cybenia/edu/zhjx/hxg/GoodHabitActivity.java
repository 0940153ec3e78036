/*
 * Shows good-habit records for the selected child in two tabs, home and school, each backed by its
 * own GoodHabitFragment placed in one container and switched by show and hide. After the views are
 * bound, the list of bound children and the selected child are read from ACache under keys
 * prefixed with the user id. With a selected child, the title and the fragments are set up;
 * without one, the unbind panel is shown instead. When more than one child is bound, a popup list
 * lets the user pick another child, which is written back to the cache and makes both fragments
 * reset and reload. The static child field is shared with the popup rows, which highlight the
 * entry whose studentId matches it.
 */
package cc.cybenia.edu.zhjx.hxg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_good_habit)
public class GoodHabitActivity extends AutoLayoutActivity {

	@ViewById FrameLayout fl_fragment;

	@ViewById TextView tv_home_name;
	@ViewById TextView tv_school_name;
	@ViewById TextView tv_select_line_home;
	@ViewById TextView tv_select_line_school;
	GoodHabitFragment 	fragment_home;
	GoodHabitFragment  fragment_school;
	/**
	 * Starts at 2, so the home tab is the default, which matches initFragment showing
	 * fragment_home first.
	 */
	public int selectType = 2;// 1 school ,2 home
	@ViewById TextView  tv_back_name;
	@Bean AndroidUtil utils;
	@Pref MyPrefs_ prefs;
	@App MyApplication app;
	@ViewById TextView tv_child;
	@ViewById RelativeLayout rl_title_child;
	@ViewById ImageView iv_spinner;
	@ViewById RelativeLayout rl_unbindchild;
	@ViewById RelativeLayout rl_selector;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); 
		MobclickAgent.onResume(this);   //统计时长 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	/**
	 * With no selected child the fragments were never created, so only the tab colours and
	 * underline change; with a child, fragments switch only when home is not already the current
	 * tab, so no transaction is repeated.
	 */
	@Click void tv_home_name() {
		MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_goodhabit_home");
		if(child==null){
			setSelectStutes(getResources().getColor(R.color.theme_color_bule), getResources().getColor(R.color.black), View.VISIBLE, View.INVISIBLE);
		}else if (selectType != 2) {
			setSelectStutes(getResources().getColor(R.color.theme_color_bule), getResources().getColor(R.color.black), View.VISIBLE, View.INVISIBLE);
			selectType = 2;
			changeFragment(2);
		}
	}
	private final String mPageName = "HolidayMsgActivity";
	/**
	 * Mirror of tv_home_name for the school tab (type 1): the colours are swapped, and fragments
	 * change only when a child exists and school is not already selected.
	 */
	@Click void tv_school_name() {
		MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_goodhabit_school");
		if(child==null){
			setSelectStutes(getResources().getColor(R.color.black), getResources().getColor(R.color.theme_color_bule), View.INVISIBLE, View.VISIBLE);
		} else if (selectType != 1) {
			setSelectStutes(getResources().getColor(R.color.black), getResources().getColor(R.color.theme_color_bule), View.INVISIBLE, View.VISIBLE);
			selectType = 1;
			changeFragment(1);
		}
	}

	/**
	 * color1 and line1 apply to the home tab, color2 and line2 to the school tab; for example,
	 * selecting school passes black, blue, INVISIBLE, VISIBLE.
	 */
	void setSelectStutes(int color1, int color2, int line1, int line2) {
		tv_home_name.setTextColor(color1);
		tv_school_name.setTextColor(color2);
		tv_select_line_home.setVisibility(line1);
		tv_select_line_school.setVisibility(line2);
	}
	@Click void back() { finish(); }

	/**
	 * Empty by default, so MyAdapter.getCount returns 0 until a cached list is read.
	 */
	private Child[] childs = new Child[0];
	@AfterViews void afterViews() {
		tv_back_name.setText("好习惯");
		getSelectChildInfo();
	}

	/**
	 * Any type other than 2 shows the school fragment; both fragment fields must already be set by
	 * initFragment. commitAllowingStateLoss lets the switch go through even after the activity
	 * state has been saved.
	 */
	public void changeFragment(int type) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (type == 2) {
			ft.show(fragment_home);
			ft.hide(fragment_school);
		} else {
			ft.hide(fragment_home);
			ft.show(fragment_school);
		}
		ft.commitAllowingStateLoss();
	}


	/**
	 * Static so that the static nested Holder1 can compare each row against the current selection;
	 * it outlives a single activity instance.
	 */
	public static Child child;
	/**
	 * The child list is read first so the popup can be built at the end; the selected child then
	 * decides between the fragment view and the unbind panel. If nothing is cached for the list,
	 * childs stays the empty array.
	 */
	void getSelectChildInfo(){
		//获取绑定的孩子
		if( ACache.get(app).getAsObject(prefs.userid().get()+ "_child_list" ) != null ){
			childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get()+ "_child_list" );
		}
		//获取选择的孩子
		if( ACache.get(app).getAsObject(prefs.userid().get()+ "_select_child_info" ) != null ){
			rl_selector.setVisibility(View.VISIBLE);
			child = (Child) ACache.get(app).getAsObject(prefs.userid().get()+ "_select_child_info" );
			rl_title_child.setVisibility(View.VISIBLE);
			tv_child.setText(child.name);
			initFragment();
		}else{
			// 没有选择要显示前往绑定的页面
			child = null;
			rl_unbindchild.setVisibility(View.VISIBLE);
		}
		// 绑定的孩子大于1个，可以切换
		if(childs!=null && childs.length>1){
			iv_spinner.setVisibility(View.VISIBLE);
			setPopWindow();
		}
	}

	/**
	 * Fragments are looked up by tag first so that ones restored by the FragmentManager are reused
	 * rather than added a second time; in that case only the current tab is shown.
	 */
	@UiThread void initFragment() {
		fragment_home = (GoodHabitFragment) getSupportFragmentManager().findFragmentByTag("fragment_home");
		fragment_school = (GoodHabitFragment) getSupportFragmentManager().findFragmentByTag("fragment_school");
		if (fragment_home != null && fragment_school != null) {
			changeFragment(selectType);
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		fragment_home = GoodHabitFragment_.builder().build();
		Bundle B = new Bundle();
		// Each instance gets a distinct "from" argument that matches its tag.
		B.putString("from", "fragment_home");
		fragment_home.setArguments(B);
		ft.add(R.id.fl_fragment, fragment_home, "fragment_home");

		fragment_school = GoodHabitFragment_.builder().build();
		Bundle bu = new Bundle();
		bu.putString("from", "fragment_school");
		fragment_school.setArguments(bu);
		ft.add(R.id.fl_fragment, fragment_school, "fragment_school");
		
		// Both fragments share one container, so hiding school and showing home in the same
		// transaction makes home the visible default.
		ft.hide(fragment_school);
		ft.show(fragment_home);
		ft.commitAllowingStateLoss();
	}
	
	
	
	private PopupWindow pop = null;
	private MyAdapter adapter;
	@SuppressLint("InflateParams")
	@UiThread void setPopWindow() {
		View view = LayoutInflater.from(GoodHabitActivity.this).inflate(R.layout.popwindow__select_child, null);
		// Measuring with UNSPECIFIED before the popup is shown gives the content view a measured
		// width, which setPopLocation uses for centring.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		lv_popwindow = (ListView) view.findViewById(R.id.lv_popwindow);

		adapter = new MyAdapter();
		lv_popwindow.setAdapter(adapter);
		lv_popwindow.setOnItemClickListener(new PopOnItemClick());
		pop = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());// 如果popWindow不设置setBackgroundDrawable背景，则所有事件无法响应
		// Outside-touchable plus focusable lets a tap outside dismiss the popup, which fires
		// onDismiss and turns the spinner arrow back down.
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override public void onDismiss() { iv_spinner.setImageResource(R.drawable.spinner_down); }
		});
	}

	/**
	 * Tapping the title toggles the popup, creating it here first if setPopWindow has not run yet.
	 */
	@Click void rl_title_child(){
		if(childs!=null && childs.length>1){
			if(pop!=null){
				if(pop.isShowing()){ pop.dismiss(); }
				else{ setPopLocation(); }
			}else{
				setPopWindow();
				setPopLocation();
			}
		}
	}
	void setPopLocation() {
		// Worked example: a 1080 screen gives 540; if the title starts at x=100 and the popup is
		// 400 wide (half 200), the offset is 540-(100+200)=240, so the popup's left edge lands at
		// 340 and its centre at 540.
		int ScreamWei = utils.getScreamWidth() / 2;
		int[] location = new int[2];
		rl_title_child.getLocationOnScreen(location);
		int x = pop.getContentView().getMeasuredWidth() / 2;
		// horizontal offset that centres the popup on the screen
		int right = ScreamWei - (location[0] + x);
		pop.showAsDropDown(rl_title_child, right, 0);
		iv_spinner.setImageResource(R.drawable.spinner_up);
	}

	class PopOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// The item comes from MyAdapter.getItem, so it is the Child at that position in
			// childs.
			Child selected = (Child) parent.getAdapter().getItem(pos);
			refresUi(selected);
			pop.dismiss();
		}
	}
	/**
	 * The new choice is saved under the same cache key that getSelectChildInfo reads, so it is
	 * still selected when the screen opens again. Each fragment that exists has lastId set back to
	 * 0 before cacheData and listHelper.refresh are called on it.
	 */
	@UiThread
	void refresUi(Child selected) {
			child = selected;
			ACache.get(app).put(prefs.userid().get()+ "_select_child_info", child);
			tv_child.setText(selected.name);
			
			if(fragment_home !=null){
				fragment_home.lastId=0;
				fragment_home.cacheData();
				fragment_home.listHelper.refresh();
			}
			
			if(fragment_school !=null){
				fragment_school.lastId=0;
				fragment_school.cacheData();
				fragment_school.listHelper.refresh();
			}
	}

	/**
	 * Backs the popup list directly with childs; the item id is simply the position.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override public int getCount() { return childs.length;	}
		@Override public Object getItem(int position) { return childs[position]; }
		@Override public long getItemId(int position) {	return (long)position;	}
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			// A Holder1 is built and auto-sized only when there is no view to recycle; recycled
			// rows are just rebound through show.
			if (convertView == null) {
				convertView = GoodHabitActivity_.Holder1_.build(GoodHabitActivity.this);
				AutoUtils.autoSize(convertView);
			}
			((Holder1) convertView).show(childs[position]);
			return convertView;
		}
	}

	@EViewGroup(R.layout.listview_popwindow_item_child)
	static class Holder1 extends RelativeLayout {
		@ViewById TextView tv_title;
		public Holder1(Context context) { super(context); }
		/**
		 * The row whose studentId matches the static selected child gets white text on the theme
		 * blue, and every other row gets black on white, so recycled rows never keep an old
		 * highlight.
		 */
		public void show(Child data) {
			tv_title.setText(data.name);
			if(child.studentId.equals(data.studentId)){
				tv_title.setTextColor(getResources().getColor(R.color.white));
				tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
			}else{
				tv_title.setTextColor(getResources().getColor(R.color.black));
				tv_title.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}
	/**
	 * Set in setPopWindow each time the popup layout is inflated.
	 */
	private ListView lv_popwindow;
}
