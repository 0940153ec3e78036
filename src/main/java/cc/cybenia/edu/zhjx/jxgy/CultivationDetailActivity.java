/*
 * Shows one home-school cultivation task for a child. A background request fetches the task and
 * the child's submitted result and caches the response, and the page falls back to that cache when
 * the request throws. The UI-thread method isEmpty then fills the task header, the tag row and the
 * attachments, and shows either the submission block or the release button. Attachments come from
 * comma-separated address lists: an address carrying "?time=" is a voice clip and any other is an
 * image. Tapping an attachment opens a full-screen pager popup that zooms and saves images or
 * downloads and plays voice clips, using one shared MediaPlayer and a countdown Timer that each
 * stop path resets.
 */
package cc.cybenia.edu.zhjx.jxgy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.view.AutoSplitTextView;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.android.view.TagLayout;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.HomeWorkList;
import cc.cybenia.edu.zhjx.bean.Homework;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.utils.Downloader;
import cc.cybenia.edu.zhjx.view.CustomGridView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Implements OnItemClickListener so both attachment grids share onItemClick; the tag on the grid
 * cell decides which attachment array a tap opens.
 */
@EActivity(R.layout.activity_cultivation_detail)
public class CultivationDetailActivity extends BaseActivity implements
		OnItemClickListener {
	/**
	 * Views injected from the layout by matching id names; they are bound before afterViews runs.
	 */
	@ViewById
	TextView tv_back_name, tv_time_result_hint, tv_commit_content,
			tv_result_status, empty_list_view, tv_teacher, tv_time,
			tv_time_hint, tv_title_detail;
	@ViewById
	RelativeLayout rl_blankpage, rl_load, rl_release, ll_view, rl_noNet,
			rl_sigle_vocie;
	@ViewById
	LinearLayout ll_commit_result, ll_content;
	@ViewById
	CustomGridView gridView, gridView_result;
	@ViewById
	ImageView iv_load, iv_sigle_pic, iv_sigle_vocie, iv_sigle_pic_result,iv_statues;
	@ViewById
	TagLayout mFlowLayout;
	@ViewById
	AutoSplitTextView tv_content;
	/**
	 * Runs once the injected views are bound; the service needs its user, session and version
	 * headers set before initData issues the first request.
	 */
	@AfterViews
	void afterViews() {
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		service.setHeader("ResultMD5", "");
		initData();
	}

	/**
	 * Injected REST client; every call in this class goes through it with the headers set in
	 * afterViews.
	 */
	@RestService
	HomeWorkService service;
	@Bean
	MyApplication app;
	@Bean
	AndroidUtil utils;
	@Bean
	Downloader downloader;
	@Bean
	PictureUtil pictureUtil;
	@Pref
	MyPrefs_ prefs;
	/**
	 * Supplies the name shown in the title and the school, class and student ids that every
	 * request sends.
	 */
	@Extra
	Child child;
	@Extra
	String functionKey;
	/**
	 * Last response body, from the network or the cache; isEmpty and initListData read the task,
	 * the submission and both tag lists from it.
	 */
	HomeWorkList cultivationList;
	GridViewAapter adpter;
	GridViewAapter adpterResult;
	@Extra
	String cultivationId;
	@Extra
	int position;
	/**
	 * Attachment arrays built from the filePath of the task and of the submission; a non-empty
	 * description marks a voice clip with its length in seconds, an empty one an image.
	 */
	Data[] files;
	Data[] resultFiles;
	/**
	 * Launch mode from the caller; when it is 3 the release button stays hidden even if nothing
	 * has been submitted.
	 */
	@Extra
	int flag;
	/**
	 * Page name reported to Umeng analytics in onResume and onPause.
	 */
	private final String mPageName = "CultivationDetailActivity";

	@Override
	protected void onResume() {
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

	/**
	 * The popup is dismissed first because its dismiss listener calls player.stop(), which has to
	 * happen before the player is released below.
	 */
	@Override
	protected void onDestroy() {
		if (pop != null) {
			pop.dismiss();
		}
		stopTimer();
		player.release();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	@Click
	void back() {
		finish();
	}

	/**
	 * Opens the submission screen for this task and child with a slide-in animation; position is
	 * passed through unchanged.
	 */
	@Click
	void rl_release() {
		MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_cultivation_release");
		Intent intent = new Intent(this, AddCultivationResultActivity_.class);
		intent.putExtra("child", child);
		intent.putExtra("cultivationId", cultivationId);
		intent.putExtra("position", position);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fake_anim);
	}

	/**
	 * The loading animation runs only while the name label is still empty, which is the first
	 * load; a reload through hindCommit refreshes without it.
	 */
	void initData() {
		if (TextUtils.isEmpty(tv_back_name.getText().toString())) {
			setamin(1);
		}
		tv_back_name.setText(child.name);
		getCultivationDetail();
	}

	/**
	 * Hides the release button at once and fetches the task again, so the page then follows the
	 * server's current submission state.
	 */
	void hindCommit() {
		rl_release.setVisibility(View.GONE);
		initData();
	}

	/**
	 * f == 1 starts the looping frame animation and shows the loading layer; any other value stops
	 * it and hides the layer. It is posted to the UI thread, so the background fetch can call it.
	 */
	@UiThread
	void setamin(int f) {
		iv_load.setBackgroundResource(R.drawable.load_anim);
		AnimationDrawable anim = (AnimationDrawable) iv_load.getBackground();
		if (f == 1) {
			rl_load.setVisibility(View.VISIBLE);
			anim.setOneShot(false);
			anim.start();
		} else {
			if (anim != null)
				anim.stop();
			rl_load.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs off the main thread. The cache key joins class name, user id, student id, task id and
	 * app version, e.g. class "x", user "u1", student "s2", task "c3", version "v" give
	 * "xu1_s2_c3_v". Result 1 goes to isEmpty; any other result shows the server's reason on the
	 * blank page. On an exception the body cached under the same key is used, otherwise the
	 * no-network layer shows.
	 */
	@Background
	void getCultivationDetail() {
		try {
			Log.i("TAG", child.clazzId + "===" + child.schoolId + "====" + cultivationId
					+ "====" + child.studentId);
			ResponseEntity<HomeWorkList> rep = service.getCultivationDetail(
					child.clazzId, child.schoolId, cultivationId,
					child.studentId);
			setamin(2);
			// The body is cached whatever its result code, so a later offline open replays the
			// same state.
			ACache.get(this).put(
					getClass().getName() + prefs.userid().get() + "_"
							+ child.studentId + "_" + cultivationId + "_"
							+ utils.getVersion(app), rep.getBody());
			cultivationList = rep.getBody();
			if (rep.getBody().result == 1) {
				isEmpty();
			} else {
				setTextHint(rep.getBody().reason);
				setViewVisiable(View.VISIBLE, View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setamin(2);
			// This key must match the one written above exactly; the cached object is cast back to
			// HomeWorkList.
			if (ACache.get(this).getAsObject(
					getClass().getName() + prefs.userid().get() + "_"
              + child.studentId + "_" + cultivationId + "_"
							 + utils.getVersion(app)) != null) {
				cultivationList = (HomeWorkList) (ACache.get(this)
						.getAsObject(getClass().getName() + prefs.userid().get()
								+ "_" + child.studentId + "_"
								+ cultivationId  + "_"
								+ utils.getVersion(app)));
				isEmpty();
			} else {
				setViewVisiable(View.GONE, View.VISIBLE);
			}
		}
		// Reached after both the success and the failure path.
		readMessage();
	}

	/**
	 * Reports the task as read with the school, function key, task and student ids; any failure is
	 * only logged and does not change what the page shows.
	 */
	void readMessage() {
		try {
			LinkedMultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
			param.add("schoolId", child.schoolId);
			param.add("functionKey", functionKey);
			param.add("businessId", cultivationId);
			param.add("studentId", child.studentId);
			service.readMessage(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from the background fetch, hence posted to the UI thread. A null cultivation shows
	 * the expired-task hint; otherwise the task is rendered, and an existing submission replaces
	 * the release button with the result block.
	 */
	@UiThread
	void isEmpty() {
		if (cultivationList.cultivation == null) {
			setTextHint("家校共育已失效或已被清理。");
			setViewVisiable(View.VISIBLE, View.GONE);
		} else {
			ll_content.setVisibility(View.VISIBLE);
			setViewVisiable(View.GONE, View.GONE);
			initListData(cultivationList.cultivation);
			if (cultivationList.cultivationStu != null) {
				ll_commit_result.setVisibility(View.VISIBLE);
				rl_release.setVisibility(View.GONE);
				initCommitData(cultivationList.cultivationStu);
			} else {
				ll_commit_result.setVisibility(View.GONE);
				if (flag != 3) {
					rl_release.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Builds resultFiles the same way initListData builds files, then shows the submission time,
	 * status and content. Excellent outranks recommended for the status text, and with neither the
	 * text is cleared.
	 */
	void initCommitData(Homework result) {
		if (!TextUtils.isEmpty(result.filePath)) {
			// Example: "a.jpg,b.amr?time=12" gives two entries: an image with an empty
			// description, then a voice clip whose description is "12", the text between the first
			// and any second "=".
			String filePath[] = result.filePath.split(",");
			resultFiles = new Data[filePath.length];
			for (int i = 0; i < filePath.length; i++) {
				Data file = new Data();
				if (filePath[i].contains("?time=")) {
					file.description = filePath[i].split("=")[1];
				} else {
					file.description = "";
				}
				file.url = filePath[i];
				resultFiles[i] = file;
			}
		} else {
			resultFiles = new Data[0];
		}
		tv_time_result_hint.setText(result.releaseTime);
		if (result.excellentStatus != null && result.excellentStatus == 1) {
			tv_result_status.setText("已评优");
		} else if (result.recommendStatus != null
				&& result.recommendStatus == 1) {
			tv_result_status.setText("已推荐");
		}
		else{
			tv_result_status.setText("");
		}
		if (!TextUtils.isEmpty(result.content)) {
			tv_commit_content.setVisibility(View.VISIBLE);
			tv_commit_content.setText(result.content);
		}
		// Any non-empty list, even with a single entry, fills the result grid.
		if (resultFiles.length != 0) {
			gridView_result.setVisibility(View.VISIBLE);
			initGrideViewResult();
		}
	}

	/**
	 * The first argument sets the blank page, the second the no-network layer.
	 */
	@UiThread
	void setViewVisiable(int type, int nonet) {
		rl_blankpage.setVisibility(type);
		rl_noNet.setVisibility(nonet);
	}

	/**
	 * Also hides the release button; an empty reason falls back to the expired-task text.
	 */
	@UiThread
	void setTextHint(String resonHint) {
		rl_release.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(resonHint)) {
			empty_list_view.setText(resonHint);
		} else {
			empty_list_view.setText("家校共育已失效或已被清理。");
		}
	}

	/**
	 * Fills the task header: attachment array, title, publisher, status badge, tag row, time and
	 * content. It then picks a single attachment view or the grid.
	 */
	void initListData(Homework cultivation) {

		if (!TextUtils.isEmpty(cultivation.filePath)) {
			try {

				String filePath[] = cultivation.filePath.split(",");
				files = new Data[filePath.length];
				for (int i = 0; i < filePath.length; i++) {
					Data file = new Data();
					if (filePath[i].contains("?time=")) {
						file.description = filePath[i].split("=")[1];
					} else {
						file.description = "";
					}
					file.url = filePath[i];
					files[i] = file;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			files = new Data[0];
		}

		tv_title_detail.setText(cultivation.title);
		tv_teacher.setText("发布者：" + cultivation.userName + "老师");
		// Excellent outranks recommended; with neither the badge is hidden.
		if (cultivation.excellentStatus != null
				&& cultivation.excellentStatus == 1) {
			iv_statues.setImageResource(R.drawable.excellent);
			iv_statues.setVisibility(View.VISIBLE);
		} else if (cultivation.recommendStatus != null
				&& cultivation.recommendStatus == 1) {
			iv_statues.setImageResource(R.drawable.comment);
			iv_statues.setVisibility(View.VISIBLE);
		}
		else{
			iv_statues.setVisibility(View.GONE);
		}
		// 添加Tag
		ArrayList<String> boDatas = new ArrayList<String>();
		// The type name always comes first and is drawn orange; names from zhcpFormId and then
		// labelFormId follow in green, and a null list is skipped.
		boDatas.add(cultivation.cultivationTypeName);
		if (cultivationList.zhcpFormId != null) {
			for (Data homework : cultivationList.zhcpFormId) {
				boDatas.add(homework.name);
			}
		}
		if (cultivationList.labelFormId != null) {
			for (Data homework : cultivationList.labelFormId) {
				boDatas.add(homework.name);
			}
		}
		// The tags are rebuilt from scratch so that a reload does not add them twice.
		mFlowLayout.removeAllViews();
		// Sizes are scaled from design units by screen width. If padding scales to 2 px, each tag
		// gets 18 px at the sides, 2 px above and below, and an 8 px gap to the next tag.
		int textSize = AutoUtils.getPercentWidthSize(26);
		int padding = AutoUtils.getPercentWidthSize(2);
		int margin = AutoUtils.getPercentWidthSize(5);
		for (int i = 0; i < boDatas.size(); i++) {
			TextView child = new TextView(this);
			if (i == 0) {
				child.setBackgroundResource(R.drawable.tag_shape_orange);
				child.setTextColor(Color.parseColor("#FF9900"));
			} else {
				child.setBackgroundResource(R.drawable.tag_shape_green);
				child.setTextColor(Color.parseColor("#00cc99"));
			}
			child.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			child.setPadding(padding * 9, padding, padding * 9, padding);
			child.setText(boDatas.get(i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, margin, padding * 4, margin);
			child.setLayoutParams(params);
			mFlowLayout.addView(child);
		}
		tv_time.setText(cultivation.releaseTime);
		if (!TextUtils.isEmpty(cultivation.content)) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(cultivation.content);
		}
		// A single attachment is shown outside the grid. An image loads into iv_sigle_pic through
		// a custom target; a voice clip shows its length and a play icon. Two or more attachments
		// use the grid.
		if (files.length == 1) {
			if (TextUtils.isEmpty(files[0].description)) {
				iv_sigle_pic.setVisibility(View.VISIBLE);
				Glide.with(this).load(files[0].url)
				.placeholder(R.drawable.loadgif)
				.error(R.drawable.failure).diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						iv_sigle_pic.setImageDrawable(resource);
					}
				});
			} else {
				rl_sigle_vocie.setVisibility(View.VISIBLE);
				tv_time_hint.setText(files[0].description + "''");
				iv_sigle_vocie.setImageResource(R.drawable.voice_start);
			}
		} else if (files.length != 0) {
			gridView.setVisibility(View.VISIBLE);
			initGrideView();
		}
	}



	/**
	 * Cells of this grid carry the tag "grid", so onItemClick opens the task's files.
	 */
	void initGrideView() {
		adpter = new GridViewAapter();
		adpter.setData(files, "grid");
		gridView.setAdapter(adpter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * The single voice clip and the single image both open the popup at page 0 of files.
	 */
	@Click
	void rl_sigle_vocie() {

		initPop(0, files);
	}

	@Click
	void iv_sigle_pic_result() {
		initPop(0, resultFiles);
	}

	@Click
	void iv_sigle_pic() {
		initPop(0, files);

	}

	/**
	 * Cells of this grid carry the tag "result", which makes onItemClick open resultFiles.
	 */
	void initGrideViewResult() {
		adpter = new GridViewAapter();
		adpter.setData(resultFiles, "result");
		gridView_result.setAdapter(adpter);
		gridView_result.setOnItemClickListener(this);
	}

	/**
	 * Grid adapter over one attachment array; the tag string is stamped on each newly built cell
	 * so the shared click listener can tell the two grids apart.
	 */
	public class GridViewAapter extends BaseAdapter {
		Data[] files;
		String tag;

		@Override
		public int getCount() {
			// A null array gives an empty grid.
			return files == null ? 0 : files.length;
		}

		void setData(Data[] files, String tag) {
			this.files = files;
			this.tag = tag;
		}

		@Override
		public Object getItem(int position) {
			return files[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New cells are built by the generated Holder_ class and scaled once; recycled cells
			// keep their tag and are refilled by show.
			if (convertView == null) {
				convertView = CultivationDetailActivity_.Holder_.build(CultivationDetailActivity.this);
				AutoUtils.auto(convertView);
				convertView.setTag(tag);
			}
			Holder holder = (Holder) convertView;
			holder.show(files, position);
			return convertView;
		}
	}

	/**
	 * Holds only the most recent popup; onDestroy and the page click handlers dismiss through it.
	 */
	private PopupWindow pop;

	/**
	 * Builds a full-screen popup (-1 is MATCH_PARENT for both sizes) with a pager over datas,
	 * opened at position. The adapter is also the page change listener, so paging away from a
	 * playing clip stops it. A background plus outside touch and focus lets a tap outside or back
	 * dismiss it, and dismissing stops the player and resets the countdown.
	 */
	void initPop(int position, Data[] datas) {
		View view = View.inflate(this, R.layout.popupwindow_zoompic, null);
		ShowPicViewPager vpImage = (ShowPicViewPager) view.findViewById(R.id.viewPager);
		pop = new PopupWindow(view, -1, -1);
		HomeWorkViewPagerAdapter adpter = new HomeWorkViewPagerAdapter(datas, this, vpImage);
		vpImage.setAdapter(adpter);
		// 设置当前页内容
		vpImage.setCurrentItem(position, false);
		vpImage.setOnPageChangeListener(adpter);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.AnimationFadePop);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.setClippingEnabled(false);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				player.stop();
				stopTimer();
			}
		});
		pop.showAtLocation((View) ll_view, Gravity.CENTER, 0, 0);
	}

	/**
	 * The tag stamped on the cell by GridViewAapter selects resultFiles for the submission grid
	 * and files otherwise; position is the index of the tapped cell.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if ("result" == view.getTag()) {
			initPop(position, resultFiles);
		} else {
			initPop(position, files);
		}
	}

	/**
	 * Grid cell built in getView through the generated Holder_ class; show fills it for one array
	 * entry.
	 */
	static class Holder extends RelativeLayout {
		ImageView iv_image, progress;
		TextView tv_voice_time;
		Context context;

		public Holder(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * A voice entry shows its seconds and the static play icon. An image entry shows the
		 * loading animation in progress until Glide delivers the picture.
		 */
		public void show(Data[] files, int position) {
			if (!TextUtils.isEmpty(files[position].description)) {
				tv_voice_time.setVisibility(View.VISIBLE);
				tv_voice_time.setText(files[position].description + "”");
				iv_image.setScaleType(ImageView.ScaleType.MATRIX);
				Glide.with(context).load(R.drawable.voice_start)
						.error(R.drawable.voice_start)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.into(iv_image);
			} else {
				StringBuffer small_pic_url = new StringBuffer();
				// With one file the address is used as is. Otherwise it is split on dots and
				// rejoined with a dot after every part but the last, which rebuilds the same
				// address, e.g. "h.c/a.jpg" gives "h", "c/a", "jpg" and then "h.c/a.jpg".
				if (files.length == 1) {
					small_pic_url.append(files[position].url);
				} else {
					Log.i("TAG", "files[position].url==" + files[position].url);
					if (!(files[position].url == null)
							& (files[position].url.contains("."))) {
						String urls[] = files[position].url.split("\\.",
								files[position].url.lastIndexOf("."));
						for (int j = 0; j < urls.length; j++) {
							if (j == urls.length - 2) {
								small_pic_url.append(urls[j] + ".");
							} else if (j < urls.length - 2) {
								small_pic_url.append(urls[j] + ".");
							} else {
								small_pic_url.append(urls[j]);
							}
						}
					}
				}
				Glide.with(context).load(R.drawable.loadgif)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.into(progress);
				progress.setVisibility(View.VISIBLE);
				// The target hides progress and sets the image only when the load succeeds.
				Glide.with(context).load(small_pic_url.toString())
						.error(R.drawable.failure)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(new SimpleTarget<Drawable>() {
							@Override
							public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
								progress.setVisibility(View.GONE);
								iv_image.setImageDrawable(resource);
							}
						});
			}
		}
	}

	/**
	 * Used by the pager to hide the download hint on a page.
	 */
	void setImageloaderHint(ImageView progress) {
		setViewHint(progress);
	}

	void setViewHint(ImageView viewHint) {
		viewHint.setVisibility(View.GONE);
	}

	/**
	 * Countdown state shared by startTimer, stopTimer and setHintTime. mTv and mIv are the time
	 * label and icon of the page that is playing, total_time is the clip length to restore, and
	 * tem_time is the number of seconds still to show.
	 */
	TextView mTv;
	public int tem_time, total_time;
	public Timer mTimer = null;
	public TimerTask mTimerTask = null;
	ImageView mIv;

	/**
	 * Posted to the UI thread because the timer task calls it; the '' suffix marks seconds. It
	 * does nothing until a countdown has set mTv.
	 */
	@UiThread
	void setHintTime(int time) {
		if (mTv != null) {
			mTv.setText(time + "''");
		}
	}

	/**
	 * Reuses the existing Timer, cancels any earlier task, and schedules a new one with no delay
	 * and a one second period. Each run shows tem_time, then sleeps a second before decrementing,
	 * so a 5 second clip shows 5, 4, 3 and so on.
	 */
	public void startTimer(TextView tvTime, int mTime, ImageView imageView) {
		total_time = mTime;
		mTv = tvTime;
		tem_time = mTime;
		mIv = imageView;
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread; setHintTime posts the TextView write to the UI
					// thread.
					setHintTime(tem_time);
					try {
						Thread.sleep(1000);
						tem_time--;
					} catch (InterruptedException e) {

					}
				}
			};
		}
		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * A cancelled Timer refuses new tasks, so it is dropped here and startTimer makes a fresh one.
	 * The icon goes back to play and the full length shows again, e.g. 5'' for a 5 second clip.
	 * Called on popup dismiss, page change, playback completion, a tap on a playing clip, and
	 * onDestroy.
	 */
	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mIv != null) {
			mIv.setImageResource(R.drawable.voice_start);
		}
		setHintTime(total_time);
	}

	/**
	 * Pager over one attachment array inside the popup. Each page is either an image that zooms
	 * and can be saved by long press, or a voice clip that downloads and plays on tap. The adapter
	 * also stops playback when the page changes.
	 */
	public class HomeWorkViewPagerAdapter extends PagerAdapter implements
			ViewPager.OnPageChangeListener {
		TextView tv_hint;
		/**
		 * Last page seen by setPrimaryItem; it starts at -1 so the first call always runs.
		 */
		int posi = -1;
		private Data[] files;
		public ShowPicViewPager viewPager;
		CultivationDetailActivity activity;

		public HomeWorkViewPagerAdapter(Data[] files,
				CultivationDetailActivity activity, ShowPicViewPager vpImage) {
			this.activity = activity;
			this.files = files;
			this.viewPager = vpImage;
		}

		@Override
		public int getCount() {
			return files != null ? files.length : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page inflates its own layout. The listeners below capture position, so every
			// page acts on files[position].
			View view = View.inflate(activity, R.layout.homework_viewpager_item,
					null);
			final ImageView progress = (ImageView) view
					.findViewById(R.id.progress);
			final TextView tv_time_hint = (TextView) view
					.findViewById(R.id.tv_time_hint);
			final RelativeLayout rl_save = (RelativeLayout) view
					.findViewById(R.id.rl_save);
			TextView tvSave = (TextView) view.findViewById(R.id.tv_save);
			TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
			final ImageView iv_download_hint = (ImageView) view
					.findViewById(R.id.iv_download_hint);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
			photoView.enable();
			photoView.setMaxScale(3.0f);
			TextView tvPage = (TextView) view.findViewById(R.id.tv_page);
			// The save overlay rl_save opens on a long press on an image. Tapping the overlay,
			// Save or Cancel closes it, and each of these passes true to setTouch, which the long
			// press set to false.
			rl_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setTouch(true);
					rl_save.setVisibility(View.GONE);
				}
			});
			tvSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(files[position].description)) {
						viewPager.setTouch(true);
						rl_save.setVisibility(View.GONE);
						pictureUtil.saveImageToGallery(files[position].url);
					}
				}
			});

			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setTouch(true);
					rl_save.setVisibility(View.GONE);
				}
			});
			photoView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// A long press on a voice entry does nothing, but returning true still
					// consumes it.
					if (TextUtils.isEmpty(files[position].description)) {
						iv_download_hint.setVisibility(View.GONE);
						rl_save.setVisibility(View.VISIBLE);
						viewPager.setTouch(false);
					}
					return true;
				}

			});
			if (!TextUtils.isEmpty(files[position].description)) {
				iv_download_hint.setVisibility(View.GONE);
			}
			iv_download_hint.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(files[position].description)) {
						pictureUtil.saveImageToGallery(files[position].url);
					}
				}
			});

			// The page counter is 1-based, e.g. the third of five pages shows 3/5.
			tvPage.setText(position + 1 + "/" + files.length);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pop != null) {
						pop.dismiss();
					}
				}
			});
			// For a voice entry, a tap while the player runs stops it and restores the full
			// length. Otherwise the page index goes into positionVoice and the clip downloads on a
			// new thread, off the main thread.
			progress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(files[position].description)) {
						if (player.isPlaying()) {
							progress.setImageResource(R.drawable.voice_start);
							tv_time_hint.setText(files[position].description
									+ "''");
							player.stop();
							stopTimer();
						} else {
							positionVoice = position;
							new Thread(new Runnable() {
								@Override
								public void run() {
									downLoadVoice(files[position].description,
											files[position].url, progress,
											tv_time_hint);
								}
							}).start();
						}
					}
				}
			});
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pop != null) {
						pop.dismiss();
					}
				}
			});
			// Voice pages use progress as the play button and hide the photo. Image pages show the
			// loading animation in progress until the listener hides it on success or failure.
			progress.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(files[position].description)) {
				tv_time_hint.setText(files[position].description + "''");
				photoView.setVisibility(View.GONE);
				progress.setImageResource(R.drawable.voice_start);
			} else {
				photoView.setVisibility(View.VISIBLE);
				Glide.with(app).load(R.drawable.loadgif)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.into(progress);
				Glide.with(app).load(files[position].url)
						.listener(new RequestListener<Drawable>() {

							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
									boolean isFirstResource) {
								progress.setVisibility(View.GONE);
								return false;
							}

							@Override
							public boolean onResourceReady(Drawable resource, Object model,
									Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								progress.setVisibility(View.GONE);
								return false;
							}
						})
						.error(R.drawable.failure)
						.into(photoView);
			}
			// The page is scaled before it joins the container.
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
		 * Set by the download callback and read by the handler: the file, the icon, the clip
		 * length in seconds and the time label of the page that asked. A later download overwrites
		 * them.
		 */
		File mfile;
		public static final int LOADSUCE = 0;
		public static final int LOADFAIL = 1;
		int mTime;
		ImageView iv;
		/**
		 * Created without a looper argument while the popup is built from a click, so its messages
		 * are handled on the UI thread. LOADSUCE switches the icon to stop and starts playback;
		 * LOADFAIL shows a toast.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOADSUCE:
					iv.setImageResource(R.drawable.voice_stop);
					setVoice(tv_hint, mfile.getAbsolutePath(), iv);
					break;
				case LOADFAIL:
					utils.toast("下载语音失败！", -1);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			};
		};

		/**
		 * The callback only stores state and posts to handler, so the view work happens on the UI
		 * thread. time has to be a whole number of seconds, because Integer.parseInt turns it into
		 * the countdown length.
		 */
		void downLoadVoice(final String time, String loadUrl, ImageView progress,
				TextView tv_time_hint) {
			downloader.download(loadUrl, "voice_homework",
					new Downloader.Callback() {
						@Override
						public void afterFinish(File file) {
							mfile = file;
							iv = progress;
							mTime = Integer.parseInt(time);
							tv_hint = tv_time_hint;
							handler.obtainMessage(LOADSUCE).sendToTarget();
						}

						@Override
						public void afterFailed() {
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
					});
		}

		/**
		 * Resets the shared player before setDataSource, since that call needs the idle state.
		 * prepare runs synchronously before start, then the countdown starts from mTime and
		 * completion resets it through stopTimer. IO and state errors are only logged.
		 */
		void setVoice(TextView tv_hint, String path, ImageView iv) {
			try {
				player.reset();
				player.setDataSource(path);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopTimer();
					}
				});
				player.prepare();
				player.start();
				startTimer(tv_hint, mTime, iv);
			} catch (IOException | IllegalStateException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Once a clip has been started, selecting any other page stops the player and resets the
		 * countdown.
		 */
		@Override
		public void onPageSelected(int position) {
			Log.i("TAG", position + "=====" + positionVoice);
			if (positionVoice != -1) {
				if (position != positionVoice) {
					player.stop();
					stopTimer();
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * Runs each time the pager settles its current page. For an image page it makes the
		 * download hint visible, then setImageloaderHint sets it to GONE, so the hint ends hidden.
		 * posi limits this to once per page change.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Log.i("TAG", "position====" + position);
			if (posi != position) {
				if (TextUtils.isEmpty(files[position].description)) {
					ImageView progress = ((View) object)
							.findViewById(R.id.iv_download_hint);
					progress.setVisibility(View.VISIBLE);
					setImageloaderHint(progress);
				}
				posi = position;
			}
		}
	}
	/**
	 * One player shared by every pager page and every popup; it is released only in onDestroy.
	 */
	MediaPlayer player = new MediaPlayer();
	/**
	 * Page index of the last clip started; -1 means none yet, and onPageSelected then leaves the
	 * player alone.
	 */
	int positionVoice = -1;
}
