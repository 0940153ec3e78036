/*
 * Shows one class-performance record for a child: afterViews sets the session headers, shows a
 * loading overlay, fetches the record on a background thread and marks it read. A successful
 * response is cached under the user, student and record ids, and a failed request falls back to
 * that cache; isEmpty then fills the title, teacher, status badge, tags, text, attachments and
 * praise list. Attachments are comma-separated URLs, and an entry containing "?time=" is a voice
 * clip whose seconds follow the "=". One attachment is shown inline, any other count goes to a
 * grid, and taps open a full-screen pager popup. The popup, the grid cells and the praise toggle
 * share the activity's single MediaPlayer, the countdown timer fields and the praise-name buffer
 * sb.
 */
package cc.cybenia.edu.zhjx.bjbx;

import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.HomeWorkList;
import cc.cybenia.edu.zhjx.bean.Homework;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.utils.Downloader;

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
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_bjbx_detail2)
public class ClassPerformanceDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Page name reported to MobclickAgent in onResume and onPause, so start and end events pair
     * up.
     */
    private final String mPageName = "ClassPerformanceDetailActivity";
    @App
    MyApplication app;
    @Bean
    AndroidUtil utils;
    @RestService
    HomeWorkService service;
    @Pref
    MyPrefs_ prefs;
    /**
     * Launch extras. classPerformanceId and functionKey identify the record for the detail and
     * read-mark requests; cultivationId is not read in this class.
     */
    @Extra
    String classPerformanceId, functionKey, cultivationId;
    @ViewById
    LinearLayout ll_content;
    @ViewById
    TextView tv_teacher, tv_back_name, tv_title_detail, empty_list_view;
    @ViewById
    ImageView iv_statues, iv_load, iv_great;
    @ViewById
    TagLayout mFlowLayout;
    @ViewById
    GridView gridView;
    @ViewById
    TextView tv_time, tv_great_name;
    @ViewById
    RelativeLayout rl_noNet, rl_blankpage, rl_load, ll_view, rl_great_name, rl_sigle_vocie;
    @ViewById
    AutoSplitTextView tv_content;
    @ViewById
    ImageView iv_sigle_pic, iv_sigle_vocie;
	@ViewById
	TextView tv_time_hint;
    /**
     * The currently shown attachment popup. onDestroy and the pager's tap handlers dismiss it, and
     * the dismiss listener stops voice playback.
     */
    private PopupWindow pop;
    @Extra
    Child child;
    int flag;
    HomeWorkList classPerformanceList;
    GridViewAapter adpter;
    @Bean
    PictureUtil pictureUtil;
    /**
     * files holds the parsed attachments. It backs the inline single view, the grid and the popup
     * pager, so initListData must run before any of them is used.
     */
    Data[] files, resultFiles;
    /**
     * True when the current student appears in the praise list. iv_great sends it to
     * classPerformancePraise, which flips it when the request succeeds.
     */
    boolean isGreat = false;
    /**
     * Comma-separated praise names shown in tv_great_name. isEmpty builds it with six leading
     * spaces, and setGreat edits it in place when the praise state toggles.
     */
    StringBuffer sb = new StringBuffer();
	/**
	 * The single player shared by every voice page in the popup, so starting one clip resets any
	 * other. It is released in onDestroy and must not be used after that.
	 */
	MediaPlayer player = new MediaPlayer();
    int position;
    @Bean
    Downloader downloader;
	TextView mTv;
	ImageView mIv;

	/**
	 * Index of the pager page that last started a voice download, or -1. onPageSelected compares
	 * against it to stop playback when the user swipes away.
	 */
	int positionVoice = -1;
	public Timer mTimer = null;
	public TimerTask mTimerTask = null;
	/**
	 * tem_time is the live countdown value. total_time is the clip length that stopTimer restores
	 * to the label.
	 */
	public int tem_time;
	public int total_time;

	@Click(R.id.rl_back)
	void back(){
		finish();
	}
	/**
	 * A single voice attachment opens the popup at page 0, where it can be played.
	 */
	@Click(R.id.rl_sigle_vocie)
	void rl_sigle_vocie(){
		initPop(0, files);
	}
	/**
	 * A single image attachment opens the same popup, so it can be zoomed or saved.
	 */
	@Click(R.id.iv_sigle_pic)
	void iv_sigle_pic(){
		initPop(0, files);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Teardown order: the popup is dismissed while the window still exists, and the timer is
		// stopped so no task keeps posting to views. The player is released last, and any later
		// call on it would fail.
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

	@AfterViews
    void afterViews(){
        // The REST service must be initialised and given the user and session headers before
        // either request below runs.
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        tv_back_name.setText(child.name);
		// The overlay stays up until getClassPerformanceDetail calls setamin(2) on both its
		// success and failure paths.
		setamin(1);
        initData();
		// The read mark runs on its own background thread, independent of loading the detail.
		readMessage();
    }

	@Background
	void readMessage() {
		try {
			LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
			params.add("schoolId", child.schoolId);
			params.add("functionKey", functionKey);
			params.add("businessId", classPerformanceId);
			params.add("studentId", child.studentId);
			service.readMessage(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @UiThread
    void initData() {
		getClassPerformanceDetail();
    }

	@UiThread
	void setamin(int state) {
		iv_load.setBackgroundResource(R.drawable.load_anim);
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
		if (state == 1) {
			rl_load.setVisibility(View.VISIBLE);
			animationDrawable.setOneShot(false);
			animationDrawable.start();
		} else {
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			rl_load.setVisibility(View.GONE);
		}
	}

    @UiThread
    void initListData(Homework attend) {
		// Each comma-separated piece becomes one Data entry. An empty path gives an empty array,
		// so the later files.length checks never see null from this branch.
		if (!TextUtils.isEmpty(attend.filePath)) {
			try {
				String[] arrayStr = attend.filePath.split(",");
				files = new Data[arrayStr.length];
				for (int i = 0; i < arrayStr.length; i++) {
					Data data = new Data();
					// Example: "…/v.amr?time=12" splits on "=" into "…/v.amr?time" and "12",
					// giving description "12". Image URLs get "" and are told apart by that empty
					// description.
					if (arrayStr[i].contains("?time=")) {
						String description = arrayStr[i].split("=")[1];
						data.description = description;
					} else {
						data.description = "";
					}
					data.url = arrayStr[i];
					files[i] = data;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			files = new Data[0];
		}

		tv_title_detail.setText(attend.title);
        tv_teacher.setText("发布者：" + attend.userName + "老师");
        // The excellent badge takes precedence over the recommend badge. With neither set, the
        // badge is hidden.
        if (attend.excellentStatus != null && attend.excellentStatus == 1) {
            iv_statues.setImageResource(R.drawable.excellent);
            iv_statues.setVisibility(View.VISIBLE);
        } else if (attend.recommendStatus != null && attend.recommendStatus == 1) {
            iv_statues.setImageResource(R.drawable.comment);
            iv_statues.setVisibility(View.VISIBLE);
        } else {
            iv_statues.setVisibility(View.GONE);
        }
		// The record's type name is always the first tag, followed by the names in zhcpFormId and
		// then labelFormId from the response.
		List<String> labelList = new ArrayList<String>();
		labelList.add(attend.classPerformanceTypeName);
		if (classPerformanceList.zhcpFormId != null) {
			for (Data d : classPerformanceList.zhcpFormId) {
				labelList.add(d.name);
			}
		}
		if (classPerformanceList.labelFormId != null) {
			for (Data d : classPerformanceList.labelFormId) {
				labelList.add(d.name);
			}
		}
		mFlowLayout.removeAllViews();
		// Sizes are scaled from design units to the screen width by AutoUtils, so tags keep the
		// same proportions on every screen.
		int textSize = AutoUtils.getPercentWidthSize(26);
		int pad = AutoUtils.getPercentWidthSize(2);
		int margin = AutoUtils.getPercentWidthSize(5);
		for (int i = 0; i < labelList.size(); i++) {
			TextView tv = new TextView(this);
			// The first tag (the type name) is orange. All others are green.
			if (i == 0) {
				tv.setBackgroundResource(R.drawable.tag_shape_orange);
				tv.setTextColor(Color.parseColor("#FF9900"));
			} else {
				tv.setBackgroundResource(R.drawable.tag_shape_green);
				tv.setTextColor(Color.parseColor("#00cc99"));
			}
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Horizontal padding is nine times the vertical padding, giving pill-shaped tags.
			tv.setPadding(pad * 9, pad, pad * 9, pad);
			tv.setText(labelList.get(i));
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			((LinearLayout.LayoutParams) params).setMargins(0, margin, pad * 4, margin);
			tv.setLayoutParams(params);
			mFlowLayout.addView(tv);
		}

        tv_time.setText(attend.releaseTime);
        // There is no else branch, so with empty content the text view keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(attend.content)) {
            tv_content.setText(attend.content);
            tv_content.setVisibility(View.VISIBLE);
        }

        // Exactly one attachment is shown inline. Zero or several go to the grid, which shows
        // nothing for zero.
        if (files.length == 1) {
			if (TextUtils.isEmpty(files[0].description)) {
				iv_sigle_pic.setVisibility(View.VISIBLE);
				try {
					// A SimpleTarget is used, so the drawable is set by hand in onResourceReady.
					// The placeholder and error images are handled by Glide before that.
					Glide.with(ClassPerformanceDetailActivity.this).load(files[0].url)
							.placeholder(R.drawable.loadgif)
							.error(R.drawable.failure)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(new SimpleTarget<Drawable>() {
								@Override
								public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
									iv_sigle_pic.setImageDrawable(resource);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				rl_sigle_vocie.setVisibility(View.VISIBLE);
				// Shows the clip length with two single quotes as the seconds mark, e.g. "12''".
				tv_time_hint.setText(files[0].description + "''");
				iv_sigle_vocie.setImageResource(R.drawable.voice_start);
			}
        } else {
            gridView.setVisibility(View.VISIBLE);
            initGrideView();
        }
    }

    @UiThread
    void initGrideView() {
        // A fresh adapter is created per load. The "grid" flag becomes each cell's tag, which
        // onItemClick reads.
        adpter = new GridViewAapter();
        adpter.setData(files, "grid");
        gridView.setAdapter(adpter);
        gridView.setOnItemClickListener(this);
    }

    @UiThread
    void setViewVisiable(int emp, int neterror) {
        rl_blankpage.setVisibility(emp);
        rl_noNet.setVisibility(neterror);
    }

    @UiThread
    void setTextHint(String message) {
        if (!TextUtils.isEmpty(message)) {
            empty_list_view.setText(message);
        } else {
            // Used when the server gives no reason, and by isEmpty when the record is null.
            empty_list_view.setText("课堂表现已失效或已被清理。");
        }
    }

    @Background
    void getClassPerformanceDetail() {
        try {
			Log.i("zhjx", child.clazzId + "===" + child.schoolId + "===" + classPerformanceId + "===" + child.studentId);
            ResponseEntity<HomeWorkList> response = service.getClassPerformanceDetail(child.clazzId, child.schoolId, classPerformanceId, child.studentId);
			// The overlay is hidden as soon as the call returns, before the body is inspected. The
			// catch path hides it too, so it never stays up.
			setamin(2);
            // The cache key is the runtime class name plus user id, student id and record id. For
            // user u1, student s9 and record p3 it ends in "u1_s9_p3", so each user, child and
            // record is cached separately.
            ACache.get(this).put(this.getClass().getName() + prefs.userid().get() + "_" + child.studentId + "_" + classPerformanceId, response.getBody());
            classPerformanceList = response.getBody();
            // result 1 means success. Any other value shows the server's reason on the blank page
            // instead of the content.
            if (response.getBody().result == 1) {
                isEmpty();
            } else {
                setTextHint(response.getBody().reason);
                setViewVisiable(View.VISIBLE, View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
			setamin(2);
            if (ACache.get(this).getAsObject(this.getClass().getName() + prefs.userid().get() + "_" + child.studentId + "_" + classPerformanceId) != null) {
                classPerformanceList = (HomeWorkList) ACache.get(this).getAsObject(this.getClass().getName() + prefs.userid().get() + "_" + child.studentId + "_" + classPerformanceId);
                isEmpty();
            } else {
                setViewVisiable(View.GONE, View.VISIBLE);
            }
        }
    }

    @Click(R.id.iv_great)
    void iv_great() {
        // The button is disabled before the request so repeated taps cannot send overlapping
        // toggles. Every outcome in classPerformancePraise re-enables it.
        greatClickable(false);
        // Passes the current state. On success the new state is its opposite.
        classPerformancePraise(isGreat);
    }

    @UiThread
    void greatClickable(boolean b) {
        iv_great.setEnabled(b);
    }

    @UiThread
    void setGreatHint(boolean isGreat) {
        // Stores the new state, swaps the icon, rewrites the name list and only then re-enables
        // the button.
        this.isGreat = isGreat;
        if (isGreat) {
            iv_great.setImageResource(R.drawable.great_after);
        } else {
            iv_great.setImageResource(R.drawable.great_before);
        }
        setGreat();
        greatClickable(true);
    }

    @UiThread
    void setGreat() {
        // The buffer is emptied and rebuilt from str, so sb and the label always hold the same
        // text afterwards.
        String str = sb.toString();
        sb.setLength(0);
        if (!isGreat) {
            // Removal tries the entry with its leading comma first, then with a trailing comma,
            // then alone, so no stray separator is left. Example: "      Ann mother,Bob father"
            // minus ",Bob father" gives "      Ann mother".
            if (str.contains("," + child.name + " " + child.relation)) {
                str = str.replaceFirst("," + child.name + " " + child.relation, "");
            } else if (str.contains(child.name + " " + child.relation + ",")) {
                str = str.replaceFirst(child.name + " " + child.relation + ",", "");
            } else if (str.contains(child.name + " " + child.relation)) {
                str = str.replaceFirst(child.name + " " + child.relation, "");
            }
            sb.append(str);
            // trim() treats the six leading spaces from isEmpty as empty, so a list left with no
            // names hides the row.
            if (str.trim().length() == 0) {
                tv_great_name.setText("");
                rl_great_name.setVisibility(View.GONE);
            } else {
                tv_great_name.setText(str);
                rl_great_name.setVisibility(View.VISIBLE);
            }
        } else {
            rl_great_name.setVisibility(View.VISIBLE);
            if (str.trim().length() == 0) {
                // When the list is blank, the name is appended without a comma. Otherwise it is
                // added after a comma at the end.
                str = str + child.name + " " + child.relation;
            } else {
                str = str + "," + child.name + " " + child.relation;
            }
            sb.append(str);
            tv_great_name.setText(str);
        }
    }

    @Background
    void classPerformancePraise(boolean isgreat) {
        // Form parameters for the praise toggle. userType "zhjx" matches the userType that isEmpty
        // checks when it recognises this student's own praise.
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("classId", child.clazzId);
        params.add("school", child.schoolId);
        params.add("relation", child.relation);
        params.add("userId", prefs.userid().get());
        params.add("userName", child.name);
        params.add("studentId", child.studentId);
        params.add("userType", "zhjx");
        params.add("classPerformanceId", classPerformanceId);
        try {
            ResponseEntity<Common_Result> re = service.classPerformancePraise(params);
            // On success the local state is inverted: true becomes false and false becomes true.
            if (re.getBody().result == 1) {
                if (isgreat) {
                    setGreatHint(false);
                } else {
                    setGreatHint(true);
                }
            } else {
                // On a server refusal or exception the state is left unchanged and the button is
                // re-enabled so the user can retry.
                utils.toast(re.getBody().reason, -1);
                greatClickable(true);
            }
        } catch (Exception e) {
            utils.toast("请求服务器失败", -1);
            e.printStackTrace();
            greatClickable(true);
        }
    }

    @UiThread
    void isEmpty() {
        // A response without the record itself is treated like an invalid record, even when result
        // was 1.
        if (classPerformanceList.classPerformance == null) {
            setTextHint("课堂表现已失效或已被清理。");
            setViewVisiable(View.VISIBLE, View.GONE);
        } else {
            ll_content.setVisibility(View.VISIBLE);
            setViewVisiable(View.GONE, View.GONE);
            initListData(classPerformanceList.classPerformance);
            // Resets the name buffer to six spaces, which indent the first name in the label.
            sb.setLength(0);
            sb.append("      ");
            isGreat = false;
            if (classPerformanceList.praiseRecordList != null && classPerformanceList.praiseRecordList.length != 0) {
                for (Data data : classPerformanceList.praiseRecordList) {
                    if (TextUtils.isEmpty(data.relation)) {
                        sb.append(data.userName + ",");
                    } else {
                        sb.append(data.userName + " " + data.relation + ",");
                    }
                    // The student counts as having praised when an entry has userType "zhjx" and
                    // objId equal to the child's studentId.
                    if (data.objId != null && data.userType != null && data.userType.equals("zhjx") && data.objId.equals(child.studentId)) {
                        isGreat = true;
                    }
                }
                // Drops the comma after the last name, e.g. "      Ann mother,Bob father," becomes
                // "      Ann mother,Bob father".
                sb.deleteCharAt(sb.length() - 1);
                tv_great_name.setText(sb.toString());
                if (isGreat) {
                    iv_great.setImageResource(R.drawable.great_after);
                } else {
                    iv_great.setImageResource(R.drawable.great_before);
                }
                rl_great_name.setVisibility(View.VISIBLE);
            } else {
                rl_great_name.setVisibility(View.GONE);
            }
        }
    }

    void initPop(int postion, Data[] files) {
        // Builds a new full-screen popup each time, with a pager over the given attachments opened
        // at postion.
        View contentView = View.inflate(this, R.layout.popupwindow_zoompic, null);
        ShowPicViewPager viewPager = (ShowPicViewPager) contentView.findViewById(R.id.viewPager);
        pop = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        HomeWorkViewPagerAdapter hadpter = new HomeWorkViewPagerAdapter(files, this, viewPager);
        viewPager.setAdapter(hadpter);
        // false jumps straight to the tapped page without a scroll animation.
        viewPager.setCurrentItem(postion, false);
        // The adapter also listens for page changes, so it can stop a clip when its page is left.
        viewPager.setOnPageChangeListener(hadpter);
        // A background drawable is set, which PopupWindow needs on older Android versions for
        // outside touches to dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.AnimationFadePop);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setClippingEnabled(false);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);//设置PopupWindow可触摸
        // Closing the viewer always stops playback and resets the countdown label.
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
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Grid cells carry the adapter's tag ("grid" here), which selects files. The "result" tag
        // selects resultFiles.
        if ("result" == arg1.getTag()) {
            initPop(arg2, resultFiles);
        } else {
            initPop(arg2, files);
        }
    }

    /**
     * Pages for the popup viewer. Image pages load into a zoomable PhotoView with save options,
     * and voice pages download the clip and play it through the activity's player. Downloads
     * finish on the downloader's callback, and the result is passed to the handler so playback and
     * icon changes happen where the handler was created.
     */
    public class HomeWorkViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private Data[] files;
        ClassPerformanceDetailActivity activity;
        /**
         * Last page made primary. setPrimaryItem uses it to act once per page change.
         */
        int posi = -1;
        ShowPicViewPager viewPager;
        /**
         * Set by the download callback and read by the handler. They describe the most recent
         * completed download only.
         */
        File mfile;
        ImageView iv;
        TextView tv_hint;
		int mTime;
        public final static int LOADSUCE = 0;//下载成功
        public final static int LOADFAIL = 1;//下载失败

        /**
         * The Handler is bound to the looper of the thread that builds the adapter. initPop builds
         * it from click handlers, so messages are handled on the UI thread.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOADSUCE:
                        iv.setImageResource(R.drawable.voice_stop);

                        // Plays the downloaded file with its duration in mTime, updating the icon
                        // and label saved by the callback.
                        setVoice(tv_hint, mfile.getAbsolutePath(), iv);
                        break;
                    case LOADFAIL:
                        utils.toast("下载语音失败！", -1);
                        break;
                }
                super.handleMessage(msg);
            }

        };
        public HomeWorkViewPagerAdapter(Data[] files, ClassPerformanceDetailActivity activity, ShowPicViewPager viewPager) {
            this.files = files;
            this.activity = activity;
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            if (files != null) {
                return files.length;
            }
            return 0;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Builds one page. Voice and image pages share a layout, and each page's listeners
            // capture its own position.
            View view = View.inflate(activity, R.layout.homework_viewpager_item, null);
            final ImageView progress = (ImageView) view.findViewById(R.id.progress);
			final TextView tv_time_hint = (TextView) view.findViewById(R.id.tv_time_hint);
            final RelativeLayout rl_save = (RelativeLayout) view.findViewById(R.id.rl_save);
            TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			final ImageView iv_download_hint = (ImageView) view.findViewById(R.id.iv_download_hint);
			// Voice pages never show the download hint. Only images can be saved.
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
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
            photoView.enable();
            photoView.setMaxScale(3.0f);
            TextView tv_page = (TextView) view.findViewById(R.id.tv_page);
            // One-based page label, e.g. position 2 of 5 shows "3/5".
            tv_page.setText(position + 1 + "/" + files.length);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-enables swiping, which a long press disabled while the save panel was
                    // open.
                    viewPager.setTouch(true);
                    rl_save.setVisibility(View.GONE);
                }
            });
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
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
					// Only image pages open the save panel. Returning true consumes the long press
					// so the click listener does not also dismiss the popup.
					if (TextUtils.isEmpty(files[position].description)) {
						iv_download_hint.setVisibility(View.GONE);
						rl_save.setVisibility(View.VISIBLE);
						viewPager.setTouch(false);
					}

					return true;
                }
            });

            // Tapping a page or its photo closes the viewer.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					if (null != pop) {
						pop.dismiss();
					}
                }
            });
			progress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On voice pages the progress view acts as a play/stop button. Stopping
					// restores the play icon and the full length before returning.
					if (!TextUtils.isEmpty(files[position].description)) {
						if (player.isPlaying()) {
							progress.setImageResource(R.drawable.voice_start);
							tv_time_hint.setText(files[position].description + "''");

							player.stop();
							stopTimer();
							return;
						} else {
							// Records which page started playback so that swiping away stops it.
							positionVoice = position;
							// The download is started off the UI thread. Its result comes back
							// through the handler.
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
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

					if (null != pop) {
						pop.dismiss();
					}
                }
            });

			// For voice pages this view is the play button. For images it shows a loading gif
			// until Glide reports success or failure.
			progress.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(files[position].description)) {
				tv_time_hint.setText(files[position].description + "''");
				photoView.setVisibility(View.GONE);
				progress.setImageResource(R.drawable.voice_start);
			} else {
				photoView.setVisibility(View.VISIBLE);
				Glide.with(app).load(R.drawable.loadgif).diskCacheStrategy(DiskCacheStrategy.NONE).into(progress);
				Glide.with(app)
						.load(files[position].url)
						.listener(new RequestListener<Drawable>() {
							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								progress.setVisibility(View.GONE);
								// Returning false lets Glide continue and set the image or the
								// error drawable itself.
								return false;
							}

							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								progress.setVisibility(View.GONE);
								return false;
							}
						})
						.error(R.drawable.failure)
						.into(photoView);
			}

            AutoUtils.autoSize(view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are views, so removal is the reverse of the addView in instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this repeatedly. The posi check limits the work to the first call
            // after the primary page changes.
            if (posi != position) {
                if (TextUtils.isEmpty(files[position].description)) {
                    ImageView iv = (ImageView) ((View) object).findViewById(R.id.iv_download_hint);
                    iv.setVisibility(View.VISIBLE);
                    // The hint is shown and a hide is queued on the UI thread, so it disappears
                    // after this call returns.
                    setImageloaderHint(iv);
                }
                posi = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

		void downLoadVoice(final String second, final String url, final ImageView progress, final TextView tv_time) {
			// The Downloader fetches the clip. Success stores the file, views and length in the
			// adapter fields, and then messages the handler.
			downloader.download(url, "voice_homework", new Downloader.Callback() {
				@Override
				public void afterFinish(File file) {
					mfile = file;
					iv = progress;
					// The description is the clip length in seconds, parsed here for the
					// countdown.
					mTime = Integer.parseInt(second);
					tv_hint = tv_time;
					handler.obtainMessage(LOADSUCE).sendToTarget();
				}

				@Override
				public void afterFailed() {
					handler.obtainMessage(LOADFAIL).sendToTarget();
				}
			});
		}

		void setVoice(final TextView textView, String str, ImageView imageView) {
			try {
				// reset() returns the player to the idle state, which MediaPlayer requires before
				// setDataSource when it has played before.
				player.reset();
				player.setDataSource(str);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopTimer();
					}
				});
				// prepare() is synchronous and runs on the handler's thread before playback
				// starts.
				player.prepare();
				player.start();
				// The countdown starts together with playback and counts down from the clip's
				// length.
				startTimer(textView, mTime, imageView);

			} catch (IOException | IllegalStateException e) {
				e.printStackTrace();
			}
		}

        @Override
        public void onPageSelected(int item) {
            // Leaving the page that started a clip stops playback. Swipes between other pages
            // leave the player alone.
            if (positionVoice != -1 && item != positionVoice) {
				player.stop();
                stopTimer();
            }
        }
    }

    @UiThread
    void setImageloaderHint(ImageView iv) {
        setViewHint(iv);
    }

    @UiThread
    void setViewHint(ImageView iv) {
        iv.setVisibility(View.GONE);
    }

    @EView
    static class Holder extends RelativeLayout {
        @ViewById
        ImageView iv_image, progress;
        @ViewById
        TextView tv_voice_time;
		Context context;
        public Holder(Context context) {
            super(context);
			this.context = context;
        }

		@UiThread
        public void show(Data[] items, int i) {
			// Voice entries show a static voice icon and the length. Images load a thumbnail with
			// a loading gif over it until it arrives.
			if (!TextUtils.isEmpty(items[i].description)) {
				tv_voice_time.setVisibility(View.VISIBLE);
				tv_voice_time.setText(items[i].description + "”");
				iv_image.setScaleType(ImageView.ScaleType.MATRIX);
				Glide.with(context).load(R.drawable.voice_start).error(R.drawable.voice_start).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_image);
			} else {
				// 多图时加载缩略图（文件名后加 _s）
				StringBuffer url = new StringBuffer();
				// One item uses the full URL. Several use a thumbnail whose name gets "_s" before
				// the extension, e.g. "a/b.c/pic.jpg" splits into "a/b", "c/pic", "jpg" and
				// becomes "a/b.c/pic_s.jpg". A null URL or one without a dot leaves the URL empty.
				if (items.length == 1) {
					url.append(items[i].url);
				} else if (null != items[i].url && items[i].url.contains(".")) {
					String[] urls = items[i].url.split("\\.", items[i].url.lastIndexOf("."));
					for (int j = 0, all = urls.length; j < all; j++) {
						if (j == all - 2) {
							url.append(urls[j] + "_s.");
						} else if (j < all - 2) {
							url.append(urls[j] + ".");
						} else {
							url.append(urls[j]);
						}
					}
				}
				Glide.with(context).load(R.drawable.loadgif).diskCacheStrategy(DiskCacheStrategy.NONE).into(progress);
				progress.setVisibility(View.VISIBLE);
				Glide.with(context)
						.load(url.toString())
						.error(R.drawable.failure)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(new SimpleTarget<Drawable>() {
							@Override
							public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
								// The loading gif is hidden only on success. On error Glide
								// handles the failure drawable.
								progress.setVisibility(View.GONE);
								iv_image.setImageDrawable(resource);
							}
						});
			}
        }
    }

    public class GridViewAapter extends BaseAdapter {
        Data[] items;
        String tag;

        /**
         * flag becomes the tag of every cell this adapter creates.
         */
        void setData(Data[] items, String flag) {
            this.items = items;
            this.tag = flag;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.length;
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int arg0) {
            return items[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // A view is built only when none is recycled. The tag is set once at creation, and
            // recycled views keep it.
            if (arg1 == null) {
                arg1 = ClassPerformanceDetailActivity_.Holder_.build(ClassPerformanceDetailActivity.this);
                AutoUtils.auto(arg1);
                arg1.setTag(tag);
            }
            ((Holder) arg1).show(items, arg0);
            return arg1;
        }
    }

    

    /**
     * Counts down from total once a second. The task shows the current value, sleeps a second,
     * then decrements, and the timer fires again at a fixed 1000 ms period. The timer is created
     * only when null, any earlier task is cancelled and replaced, and stopTimer nulls both so the
     * next clip gets fresh ones.
     */
    public void startTimer(TextView textView, int total, ImageView imageView) {
		// The views and length are stored in fields, so stopTimer can reset the same icon and
		// label from any caller.
		total_time = total;
		mTv = textView;
		tem_time = total;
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
					setHintTime(tem_time);
					try {
						Thread.sleep(1000);
						tem_time--;
					} catch (InterruptedException e) {
					}
				}
			};
		}

		if (mTimer != null && mTimerTask != null) {
			// Delay 0 shows the full length at once, then ticks every 1000 ms.
			mTimer.schedule(mTimerTask, 0, 1000);
		}
	}

	//停止计时
	public void stopTimer() {
		// A cancelled Timer cannot schedule again, so it is dropped and startTimer creates a new
		// one.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (null != mIv) {
			mIv.setImageResource(R.drawable.voice_start);
		}
		// Restores the label to the full clip length. This runs on completion, dismiss, page
		// change and destroy.
		setHintTime(total_time);
	}

	//设置显示的秒数
	@UiThread
	void setHintTime(int time) {
		// Declared @UiThread because the TimerTask calls this from the Timer's own thread. mTv is
		// null until the first startTimer.
		if (null != mTv) {
			mTv.setText(time + "''");
		}
	}
}
