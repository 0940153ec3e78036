/*
 * Runs the subscription manager screen, with a draggable grid of the user's subscriptions and a
 * second grid of the others on offer. onCreate first shows the lists saved in ACache, then fetches
 * the user's list and the full list on a background thread and rebuilds both grids on the UI
 * thread. Tapping an item sends an add or remove request; on success a snapshot of the cell is
 * animated into the other grid, and both adapters are updated when the animation ends. Dragging
 * asks the server to reorder before the adapter swaps items. Leaving saves both lists to the cache
 * and returns the new id order if the user list changed.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.adapter.DragAdapter;
import cc.cybenia.edu.zhjx.adapter.OtherAdapter;
import cc.cybenia.edu.zhjx.bean.ChannelItem;
import cc.cybenia.edu.zhjx.bean.ChannelResult;
import cc.cybenia.edu.zhjx.bean.ChannelResult_2;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NewsServices;
import cc.cybenia.edu.zhjx.view.DragGrid;
import cc.cybenia.edu.zhjx.view.DragGrid.DragStopListener;
import cc.cybenia.edu.zhjx.view.OtherGridView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity
public class ChannelActivity extends BaseActivity implements
		OnItemClickListener, DragStopListener {
	public static String TAG = ChannelActivity.class.getSimpleName();
	/**
	 * Entries the user has not subscribed to, shown in the lower grid; OtherList rebuilds it
	 * without any id found in ids.
	 */
	ArrayList<ChannelItem> otherChannelList ;
	/**
	 * Index 0 always holds the placeholder entry with subscription id 0, which is added by
	 * initView and OwnList; the other entries are real subscriptions.
	 */
	ArrayList<ChannelItem> userChannelList  ;
	/**
	 * Subscription ids of userChannelList with the index-0 placeholder skipped; OtherList uses it
	 * to filter the full list.
	 */
	ArrayList<Integer> ids;
	DragAdapter userAdapter;
	OtherAdapter otherAdapter;
	@App
	MyApplication app;
	@RestService
	NewsServices newsServices;
	/** 是否在移动，由于这边是动画结束后才进行的数据更替，设置这个限制避免操作太频繁造成数据错乱。 **/
	boolean isMove = false;
	@Pref
	MyPrefs_ prefs;
	@Bean
	AndroidUtil utils;
	/**
	 * Assigned in onCreate from the logged-in user id, so each user has separate cache entries;
	 * for user id "42" this gives "userChannelList42_USER".
	 */
	public static String KEY_USER;
	public static String KEY_OTHER;
	private OtherGridView otherGridView;
	private DragGrid userGridView;

	/**
	 * Passed to setResult on both exit paths, whether or not the ids extra is attached.
	 */
	public static final int RESULTCODE = 11;

	TextView tv_back_name;
	public static final String NAME = "userChannelList";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel);
		otherChannelList = new ArrayList<ChannelItem>();
		userChannelList = new ArrayList<ChannelItem>();
		ids = new ArrayList<Integer>();
		// Both keys have to be set before initView reads the cache with them.
		KEY_USER = NAME + prefs.userid().get() + "_USER";
		KEY_OTHER = getClass().getName() + prefs.userid().get() + "_OTHER";
		// initView shows the cached lists at once; OwnList then replaces them with server data
		// when the requests return.
		initView();
		OwnList();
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
	private final String mPageName = TAG;

	@AfterInject
	void init() {
		app.initService(newsServices);
	}

	@Click()
	void back() {
		saveChannel();
		Intent data = new Intent();
		if (userAdapter != null && userAdapter.isListChanged()) {
			//获取移动后的最新ids
			StringBuilder builder = new StringBuilder();
			// For entries with subscription ids 0, 12 and 7 the builder holds "0,12,7,", and the
			// trailing comma is cut to give "0,12,7"; the placeholder's 0 stays first.
			for(int i = 0;i<userChannelList.size();i++){
				builder.append(userChannelList.get(i).getSubscriptionId()+",");
			}
			if(builder.toString().length() == 0){
			}else{
				String ids = builder.substring(0, builder.length()-1).toString();
				data.putExtra("ids", ids);
			}
		}
		//返回原来的Activity
		setResult(RESULTCODE, data);
		finish();
	}
	@Background
	void OwnList() {
		newsServices.setHeader("user", prefs.userid().get());
		newsServices.setHeader("session", prefs.session().get());
		try {
			ResponseEntity<ChannelResult> responseEntity;
			responseEntity = newsServices.getSelfList();
			ChannelResult body = responseEntity.getBody();
			if (body.status == 1) {
				userChannelList = new ArrayList<ChannelItem>();
				ids = new ArrayList<Integer>();
				// Loops data.length + 1 times: index 0 adds the placeholder and each later index
				// maps data[i - 1], so two server items give three entries with order and position
				// 1 and 2.
				for (int i = 0; i < body.data.length + 1; i++) {
					if (i == 0) {
						ChannelItem item = new ChannelItem(0, "推荐", 0, 0,0,"");
						userChannelList.add(item);
					} else {
						ChannelItem item = new ChannelItem(
								body.data[i - 1].getId(),
								body.data[i - 1].getName(), i, i, body.data[i - 1].getSubscriptionId(),body.data[i - 1].getPortrait());
						userChannelList.add(item);
					}
				}
			} else if (body.status == 2) {
				utils.toast(body.reason, -1);
				}
		} catch (Exception e) {
			e.printStackTrace();
			utils.toast("获取订阅号信息失败", -1);
		} finally {
			// The finally block rebuilds ids from whichever list survived, server or cached, and
			// then calls OtherList on the same thread so the filter sees these ids.
			ids = new ArrayList<Integer>();
			for (int i = 0; i < userChannelList.size(); i++) {
				if (i == 0) {

				} else {
					ids.add(userChannelList.get(i).getSubscriptionId());
				}
			}
			OtherList();
		}
	}

	/**
	 * Runs on the caller's background thread, after ids is final.
	 */
	private void OtherList() {
		newsServices.setHeader("user", prefs.userid().get());
		newsServices.setHeader("session", prefs.session().get());
		try {
			ResponseEntity<ChannelResult_2> responseEntity;

			responseEntity = newsServices.getAllList(100, 0);
			ChannelResult_2 body = responseEntity.getBody();
			if (body.status == 1) {
				otherChannelList = new ArrayList<ChannelItem>();
				for (int i = 0; i < body.data.length; i++) {

					// The id field is 0 and the server id goes into the subscription id, which is
					// the value checked against ids and later sent to add requests.
					ChannelItem item = new ChannelItem(0, body.data[i].getName(), i, i, body.data[i].getId(),body.data[i].getPortrait());
					Integer id = body.data[i].getId();
					if (!ids.contains(id)) {
						otherChannelList.add(item);
					}
				}

			} else if (body.status == 2) {
				utils.toast(body.reason, -1);
				// Keeps the cached other list but drops entries that are now subscribed; i-- makes
				// up for the shift after each removal, so the next element is not skipped.
				for (int i = 0; i < otherChannelList.size(); i++) {
					if (ids.contains(otherChannelList.get(i)
							.getSubscriptionId())) {
						otherChannelList.remove(otherChannelList.get(i));
						i--;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			utils.toast("获取订阅号信息失败", -1);
			for (int i = 0; i < otherChannelList.size(); i++) {
				if (ids.contains(otherChannelList.get(i).getSubscriptionId())) {
					otherChannelList.remove(otherChannelList.get(i));
					i--;
				}
			}
		} finally {
			// Runs whether the request worked or not, so the grids are always rebuilt.
			initData();
		}
	}
	@UiThread
	void initData() {
		userAdapter = new DragAdapter(this, userChannelList);
		userGridView.setAdapter(userAdapter);
		userGridView.setOnDragStopListener(this);
		otherAdapter = new OtherAdapter(this, otherChannelList);
		otherGridView.setAdapter(otherAdapter);
		otherGridView.setOnItemClickListener(this);
		userGridView.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		tv_back_name = (TextView) findViewById(R.id.tv_back_name);
		tv_back_name.setText("订阅号");
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
		ChannelItem[] user = (ChannelItem[]) ACache.get(getApplicationContext()).getAsObject(KEY_USER);
		ChannelItem[] other = (ChannelItem[]) ACache.get(this).getAsObject(KEY_OTHER);
		if (user != null) {
			for (int i = 0; i < user.length; i++) {
				userChannelList.add(user[i]);
			}
		}
		if (other != null) {
			for (int i = 0; i < other.length; i++) {
				otherChannelList.add(other[i]);
			}
		}
		if(userChannelList != null){
			userChannelList.add(0, new ChannelItem(0, "推荐", 0, 0, 0, ""));
		}
		initData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		//如果点击的时候，之前动画还没结束，那么就让点击事件无效
		if(isMove){
			return;
		}
		switch (parent.getId()) {
		case R.id.userGridView:
			//position为 0，意味着点击了频道名称，直接返回
			if(position == 0){
				return;
			}
			DragAdapter dataAdapter = (DragAdapter) parent.getAdapter();
			ChannelItem item = dataAdapter.getItem(position);
			// Set before the background request, so repeated taps are dropped until the request
			// fails or the animation ends.
			isMove = true;
			removeSubscription(item, position, view);
			break;
			
		case R.id.otherGridView:
			OtherAdapter otherAdapter = (OtherAdapter) parent.getAdapter();
			ChannelItem item1 = otherAdapter.getItem(position);
			isMove = true;
			addSubscription(item1, position, view);
			break;
			
		default:
			break;
		}
	}

	@UiThread
	void runAdd(ChannelItem channel, final int position, View view) {
		final ImageView moveImageView = getView(view);
		if (moveImageView != null) {
			TextView newTextView = (TextView) view.findViewById(R.id.text_item);
			final int[] startLocation = new int[2];
			newTextView.getLocationInWindow(startLocation);
			userAdapter.setVisible(false);
			userAdapter.addItem(channel);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						int[] endLocation = new int[2];
						// 获取终点的坐标
						userGridView.getChildAt(1).getLocationInWindow(endLocation);
						MoveAnim(moveImageView, startLocation, endLocation, channel, otherGridView);
						// Records the tapped position so that otherAdapter.remove() in the
						// animation end callback removes this entry.
						otherAdapter.setRemove(position);
					} catch (Exception e) {
						isMove = false;
					}
				}
			}, 50L);
		}
	}

	@UiThread
	void runRemove(ChannelItem channel, final int position, View view) {
		final ImageView moveImageView = getView(view);
		if (moveImageView != null) {
			TextView newTextView = (TextView) view.findViewById(R.id.text_item);
			final int[] startLocation = new int[2];
			newTextView.getLocationInWindow(startLocation);
			otherAdapter.setVisible(false);
			//添加到最后一个
			otherAdapter.addItem(channel);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						int[] endLocation = new int[2];
						// 获取终点的坐标
						otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
						MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
						userAdapter.setRemove(position);
					} catch (Exception e) {
						isMove = false;
					}
				}
			}, 50L);
		}
	}

	@Background
	void addSubscription(ChannelItem item, final int position, View view) {
		newsServices.setHeader("user", prefs.userid().get());
		newsServices.setHeader("session", prefs.session().get());
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("subscriptionId", item.getSubscriptionId() + "");
		try {
			ResponseEntity<Result> responseEntity = newsServices
					.addSubscription(params);
			Result body = responseEntity.getBody();
			isMove = body.status == 1;
			if (body.status == 2) {
				utils.toast(body.reason, -1);
			} else if (body.status == 1) {
				runAdd(item, position, view);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isMove = false;
			utils.toast("添加订阅号 " + item.getName() + " 失败", -1);
		}
	}

	@Background
	void removeSubscription(ChannelItem item, final int position, View view) {
		newsServices.setHeader("user", prefs.userid().get());
		newsServices.setHeader("session", prefs.session().get());
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// The remove call sends the single id under the plural key subscriptionIds.
		params.add("subscriptionIds", item.getSubscriptionId() + "");
		try {
			ResponseEntity<Result> responseEntity;

			responseEntity = newsServices.removeSubscription(params);
			Result body = responseEntity.getBody();
			isMove = body.status == 1;
			if (body.status == 2) {
				utils.toast(body.reason, -1);
			} else if (body.status == 1) {
				runRemove(item, position, view);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isMove = false;
			utils.toast("删除订阅号 " + item.getName() + " 失败", -1);
		}
	}

	/**
	 * 点击ITEM移动动画
	 * 
	 * @param moveView
	 * @param startLocation
	 * @param endLocation
	 * @param item
	 * @param clickGridView
	 *            当前点击的GRID
	 */
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ChannelItem item, final GridView clickGridView) {
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// 点击动画开始
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				//动画移动结束后，将移动的view从移动容器中删除掉。并且更新数据
				moveViewGroup.removeView(mMoveView);
				// clickGridView is the source grid, so DragGrid means the item left the user list
				// and went to the other list.
				if (clickGridView instanceof DragGrid) {
					//点击namelist移动后，添加到otherlist
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
				} else {
					//点击OtherList移动后，添加到namelist
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				}
				isMove = false;
			}
		});
	}

	/**
	 * 将移动的VIEW放入容器，并定位到初始坐标
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动VIEW的容器
	 */
	private ViewGroup getMoveViewGroup() {
		// The overlay is added to the decor view, so the snapshot can move across both grids.
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout
				.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 获取点击的Item的对应View的截图
	 */
	private ImageView getView(View view) {
		// Clearing any stale cache first makes the snapshot show the cell as it looks now; the
		// Bitmap is taken before caching is turned off again.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	/**
	 * 保存对ChannelItem数据的修改
	 */
	private void saveChannel() {
		ChannelItem[] user = null;
		if (userChannelList != null) {
			user = new ChannelItem[userChannelList.size()-1];
			for (int i = 0; i < userChannelList.size()-1; i++) {
				user[i] = userChannelList.get(i+1);
			}
		}
		ChannelItem[] other = null;
		if (otherChannelList != null) {
			other = new ChannelItem[otherChannelList.size()];
			for (int i = 0; i < otherChannelList.size(); i++) {
				other[i] = otherChannelList.get(i);
			}
		}
		ACache.get(getApplicationContext()).put(KEY_USER, user);
		ACache.get(this).put(KEY_OTHER, other);
	}

	@Override
	public void onBackPressed() {
		saveChannel();
		Intent data = new Intent();
		if (userAdapter != null && userAdapter.isListChanged()) {
			//获取移动后的最新ids
			StringBuilder builder = new StringBuilder();
			for(int i = 0;i<userChannelList.size();i++){
				builder.append(userChannelList.get(i).getSubscriptionId()+",");
			}
			if(builder.toString().length() == 0){
			}else{
				String ids = builder.substring(0, builder.length()-1).toString();
				data.putExtra("ids", ids);
			}
		}
		//返回原来的Activity
		setResult(RESULTCODE, data);
		finish();
	}

	@Override
	public void onDragStop(int from, int to) {
		ArrayList<ChannelItem> sorted = new ArrayList<ChannelItem>(userChannelList);
		sorted.add(to, sorted.remove(from));
		StringBuilder builder = new StringBuilder();
		for(int i = 0;i<sorted.size();i++){
			builder.append(sorted.get(i).getSubscriptionId()+",");
		}
		if(builder.toString().length() == 0){
			return;
		}
		String ids = builder.substring(0, builder.length()-1).toString();
		if(ids == null || !ids.contains(",")){
			return;
		}
		sortSubscription(ids,from,to);
	}
	@Background
	void sortSubscription(String ids, int from, int to) {
		newsServices.setHeader("user", prefs.userid().get());
		newsServices.setHeader("session", prefs.session().get());
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("subscriptionIds", ids);
		try {
			ResponseEntity<Result> responseEntity;

			responseEntity = newsServices.sortSubscription(params);
			Result body = responseEntity.getBody();
			if (body.status == 2) {
				utils.toast(body.reason, -1);
			} else if (body.status == 1) {
				runExchange(from, to);
			}
		} catch (Exception e) {
			e.printStackTrace();
			utils.toast("订阅号排序失败", -1);
		}
	}
	@UiThread
	void runExchange(int from, int to){
		userAdapter.exchange(from, to);
	}
}
