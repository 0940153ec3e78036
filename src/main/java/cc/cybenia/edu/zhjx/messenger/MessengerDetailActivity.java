/*
 * Shows one letter or notice for a child. When the views are ready it resolves the child and
 * requests the letter from MessengerService, blocking until the response returns. A successful
 * response is stored in ACache, and that copy is read back when the request throws. isEmpty then
 * lays out several things from electronSubmit and readStatus: the text, the media attachments (a
 * single image, a single voice row or a grid), the document list, the vote options and the
 * student's submitted reply. Tapping media opens a full-screen PopupWindow with a ViewPager. Its
 * adapter downloads voice clips and plays them on the one shared MediaPlayer, while a Timer counts
 * down the seconds label. Dismissing the popup, leaving a playing page or destroying the activity
 * stops playback and the timer.
 */
package cc.cybenia.edu.zhjx.messenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.DeviceUtils;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.view.AutoSplitTextView;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.adapter.FileSelectAdapter;
import cc.cybenia.edu.zhjx.basevoice.File;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.MessengerDetail;
import cc.cybenia.edu.zhjx.bean.MessengerList;
import cc.cybenia.edu.zhjx.bean.MessengerReult;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.MessengerService;
import cc.cybenia.edu.zhjx.utils.Downloader;
import cc.cybenia.edu.zhjx.utils.OpenFileUtil;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.springframework.http.ResponseEntity;

/**
 * 功能：通知详情..<br/> 
 */
@EActivity(R.layout.activity_messenger_detail_release)
public class MessengerDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener  {


	/**
	 * Page name reported to MobclickAgent in onResume and onPause, so both calls must use the same
	 * string.
	 */
	private final String mPageName = "MessengerDetailActivity";
	
	public static final int TEXTSIZE = 34;

	/**
	 * Sent to stuViewLetter and updateStuReadFlag, forwarded to the result screen, and used as
	 * part of the ACache key for this letter.
	 */
	@Extra
	String messengerId;//通知id
	
	/**
	 * Not used for layout here; it is only passed back in the result intent and the broadcast so
	 * the caller can find its list row.
	 */
	@Extra
	int position;
	
	/**
	 * When nonzero, initData replaces child with the cached child whose studentId equals this
	 * number written as a string.
	 */
	@Extra
	int studenidLetter;
	
	/**
	 * Supplies schoolId, studentId and name. It must be non-null before getCultivationDetail runs,
	 * because the request and the cache key read it.
	 */
	@Extra
	Child child;
	
	@App
	MyApplication app;
	
	@Pref
	MyPrefs_ prefs;
	@ViewById
	TextView tv_back_name,tv_title_detail,tv_teacher,tv_time,empty_list_view,tv_select_option1_finish,
	tv_select_option2_finish,tv_commit,tv_time_hint,tv_surehuizhi,tv_sure,tv_commit_content,tv_time_result_hint,
	tv_new_time,tv_phone_name;
	
	@ViewById
	AutoSplitTextView tv_content;
	
	@ViewById
	ImageView iv_load,iv_select1,iv_select2,iv_sigle_pic,iv_sigle_vocie,iv_autoGraph,iv_sigle_pic_result,iv_phone_type;
	
	@ViewById
	RelativeLayout rl_load,rl_blankpage,rl_noNet,rl_sigle_vocie,rl_select_option,rl_phone,rl_release;
	
	@ViewById
	LinearLayout ll_content,ll_select_option_finish,ll_select_option1_finish,ll_select_option2_finish,ll_pager_hint,ll_commit_result;
	
	@ViewById
	CheckBox cb_agree;
	
	@ViewById
	RadioButton rb_vote_letter1,rb_vote_letter2;
	
	@ViewById
	CustomGridView gridView_result,gridView;
	
	@ViewById
	RelativeLayout ll_view;
	
	@ViewById
	RecyclerView recyclerView_file;
	
	AndroidUtil util,utils;
	

	@Bean MessengerService service;
	
	GridViewAapter adpter,adpterResult;
	
	/**
	 * files holds the letter's image and voice attachments. resultFiles holds the images of the
	 * student's submitted reply. Both are read by initPop and the grid adapters.
	 */
	Data[] files,resultFiles;
	
	MessengerList messengerList;
	
	MessengerReult messengerReult;
	
	MessengerDetail messengerDetail;
	
	/**
	 * Labels split from voteName on commas; they are shown only when there are exactly two.
	 */
	private String[] voteOptions;
	
	/**
	 * The value 3 marks a letter whose result is already recorded: the finished vote or the reply
	 * is shown, and the submit area is hidden.
	 */
	int readStatus;
	
	Downloader downloader;
	
	private FileSelectAdapter fileAdapter;
	
	/**
	 * Used by the pager pages to save the current image URL to the gallery.
	 */
	PictureUtil pictureUtil;// 保存图片的util

	/**
	 * Does nothing unless the agreement box is checked. For a vote (electronSubmit 1) a radio
	 * option must also be chosen. Value 2 reports the read flag at once. Any other value opens the
	 * result screen. Example: box checked, electronSubmit 1, no option chosen leads to no action.
	 */
	@Click
	void tv_commit(){
		if (cb_agree.isChecked()) {
			if (messengerList.electronSubmit == 1) {
				if (rb_vote_letter1.isChecked()||rb_vote_letter2.isChecked()) {
					startActivity();
				}
			}else{
				if (messengerList.electronSubmit == 2) {
					intentNewAddmessage();
				}else{
					startActivity();
				}
			}
		}
	}
	/**
	 * Reports the read flag "1" with the device model for this student and letter. It then
	 * broadcasts the row position under a fixed action for any registered receiver and closes the
	 * page.
	 */
	void intentNewAddmessage(){
		service.updateStuReadFlag(child.schoolId, child.studentId, messengerId, prefs.userid().get(), DeviceUtils.getSystemModel(), "1");
		Intent NewAddmessage=new Intent("stu_release_messenger_success");
		NewAddmessage.putExtra("position", position);
		sendBroadcast(NewAddmessage);
		finish();
	}
	/**
	 * 获取手机设备信息
	 */
	public String getSystemModel() {
		return  android.os.Build.MODEL;
	}
	/**
	 * Opens the result screen with the child, the letter id and the row position. voteStatus is
	 * "1" or "2" from the checked radio and is left out when neither is checked, which happens for
	 * non-vote letters.
	 */
	void startActivity(){
		MobclickAgent.onEvent(this,"cc_cybenia_edu_zhjx_messenger_release");
		Intent intent = new Intent(this, NewAddMessengerResultActivity_.class);
		intent.putExtra("child",child);
		intent.putExtra("messengerId", messengerId);
		intent.putExtra("position", position);
		if (rb_vote_letter1.isChecked()) {
			intent.putExtra("voteStatus", "1");
		}else if(rb_vote_letter2.isChecked()){
			intent.putExtra("voteStatus", "2");
		}

		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fake_anim);
	}
	/**
	 * Builds and starts the same result-screen intent as startActivity(), with the same analytics
	 * event and slide-in transition.
	 */
	void startNewActivity(){
		MobclickAgent.onEvent(this,"cc_cybenia_edu_zhjx_messenger_release");
		Intent intent = new Intent(this, NewAddMessengerResultActivity_.class);
		intent.putExtra("child",child);
		intent.putExtra("messengerId", messengerId);
		intent.putExtra("position", position);
		if (rb_vote_letter1.isChecked()) {
			intent.putExtra("voteStatus", "1");
		}else if(rb_vote_letter2.isChecked()){
			intent.putExtra("voteStatus", "2");
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fake_anim);
	}
	/**
	 * A single voice attachment opens the zoom popup at page 0 of files.
	 */
	@Click
	void rl_sigle_vocie() {
		initPop(0, files);
	}
	/**
	 * A single image attachment opens the same popup at page 0.
	 */
	@Click
	void iv_sigle_pic(){
		initPop(0, files);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * initData runs first. It fetches the letter and fills filesPath through initListData, and
	 * this list is the one the document adapter below is built over.
	 */
	@AfterViews
	void initViews() {
		initData();
		fileAdapter = new FileSelectAdapter(this, filesPath,false);  
        recyclerView_file.setLayoutManager(new LinearLayoutManager(this));  
        recyclerView_file.setAdapter(fileAdapter);
        fileAdapter.setOnReClickListener(new FileSelectAdapter.OnRecyclerViewItemClickListener() {
			
			// The row index selects a document from filesPath, and its URL is downloaded and then
			// opened.
			@Override
			public void onItemClick(View view, int position) {
				downLoadVoice(filesPath.get(position).url);
			}
		});
	}

	/**
	 * 
	 * 功能： 下载文件.<br/>
	 * 方法名：downLoadVoice<br/>
	 * 返回值：void<br/>
	 */
	void downLoadVoice(String path) {
		// Drops everything after the first "?" before downloading; for example "x/a.pdf?t=1"
		// becomes "x/a.pdf".
		String url[] = path.split("[?]");
		downloader.downloadFile(url[0], "file", new Downloader.Callback() {
			
			@Override
			public void afterFinish(java.io.File file) {
				openfile(file);
			}
			
			@Override
			public void afterFailed() {
				util.toast("下载文件失败", -1);
			}
		});
	}
	
	/**
	 * 
	 * 功能： 打开文件.<br/>
	 * 方法名：openfile<br/>
	 * 返回值：void<br/>
	 */
	void openfile(java.io.File file){
		OpenFileUtil.openfile(this,file.getPath());
	}
	/**
	 * 
	 * 功能： 获取要显示的数据.<br/>
	 * 方法名：initData<br/>
	 * 返回值：void<br/>
	 */
	void initData() {
		// The child list is cached under the user id plus "_child_list". Every match overwrites
		// child, so the last match wins, and with no match the extra passed in stays.
		if (studenidLetter != 0) {
			Child[] childs =(Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");// 获取学生列表
			for (Child child : childs) {
				if (child.studentId.equals(String.valueOf(studenidLetter))) {
					this.child = child;
				}
			}
		}
		// Fetches and lays out the whole page before the name label below is set.
		getCultivationDetail();
		// The back label is filled only at the end of this method, so this check is true whenever
		// the label was empty on entry.
		if (TextUtils.isEmpty(tv_back_name.getText().toString())) {
			setamin(1);
		}
		// Both vote buttons start with the unselected icon at the scaled size.
		setImageSize(R.drawable.letter_vote_unselect, rb_vote_letter1);
		setImageSize(R.drawable.letter_vote_unselect, rb_vote_letter2);
		tv_back_name.setText(child.name);
	}
	
	/**
	 * The submit area is shown unless the result is already recorded (readStatus 3) or the letter
	 * needs no reply (electronSubmit -1).
	 */
	void setUi(){
		if (readStatus != 3 && messengerList.electronSubmit != -1) {
			rl_release.setVisibility(View.VISIBLE);
		}else{
			rl_release.setVisibility(View.GONE);
		}
	}
	/**
	 * Tapping the hint text flips the agreement box, which fires the cb_agree handler below.
	 */
	@Click
	void rl_text_hint(){
		if (cb_agree.isChecked()) {
			cb_agree.setChecked(false);
		}else{
			cb_agree.setChecked(true);
		}
	}
	@CheckedChange
	void cb_agree(boolean zoom){
		if (zoom) {
			if (messengerList.electronSubmit == 1) {
				if (rb_vote_letter1.isChecked()||rb_vote_letter2.isChecked()) {
					tv_commit.setBackgroundResource(R.drawable.register_shape);
					tv_commit.setTextColor(Color.parseColor("#ffffff"));
				}
			}else{
				tv_commit.setBackgroundResource(R.drawable.register_shape);
				tv_commit.setTextColor(Color.parseColor("#ffffff"));
			}
		}else{
			tv_commit.setBackgroundResource(R.drawable.vote_unable_commit);
			tv_commit.setTextColor(Color.parseColor("#000000"));
		}
	}
	/**
	 * 
	 * 功能： 设置rb按钮的imgesize.<br/>
	 * 方法名：setImageSize<br/>
	 * 返回值：void<br/>
	 */
	void setImageSize(int id,RadioButton radioButton){
		// AutoUtils scales these design-width values to the screen. The text size is therefore
		// applied in raw pixels so it is not scaled twice.
		int size = AutoUtils.getPercentWidthSize(37);
		int textsize = AutoUtils.getPercentWidthSize(32);
		Drawable img_on = getResources().getDrawable(id);  
        // setCompoundDrawables uses the drawable's bounds as given, so the square bounds must be
        // set before the call.
        img_on.setBounds(0, 0, size, size);
        radioButton.setCompoundDrawables(img_on, null, null, null); 
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here detaches the popup window before the activity goes away, and the dismiss
		// listener also stops the player.
		if (pop != null) {
			pop.dismiss();
		}
		stopTimer();
		// After release the shared MediaPlayer cannot be used again, so this must come after
		// stopTimer and last in teardown.
		player.release();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Lets the layout draw behind the navigation bar.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	@Click
	void back() {
		finish();
	}

	/**
	 * 加载框显示情况
	 * 
	 * @param num
	 */
	void setamin(int num) {
		
		// 点击重新加载时，显示布局
		iv_load.setBackgroundResource(R.drawable.load_anim);
		// The background is set just above, so this cast gets the animation from load_anim. A
		// value of 1 shows the overlay and loops the animation; any other value stops it and hides
		// the overlay.
		AnimationDrawable aminDraw = (AnimationDrawable) iv_load.getBackground();
		if (num ==1) {
			rl_load.setVisibility(View.VISIBLE);
			aminDraw.setOneShot(false);
			aminDraw.start();
		}else{
			// 隐藏时，停止动画
			if (aminDraw != null) {
				aminDraw.stop();
			}
			rl_load.setVisibility(View.GONE);
		}
	}
	@Click
	void iv_sigle_pic_result(){
		initPop(0, resultFiles);
	}
	/**
	 * Builds resultFiles from the reply's comma-separated filePath. Entries whose text contains
	 * "txt", "doc", "pdf" or "xls" anywhere are dropped. Example: "a.jpg,b.pdf,c.png" counts 2 and
	 * gives [a.jpg, c.png].
	 */
	void initCommitData(MessengerDetail detail){
		dataSize = 0;
		if (!TextUtils.isEmpty(detail.filePath)) {
			String tem[] = detail.filePath.split(",");
			for (int i = 0; i < tem.length; i++) {
				if (!tem[i].contains("txt")&&!tem[i].contains("doc")&&!tem[i].contains("pdf")&&!tem[i].contains("xls")) {
					dataSize++;
				}
			}
			// The first pass sized the array, so this second pass uses the same test to fill it in
			// order.
			resultFiles = new Data[dataSize];
			int index = 0;
			for (int i = 0; i < tem.length; i++) {
				if (!tem[i].contains("txt")&&!tem[i].contains("doc")&&!tem[i].contains("pdf")&&!tem[i].contains("xls")) {
					Data data = new Data();
					data.description = "";
					data.url = tem[i];
					resultFiles[index++] = data;
				}
			}
		}else{
			resultFiles = new Data[0];
		}
		tv_time_result_hint.setText(detail.voTime);
		if (!TextUtils.isEmpty(detail.content)) {
			tv_commit_content.setVisibility(View.VISIBLE);
			tv_commit_content.setText(detail.content);
		}
		if (!TextUtils.isEmpty(detail.signature)) {
			ImageLoader.getInstance().displayImage(detail.signature, iv_autoGraph, options);
		}
		// One image is shown in the single view, none shows nothing, and two or more fill the
		// result grid.
		if (resultFiles.length ==1) {
			iv_sigle_pic_result.setVisibility(View.VISIBLE);
			Glide.with(this).load(resultFiles[0].url).placeholder(R.drawable.loadgif).error(R.drawable.failure)
			 .diskCacheStrategy(DiskCacheStrategy.ALL).
			 into(new SimpleTarget<Drawable>() {
				 @Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
					 iv_sigle_pic_result.setImageDrawable(resource);
				}	
			});	
		}else if(resultFiles.length == 0){
		}else{
			gridView_result.setVisibility(View.VISIBLE);
			initGrideViewResult();
		}
		// The platform and model are read from the messengerDetail field rather than the
		// parameter. "1" selects the Android icon; "2" selects the iPad icon when the model is
		// exactly "iPad" and the iPhone icon otherwise.
		if ("1".equals(messengerDetail.mobilePlatform)) {
			iv_phone_type.setImageResource(R.drawable.android);
		}else if("2".equals(messengerDetail.mobilePlatform)){
			if ("iPad".equals(messengerDetail.phoneModel)) {
				iv_phone_type.setImageResource(R.drawable.ipad);
			}else{
				iv_phone_type.setImageResource(R.drawable.iphone);
			}
		}
		if(!TextUtils.isEmpty(messengerDetail.phoneModel)){
			tv_phone_name.setText(messengerDetail.phoneModel);
		}
	}
	void initGrideViewResult(){
		// The "result" tag lets onItemClick send taps in this grid to resultFiles.
		adpterResult = new GridViewAapter();
		adpterResult.setData(resultFiles,"result");
		gridView_result.setAdapter(adpterResult);
		gridView_result.setOnItemClickListener(this);
	}
	/**
	 * filesPath holds document attachments for the recycler list, and filesList holds image and
	 * voice attachments. dataSize is the counter both parsers reset and fill.
	 */
	private ArrayList<File> filesPath = new ArrayList<File>();
	private ArrayList<Data> filesList = new ArrayList<Data>();
	private int dataSize = 0;
	
	void initListData(MessengerList list){
		// The lists are cleared because initData, and so this method, runs again from updateView.
		if (filesPath.size() != 0) {
			filesPath.clear();
		}
		if (filesList.size() != 0) {
			filesList.clear();
		}
		dataSize = 0;
		if (!TextUtils.isEmpty(list.filePath)) {
			try{
				// filePath and fileName are parallel comma lists matched by index. Any exception
				// during parsing, for example fewer names than paths, is printed and parsing
				// stops.
				String tem[] = list.filePath.split(",");
				String name[] = list.fileName.split(",");
				for (int i = 0; i < tem.length; i++) {
					// Entries whose text contains a document extension go to filesPath; the rest
					// are counted as media.
					if (tem[i].contains("txt")||tem[i].contains("doc")||tem[i].contains("pdf")||tem[i].contains("xls")) {
					}else{
						dataSize++;
					}
				}
				files = new Data[dataSize];
				for (int i = 0; i < tem.length; i++) {
					if (tem[i].contains("txt")||tem[i].contains("doc")||tem[i].contains("pdf")||tem[i].contains("xls")) {
						File file = new cc.cybenia.edu.zhjx.basevoice.File();
						file.name = name[i];
						file.url = tem[i];
						filesPath.add(file);
					}else{
						Data data = new Data();
						// A "?time=" entry is a voice clip, and the text after the first "="
						// becomes its seconds. For example "v.amr?time=12" gives "12". A non-empty
						// description marks voice everywhere else in this class.
						if (tem[i].contains("?time=")) {
							data.description = tem[i].split("=")[1];
						}else{
							data.description = "";
						}
						Data datas = new Data();
						datas.name = name[i];
						datas.url = tem[i];
						datas.description = data.description;
						filesList.add(datas);
					}
				}
				// The media list replaces the array sized above, so files always matches filesList
				// in order.
				files = filesList.toArray(new Data[filesList.size()]);
				adapternoti();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			files = new Data[0];
		}
		tv_title_detail.setText(list.title);
		tv_teacher.setText("发布者：" + list.userName+"老师");
		tv_time.setText(list.voTime);
		if (!TextUtils.isEmpty(list.content)) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(list.content);
		}

		// A single voice file shows the play row with its seconds plus two quote marks, a single
		// image loads into its own view, and two or more use the grid.
		if (files.length ==1) {
			if (!TextUtils.isEmpty(files[0].description)) {
				rl_sigle_vocie.setVisibility(View.VISIBLE);
				tv_time_hint.setText(files[0].description + "''");
				iv_sigle_vocie.setImageResource(R.drawable.voice_start);
			}else{
				iv_sigle_pic.setVisibility(View.VISIBLE);
				Glide.with(this).load(files[0].url).placeholder(R.drawable.loadgif).error(R.drawable.failure)
				 .diskCacheStrategy(DiskCacheStrategy.ALL).
				 into(new SimpleTarget<Drawable>() {
					 @Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						 iv_sigle_pic.setImageDrawable(resource);
					}	
				});	
			}
		}else if(files.length == 0){
		}else{
			gridView.setVisibility(View.VISIBLE);
			initGrideView();
		}
	}
	void adapternoti(){
		// The document list becomes visible only when at least one document was found.
		if (filesPath !=null && filesPath.size()!=0) {
			recyclerView_file.setVisibility(View.VISIBLE);
			fileAdapter.notifyDataSetChanged();
		}
	}
	void initGrideView(){
		// The "grid" tag marks taps in this grid so onItemClick sends them to files.
		adpter = new GridViewAapter();
		adpter.setData(files,"grid");
		gridView.setAdapter(adpter);
		gridView.setOnItemClickListener(this);
	}
	/**
	 * The first argument is the visibility of the blank-page view and the second of the no-network
	 * view.
	 */
	void setViewVisiable(int num,int night){
		rl_blankpage.setVisibility(num);
		rl_noNet.setVisibility(night);
	}
	/**
	 * 
	 * 功能： 设置list显示提示文字或者显示防空..<br/>
	 * 方法名：setTextHint<br/>
	 * 返回值：void<br/>
	 */
	void setTextHint(String message){
		// Hides the submit area and shows the server reason, or a default message when the reason
		// is empty.
		rl_release.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(message)) {
			empty_list_view.setText(message);
		}else{
			empty_list_view.setText("内容已失效或已被清理~");
		}
	}
	
	void getCultivationDetail() {
		// The headers carry the stored user id and session for the request below.
		app.initService(service);
		service.setHeader("user",prefs.userid().get());
		service.setHeader("session",prefs.session().get());
		service.setHeader("app-version","1.0");
		service.setHeader("ResultMD5", "");
		try {
			// The literal 1 and the manufacturer plus model string are passed with the user,
			// school, student and letter ids.
			ResponseEntity<MessengerReult> responseEntity = service.stuViewLetter(prefs.userid().get()+"", child.schoolId, child.studentId,messengerId,1,Build.MANUFACTURER+" "+DeviceUtils.getSystemModel());
			setamin(2);
			// Status 1 is success. The whole body is cached under the class name + user id + "_" +
			// student id + "+" + letter id + "_" + app version, for example user 42, student 7,
			// letter m1 as "...42_7+m1_<version>".
			if (responseEntity.getBody().status == 1) {
				ACache.get(this).put(this.getClass().getName()+prefs.userid().get() + "_" +child.studentId+"+"+messengerId + "_" + utils.getVersion(app),(Serializable) responseEntity.getBody());
				messengerList = responseEntity.getBody().data;
				messengerDetail = responseEntity.getBody().data.stuLetter;
				readStatus = responseEntity.getBody().data.stuLetter.readStatus;
				isEmpty();
			}else{
				// Any other status shows the server reason on the blank page.
				String message = responseEntity.getBody().reason;
				setTextHint(message);
				setViewVisiable(View.VISIBLE,View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the same key is read back. A cached copy restores the list and
			// detail, but readStatus keeps its current value on this path. Without a cached copy
			// the no-network view is shown.
			setamin(2);
			if (ACache.get(this).getAsObject(this.getClass().getName()+prefs.userid().get() + "_" +child.studentId+"+"+messengerId + "_" + utils.getVersion(app)) != null) {
				messengerReult = ((MessengerReult) ACache.get(this).getAsObject(this.getClass().getName()+prefs.userid().get() + "_" +child.studentId+"+"+messengerId + "_" + utils.getVersion(app)));
				messengerList = messengerReult.data;
				messengerDetail = messengerReult.data.stuLetter;
				isEmpty();
			} else {
				setViewVisiable(View.GONE,View.VISIBLE);
			}
		}
	}
	/**
	 * Despite its name this method lays out the loaded letter. A null list shows the
	 * invalid-content message. Otherwise electronSubmit decides the layout: 1 is a two-option
	 * vote, 2 is a read confirmation, -1 needs no reply, and other values use the plain commit
	 * flow.
	 */
	void isEmpty(){
		if (messengerList == null) {
			setTextHint("内容已失效或已被清理~");
			setViewVisiable(View.VISIBLE,View.GONE);
		}else{
			ll_content.setVisibility(View.VISIBLE);
			setViewVisiable(View.GONE,View.GONE);
			initListData(messengerList);
			// A paperSubmit of 0 shows the paper-reply hint.
			if (messengerList.paperSubmit == 0) {
				ll_pager_hint.setVisibility(View.VISIBLE);
			}else{
				ll_pager_hint.setVisibility(View.GONE);
			}
			if (messengerList.electronSubmit != -1&&messengerList.electronSubmit!=2) {
				if (messengerList.electronSubmit == 1) {
					if (messengerList.voteName!=null) {
						voteOptions = messengerList.voteName.split(",");
					}
					// With readStatus 3 the chosen option is highlighted; for example voteStatus
					// "2" colours the second row and shows only its tick. Otherwise the radio
					// buttons take the two labels.
					if (readStatus == 3) {
						ll_select_option_finish.setVisibility(View.VISIBLE);
						rl_select_option.setVisibility(View.GONE);
						if (voteOptions!=null&&voteOptions.length == 2) {
							tv_select_option1_finish.setText(voteOptions[0]);
							tv_select_option2_finish.setText(voteOptions[1]);
						}
						if (messengerDetail.voteStatus.equals("1")) {
							ll_select_option1_finish.setBackgroundColor(Color.parseColor("#c9e3fe"));
							ll_select_option2_finish.setBackgroundColor(Color.parseColor("#f7f7f7"));
							iv_select1.setVisibility(View.VISIBLE);
							iv_select2.setVisibility(View.INVISIBLE);
						}else if (messengerDetail.voteStatus.equals("2")) {
							ll_select_option1_finish.setBackgroundColor(Color.parseColor("#f7f7f7"));
							ll_select_option2_finish.setBackgroundColor(Color.parseColor("#c9e3fe"));
							iv_select2.setVisibility(View.VISIBLE);
							iv_select1.setVisibility(View.INVISIBLE);
						}
					}else{
						ll_select_option_finish.setVisibility(View.GONE);
						rl_select_option.setVisibility(View.VISIBLE);
						if (voteOptions!=null&&voteOptions.length == 2) {
							rb_vote_letter1.setText(voteOptions[0]);
							rb_vote_letter2.setText(voteOptions[1]);
						}
					}
				}else{
					// For the plain flow the button is activated if the box is already checked,
					// and the submit area is hidden until setUi runs at the end.
					if (cb_agree.isChecked()) {
						tv_commit.setBackgroundResource(R.drawable.register_shape);
						tv_commit.setTextColor(Color.parseColor("#ffffff"));
					}
					rl_release.setVisibility(View.GONE);
				}
			}else{
					rl_select_option.setVisibility(View.GONE);
					ll_commit_result.setVisibility(View.GONE);
					rl_release.setVisibility(View.GONE);
				// For read confirmation, readStatus 3 shows the confirmation time and the reply
				// block. Otherwise the button is relabelled for confirming, the box is pre-checked
				// and the submit area is shown.
				if (messengerList.electronSubmit==2) {
					if (readStatus == 3) {
						tv_new_time.setVisibility(View.VISIBLE);
						tv_new_time.setText(messengerDetail.voTime);
						tv_surehuizhi.setVisibility(View.GONE);
						tv_time_result_hint.setVisibility(View.GONE);
						if (messengerDetail != null) {
							ll_commit_result.setVisibility(View.VISIBLE);
							rl_release.setVisibility(View.GONE);
							if (!TextUtils.isEmpty(messengerDetail.mobilePlatform)) {
								rl_phone.setVisibility(View.VISIBLE);
							}
							initCommitData(messengerDetail);
						}else{
							rl_phone.setVisibility(View.GONE);
							ll_commit_result.setVisibility(View.GONE);
							if (messengerList.electronSubmit != -1&&readStatus != 3) {
								rl_release.setVisibility(View.VISIBLE);
							}
						}
					}else{
						tv_commit.setText("确认已阅");
						tv_sure.setText("我已确认信件内容");
						rl_release.setVisibility(View.VISIBLE);
						cb_agree.setChecked(true);
						tv_commit.setBackgroundResource(R.drawable.register_shape);
						tv_commit.setTextColor(Color.parseColor("#ffffff"));
					}
					// Returning early skips the shared reply block and setUi, so the submit-area
					// visibility set in this branch stands.
					return;
				}
			}
				// A present detail shows the submitted reply and device info; without it the
				// submit area shows when a reply is still due.
				if (messengerDetail != null) {
					ll_commit_result.setVisibility(View.VISIBLE);
					rl_release.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(messengerDetail.mobilePlatform)) {
						rl_phone.setVisibility(View.VISIBLE);
					}
					initCommitData(messengerDetail);
				}else{
					rl_phone.setVisibility(View.GONE);
					ll_commit_result.setVisibility(View.GONE);
					if (messengerList.electronSubmit != -1&&readStatus != 3) {
						rl_release.setVisibility(View.VISIBLE);
					}
				}
			// Only readStatus 3 keeps the reply block visible, which overrides the choice made
			// just above.
			if (readStatus == 3) {
				ll_commit_result.setVisibility(View.VISIBLE);
			}else{
				ll_commit_result.setVisibility(View.GONE);
			}
			setUi();
		}
	}
	@CheckedChange
	void rb_vote_letter1(boolean status){
		if (status) {
			setImageSize(R.drawable.letter_vote_select, rb_vote_letter1);
			if (cb_agree.isChecked()) {
				tv_commit.setBackgroundResource(R.drawable.register_shape);
				tv_commit.setTextColor(Color.parseColor("#ffffff"));
			}
		}else{
			setImageSize(R.drawable.letter_vote_unselect, rb_vote_letter1);
		}
	}
	@CheckedChange
	void rb_vote_letter2(boolean status){
		if (status) {
			setImageSize(R.drawable.letter_vote_select, rb_vote_letter2);
			if (cb_agree.isChecked()) {
				tv_commit.setBackgroundResource(R.drawable.register_shape);
				tv_commit.setTextColor(Color.parseColor("#ffffff"));
			}
		}else{
			setImageSize(R.drawable.letter_vote_unselect, rb_vote_letter2);
		}
	}
	/**
	 * Holds only the most recent zoom popup; each initPop call replaces it.
	 */
	private PopupWindow pop;
	/**
	 * Builds a full-screen pager over the given attachments, opened at the given page. A
	 * BitmapDrawable background is set, so touches outside the content or taps on a page dismiss
	 * it. Dismissal stops playback and the countdown.
	 */
	void initPop(final int position,Data[] files){
		View contentView = View.inflate(this, R.layout.popupwindow_zoompic, null);
		AutoUtils.autoSize(contentView);
		ShowPicViewPager viewPager = (ShowPicViewPager)contentView.findViewById(R.id.viewPager);
		pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		HomeWorkViewPagerAdapter adapter = new HomeWorkViewPagerAdapter(files, viewPager, this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position, false);
		viewPager.setOnPageChangeListener(adapter);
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
		pop.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,final long id) {
		// String literals are interned, so this reference comparison matches the "result" literal
		// that getView stored as the tag.
		if ("result"==view.getTag()) {
			initPop(position, resultFiles);
		}else{
			initPop(position, files);
		}
	}
	/**
	 * AndroidAnnotations generates Holder_, which builds this view and injects the view fields.
	 * show() renders one grid cell. A voice entry shows its seconds and a static voice icon. An
	 * image shows a loading gif until Glide delivers the picture. With more than one file, the
	 * thumbnail URL is made by inserting "_s" before the last extension: "img/p.jpg" splits into
	 * ["img/p","jpg"] and becomes "img/p_s.jpg".
	 */
	static class Holder extends RelativeLayout {
		
		Context context;
		@ViewById
		ImageView iv_image,progress;
		@ViewById
		TextView tv_voice_time;
		public Holder(Context context) {
			super(context);
			this.context = context;
		}
		public void show(Data[] files,final int position) {
			if (files!=null&&!TextUtils.isEmpty(files[position].description)) {
				tv_voice_time.setVisibility(View.VISIBLE);
				tv_voice_time.setText(files[position].description+"”");
				iv_image.setScaleType(ImageView.ScaleType.MATRIX);
				Glide.with(context).load(R.drawable.voice_start).error(R.drawable.voice_start).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_image);	
			}else{
				StringBuffer stringBuffer = new StringBuffer();
				if (files.length == 1) {
					stringBuffer.append(files[position].url);
				}else{
					boolean contian = files[position].url.contains(".");
					if (files[position].url!= null & contian) {
						String[] tem = files[position].url.split("\\.",files[position].url.lastIndexOf("."));
						
						int lengths = tem.length;
						for (int i = 0; i < lengths; i++) {
							if (i == lengths-2) {
								stringBuffer.append(tem[i]+"_s.");
							} else if(i<lengths-2) {
								stringBuffer.append(tem[i] + ".");
							} else {
								stringBuffer.append(tem[i]);
							}
						}
					}
				}
				Glide.with(context).load(R.drawable.loadgif).diskCacheStrategy(DiskCacheStrategy.NONE).into(progress);
				progress.setVisibility(View.VISIBLE);
				Glide.with(context).load(stringBuffer.toString()).error(R.drawable.failure)
						 .diskCacheStrategy(DiskCacheStrategy.ALL).
						 into(new SimpleTarget<Drawable>() {
							@Override
							public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
							 progress.setVisibility(View.GONE);
							 iv_image.setImageDrawable(resource);
							}	
						});	
				}
			}
	}
	public class GridViewAapter extends BaseAdapter {
		/**
		 * setData must run before the grid draws, because getView reads files and tag.
		 */
		Data[] files;
		String tag;
		void setData(Data[] files,String tag){
			this.files = files;
			this.tag = tag;
		}
		@Override
		public int getCount() {
			return files == null ? 0: files.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = MessengerDetailActivity_.Holder_.build(MessengerDetailActivity.this);
				AutoUtils.auto(convertView);
				convertView.setTag(tag);
			}
			Holder holder = (Holder)convertView;
			holder.show(files,position);
			return convertView;
		}
	}
	
	/***
	 * 框ViewPager的适配器
	 */
	public class HomeWorkViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		/**
		 * Collects the download-hint view of every page created; entries are added and never
		 * removed.
		 */
		ArrayList<ImageView> list = new ArrayList<ImageView>();
		private Data[] files;
		public ShowPicViewPager viewPager;
		MessengerDetailActivity activity;
		public static final int LOADSUCE = 0,LOADFAIL = 1;
		public HomeWorkViewPagerAdapter(Data[] files, ShowPicViewPager viewPager,MessengerDetailActivity homeWorkDetailActivity) {
			this.files = files;
			this.viewPager = viewPager;
			this.activity = homeWorkDetailActivity;
		}

		@Override
		public int getCount() {
			return files == null ? 0 : files.length;
		}
		/**
		 * These fields carry the downloaded file, its icon, its seconds and its label from the
		 * download callback to the handler.
		 */
		ImageView iv;
		java.io.File mfile;
		int mTime;
		TextView tv_hint;
		/**
		 * Pages with a description are voice pages: the photo is hidden and the progress icon
		 * toggles playback. Other pages load the image into a zoomable PhotoView. A long press
		 * shows the save panel and locks paging with setTouch(false). Save, cancel or a tap on the
		 * panel unlocks it. The page label reads position+1 over the count, for example "2/5".
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// 根据位置创建页面
			View view = View.inflate(activity, R.layout.homework_viewpager_item, null);
			AutoUtils.autoSize(view);
			final ImageView progress = (ImageView) view.findViewById(R.id.progress);
			final TextView tv_time_hint = (TextView) view.findViewById(R.id.tv_time_hint);
			final RelativeLayout  rl_save = (RelativeLayout)view.findViewById(R.id.rl_save);
			TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			final ImageView iv_download_hint = (ImageView) view.findViewById(R.id.iv_download_hint);
			list.add(iv_download_hint);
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
			PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
			photoView.enable();
			photoView.setMaxScale(3.F);
			final TextView tv_page = (TextView) view.findViewById(R.id.tv_page);
			tv_page.setText((position+1)+"/"+files.length);
			rl_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setTouch(true);
					rl_save.setVisibility(View.GONE);
				}
			});
			tv_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(files[position].description)) {
						viewPager.setTouch(true);
						rl_save.setVisibility(View.GONE);
						pictureUtil.saveImageToGallery(files[position].url);
					}
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setTouch(true);
					rl_save.setVisibility(View.GONE);
				}
			});
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (TextUtils.isEmpty(files[position].description)) {
						iv_download_hint.setVisibility(View.GONE);
						rl_save.setVisibility(View.VISIBLE);
						viewPager.setTouch(false);
					}
					return true;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (pop != null) {
						pop.dismiss();
					}
				}
			});
			progress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(files[position].description)) {
						// A tap while playing stops playback and resets the label. Otherwise the
						// page index is recorded and the download runs on a new thread.
						if (player.isPlaying()) {
							progress.setImageResource(R.drawable.voice_start);
							tv_time_hint.setText(files[position].description + "''");
							player.stop();
							stopTimer();
						}else{
							positionVoice = position;
							new Thread(new Runnable() {
								@Override
								public void run() {
									downLoadVoice(files[position].description,files[position].url,progress,tv_time_hint);
								}
							}).start();
						}
					}
				}
			});
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (pop != null) {
						pop.dismiss();
					}
				}
			});
			progress.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(files[position].description)) {
				tv_time_hint.setText(files[position].description + "''");
				photoView.setVisibility(View.GONE);
				progress.setImageResource(R.drawable.voice_start);
			} else {
				photoView.setVisibility(View.VISIBLE);
				Glide.with(app).load(R.drawable.loadgif).diskCacheStrategy(DiskCacheStrategy.NONE).into(progress);
				Glide.with(app).load(files[position].url).listener(new RequestListener<Drawable>() {
					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						progress.setVisibility(View.GONE);
						return false;
					}
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						progress.setVisibility(View.GONE);
						return false;
					}
				}).error(R.drawable.failure).into(photoView);
			}
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * 
		 * 功能： 下载声音文件.<br/>
		 * 方法名：downLoadVoice<br/>
		 * 返回值：void<br/>
		 */
		void downLoadVoice(String time,String url, final ImageView progress,final TextView tv_time ) {
			downloader.download(url,"voice_homework", new Downloader.Callback() {
				@Override
				public void afterFinish(java.io.File file) {
					mfile = file;
					iv = progress;
					// The description must be a whole number of seconds, because parseInt throws
					// on anything else.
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
		 * LOADSUCE switches the icon to the stop image and starts playback; LOADFAIL shows a
		 * toast.
		 */
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOADSUCE:
					iv.setImageResource(R.drawable.voice_stop);
					setVoice(tv_hint, mfile.getAbsolutePath(),iv);
					break;
				case LOADFAIL:
					utils.toast("下载语音失败！", -1);
					break;
				}
				super.handleMessage(msg);
			}
		};
		/**
		 * 
		 * 功能： 设置语音.<br/>
		 * 方法名：setVoice<br/>
		 * 返回值：void<br/>
		 */
		void setVoice(TextView tv,String path,ImageView iv){
			try {
				player.reset();
				player.setDataSource(path);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						stopTimer();
					}
				});
				player.prepare();
				player.start();
				startTimer(tv,mTime,iv);
			} catch (IOException | IllegalStateException e) {
				e.printStackTrace();
			} 
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Moving to another page after a clip was started stops the player and the countdown.
		 */
		@Override
		public void onPageSelected(int position) {
			if (positionVoice != -1 && position!=positionVoice) {
				player.stop();
				stopTimer();
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		/**
		 * setPrimaryItem can run many times for the same page, so posi limits the hint handling to
		 * actual page changes.
		 */
		int posi = -1;
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Log.i("TAG", "position===="+position);
			if (posi != position) {
				// On an image page the hint is made visible and then passed to setImageloaderHint,
				// which, as shown, sets it GONE again.
				if (TextUtils.isEmpty(files[position].description)) {
					ImageView iv_download_hint =(ImageView) ((View)object).findViewById(R.id.iv_download_hint);
					iv_download_hint.setVisibility(View.VISIBLE);
					setImageloaderHint(iv_download_hint);
				}
				posi = position;
			}
		}
	}
	/**
	 * Universal Image Loader options for the signature image. The same placeholder shows for an
	 * empty URL or a failed load, and results are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().
			showImageForEmptyUri(R.mipmap.ic_nofity_detailpic). 
			showImageOnFail(R.mipmap.ic_nofity_detailpic).cacheInMemory(true).cacheOnDisc(true).
			displayer(new SimpleBitmapDisplayer()).build();
	void setImageloaderHint(ImageView imageView){
		setViewHint(imageView);
	}
	void setViewHint(ImageView imageView){
		imageView.setVisibility(View.GONE);
	}
	/**
	 * tem_time is the countdown value shown while playing; total_time is restored to the label
	 * when stopping.
	 */
	public int tem_time,total_time;
	/**
	 * The pager index whose voice was last started, or -1 before any.
	 */
	int positionVoice = -1;
	public Timer mTimer = null;
	public TimerTask mTimerTask = null;  
	TextView mTv;
	ImageView mIv;
	/**
	 * One player is shared by every page and released in onDestroy.
	 */
	MediaPlayer player = new MediaPlayer();
	/**
	 * Writes the seconds followed by two quote marks; it does nothing before any countdown has
	 * assigned a label.
	 */
	void setHintTime(int time){
		if (mTv != null) {
			mTv.setText(time+"''");
		}
	}
	/**
	 * The Timer is created when missing and any previous task is cancelled. A new task then runs
	 * immediately and every second after. Each run shows the current value, sleeps one second and
	 * decrements it, so a 12-second clip shows 12, 11, 10 and so on.
	 */
	public void startTimer(TextView tv,int time,ImageView iv) {
		tem_time = total_time = time;
		mTv = tv;
		tem_time = time;
		mIv = iv;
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
					setHintTime(tem_time);
						try {
							Thread.sleep(1000);
							tem_time--;
						} catch (InterruptedException e) {
						}  
				}
			};
		}
		if(mTimer != null && mTimerTask != null ){
			mTimer.schedule(mTimerTask, 0,1000);
		}
	}	
	/**
	 * A cancelled Timer cannot schedule again, so it is nulled here for startTimer to recreate.
	 * The icon returns to play and the label to the full length.
	 */
	public void stopTimer(){
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel(); 
			mTimerTask = null;
		}
		if (mIv!=null) {
			mIv.setImageResource(R.drawable.voice_start);
		}
		setHintTime(total_time);
	}
	/**
	 * 
	 * 功能： 发布，修改通知更新页面.<br/>
	 * 方法名：updateView<br/>
	 * 返回值：void<br/>
	 */
	void updateView(){
		readStatus = 3;
		initData();
	}
}
