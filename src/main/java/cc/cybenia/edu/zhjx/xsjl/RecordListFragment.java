/*
 * Shows a pull-to-refresh list of a child's records, in parent or teacher mode chosen from the
 * "from" argument, with a header for adding records and a popup for filtering by status. Once the
 * views are bound, the fragment sets request headers, loads the status choices, then lets
 * PullListHelper call readListData, which pages by the last item's id through recordList. The
 * selected statusId is shared by the request, the cache key and the popup highlighting, and
 * changing it clears and reloads the list. Rows open a detail page in WebViewActivity_, and
 * deletable rows are removed on the server and then locally.
 */
package cc.cybenia.edu.zhjx.xsjl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.WebViewActivity_;
import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.RecordService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
*学生记录列表，依附于RecordListActivity
*/
public class RecordListFragment extends Fragment implements PullList<Data>,AdapterView.OnItemClickListener{

	RecordListActivity activity;
	public PullListHelper<Data> listHelper;
	PullToRefreshListView listView;
	View headerView;
	@Pref MyPrefs_ prefs;
	@App MyApplication app;
	@Bean AndroidUtil util;
	@Bean RecordService service;

	TextView tv_add_record,tv_select_type;
	RelativeLayout rl_blankpage,rl_noNet,rl_select_type;
	ImageView iv_load;
	RelativeLayout rl_load,rl_add_record;
	String lastId;

	String type;
	public int selectType = 2;//1为我的记录，2为家长记录 默认为 2
	boolean isFamily = true;//是否是家长逻辑，true为家长，false为教师
	private ListView lv_popwindow;
	private PopAdapter popAdapter;
	private PopupWindow pop = null;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a RecordListActivity, since the cast throws otherwise and every request
		// and URL reads activity.child.
		activity = (RecordListActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an arguments bundle set before creation; any "from" value other than the two
		// checked keeps the parent-mode defaults.
		type = getArguments().getString("from");
		if ("fragment_home".equals(type)){
			selectType = 2;
			isFamily = true;
		}else if ("fragment_school".equals(type)){
			selectType = 1;
			isFamily = false;
		}
	}

	@AfterViews
	void afterViews(){
		// The header must exist before addHeaderView below, and the service headers must be set
		// before getPendingStatus and refresh issue requests.
		initHeaderView();
		setamin(1);
		initService();
		getPendingStatus();//获取筛选状态；
		listHelper = new PullListHelper<>(listView, this);
		listHelper.addHeaderView(headerView);
		listHelper.refresh();


	}

	/**
	 * Any value other than 1 hides the loading overlay and stops the animation; the drawable is
	 * re-set on each call so the cast always gets an AnimationDrawable.
	 */
	void setamin(int i){
		iv_load.setBackgroundResource(R.drawable.load_anim);//加载动画 循环 直到数据加载完成 关闭动画
		AnimationDrawable anim = (AnimationDrawable)iv_load.getBackground();
		if (i == 1) {
			rl_load.setVisibility(View.VISIBLE);
			anim.setOneShot(false);//true 值表示它只会放一遍，false 表示循环播放
			anim.start();
		}else {
			rl_load.setVisibility(View.GONE);
			if (anim != null) {
				anim.stop();
			}
		}
	}

	void initHeaderView(){
		headerView = View.inflate(activity, R.layout.list_record_header,null);
		tv_add_record = (TextView)headerView.findViewById(R.id.tv_add_record);
		tv_select_type = (TextView)headerView.findViewById(R.id.tv_select_type);
		rl_add_record = (RelativeLayout)headerView.findViewById(R.id.rl_add_record);
		rl_select_type = (RelativeLayout) headerView.findViewById(R.id.rl_select_type);

		//添加点击监听
		tv_add_record.setOnClickListener(new OnClickListener());
		rl_select_type.setOnClickListener(new OnClickListener());

		// Teachers cannot add records, so the add row is hidden in school mode.
		if (!TextUtils.isEmpty(type) && "fragment_school".equals(type)){
			rl_add_record.setVisibility(View.GONE);
		}
	}


	@Override
	public void runInBackgroundThread(Runnable r) {
		// Both runners execute the runnable at once on the calling thread, so no thread switch
		// happens in this class.
		r.run();
	}

	@Override
	public void runInUIThread(Runnable r) {
		r.run();
	}

	@Override
	public Data[] readListData(boolean refresh) {
		// An empty lastId marks the first page; otherwise the last loaded item's id is the paging
		// cursor. If not refreshing and the list is empty, the previous lastId is kept.
		if(refresh)
			lastId = "";
		else if(listHelper.getData().size()>0){
			lastId = ""+listHelper.getData().get(listHelper.getData().size()-1).id;
		}
		return recordList();
	}

	@Override
	public View getItemView(int position, View convertView) {
		// The first row being drawn means data has arrived, so the loading overlay and hint pages
		// are cleared here.
		if (position == 0){
			setamin(2);
			setHintView(3);
		}

		Holder2 holder= null;
		if(convertView == null){
			holder = RecordListFragment_.Holder2_.build(activity);
			AutoUtils.autoSize(holder);
			convertView = holder;
		}
		// Reused views are cast back to Holder2, so only Holder2 instances may reach this method.
		if(holder == null)
			holder = (Holder2) convertView;
		holder.show(listHelper.getData().get(position),this,position);
		return holder;
	}

	@Override
	public String getCachedKey() {
		// Includes selectType and statusId, so each filter has its own cache entry; with the
		// cache-first policy a filter change can show cached rows before the network result.
		return this.getClass().getName()+prefs.userid().get()+"_"+activity.child.studentId+"_"+selectType+"_"+statusId;
	}

	@Override
	public void getNetDataErr() {
		setamin(2);
		// The no-network page appears only when nothing, cached or loaded, is on screen.
		if (listHelper.getData().size() == 0) {
			setHintView(2);
		}

	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Position 0 is the header added in afterViews, so data index is position minus one.
		if (position > 0) {
			Data data = listHelper.getData().get(position - 1);
			Intent intent = new Intent(activity, WebViewActivity_.class);
			intent.putExtra("url", prefs.appUrl().get() + "/zhcp/app/record/recordDetailFamily.html?schoolId="
					+ activity.child.schoolId +"&id="+ data.id + "&memberId="
					+ activity.child.memberId);
			intent.putExtra("showtitle",  activity.child.name);
			intent.putExtra("from", "xsjl");
			intent.putExtra("child",activity.child);
			activity.startActivity(intent);
		}
	}

	void setPop(){
		// Toggles the popup: a showing popup is dismissed, a hidden one is shown again, and the
		// first call builds it.
		if (pop != null){
			if (pop.isShowing()){
				pop.dismiss();
			}else {
				setPopLocation();
			}
		}else {
			setPopWindow();
			setPopLocation();
		}

	}
	void setPopWindow(){
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popwindow_select_record, null);
		// Measures with unspecified size so the content has dimensions before the window is
		// created with wrap_content.
		contentView.measure(0, 0);
		lv_popwindow = (ListView) contentView.findViewById(R.id.lv_popwindow);
		popAdapter = new PopAdapter();
		lv_popwindow.setAdapter(popAdapter);
		lv_popwindow.setOnItemClickListener(new PopOnItemClick());
		pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 点击空白区域PopupWindow自动消失，这个时候返回键也不起作用，setFocusable为true才可以
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissing by any route, including outside touches, resets the selector arrow
				// that setPopLocation switched to record_up.
				rl_select_type.setBackgroundResource(R.drawable.record_down);
			}
		});
	}

	void refresUi(Common_Result result){
		// The new statusId feeds recordList, getCachedKey and the popup highlight; clearing the
		// data first makes the refresh start from an empty list.
		statusId = result.status;
		if (result.statusName != null) {
			tv_select_type.setText(result.statusName);
		}
		listHelper.removeAllData();
		listHelper.refresh();
	}

	void setPopLocation(){
		//设置popwindow显示位置
		showAsDropDown(pop,rl_select_type,0,0);
		rl_select_type.setBackgroundResource(R.drawable.record_up);
	}


	/**
	 * 兼容各设备的 弹出 方法
	 */
	private void showAsDropDown(PopupWindow popupWindow, View anchor,
							   int xOff, int yOff) {
		// On API 24 and above the popup height is fixed to the space below the anchor, e.g. screen
		// height 1920 with anchor bottom 400 gives 1520 pixels.
		if (Build.VERSION.SDK_INT >= 24) {
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			int height = anchor.getResources().getDisplayMetrics().heightPixels
					- visibleFrame.bottom;

			popupWindow.setHeight(height);
			popupWindow.showAsDropDown(anchor, xOff, yOff);
		} else {
			popupWindow.showAsDropDown(anchor, xOff, yOff);
		}
	}

	void initService(){
		app.initService(service);
		service.setHeader("user",prefs.userid().get());
		service.setHeader("session",prefs.session().get());
	}

	Data[] recordList(){
		ResponseEntity<Data[]> list = null;
		String statusIds = "";
		// Status -1 is the "all statuses" entry and is sent as an empty string.
		if (statusId != -1) {
			statusIds =  statusId +"";
		}
		list = service.recordList(activity.child.studentId,activity.child.memberId,isFamily,activity.child.schoolId,lastId,statusIds);

		setamin(2);
		// Only the first page decides between the blank page and the normal view; an empty later
		// page just shows a "no more data" toast. The body may be returned as null.
		if (TextUtils.isEmpty(lastId)){
			if (list.getBody() == null ||list.getBody().length == 0) {//没有数据显示空页面
				setHintView(1);
			} else {
				setHintView(3);
			}
		}else {
			if (list.getBody() == null || list.getBody().length == 0){
				util.toast("没有更多数据了",-1);
			}
		}
		return list.getBody();
	}



	/*
	设置status :1空白页，2无网络页，3状态正常*/
	void setHintView(int status){
		// Any other status value leaves both hint pages as they are.
		if (status == 1){
			rl_blankpage.setVisibility(View.VISIBLE);
			rl_noNet.setVisibility(View.GONE);
		}else if (status == 2){
			rl_blankpage.setVisibility(View.GONE);
			rl_noNet.setVisibility(View.VISIBLE);
		}else if (status == 3){
			rl_blankpage.setVisibility(View.GONE);
			rl_noNet.setVisibility(View.GONE);
		}
	}

	void deleteRecord(int id,int i){

		try {
			ResponseEntity<Common_Result> ruslt = service.deleteRecord(id,activity.child.memberId,activity.child.schoolId,prefs.userid().get());

			// The server message is shown whatever the result; only code "1" removes the row, and
			// any exception, including a missing body, gives a failure toast.
			util.toast(ruslt.getBody().msg,-1);
			Log.i("TAG", ruslt.getBody().code);
			if ("1".equals(ruslt.getBody().code)){
				removeData(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("请求服务器失败！", -1);
		}
	}

	void removeData(int i){//移除item 数据
		// i is the data index stored by Holder2, not the ListView position.
		listHelper.removeItemData(i);
		if (listHelper.getData().size() == 0){
			setHintView(1);
		}
	}

	/**
	 * Popup entries: index 0 is always the synthetic "all statuses" entry with status -1, followed
	 * by the server's statuses.
	 */
	Common_Result[] data = new Common_Result[]{};
	int statusId = -1;
	/**
	* 功能描述 ：获取记录里面的statusId
	*/
	void getPendingStatus(){
		try {
			ResponseEntity<Common_Result[]> results = service.getPendingStatus();
			if (results.getBody() == null || results.getBody().length <= 0){
				Common_Result[] strings = new Common_Result[1];
				Common_Result s = new Common_Result();
				s.status = -1;
				s.statusName = "全部状态";
				strings[0] = s;
				data = strings;
			}else {
				// One extra slot for the synthetic entry, so server entry i-1 lands at index i;
				// e.g. 3 server statuses give an array of 4.
				Common_Result[] strings = new Common_Result[results.getBody().length + 1];
				for (int i = 0; i < strings.length; i++) {
					if (i == 0){
						Common_Result s = new Common_Result();
						s.status = -1;
						s.statusName = "全部状态";
						strings[0] = s;
					}else {
						strings[i] = results.getBody()[i-1];
					}
				}
				data = strings;
			}
			notifyPop();
		} catch (Exception e) {
			e.printStackTrace();
			Common_Result s = new Common_Result();
			s.status = -1;
			s.statusName = "全部状态";
			data = new Common_Result[]{s};
			notifyPop();
		}
	}

	void notifyPop(){
		// The adapter is created only when the popup is first built, so before that the new data
		// is read on first display.
		if (popAdapter != null) {
			popAdapter.notifyDataSetChanged();
		}
	}

	void closeRecordPage(){
		// Refreshes without removing current data, unlike refresUi.
		listHelper.refresh();
	}


	static class Holder2 extends RelativeLayout{

		@ViewById TextView tv_record_type;
		@ViewById TextView tv_time;
		@ViewById ImageView iv_record_delete,iv_record_hint1,iv_record_hint2;
		Data data;
		RecordListFragment fragment;
		Context context;
		int posi;

		@Click
		void iv_record_delete(){
			// Uses the data index recorded by the last show call, so the removal targets the row
			// this holder currently displays.
			fragment.deleteRecord(data.id,posi);
		}

		public Holder2(Context context) {
			super(context);
			this.context = context;
		}
		public void show(Data e,RecordListFragment fragment,int p) {
			this.fragment = fragment;
			data = e;
			posi = p;
			tv_record_type.setText(data.reportDictName);//类型
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String creatTime = data.createTime;
			String nowTime = sdf.format(new Date());
			// Assumes createTime holds at least 16 characters in "yyyy-MM-dd HH:mm" form with a
			// space between date and time.
			String ctime = data.createTime.substring(0,16);//记录创建时间

			//1、分割的到 年月日和时分秒
			String[] time = nowTime.split(" ");
			String[] time1 = ctime.split(" ");//记录创建时间的 时分秒
			//2、再次分割  年月日
			String[] s = time[0].split("-");
			String[] s1 = time1[0].split("-");

			//3、三个元素 表示：年、月、日
			//4、判断当前时间的年月日和 记录创建时间的年月日是否相同；
			if (s[0].equals(s1[0])&&s[1].equals(s1[1])&&s[2].equals(s1[2])){//同一天
				ctime = time1[1];//今天的记录
			}else if (s[0].equals(s1[0])){//同年，不同天
				ctime = s1[1]+"-"+s1[2]+" "+time1[1];
			}else{
				ctime = data.createTime.substring(0,16);//记录创建时间
			}

			tv_time.setText(ctime);
			// Deletion needs parent mode and status "1"; both conditions are checked on every bind
			// because holders are reused.
			if (fragment.selectType == 2) {//只有家长创建的myRecord 才可以删除
				if ("1".equals(data.status)) {
					iv_record_delete.setVisibility(View.VISIBLE);

				}else {
					iv_record_delete.setVisibility(View.GONE);
				}
			}else {
				iv_record_delete.setVisibility(View.GONE);
			}


			// Statuses 1 and 3 use the first hint image and 4 and 5 the second; any other status
			// leaves both image views as the previous binding set them.
			if ("1".equals(data.status)){
				iv_record_hint1.setImageResource(R.drawable.daitijiao);
				iv_record_hint1.setVisibility(View.VISIBLE);
				iv_record_hint2.setVisibility(View.GONE);
			}else if ("3".equals(data.status)){
				iv_record_hint1.setImageResource(R.drawable.daishenyue);
				iv_record_hint1.setVisibility(View.VISIBLE);
				iv_record_hint2.setVisibility(View.GONE);
			}else if ("4".equals(data.status)){
				iv_record_hint2.setImageResource(R.drawable.shenyuetongguo);
				iv_record_hint1.setVisibility(View.GONE);
				iv_record_hint2.setVisibility(View.VISIBLE);
			}else if ("5".equals(data.status)){
				iv_record_hint2.setImageResource(R.drawable.shenyuejujue);
				iv_record_hint1.setVisibility(View.GONE);
				iv_record_hint2.setVisibility(View.VISIBLE);
			}
		}

	}

	public class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder3 holder3;
			if (convertView == null) {
				// Built through the AndroidAnnotations-generated Holder3_ so the @ViewById field
				// is bound.
				holder3 = RecordListFragment_.Holder3_.build(activity);
				AutoUtils.autoSize(holder3);
			} else {
				holder3 = (Holder3) convertView;
			}
			// The current statusId is passed so the selected row can be highlighted.
			holder3.show(data[position], statusId);
			return holder3;

		}

	}


	static class Holder3 extends RelativeLayout{

		@ViewById TextView tv_title;

		public Holder3(Context context) {
			super(context);
		}
		public void show(Common_Result e,int ids) {
			tv_title.setText(e.statusName);
			// The row matching the active filter is white on the theme blue; all others are black
			// on white.
			if (ids ==e.status){
				tv_title.setTextColor(getResources().getColor(R.color.white));
				tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));

			}else {
				tv_title.setTextColor(getResources().getColor(R.color.black));
				tv_title.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}

	class PopOnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Applies the chosen status and reloads before dismissing, and the dismiss resets the
			// arrow background.
			refresUi((Common_Result)parent.getAdapter().getItem(position));
			pop.dismiss();
		}

	}

	/**
	 * 功能名称 ：OnClickListener
	 */
	public class OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.tv_add_record:

					Intent intent = new Intent(activity,WebViewActivity_.class);
					// Opens the add page in the web view with the child's school, student and
					// member ids.
					String a = prefs.appUrl().get()+"/zhcp/app/record/recordAddFamily.html?schoolId="
							+ activity.child.schoolId +"&studId=" + activity.child.studentId
							+"&memberId=" + activity.child.memberId;
					intent.putExtra("showtitle", activity.child.name);
					intent.putExtra("url",a);
					intent.putExtra("from", "xsjl");
					intent.putExtra("child",activity.child);
					startActivity(intent);

					break;
				case R.id.rl_select_type:
					// Reloads the status choices when none are held before toggling the popup.
					if (data == null) {
						getPendingStatus();
					}
					setPop();

					break;

			}
		}
	}

}
