/*
 * Shows the detail of one homework item and lets the user view its attachments. afterViews starts
 * a background fetch through HomeWorkService and caches the response body in ACache. When the
 * request throws, it falls back to that cached copy, and the UI-thread method isEmpty then fills
 * the title, teacher, time, text and attachment views. Attachments are comma-separated URLs: an
 * entry with "?time=" in its URL is a voice clip of that many seconds, and every other entry is a
 * picture. Tapping an attachment opens a full-screen PopupWindow with a pager, where pictures can
 * be zoomed or saved and voice clips are downloaded and played through one shared MediaPlayer
 * while a Timer counts the seconds down.
 */
package cc.cybenia.edu.zhjx.homework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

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
import cc.cybenia.edu.zhjx.bean.HomeWorkListData;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.fragment_homework_detail)
public class HomeworkDetailActivity extends BaseActivity implements OnItemClickListener {
	@ViewById
	RelativeLayout rl_release;
	@ViewById
	RelativeLayout rl_sigle_vocie, rl_load;
	@ViewById
	ImageView iv_sigle_pic;
	@ViewById
	ImageView iv_sigle_vocie, iv_load;
	@ViewById
	CustomGridView gridView, gridView_result;
	@Extra
	String homeworkId;
	@Extra
	String schoolid;
	@Extra
	String studentid;
	@Extra
	String date;
	@Extra
	int position,flag;
	@ViewById
	TextView tv_time, empty_list_view, tv_teacher, tv_title_detail, tv_time_hint,tv_commit_content;
	@ViewById
	RelativeLayout rl_blankpage, rl_noNet, ll_view;
	@ViewById
	LinearLayout ll_content;
	@ViewById
	LinearLayout ll_commit_result;
	@ViewById
	AutoSplitTextView tv_content;
	@ViewById
	ImageView iv_sigle_pic_result;
	@ViewById
	TagLayout mFlowLayout;
	@ViewById
	TextView tv_time_result_hint,tv_back_name,tv_back_name_new;
	@Bean
	HomeWorkService service;
	/**
	 * Page name reported to MobclickAgent in both onResume and onPause, so the start and end calls
	 * match.
	 */
	private final String mPageName = "CultivationDetailActivity";

	@App
	MyApplication app;

	@Bean
	AndroidUtil utils;
	@Pref
	MyPrefs_ prefs;
	GridViewAapter adpter, adpterResult;
	HomeWorkListData homeworkList;
	String titleNameChat;
	/**
	 * Parsed attachments of the homework and of a submitted result. A Data with a non-empty
	 * description is a voice clip whose description holds its length in seconds; otherwise it is a
	 * picture.
	 */
	Data[] files,resultFiles;
	/**
	 * One player shared by every pager page and popup. It is stopped when the popup closes or
	 * another page is selected, and released only in onDestroy.
	 */
	MediaPlayer player = new MediaPlayer();
	/**
	 * Index of the page whose voice clip was last started; it stays -1 until the first playback
	 * request.
	 */
	int positionVoice = -1;
	@Bean
	PictureUtil pictureUtil;
	/**
	 * Opens the screen for adding a homework result, passing the selected child, the homework id
	 * and the list position, with a slide-in-from-bottom transition.
	 */
	void rl_release() {
		MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_homework_release");
		Intent intent = new Intent(this, AddHomeworkResultActivity_.class);
		intent.putExtra("child", child);
		intent.putExtra("homeworkId", homeworkId);
		intent.putExtra("position", position);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fake_anim);
	}

	@Bean
	Downloader downloader;
	/**
	 * Read from ACache in getHomeworkDetail; it supplies the school and student ids when the
	 * extras are empty, and the student id used in the cache key.
	 */
	Child child;

	/**
	 * The single voice row and the single picture both show files[0], so the popup opens at index
	 * 0.
	 */
	@Click
	void rl_sigle_vocie() {
		initPop(0, files);
	}

	@Click
	void iv_sigle_pic() {
		initPop(0, files);
	}

	@AfterViews
	void afterViews() {
		initData();
	}

	/**
	 * The loading overlay starts only when tv_back_name is still empty; getHomeworkDetail runs in
	 * the background and hides the overlay with setamin(2) on both success and failure.
	 */
	void initData() {
		if (TextUtils.isEmpty(tv_back_name.getText().toString())) {
			setamin(1);
		}
		tv_back_name_new.setText("作业详情");
		getHomeworkDetail();
	}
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
		// Lets the layout draw behind a translucent navigation bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}
	@Click
	void back(){
		finish();
	}
	/**
	 * Posted to the UI thread so the background fetch can call it. Type 1 shows rl_load and loops
	 * the frame animation; any other value stops the animation and hides the overlay.
	 */
	@UiThread
	void setamin(int type) {
		iv_load.setBackgroundResource(R.drawable.load_anim);
		AnimationDrawable anim = (AnimationDrawable) iv_load.getBackground();
		if (type == 1) {
			rl_load.setVisibility(View.VISIBLE);
			anim.setOneShot(false);
			anim.start();
		} else {
			if (anim != null) {
				anim.stop();
			}
			rl_load.setVisibility(View.GONE);
		}
	}
	@Click
	void iv_sigle_pic_result() {
		initPop(0, resultFiles);
	}

	/**
	 * Builds resultFiles from the comma-separated file_path with empty descriptions, so every
	 * result entry is treated as a picture. An empty path yields an empty array and keeps
	 * gridView_result hidden.
	 */
	void initCommitData(Homework jo) {
		if(!TextUtils.isEmpty(jo.file_path)){
			String []files=jo.file_path.split(",");
			resultFiles=new Data[files.length];
			for(int i=0;i<files.length;i++){
				Data data=new Data();
				data.description="";
				data.url=files[i];
				resultFiles[i]=data;
			}
		}else{
			resultFiles=new Data[0];
		}
		tv_time_result_hint.setText(jo.releaseTime);
		if(!TextUtils.isEmpty(jo.content)){
			tv_commit_content.setVisibility(View.VISIBLE);
			tv_commit_content.setText(jo.content);
		}
		if (resultFiles.length != 0) {
			gridView_result.setVisibility(View.VISIBLE);
			initGrideViewResult();
		}
	}

	/**
	 * The "result" tag passed here ends up on each grid cell and makes onItemClick open the popup
	 * over resultFiles instead of files.
	 */
	void initGrideViewResult() {
		adpterResult = new GridViewAapter();
		adpterResult.setData(resultFiles, "result");
		gridView_result.setAdapter(adpterResult);
		gridView_result.setOnItemClickListener(this);
	}

	/**
	 * Splits file_path on commas into files; for example "a.jpg,b.amr?time=12" gives a picture
	 * entry with an empty description and a voice entry. An exception while parsing is only
	 * printed, and the method goes on to fill the views.
	 */
	void initListData(Homework jo) {
		if(!TextUtils.isEmpty(jo.file_path)){
			try{
				String []fos=jo.file_path.split(",");
				files=new Data[fos.length];
				for(int i=0;i<fos.length;i++){
					Data data=new Data();
					if(fos[i].contains("?time=")){
						// Takes the piece after the first "=", so "b.amr?time=12" yields the
						// description "12".
						data.description=fos[i].split("=")[1];
					}else{
						data.description="";
					}
					data.url=fos[i];
					files[i]=data;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			files=new Data[0];
		}

		if (jo.course_name != null && jo.course_name.length() != 0) {
			tv_title_detail.setText(jo.course_name);
		} else {
			tv_title_detail.setText("");
		}
		tv_teacher.setText("发布：" + jo.create_user_name);
		List<String> courseList = new ArrayList<>();
		courseList.add(jo.courseName);
		tv_time.setText(jo.release_time);

		if(!TextUtils.isEmpty(jo.content)){
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(jo.content);
		}
		// One attachment is shown large, either as a picture in iv_sigle_pic or as a voice row
		// with its duration. Two or more go to the grid, and none shows nothing.
		if (files.length == 1) {
			if(TextUtils.isEmpty(files[0].description)){
				iv_sigle_pic.setVisibility(View.VISIBLE);
				// Caches all versions on disk and sets the loaded drawable into iv_sigle_pic by
				// hand in onResourceReady.
				Glide.with(this).load(files[0].url).placeholder(R.drawable.loadgif).error(R.drawable.failure).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady( Drawable resource, Transition<? super Drawable> transition) {
						iv_sigle_pic.setImageDrawable(resource);
					}
				});
			}else{
				rl_sigle_vocie.setVisibility(View.VISIBLE);
				tv_time_hint.setText(files[0].description+"''");
				iv_sigle_vocie.setImageResource(R.drawable.voice_start);
			}
		} else if (files.length != 0) {
			gridView.setVisibility(View.VISIBLE);
			initGrideView();
		}
	}

	void initGrideView() {
		adpter = new GridViewAapter();
		adpter.setData(files, "grid");
		gridView.setAdapter(adpter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * flag1 and flag2 are View visibility constants for the blank page and the no-network page.
	 */
	@UiThread
	void setViewVisiable(int flag1, int flag2) {
		rl_blankpage.setVisibility(flag1);
		rl_noNet.setVisibility(flag2);
	}

	/**
	 * Hides the release button and shows the server's reason, or a fixed expired-homework text
	 * when the reason is empty.
	 */
	@UiThread
	void setTextHint(String msg) {
		rl_release.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(msg)) {
			empty_list_view.setText(msg);
		} else {
			empty_list_view.setText("作业已失效或已被清理。");
		}
	}

	/**
	 * Runs on a background thread. The schoolid and studentid extras are used when both are
	 * non-empty; otherwise the ids come from the cached child. The body is cached under class name
	 * + student id + "_" + homework id + "_" + app version before its status is checked, so a
	 * later failed request can show it. Status 1 leads to isEmpty, and any other status shows the
	 * server reason on the blank page.
	 */
	@Background
	void getHomeworkDetail() {
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		service.setHeader("ResultMD5", "");
		// The selected child is stored per user under the user id followed by
		// "_select_child_info".
		child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
		ResponseEntity<HomeWorkListData> job=null;
		try{
			if(schoolid!=null && schoolid.length()!=0 && studentid!=null && studentid.length()!=0){
				job = service.stuHomeworkDetail(schoolid, homeworkId,studentid,date);
			}else{
				job = service.stuHomeworkDetail(child.schoolId, homeworkId,child.studentId,date);
			}
			setamin(2);
			ACache.get(this).put(getClass().getName() + child.studentId + "_" + homeworkId + "_" + utils.getVersion(app), job.getBody());
			homeworkList=job.getBody();
			if(job.getBody().status==1){
				isEmpty();
			}else{
				setTextHint(job.getBody().reason);
				setViewVisiable(View.VISIBLE,View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
			setamin(2);
			if (ACache.get(this).getAsObject(getClass().getName() + child.studentId + "_" + homeworkId + "_" + utils.getVersion(app)) != null) {
				HomeWorkListData jo = (HomeWorkListData) ACache.get(this).getAsObject(getClass().getName() + child.studentId + "_" + homeworkId + "_" + utils.getVersion(app));
				homeworkList = jo;
				isEmpty();
			} else {
				setViewVisiable(View.GONE,View.VISIBLE);
			}
		}

	}
	/**
	 * Runs on the UI thread because the background fetch calls it. Null data shows the expired
	 * hint on the blank page; otherwise the content is filled in and the commit-result section and
	 * release button stay hidden.
	 */
	@UiThread
	void isEmpty(){
		if (homeworkList.data == null) {
			setTextHint("作业已失效或已被清理。");
			setViewVisiable(View.VISIBLE, View.GONE);
		} else {
			ll_content.setVisibility(View.VISIBLE);
			setViewVisiable(View.GONE, View.GONE);
			initListData(homeworkList.data);
				ll_commit_result.setVisibility(View.GONE);
				rl_release.setVisibility(View.GONE);
		}
	}
	/**
	 * Most recent popup. Each initPop replaces it, and onDestroy and page taps dismiss whichever
	 * one is stored.
	 */
	private PopupWindow pop;

	// 初始化popupWindow
	void initPop(int index, Data[] files) {
		View view = View.inflate(this, R.layout.popupwindow_zoompic, null);
		AutoUtils.autoSize(view);
		ShowPicViewPager viewPager = (ShowPicViewPager) view.findViewById(R.id.viewPager);
		pop = new PopupWindow(view, -1, -1);
		HomeWorkViewPagerAdapter adpter = new HomeWorkViewPagerAdapter(files, viewPager,this);
		viewPager.setAdapter(adpter);
		viewPager.setCurrentItem(index, false);
		viewPager.setOnPageChangeListener(adpter);
		// The background drawable, together with outside-touchable and focusable, lets a touch
		// outside the popup or the back key dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.AnimationFadePop);// 设置弹出动画
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.setClippingEnabled(false);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				player.stop();
				stopTimer();
			}
		});
		// Shown centred over ll_view; clipping is disabled so the window may extend past the
		// screen edges.
		pop.showAtLocation(ll_view, Gravity.CENTER, 0, 0);// 设置popwindow的显示位置
	}

	@Override
	public void onItemClick(AdapterView<?> layout, View view, int index, long mylong) {
		// Each grid cell carries its adapter's tag, so "result" selects resultFiles and any other
		// tag selects files. The tapped cell's index becomes the first page shown.
		if ("result" == view.getTag()) {
			initPop(index, resultFiles);
		} else {
			initPop(index, files);
		}
	}

	/**
	 * Pager adapter for the popup, with one page per Data entry. It also acts as the page-change
	 * listener that stops playback when the user leaves the clip's page.
	 */
	public class HomeWorkViewPagerAdapter extends PagerAdapter implements OnPageChangeListener {
		ImageView iv;
		/**
		 * Filled by the download callback and read by handler; together with iv and tv_hint these
		 * hold the state of the most recent voice download.
		 */
		int mTime;
		File mfile;
		ArrayList<ImageView> list = new ArrayList<>();
		TextView tv_hint;
		private Data[] files;
		public ShowPicViewPager viewPager;
		int posi = -1;
		HomeworkDetailActivity activity;
		public final static int LOADSUCE = 0;
		public final static int LOADFAIL = 1;

		public HomeWorkViewPagerAdapter(Data[] image, ShowPicViewPager viewPager,HomeworkDetailActivity activity) {
			this.files = image;
			this.viewPager = viewPager;
			this.activity=activity;
		}

		/**
		 * Bound to the looper of the constructing thread, which is the UI thread when built from
		 * initPop, so playback starts there. LOADSUCE swaps in the stop icon and plays mfile;
		 * LOADFAIL shows a toast.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case LOADSUCE:
					iv.setImageResource(R.drawable.voice_stop);
					setVoice(tv_hint, mfile.getAbsolutePath(), iv);
					break;
				case LOADFAIL:
					utils.toast("下载语音失败！", -1);
					break;
				}
				super.handleMessage(msg);
			}
		};

		@Override
		public int getCount() {
			// A null array gives zero pages.
			return files != null ? files.length : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(activity, R.layout.homework_viewpager_item, null);
			AutoUtils.autoSize(view);
			final ImageView progress = (ImageView) view.findViewById(R.id.progress);
			final TextView tv_time_hint = (TextView) view.findViewById(R.id.tv_time_hint);
			final RelativeLayout rl_save = (RelativeLayout) view.findViewById(R.id.rl_save);
			TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			final ImageView iv_download_hint=(ImageView)view.findViewById(R.id.iv_download_hint);
			// Every created hint view is collected in list; voice pages hide theirs immediately.
			list.add(iv_download_hint);
			if(!TextUtils.isEmpty(files[position].description)){
				iv_download_hint.setVisibility(View.GONE);
			}
			iv_download_hint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(TextUtils.isEmpty(files[position].description)){
						pictureUtil.saveImageToGallery(files[position].url);
					}
				}
			});
			final PhotoView image = (PhotoView) view.findViewById(R.id.photoView);
			image.enable();
			image.setMaxScale(3f);
			TextView tv_page = (TextView) view.findViewById(R.id.tv_page);
			// The counter is one-based, e.g. position 0 of 3 shows "1/3".
			tv_page.setText((position + 1) + "/" + files.length);
			rl_save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the save sheet's backdrop closes it and re-enables pager swiping.
					viewPager.setTouch(true);
					rl_save.setVisibility(View.GONE);
				}
			});
			tv_save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(TextUtils.isEmpty(files[position].description)) {
						viewPager.setTouch(true);
						rl_save.setVisibility(View.GONE);
						pictureUtil.saveImageToGallery(files[position].url);
					}
				}
			});
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					viewPager.setTouch(true);
					rl_save.setVisibility(View.GONE);
				}
			});
			// A long press on a picture opens the save sheet and locks swiping until save, cancel
			// or a backdrop tap. It returns true, consuming the press on voice pages too.
			image.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if(TextUtils.isEmpty(files[position].description)) {
						iv_download_hint.setVisibility(View.GONE);
						rl_save.setVisibility(View.VISIBLE);
						viewPager.setTouch(false);
					}
					return true;
				}
			});
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pop != null) {
						pop.dismiss();
					}
				}
			});
			progress.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Only voice entries react. If the player is playing any clip, playback stops
					// and this page's icon and label reset; otherwise the clip is downloaded on a
					// new thread and played from handler.
					if (!TextUtils.isEmpty(files[position].description)) {
						if (player.isPlaying()) {
							progress.setImageResource(R.drawable.voice_start);
							tv_time_hint.setText(files[position].description + "''");
							player.stop();
							stopTimer();
						} else {
							// Recorded before the download so onPageSelected can stop playback
							// when the user leaves this page.
							positionVoice = position;
							new Thread(new Runnable() {
								@Override
								public void run() {
									downLoadVoice(files[position].description, files[position].url, progress, tv_time_hint);
								}
							}).start();
						}
					}
				}
			});
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pop != null) {
						pop.dismiss();
					}
				}
			});
			progress.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(files[position].description)) {
				tv_time_hint.setText(files[position].description + "''");
				image.setVisibility(View.GONE);
				progress.setImageResource(R.drawable.voice_start);
			}else {
				image.setVisibility(View.VISIBLE);
				// The spinner gif stays in progress until the picture load succeeds or fails.
				// Returning false from both callbacks lets Glide put the picture or the failure
				// drawable into image.
				Glide.with(app).load(R.drawable.loadgif).diskCacheStrategy(DiskCacheStrategy.NONE).into(progress);
				Glide.with(app).load(files[position].url).listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						progress.setVisibility(View.GONE);
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						progress.setVisibility(View.GONE);
						return false;
					}
				}).error(R.drawable.failure).into(image);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object returned by instantiateItem is the page view itself, which is also why
			// isViewFromObject compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * Downloads into "voice_homework" through Downloader. On success the callback stores the
		 * file, icon, duration and label in fields and posts LOADSUCE. time goes through
		 * Integer.parseInt, so a non-numeric description throws before the message is posted.
		 */
		void downLoadVoice(final String time, String url, final ImageView progress, final TextView tv_time) {
			downloader.download(url, "voice_homework", new Downloader.Callback() {
				@Override
				public void afterFinish(File file) {
					mfile = file;
					iv = progress;
					mTime = Integer.parseInt(time);
					tv_hint = tv_time;
					handler.obtainMessage(LOADSUCE).sendToTarget();
				}

				@Override
				public void afterFailed() {
					handler.obtainMessage(LOADFAIL).sendToTarget();
				}
			});
		}
		/**
		 * reset() is called first so the shared player can take a new data source even after an
		 * earlier stop or completion. prepare() is synchronous, and an IOException or
		 * IllegalStateException is caught here.
		 */
		void setVoice(TextView tv, String voiceUrl, ImageView iv) {
			try {
				player.reset();
				player.setDataSource(voiceUrl);
				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						stopTimer();
					}
				});
				player.prepare();
				player.start();
				startTimer(tv, mTime, iv);
			} catch (IOException | IllegalStateException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Moving away from the page that started the last clip stops the player and the countdown;
		 * returning to that page leaves playback running.
		 */
		@Override
		public void onPageSelected(int position) {
			if(positionVoice!=-1){
				if(position!=positionVoice){
					player.stop();
					stopTimer();
				}
			}
		}
		/**
		 * Acts only when the primary page changes, as tracked by posi. For a picture page the hint
		 * is made visible, then setImageloaderHint hides it again, so it ends hidden.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			if(posi!=position){
				if(TextUtils.isEmpty(files[position].description)){
					ImageView iv_download_hint=(ImageView)((View)object).findViewById(R.id.iv_download_hint);
					iv_download_hint.setVisibility(View.VISIBLE);
					setImageloaderHint(iv_download_hint);
				}
				posi=position;
			}
		}
	}

	/**
	 * Grid adapter over a Data array; tag is copied onto new cell views so onItemClick can tell
	 * the homework grid from the result grid.
	 */
	public class GridViewAapter extends BaseAdapter {
		Data[] items;
		String tag;

		void setData(Data[] items, String tag) {
			this.items = items;
			this.tag = tag;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are reused. The tag is set only on new views, and each grid has its own
			// adapter and tag, so a recycled cell keeps the right one.
			if (convertView == null) {
				// Holder_ builds the cell, which is then cast to Holder to bind the item.
				convertView = HomeworkDetailActivity_.Holder_.build(HomeworkDetailActivity.this);
				AutoUtils.auto(convertView);
				convertView.setTag(tag);
			}
			((Holder) convertView).show(items, position);
			return convertView;
		}
	}

	/**
	 * Grid cell that shows either a voice tile with its duration or a picture with a loading gif.
	 */
	static class Holder extends RelativeLayout {

		ImageView iv_image;
		ImageView progress;
		Context context;
		TextView tv_voice_time;
		public Holder(Context context) {
			super(context);
			this.context=context;
		}

		public void show(Data[] items, int position) {
			// A non-empty description marks a voice entry. Its duration is followed by a closing
			// quote mark, and the voice_start image is drawn with MATRIX scaling.
			if(!TextUtils.isEmpty(items[position].description)){
				tv_voice_time.setVisibility(VISIBLE);
				tv_voice_time.setText(items[position].description+"”");
				iv_image.setScaleType(ImageView.ScaleType.MATRIX);
				Glide.with(context).load(R.drawable.voice_start).error(R.drawable.voice_start).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_image);
			}else{
				// With one item the URL is used unchanged. With more, a URL containing a dot is
				// split on dots and rejoined with a dot between every piece, which rebuilds the
				// same string; a URL without a dot leaves sb_url empty.
				StringBuffer sb_url = new StringBuffer();
				if (items.length == 1) {
					sb_url.append(items[position].url);
				} else {
					boolean isContains = items[position].url == null ? false : true;
					isContains = isContains & items[position].url.contains(".");

					if (isContains) {
						int index = items[position].url.lastIndexOf(".");
						String[] s = items[position].url.split("\\.", index);
						for (int k = 0; k < s.length; k++) {
							if (k == s.length - 2) {
								sb_url.append(s[k] + ".");
							} else if (k < s.length - 2) {
								sb_url.append(s[k] + ".");
							} else {
								sb_url.append(s[k]);
							}
						}
					}
				}
				// The gif shows in progress until onResourceReady hides it and places the picture
				// into iv_image by hand.
				Glide.with(context).load(R.drawable.loadgif).diskCacheStrategy(DiskCacheStrategy.NONE).into(progress);
				progress.setVisibility(View.VISIBLE);
				Glide.with(context).load(sb_url.toString()).error(R.drawable.failure).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady( Drawable resource, Transition<? super Drawable> transition) {
						progress.setVisibility(View.GONE);
						iv_image.setImageDrawable(resource);
					}
				});
			}
		}
	}

	/**
	 * Delegates to setViewHint, which hides the download hint icon.
	 */
	void setImageloaderHint(ImageView iv_hint) {
		setViewHint(iv_hint);
	}

	void setViewHint(ImageView iv_hint) {
		iv_hint.setVisibility(View.GONE);
	}
	/**
	 * Countdown state: total_time is the clip length restored on stop, tem_time the seconds left,
	 * and mTv and mIv the label and icon of the playing page.
	 */
	public int total_time;
	public Timer mTimer = null;
	public TimerTask mTimerTask = null;
	TextView mTv;
	ImageView mIv;
	public int tem_time;

	/**
	 * Posted to the UI thread because the TimerTask calls it from the timer thread. It does
	 * nothing until a label has been set; 12 is shown as 12''.
	 */
	@UiThread
	void setHintTime(int time) {
		if (mTv != null)
			mTv.setText(time + "''");
	}

	/**
	 * Counts down once per second from total_time, writing the remaining seconds to the label. The
	 * task sleeps one second after each update, so ticks can fall behind the schedule. Any earlier
	 * mTimerTask is cancelled and replaced, so each start schedules a fresh task.
	 */
	public void startTimer(TextView tv, int total_time, ImageView mIv) {
		this.total_time = total_time;
		mTv = tv;
		tem_time = total_time;
		this.mIv = mIv;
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
					// tem_time is shown before the one-second sleep and decremented after it, so a
					// 12-second clip displays 12, then 11, and so on.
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
	 * Cancels and drops both the Timer and its task, so the next startTimer builds a new Timer. It
	 * then resets the icon to the start image and the label to total_time, e.g. 12''. It is called
	 * on popup dismissal, clip completion, page change, manual stop and onDestroy.
	 */
	public void stopTimer() {
		if (mTimer != null)

		{
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null)

		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mIv != null)
			mIv.setImageResource(R.drawable.voice_start);
		setHintTime(total_time);
	}
	@UiThread
	void hindCommit() {
		rl_release.setVisibility(View.GONE);
		initData();
	}

}
