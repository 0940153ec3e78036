/*
 * The parent settings screen: a list whose header shows the user's name and portrait, whose footer
 * links to feedback, add-child and further settings, and whose rows are the bound children.
 * initData first starts a background fetch of the person detail, which stores the portrait in
 * prefs and redraws the header image. It then inflates the header and footer and hands the list
 * view to a PullListHelper with this activity as its PullList. The activity supplies the callbacks
 * for that helper: data reading, row views, cache key and policy, and thread hooks. Child lists
 * are kept in ACache per user, so a failed request can still show the last list. Tapping a child
 * row opens that child's detail screen with its ids.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.OwnChilds;
import cc.cybenia.edu.zhjx.bean.PersonDetail;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService;
import cc.cybenia.edu.zhjx.http.SettingServices;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

/**
 * 家长设置
 * 
 */

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements PullList<Child>, AdapterView.OnItemClickListener{
	/**
	 * Inflated in initListHeaderView; updatehead looks up the portrait view inside it again.
	 */
	private View view_head = null;
	private View view_footer = null;
	/**
	 * Created only in initData, after header and footer exist; updateChildHead and
	 * updateChildSeclect call into it, so they must not run before initData.
	 */
	private PullListHelper<Child> listHelper;
	
	@ViewById
	PullToRefreshListView lv_mychild;
	@ViewById
	ImageView back;
	/**
	 * Injected from the activity layout, but initListHeaderView repoints it at the header's image
	 * view, so setImagehead draws into the list header.
	 */
	@ViewById
	CircleImageView head_self;
	@Pref
	MyPrefs_ pref;
	@App
	MyApplication app;
	@Bean
	AndroidUtil util;
	@RestService
	OwnChildsService childsService;
	@RestService
	SettingServices settingService;
	
	@AfterViews
	void initData(){
		// getDetailData runs in the background and posts setImagehead to the UI thread, which runs
		// only after initData returns, by which time head_self already points at the header image.
		getDetailData();
		initListHeaderView();
		initListFooterView();
		//************** pulllist 模板代码*******************
		listHelper = new PullListHelper<>(lv_mychild, this);
		// Pulling is turned off, so the list loads only through the refresh call below.
		lv_mychild.setMode(PullToRefreshBase.Mode.DISABLED);
		listHelper.setHeaderInvisible();
		listHelper.addHeaderView(view_head);
		listHelper.addFooterView(view_footer);
		// A static field, so this value applies to every PullListHelper in the process, not only
		// this list.
		PullListHelper.DEFAULT_REFRESH_TIME = -1;
		listHelper.refresh();
	}

	/**
	 * Sends the session headers, then calls the two-argument getDetail when a selected child id is
	 * stored and the one-argument form otherwise.
	 */
	@Background
	void getDetailData(){
		app.initService(settingService);
		try {
			settingService.setHeader("user", pref.userid().get());
			settingService.setHeader("session", pref.session().get());
			SharedPreferences sp;
			// One prefs file per user: a fixed prefix plus the user id; the selected child id is
			// under the user id plus "selectChildfusId", and the "" default means no child is
			// selected.
			sp = this.getSharedPreferences(
					"cc.cybenia.edu.zksc.common." +pref.userid().get(), Context.MODE_PRIVATE);
			String selectChildId=sp.getString(pref.userid().get()+"selectChildfusId", ""); //获取选中孩子的fusId
			ResponseEntity<PersonDetail> result;
			if(TextUtils.isEmpty(selectChildId)) {
				result = settingService.getDetail(pref.account().get());
			}else{
				result = settingService.getDetail(pref.account().get(),selectChildId);
			}
			// A result of -1 is shown as a toast with the server's reason. Any other value saves
			// the portrait in prefs, so the next header inflation shows it immediately, and then
			// redraws it.
			if(result.getBody().result == -1){
				util.toast(result.getBody().reason, -1);
			}else{
				PersonDetail info = result.getBody();
				pref.portrait().put(info.portrait);
				setImagehead(info.portrait);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@UiThread
	void setImagehead(String url){
		ImageLoader.getInstance().displayImage(url, head_self,options);
	}

	/**
	 * Used for every header image load: the default head drawable replaces an empty or failing
	 * URI, and images are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.head_default) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.head_default) //设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true) //设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡
			.displayer(new SimpleBitmapDisplayer())
			//设置图片的显示类型
			.build();//构建完成
	
	/**
	 * Row view for one child; getItemView builds it through the generated Holder2_ subclass so the
	 * views are injected.
	 */
	@EViewGroup(R.layout.item_setting_child)
	static class Holder2 extends RelativeLayout {
		@ViewById
		TextView tv_hint;
		@ViewById
		CircleImageView iv_head;
		public Holder2(Context context) {
			super(context);
		}
		DisplayImageOptions options2 = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.head_default) //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) //设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡
				.displayer(new SimpleBitmapDisplayer())
				//设置图片的显示类型
				.build();//构建完成
		/**
		 * Rows are recycled, so each call resets both the name and the image for the given child.
		 */
		public void show(Child child){
			tv_hint.setText(child.name);
			ImageLoader.getInstance().displayImage(child.portrait, iv_head,
					options2);
		}
	}

	/**
	 * Shows the stored name and the last saved portrait at once, before the detail request
	 * returns.
	 */
	void initListHeaderView() {
		view_head = LayoutInflater.from(this).inflate(
				R.layout.list_setting_header, null);
		head_self = (CircleImageView) view_head.findViewById(R.id.head_self);
		TextView tv_name = (TextView) view_head.findViewById(R.id.tv_name);
		tv_name.setText(pref.userName().get());
		ImageLoader.getInstance().displayImage(pref.portrait().get(), head_self, options);
		head_self.setOnClickListener(new setonclickListener());
	}

	/**
	 * Only the three footer rows get the shared click listener.
	 */
	void initListFooterView() {
		view_footer = LayoutInflater.from(this).inflate(R.layout.list_setting_footer, null);
		RelativeLayout rl_feedback,rl_add_child,rl_setting;
		rl_feedback = (RelativeLayout) view_footer.findViewById(R.id.rl_feedback);
		rl_add_child = (RelativeLayout) view_footer.findViewById(R.id.rl_add_child);
		rl_setting = (RelativeLayout) view_footer.findViewById(R.id.rl_setting);
		rl_add_child.setOnClickListener(new setonclickListener());
		rl_feedback.setOnClickListener( new setonclickListener());
		rl_setting.setOnClickListener( new setonclickListener());
	}

	/**
	 * Shared by the header image and the footer rows; it switches on the view id, logs an
	 * analytics event and opens the matching screen, and ignores any other id.
	 */
	class setonclickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_self:
				MobclickAgent.onEvent(SettingActivity.this, "cc_cybenia_edu_zhjx_SettingActivity_selfportrait");
				startActivity(new Intent(SettingActivity.this,PersonDetailActivity_.class));
				break;
			case R.id.rl_feedback: //意见反馈
				MobclickAgent.onEvent(SettingActivity.this, "cc_cybenia_edu_zhjx_SettingActivity_feedback");
				
				Intent intent = new Intent(SettingActivity.this,FeedbackActivity_.class);
				startActivity(intent);
				break;
			case R.id.rl_add_child:
				MobclickAgent.onEvent(SettingActivity.this, "cc_cybenia_edu_zhjx_SettingActivity_addchild");
				startActivity(new Intent(SettingActivity.this,AddChildActivity_.class));
				break;
			case R.id.rl_setting:
				MobclickAgent.onEvent(SettingActivity.this, "cc_cybenia_edu_zhjx_SettingActivity_setting");
				startActivity(new Intent(SettingActivity.this,SettingNotifyActivity_.class));
				break;
			}
		}
		
	}
	/**
	 * Both update hooks just reload the whole child list.
	 */
	void updateChildHead(){
		listHelper.refresh();
	}
	void updateChildSeclect(){
		listHelper.refresh();
	}
	/**
	 * Redraws the header image from the portrait saved in prefs.
	 */
	void updatehead(){
		CircleImageView head_self = (CircleImageView) view_head.findViewById(R.id.head_self);
		ImageLoader.getInstance().displayImage(pref.portrait().get(), head_self, options);
	}
	
	/**
	 * Backs readListData. Status 1 caches the array under user id plus "_child_list" and returns
	 * it. Other statuses toast the reason and return an empty array, leaving the cache as it was.
	 * An exception returns the cached array if one exists, else an empty one, so the result is
	 * never null.
	 */
	Child[] getChildsList() {
		app.initService(childsService);
		childsService.setHeader("user", pref.userid().get());
		childsService.setHeader("session", pref.session().get());
		try {
			ResponseEntity<OwnChilds> result = childsService.getBindStudentList(pref.userid().get());
			if(result.getBody().status == 1){
				ACache.get(app).put(pref.userid().get()+ "_child_list" , result.getBody().objData);
				return result.getBody().objData;
			}else {
				util.toast(result.getBody().reason, -1);
			}
			return new Child[0];
		} catch(Exception e){
			// 网络失败时回退到缓存的孩子列表
			if(ACache.get(app).getAsObject(pref.userid().get()+ "_child_list") != null) {
				return (Child[]) ACache.get(app).getAsObject(pref.userid().get()+ "_child_list");
			}
			e.printStackTrace();
		}
		return new Child[0];
	}

	/**
	 * The back key finishes with a slide animation and is consumed by returning true; other keys
	 * use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		
		return true;
	}

	@Click(R.id.back)
	void back() {
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	/**
	 * Page name for analytics: onCreate starts the page and onPause ends it.
	 */
	private final String mPageName = "SettingActivity";
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Finishes the screen, clears the launcher badge to 0 and plays the same exit animation as
	 * back.
	 */
	void loginout() {
		finish();
		PushAgent.getInstance(this).setBadgeNum(0);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	/**
	 * Runtime class name plus "_list_mychild" plus user id, so different users on one device never
	 * share a cached list.
	 */
	@Override
	public String getCachedKey() {
		return this.getClass().getName() + "_list_mychild"+pref.userid().get();
	}

	/**
	 * i indexes the helper's data and excludes the header. A new row is built and scaled by
	 * AutoUtils only when there is no view to reuse.
	 */
	@Override
	public View getItemView(int i, View view) {//显示
		if(view == null){
			view = SettingActivity_.Holder2_.build(this);
			AutoUtils.autoSize(view);
		}
		Holder2 holder = (Holder2) view;
		holder.show(listHelper.getData().get(i));
		return view;
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	/**
	 * Ends the refresh indicator when loading fails.
	 */
	@Override
	public void getNetDataErr() {
		lv_mychild.onRefreshComplete(true, false);
	}

	@Override
	public Child[] readListData(boolean fromServer) {
		return getChildsList();
	}

	/**
	 * Background work runs on a worker thread and UI work is posted to the main thread, so the
	 * list fetch in readListData does not block the UI.
	 */
	@Background
	@Override
	public void runInBackgroundThread(Runnable run) {
		run.run();
	}

	/**
	 * Posts run to the main thread through the annotation.
	 */
	@UiThread
	@Override
	public void runInUIThread(Runnable run) {
		run.run();
	}

	/**
	 * Positions count the header as 0 and the footer as size + 1. With two children, 0 is the
	 * header, 1 and 2 are children and 3 is the footer, and position 2 maps to data index 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// 跳过列表头和列表尾
    	if(position == 0 || position == listHelper.getData().size() + 1)
			return;
		MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_SettingActivity_child");
		Child child = listHelper.getData().get(position-1);
		Intent intent = new Intent(SettingActivity.this, ChildDetailActivity_.class);
		intent.putExtra("fusId", child.fusId);
		intent.putExtra("schoolId", child.schoolId);
		intent.putExtra("studentId", child.studentId);
		intent.putExtra("studentpic", child.portrait);
		startActivity(intent);
	}
}
