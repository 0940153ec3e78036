/*
 * Shows the detail of one notice, identified by actionId, and routes taps on its text to a related
 * screen chosen by action. On layout, initData starts the loading animation and installs copy
 * dialogs on long press. It then paints any Result cached under the user id and actionId, and
 * getData fetches a fresh copy in the background. getData re-caches that copy and hands its
 * content to settext or setDetaiPic, which run on the UI thread. Stay-in-school notices with a
 * non-zero detailType get the picture layout; every other notice gets the text layout. The loader
 * is hidden by setamin(2) on both success and failure, and on failure setvisiable decides whether
 * the no-network panel appears.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.view.AutoSplitTextView;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Exam;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.homework.HomeworkDetailActivity_;
import cc.cybenia.edu.zhjx.http.NotifyListService;
import cc.cybenia.edu.zhjx.http.RecentDevService;
import cc.cybenia.edu.zhjx.jxgy.CultivationDetailActivity_;
import cc.cybenia.edu.zhjx.messenger.MessengerDetailActivity_;
import cc.cybenia.edu.zhjx.view.MyDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_chat)
public class ChatActivity extends BaseActivity implements
		MyDialog.IDialogOnclickInterface {
	@ViewById
	TextView tv_back_name;
	@Pref
	MyPrefs_ pref;
	@Bean
	AndroidUtil util;
	AndroidUtil utils;
	@ViewById
	RelativeLayout rl_load, relativeLayout1, relativeLayout2, rl_noNet,
			rl_content, rl_contentPic;
	@ViewById
	AutoSplitTextView content, contentPic;
	@ViewById
	ImageView iv_load, iv_detail;
	@ViewById
	ScrollView cll_letter;
	String titleName;
	String saveDate;

	@RestService
	NotifyListService service;

	@RestService
	RecentDevService service1;
	@App
	MyApplication app;

	String homewrkid; // 作业ID
	String studentid; // 学生id

	String messengerId;

	public Result result;

	String action;
	String url;
	String actionId;
	Child child;
	String selectChildId;
	String selectfusId;
	public static String copyMessge;
	public static MyDialog myDialog;

	/**
	 * Analytics page names; onResume and onPause pick one of these four by action.
	 */
	private final String mPageName = "AbnormalNotifyDetailActivity";
	private final String mPageName1 = "AskforleaveNotifyDetailActivity";
	private final String mPageName2 = "StaynightNotifyDetailActivity";
	private final String mPageName3 = "RewardNotifyDetailActivity";
	/**
	 * The same placeholder is shown when the picture URI is empty and when loading fails, and
	 * loaded bitmaps are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.ic_nofity_detailpic)
			.showImageOnFail(R.mipmap.ic_nofity_detailpic).cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new SimpleBitmapDisplayer()).build();

	@Override
	protected void onResume() {
		super.onResume();
		// Any action that matches none of the first three, including null, is reported as
		// mPageName3. onPause repeats this chain, so each onPageStart gets a matching onPageEnd as
		// long as action does not change in between.
		if ("attence.app.exception_notice".equals(action)) {
			MobclickAgent.onPageStart(mPageName);
		} else if ("askforleave".equals(action)) {
			MobclickAgent.onPageStart(mPageName1);
		} else if ("staynight".equals(action)) {
			MobclickAgent.onPageStart(mPageName2);
		} else {
			MobclickAgent.onPageStart(mPageName3);

		}

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if ("attence.app.exception_notice".equals(action)) {
			MobclickAgent.onPageEnd(mPageName);
		} else if ("askforleave".equals(action)) {
			MobclickAgent.onPageEnd(mPageName1);
		} else if ("staynight".equals(action)) {
			MobclickAgent.onPageEnd(mPageName2);
		} else {
			MobclickAgent.onPageEnd(mPageName3);
		}
		MobclickAgent.onPause(this);
	}

	@AfterViews
	void initData() {
		tv_back_name.setText(titleName);
		// 1 shows the loading overlay and loops its animation until a later setamin call with
		// another value.
		setamin(1);

		content.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				myDialog = new MyDialog(ChatActivity.this,
						R.style.MyDialogStyle, MyDialog.TYPE_COPY, null);
				int[] location = new int[2];
				rl_content.getLocationOnScreen(location);
				copyMessge = content.getText().toString();

				DisplayMetrics dm = new DisplayMetrics();
				Display display = getWindowManager().getDefaultDisplay();
				display.getMetrics(dm);
				WindowManager.LayoutParams params = myDialog.getWindow()
						.getAttributes();
				params.gravity = Gravity.BOTTOM;
				// With Gravity.BOTTOM, y is measured up from the screen bottom, so the dialog's
				// lower edge sits at the top of rl_content. For example, on a 1920-pixel-tall
				// display with rl_content starting at 600, y is 1320. x moves the dialog by a
				// sixth of the display width, which is 180 on a 1080-wide screen.
				params.y = display.getHeight() - location[1];
				params.x = location[0] - display.getWidth() / 6;
				myDialog.getWindow().setAttributes(params);
				myDialog.setCanceledOnTouchOutside(true);
				myDialog.show();

				return true;
			}
		});

		content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Log.d throws on a null message, so action is passed through String.valueOf to keep
				// a null action from crashing this tap.
				Log.d("weqweq", String.valueOf(action));
				// A null or unparsable saveDate throws here, before any branch runs, and the outer
				// catch swallows it, so the tap opens nothing. Only the day part of the parsed
				// value is passed on as "date".
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					Date date = formatter.parse(saveDate);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					String dates = format.format(date);
					if (action.equals("homework")) {
						// homewrkid is read as a query-like string. For example, "?id=12&school=3"
						// splits into "?id=12" and "school=3". Dropping the first character and
						// splitting on "=" gives homework id "12", and the second part gives
						// school id "3".
						String[] temp = homewrkid.split("&");
						String tempA = temp[0].substring(1);
						String[] tempBoy = tempA.split("=");
						String[] tempGril = temp[1].split("=");
						child = (Child) ACache.get(app).getAsObject(
								pref.userid().get() + "_select_child_info");
						Intent intent = new Intent(ChatActivity.this,
								HomeworkDetailActivity_.class);
						// The part after the first "-" of the title is passed on, so
						// "Homework-Math" yields "Math"; a title without "-" throws, and the outer
						// catch swallows it.
						String[] title = titleName.split("-");

						intent.putExtra("homeworkId", tempBoy[1]);
						intent.putExtra("studentid", studentid);
						intent.putExtra("schoolid", tempGril[1]);
						intent.putExtra("date", dates);
						intent.putExtra("titleNameChat", title[1]);
						intent.putExtra("child", getChild(studentid));
						ChatActivity.this.startActivity(intent);
					} else if (action.equals("score")) {
						String[] temp = homewrkid.split("&");
						String tempA = temp[0].substring(1);
						String[] tempBoy = tempA.split("=");
						String[] tempGril = temp[1].split("=");

						Exam e = new Exam();
						e.id = Integer.parseInt(tempBoy[1]);
						e.name = "";
						// Reuses a child already held by the activity and looks one up by
						// studentid only when none is set.
						if (child == null) {
							child = getChild(studentid);
						}
						// isIntent runs in the background and reads child.fusId (the child extra, or
						// the notice's child loaded above).
						isIntent(e, studentid, tempGril[1]);
					} else if (action.equals("letter")) {
						String[] temp = homewrkid.split("&");
						String tempA = temp[0].substring(1);
						String[] tempBoy = tempA.split("=");

						// The field takes the cached selected child, while the extra sent below is
						// the child whose studentId matches this notice.
						child = (Child) ACache.get(app).getAsObject(
								pref.userid().get() + "_select_child_info");// 获取当前的学生
						Intent intent = new Intent(ChatActivity.this,
								MessengerDetailActivity_.class);
						intent.putExtra("messengerId", "" + tempBoy[1]);
						intent.putExtra("child", getChild(studentid));
						intent.putExtra("studentid", studentid);
						ChatActivity.this.startActivity(intent);
					} else if (action.equals("xbwh")) {
						if (!TextUtils.isEmpty(url)) {
							try {
								Intent intent = new Intent(ChatActivity.this,
										CultivationDetailActivity_.class);
								intent.putExtra("cultivationId", url);
								intent.putExtra("child", child);
								ChatActivity.this.startActivity(intent);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					} else if (!TextUtils.isEmpty(action)
							&& action.equals("askforleave")) {
						if (!TextUtils.isEmpty(url)) {
							try {
								Intent intent = new Intent(ChatActivity.this,
										HolidayMsgActivity_.class);
								// A non-numeric url throws NumberFormatException, which is caught
								// here, so no screen opens.
								intent.putExtra("id", Integer.valueOf(url));
								intent.putExtra("selectChildId", selectChildId);
								intent.putExtra("selectfusId", selectfusId);
								ChatActivity.this.startActivity(intent);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		contentPic.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				myDialog = new MyDialog(ChatActivity.this,
						R.style.MyDialogStyle, MyDialog.TYPE_COPY, null);
				int[] location = new int[2];
				rl_content.getLocationOnScreen(location);
				copyMessge = content.getText().toString();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				WindowManager.LayoutParams params = myDialog.getWindow()
						.getAttributes();
				params.gravity = Gravity.TOP;
				params.y = rl_contentPic.getHeight() / 2;// 根据父布局来设置Dialog的位置
				myDialog.getWindow().setAttributes(params);
				myDialog.setCanceledOnTouchOutside(true);
				myDialog.show();

				return true;
			}
		});

		// The cache key joins the user id and actionId, the same key getData writes. Painting the
		// cached copy first gives content before the network answers.
		if (ACache.get(this).getAsObject(
				pref.userid().get() + "_" + actionId + "_notifyDetail") != null) {
			result = (Result) ACache.get(this).getAsObject(
					pref.userid().get() + "_" + actionId + "_notifyDetail");
			setamin(2);
			if (result.detailType != 0 && "stayinschool".equals(action)) {
				setDetaiPic(result.content, result.detailPic);
			} else {
				settext(result.content);
			}
		}
		// Runs even when a cached copy was shown, so the cached text is replaced by the fresh
		// result when the fetch succeeds.
		getData();
	}

	/**
	 * Bound to the content view. An empty action does nothing, and only askforleave, xbwh and
	 * letter open a screen. The letter case sends the messengerId and child fields as they stand.
	 */
	@Click
	void content() {
		if (TextUtils.isEmpty(action)) {
			return;
		}
		if (action.equals("askforleave")) {
			if (!TextUtils.isEmpty(url)) {
				try {
					Intent intent = new Intent(ChatActivity.this,
							HolidayMsgActivity_.class);
					intent.putExtra("id", Integer.valueOf(url));
					intent.putExtra("selectChildId", selectChildId);
					intent.putExtra("selectfusId", selectfusId);
					ChatActivity.this.startActivity(intent);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} else if (action.equals("xbwh")) {
			if (!TextUtils.isEmpty(url)) {
				try {
					Intent intent = new Intent(ChatActivity.this,
							CultivationDetailActivity_.class);
					intent.putExtra("cultivationId", url);
					intent.putExtra("child", child);
					ChatActivity.this.startActivity(intent);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} else if (action.equals("letter")) {
			MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_notify_messenger_detail");
			Intent intent = new Intent(ChatActivity.this,
					MessengerDetailActivity_.class);
			intent.putExtra("messengerId", "" + messengerId);
			intent.putExtra("child", child);
			ChatActivity.this.startActivity(intent);
		}
	}

	/**
	 * Asks the server whether the exam has a level for this school and student. It then opens
	 * AssignmentActivity_ when the body is "true" and ExamDetailActivity_ otherwise, starting
	 * either screen on the UI thread. Any exception, including a non-numeric id or a null child,
	 * ends the call with no navigation.
	 */
	@Background
	void isIntent(final Exam e, final String studentid2, final String schoolid) {
		try {
			app.initService(service1);
			service1.setHeader("user", pref.userid().get());
			service1.setHeader("session", pref.session().get());
			service1.setHeader("fus", child.fusId);

			ResponseEntity<String> re = service1
					.isHaveLevel(Integer.parseInt(schoolid),
							Integer.parseInt(studentid2), e.id);
			final String level = re.getBody();
			// Only the exact body "true" selects the assignment screen; any other non-null body
			// selects exam details.
			if (level.equals("true")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(ChatActivity.this,
								AssignmentActivity_.class);
						if (e != null) {
							intent.putExtra("examId", e.id);
						}
						intent.putExtra("studentName", child.name);
						// The assignment screen receives ids parsed to int, while the exam-detail
						// branch below sends the same child fields as strings and the exam id as a
						// string.
						intent.putExtra("studentId",
								Integer.parseInt(child.studentId));
						intent.putExtra("clazzId",
								Integer.parseInt(child.clazzId));
						intent.putExtra("schoolId",
								Integer.parseInt(child.schoolId));
						startActivity(intent);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(ChatActivity.this,
								ExamDetailActivity_.class);
						if (e != null) {
							intent.putExtra("homeworkId", String.valueOf(e.id));
						}
						intent.putExtra("studentName", child.name);
						intent.putExtra("studentId", child.studentId);
						intent.putExtra("clazzId", child.clazzId);
						intent.putExtra("schoolId", child.schoolId);
						startActivity(intent);
					}
				});
			}

		} catch (Exception e1) {
		}
	}

	@Click
	void back() {
		finish();
	}

	/**
	 * Linear search of the cached child list for the first entry whose studentId equals
	 * studentid2. It returns null when there is no match, and it fails if the list is missing from
	 * the cache.
	 */
	Child getChild(String studentid2) {
		Child[] r;
		r = (Child[]) ACache.get(app).getAsObject(pref.userid().get() + "_child_list");
		for (int i = 0; i < r.length; i++) {
			if (r[i].studentId.equals(studentid2)) {
				return r[i];
			}
		}
		return null;
	}

	/**
	 * The loading drawable is set again on each call, and the value returned by getBackground is
	 * the one started or stopped.
	 */
	void setamin(int position) {
		// 播放动画
		iv_load.setBackgroundResource(R.drawable.load_anim);
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_load
				.getBackground();
		// 1开始；其他结束
		if (position == 1) {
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

	void setvisiable() {
		// relativeLayout1 becomes visible once settext has run, so cached text keeps the
		// no-network panel hidden after a failed fetch.
		if (relativeLayout1.isShown()) {// 有内容
			rl_noNet.setVisibility(View.GONE);
		} else {
			rl_noNet.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs off the UI thread. settext and setDetaiPic post to the UI thread, and setamin and
	 * setvisiable are posted there as well.
	 */
	@Background
	void getData() {
		// Sets the session headers on service before the request.
		initService("");
		LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("id", actionId);

		try {
			ResponseEntity<Result> result = service.getNotifyDetail(params);
			// The fresh body replaces the cached copy under the same key that initData reads, so
			// the next visit shows it immediately.
			ACache.get(ChatActivity.this).put(
					pref.userid().get() + "_" + actionId + "_notifyDetail",
					(Serializable) result.getBody());
			ChatActivity.this.result = result.getBody();
			if (ChatActivity.this.result.detailType != 0
					&& "stayinschool".equals(action)) {
				setDetaiPic(ChatActivity.this.result.content,
						ChatActivity.this.result.detailPic);
			} else {
				settext(ChatActivity.this.result.content);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setamin(2);
				}
			});
		} catch (Exception e) {
			// On failure the loader is hidden first, and the no-network panel is then shown only
			// if no text has been painted.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setamin(2);
					setvisiable();
				}
			});
			e.printStackTrace();
		}
	}

	/**
	 * Making relativeLayout1 visible is also the signal that setvisiable uses to tell whether
	 * content is on screen.
	 */
	@UiThread
	void settext(String con) {
		content.setText(con);
		relativeLayout1.setVisibility(View.VISIBLE);
	}

	@UiThread
	void setDetaiPic(String con, String pic) {
		relativeLayout2.setVisibility(View.VISIBLE);
		contentPic.setText(con);
		ImageLoader.getInstance().displayImage(pic, iv_detail, options);

	}

	/**
	 * The value of Md5 is sent unchanged as the ResultMD5 header, together with the user and
	 * session taken from preferences.
	 */
	void initService(String Md5) {
		app.initService(service);
		service.setHeader("user", pref.userid().get());
		service.setHeader("session", pref.session().get());
		service.setHeader("app-version", "1.0");
		service.setHeader("ResultMD5", Md5);
	}

	/**
	 * The MyDialog callbacks do nothing here; the copy dialog is shown only for its own behavior.
	 */
	@Override
	public void leftOnclick() {
		
	}

	@Override
	public void midOnclick() {
		
	}

	@Override
	public void rightOnclick() {
		
	}
}
