/*
 * Shows a pull-to-refresh list of notification types for the signed-in user's children. hasChild
 * reads the cached child array for the user; with no children it hides the list and shows the
 * unbound-child panel, otherwise getAllChildId joins the student and school ids into
 * comma-separated strings and asks the PullListHelper to refresh. The helper then calls
 * readListDataWithString to fetch JSON through NotifyListService, string2Object to parse it and
 * pick which panel shows, and getItemView to draw each row with Holder. studIds and schoolIds are
 * shared by the request and the cache key, so they must be filled before any refresh. Tapping a
 * row opens a detail screen when its action is one the code recognises.
 */
package cc.cybenia.edu.zhjx.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.CustomProgress;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.AbnormalActivity_;
import cc.cybenia.edu.zhjx.activity.MainActivity;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.NotifyResult;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NotifyListService;
import cc.cybenia.edu.zhjx.utils.JsonUtils;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import org.springframework.http.ResponseEntity;

public class NotificationFragment extends Fragment implements PullListWithString<NotifyResult>, AdapterView.OnItemClickListener , CustomProgress {
	/**
	 * These views are assigned in the subclass's onViewChanged and set back to null in
	 * onDestroyView, so code that touches them only works while the view exists.
	 */
	PullToRefreshListView lv_history_notify;
	RelativeLayout rl_blankpage, rl_load, rl_noNet, rl_unbindchild;
	ImageView iv_load;
	NotifyListService service;
	AndroidUtil utils;

	MyPrefs_ prefs;

	MyApplication app;
	private final String mPageName ="NotificationFragment";

	private PullListHelper<NotifyResult> listHelper_notify;
	MainActivity activity;
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		// The cast makes MainActivity the only host this fragment can attach to; any other
		// activity throws ClassCastException here.
		this.activity = (MainActivity) activity;
	}

	/**
	 * Passing 1 shows the loading panel and loops the animation; any other value stops the
	 * animation and hides the panel. Exceptions are swallowed, so a call made after the views are
	 * cleared does nothing.
	 */
	void setamin(int num) {
		try {
			// The background is reset on every call so that getBackground returns the load_anim
			// AnimationDrawable that is started or stopped below.
			iv_load.setBackgroundResource(R.drawable.load_anim);
			AnimationDrawable animationDrawable = (AnimationDrawable) iv_load
					.getBackground();
			if (num == 1) {

				rl_load.setVisibility(View.VISIBLE);
				animationDrawable.setOneShot(false);
				animationDrawable.start();
			} else {

				if (animationDrawable != null)
					animationDrawable.stop();
				rl_load.setVisibility(View.GONE);

			}
		} catch (Exception e) {
		}

	}

	void update(){
		listHelper_notify.refresh();
	}

	/**
	 * Must run after the views are bound, because the helper is built around lv_history_notify and
	 * hasChild may trigger a refresh through it.
	 */
	void initData() {
		setamin(1);
		listHelper_notify = new PullListHelper<NotifyResult>(lv_history_notify, this,
				null, true);
		listHelper_notify.setFooterInvisible();
		hasChild();
	}

	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// The base method returns the super result; when that is null, the subclass inflates
		// fragment_notification itself.
		activity.root_view.setBackgroundColor(Color.parseColor("#ffffff"));
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	/**
	 * These buffers are reused across reloads and are cleared at the start of getAllChildId.
	 */
	StringBuffer studIds = new StringBuffer();
	StringBuffer schoolIds = new StringBuffer();
	int isOnce;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		// the first resume is skipped, the data is already loaded when the views are created
		if(isOnce <= 0){
			isOnce++;
		}else{
			hasChild();
		}
	}

	void hasChild(){
		// The cache entry is keyed by user id plus "_child_list" and must hold a Child[]; any
		// other stored type fails this cast.
		Child[] allchild = (Child[]) ACache.get(app).getAsObject(
				prefs.userid().get()+"_child_list");
		if (allchild == null || allchild.length == 0) {
			// dismiss(4) hides the list and leaves only the unbound-child panel visible.
			setamin(2);
			dismiss(4);
		} else {
			listVisibale(View.VISIBLE);
			getAllChildId(allchild);
		}
	}
	void getAllChildId(Child[] alldata) {
		// Resetting the buffers keeps ids from a previous load out of the new request and the
		// cache key.
		studIds.setLength(0);
		schoolIds.setLength(0);

		for (Child c : alldata) {
			studIds.append(c.studentId + ",");
			schoolIds.append(c.schoolId + ",");
		}
		// Drops the trailing comma. For example, children with student ids 5 and 7 at school 2
		// give "5,7" and "2,2". An empty array leaves both strings empty.
		if (studIds.toString().contains(",")) {
			studIds.deleteCharAt(studIds.length() - 1);
			schoolIds.deleteCharAt(schoolIds.length() - 1);
		}
		// No refresh is requested while the helper has not been created yet.
		if (listHelper_notify != null) {

			listHelper_notify.refresh();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public NotifyResult[] string2Object(boolean isRefresh,String data) {
		// A null result means the string could not be parsed as a Result.
		Result result = JsonUtils.fromJson(data,
				new TypeToken<Result>() {
		});
		if (result != null) {
			setamin(2);
			// Panels change only on a refresh; pages loaded later return their rows without
			// altering the empty or error state.
			if(isRefresh) {
				if (result.notifys != null && result.notifys.length != 0) {

					// Code 1 hides every overlay so the list shows; code 2 shows the blank page
					// when the server returned no notifications.
					dismiss(1);

				} else {

					dismiss(2);
				}
			}
			return result.notifys;

		} else {

            setamin(2);
			dismiss(3);
			return null;
		}

	}

	/**
	 * Codes are 1 for rows present, 2 for an empty reply, 3 for an error, and 4 for no bound
	 * child. Code 3 shows the no-network panel only when the helper holds no rows, so a failed
	 * refresh keeps rows already on screen.
	 */
	void dismiss(int num) {

		if (num == 1) {
			setViewVisiable(View.GONE, View.GONE, View.GONE);
		} else if (num == 2) {
			setViewVisiable(View.VISIBLE, View.GONE, View.GONE);

		} else if (num == 3) {
			rl_blankpage.setVisibility(View.GONE);
			if (listHelper_notify.getData().size() == 0)
				rl_noNet.setVisibility(View.VISIBLE);
		} else if (num == 4) {
			listVisibale(View.GONE);

			setViewVisiable(View.GONE, View.VISIBLE, View.GONE);
		}
	}

	void listVisibale(int visibale) {

		lv_history_notify.setVisibility(visibale);

	}
	String upgradeHint;

	/**
	 * Sets the user, session, app-version and ResultMD5 headers, then requests the list for the
	 * joined ids. When the reply's result is 1, it stores upgradeHint and returns the raw body.
	 * Otherwise it shows the error state and returns "-1".
	 */
	String getData(String resultMd5) {
		String data = null;

		app.initService(service);
        service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
        service.setHeader("ResultMD5", resultMd5);


		// studIds and schoolIds must already be filled by getAllChildId, or the request is sent
		// with empty id lists.
		ResponseEntity<String> result = service.getNotifyTypeListNew(prefs.userid().get(), "" + studIds.toString(),
				utils.getVersion(app),schoolIds.toString());
		Log.i("TAG", "====="+result.getBody().toString());
		Result r = JsonUtils.fromJson(result.getBody().toString(),
				new TypeToken<Result>() {
				});

		if (r.result==1) {
            upgradeHint = r.upgradeHint;
			data = result.getBody().toString();
		} else {
			setamin(2);
			dismiss(3);
			data = "-1";

		}

		return data;

	}

	void setViewVisiable(int num1, int num2, int num3) {

		rl_blankpage.setVisibility(num1);
		rl_unbindchild.setVisibility(num2);

		rl_noNet.setVisibility(num3);
	}

	@Override
	public String readListDataWithString(boolean isRefresh,String resultMd5) {
		return getData(resultMd5);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The clicked position is used directly as an index into the helper's data list.
		NotifyResult r = listHelper_notify.getData().get(position);
		if(r.action!=null) {

			// An analytics event is logged for only five of the actions. The check below decides
			// separately which actions navigate.
			if(r.action.equals("askforleave")){
				MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_notify_askforleave");
			}else if(r.action.equals("staynight")){
				MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_notify_staynight");
			}else if(r.action.equals("attence.app.exception_notice")){
				MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_notify_attence");
			}else if("reward".equals(r.action)){
                MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_notify_reward");
            }else if("letter".equals(r.action)){
                MobclickAgent.onEvent(activity, "cc_cybenia_edu_zhjx_notify_letter");
            }

			// Ten actions open AbnormalActivity_ with the action and title as extras. Any other
			// action shows the upgradeHint saved by the last successful getData.
			if (r.action.equals("score") || r.action.equals("homework")||r.action.equals("stayinschool") ||
                r.action.equals("askforleave") || r.action.equals("staynight") || r.action.equals("attence.app.exception_notice")
                        || "reward".equals(r.action) || "letter".equals(r.action) || "xbwh".equals(r.action) || "survey".equals(r.action)) {
				Intent intent = new Intent(activity,AbnormalActivity_.class);
				intent.putExtra("action",r.action);
				intent.putExtra("titleName",r.title);
				startActivity(intent);

			} else {
				utils.toast(upgradeHint, -1);
			}
		}

	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		// Asks the helper to use cached data before network data.
		return new Cache.CacheFirstPolicy();
	}
	@SuppressWarnings("unchecked")
	@Override
	public void isShowProgress(boolean isShow) {
		if(isShow){
			setamin(1);
		}else{
			setamin(2);
		}

	}
	@Override
	public Object[] readListData(boolean isRefresh){

		// Returns an empty array; this fragment supplies its rows through readListDataWithString.
		return new Object[0];
	}
	@Override
	public String getCachedKey() {
		// The key includes the user id and the joined student ids, so each set of children is
		// cached separately. For example, user 42 with students 5 and 7 ends in
		// "_list_notify_type42_5,7".
		return this.getClass().getName()
				+ "_list_notify_type"
				+ prefs.userid().get()+"_"+studIds.toString();
	}

	@Override
	public void getNetDataErr() {
		// Ends the pull animation, hides the loader and applies the error state.
		lv_history_notify.onRefreshComplete(true,false);
		setamin(2);
		dismiss(3);
	}

	@Override
	public View getItemView(int position, View convertView) {
		// Recycled rows are reused. New rows are built through Holder_.build, which inflates and
		// binds them, and are then scaled by AutoUtils.
		if (convertView == null) {
			convertView = NotificationFragment_.Holder_.build(activity);
			AutoUtils.autoSize(convertView);
		}
		((Holder) convertView).show(listHelper_notify.getData().get(position));


		return convertView;
	}
	@Override
	public void runInUIThread(Runnable runnable) {
		// Runs inline here. The subclass overrides this method and the background one to dispatch
		// to the UI thread and to a background executor.
		runnable.run();
	}

	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible restarts page tracking, resets the background colour and reloads the
		// child list. Hiding ends page tracking.
		if (!hidden){
			MobclickAgent.onPageStart(mPageName);
			activity.root_view.setBackgroundColor(Color.parseColor("#ffffff"));
			hasChild();
		} else{
			MobclickAgent.onPageEnd(mPageName);

		}
	}

	/**
	 * A row view whose child views are bound by Holder_ after it inflates list_item_notify.
	 */
	static class Holder extends RelativeLayout {
		TextView type,action,date;
		TextView tv_redpoint;
		CircleImageView portrait;

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.notify_default)
				.showImageOnFail(R.drawable.notify_default).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
				.build();
		Context context;
		public Holder(Context context) {
			super(context);
			this.context = context;
		}
		public void show(NotifyResult bean) {
			date.setText(bean.time);
			// Content longer than 18 characters is cut to its first 18 plus "...". For example, a
			// 20-character text keeps only characters 0 to 17.
			if(bean.content.length()>18){
				action.setText(bean.content.substring(0, 18)+"...");
			}else{
				action.setText(bean.content);
			}


			// A count of 0 hides the badge. From 1 to 9 the badge is 36 wide, from 10 to 99 it is
			// 45 wide, and from 100 up it reads "99+" at width 63. All sizes are scaled by screen
			// height.
			if (bean.unRead == 0) {
				((TextView) tv_redpoint.findViewById(R.id.tv_redpoint))
						.setVisibility(View.GONE);
			} else {
				Holder.LayoutParams params = new Holder.LayoutParams(tv_redpoint.getLayoutParams());
				params.height = AutoUtils.getPercentHeightSize(36);
				if (bean.unRead < 10) {
					tv_redpoint.setText("" + bean.unRead);
					params.width = AutoUtils.getPercentHeightSize(36);
				} else if(bean.unRead < 100){
					tv_redpoint.setText("" + bean.unRead);
					params.width = AutoUtils.getPercentHeightSize(45);
				}else {
					tv_redpoint.setText("99+");
					params.width = AutoUtils.getPercentHeightSize(63);
				}
				tv_redpoint.setLayoutParams(params);
				tv_redpoint.setVisibility(View.VISIBLE);
				tv_redpoint.setTextSize(TypedValue.COMPLEX_UNIT_PX,AutoUtils.getPercentHeightSize(25));
				tv_redpoint.setGravity(Gravity.CENTER);

			}


			type.setText(bean.title);


			// Uses notify_default when pic is empty or fails to load, with memory and disk caching
			// enabled.
			ImageLoader.getInstance().displayImage(bean.pic, portrait,
					options);
		}
	}

}
