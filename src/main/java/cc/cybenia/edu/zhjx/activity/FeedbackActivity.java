/*
 * Runs a feedback chat screen: it loads the user's feedback messages in the background, shows them
 * in a ListView with three row kinds, and lets the user send text or a picture taken by camera or
 * picked from the gallery. A new message is first added to the shared list `fbs` with a negative
 * temporary id and flag 1, then sent. A server reply either swaps in the real id and sets flag 2,
 * or marks the row with flag 3. Pictures are uploaded first, and the returned address is then
 * posted through `addMsg`. Long-pressing a row stores it in `longClickMsg` and opens a
 * `MyDialog2`, whose callbacks delete the row or resend it.
 */
package cc.cybenia.edu.zhjx.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PermissionDialogUtils;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Feedback;
import cc.cybenia.edu.zhjx.bean.Feedbacks;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.UpLoadSevice;
import cc.cybenia.edu.zhjx.view.MyDialog2;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Receives the long-press dialog's button callbacks through `MyDialog2.IDialogOnclickInterface`.
 * `chatList`, `adapter`, `myDialog`, `longClickMsg` and the utility beans are static so the static
 * row holder classes and `initSendStatus` can reach them.
 */
@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements MyDialog2.IDialogOnclickInterface {
	@App
	static MyApplication app;
	@Pref
	static MyPrefs_ myPrefs;
	@ViewById
	RelativeLayout rl_progress_tm;
	@ViewById
	LinearLayout ll_chatlist_parent;
	@ViewById
	static ListView chatList;
	@ViewById
	TextView send;
	@ViewById
	EditText chatInput;
	// 拍照标记
	private final int PHOTO_REQUEST_TAKEPHOTO = 6987;
	// 从相册选择打开标记
	private final int PHOTO_REQUEST_GALLERY = 6988;
	// 裁剪标记
	private final int PHOTO_REQUEST_CUT = 6989;
	/**
	 * Permission request codes, kept apart from the photo request codes above;
	 * `onRequestPermissionsResult` matches on them.
	 */
	private static final int MY_PERMISSIONS_REQUEST_TAKE_PHOTO = 6;
	private static final int MY_PERMISSIONS_REQUEST_SELECT_PHOTO = 7;
	/**
	 * Row last long-pressed, set by the holders' dialog methods and read by `midOnclick` and
	 * `rightOnclick` after the dialog closes.
	 */
	private static Feedback longClickMsg;
	@Bean
	UpLoadSevice service;
	@Bean
	static PictureUtil pictureUtil;
	@Bean
	static AndroidUtil util;
	private PopupWindow pop_uploadpic;

	private ArrayList<Feedback> fbs = new ArrayList<Feedback>();

	/**
	 * Created in `initView`; static so holders and background callbacks share the one instance.
	 */
	private static ChatAdapter adapter;
	private static MyDialog2 myDialog;
	private File tempFile = null;
	/**
	 * Page name for the analytics page timing, opened in `onResume` and closed in `onPause`.
	 */
	private final String mPageName = "FeedbackActivity";

	/**
	 * Starts page and session tracking; `onPause` ends both.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * Runs once the views are injected. `initView` starts the background load, and the delayed
	 * scroll gives that load 800 ms before moving to the last row; `setList` also scrolls when the
	 * data arrives.
	 */
	@AfterViews
	void afterViews() {
		int size = AutoUtils.getPercentHeightSize(36);
		int size2 = AutoUtils.getPercentHeightSize(38);
		initView();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollMyListViewToBottom();
			}
		}, 800);
	}

	/**
	 * Posting to the list's queue makes the selection run after any pending layout pass. With no
	 * rows the index passed is -1.
	 */
	private void scrollMyListViewToBottom() {
		chatList.post(new Runnable() {
			@Override
			public void run() {
				chatList.setSelection(adapter.getCount() - 1);
			}
		});
	}

	/**
	 * Image picker entry. It hides the keyboard, then shows a full-screen popup with gallery,
	 * camera and cancel choices. The gallery needs WRITE_EXTERNAL_STORAGE and the camera needs
	 * CAMERA. If the permission is missing, an explanation dialog is shown and the permission is
	 * requested, and `onRequestPermissionsResult` opens the picker once it is granted. Picker
	 * results come back through `onActivityResult` under the PHOTO_REQUEST_* codes.
	 */
	@Click(R.id.iv_select)
	void rl_select() {
		util.hideSoftInput(this);
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_updatehead, null);
		TextView cancle_update = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_pic = (TextView) view.findViewById(R.id.tv_pic);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		// Same percent-of-height scaling used for the send-status text, so the popup matches the
		// screen size.
		float size = AutoUtils.getPercentHeightSize(36);
		cancle_update.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		tv_pic.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		tv_camera.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		// 创建弹出窗口
		pop_uploadpic = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Must follow the PopupWindow's creation, since it sets the background and shows the
		// popup.
		setPop();
		cancle_update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_uploadpic.dismiss();

			}
		});

		tv_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before the permission check so the popup does not stay behind the
				// system permission dialog.
				pop_uploadpic.dismiss();

				if (ContextCompat.checkSelfPermission(FeedbackActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					PermissionDialogUtils.getInstance().createDialog(FeedbackActivity.this,
							PermissionDialogUtils.getInstance().file);
					ActivityCompat.requestPermissions(FeedbackActivity.this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							MY_PERMISSIONS_REQUEST_SELECT_PHOTO);
				} else {
					pictureUtil.startPhotoList(FeedbackActivity.this, PHOTO_REQUEST_GALLERY);
				}

			}
		});

		tv_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_uploadpic.dismiss();

				if (ContextCompat.checkSelfPermission(FeedbackActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					PermissionDialogUtils.getInstance().createDialog(FeedbackActivity.this,
							PermissionDialogUtils.getInstance().carmera);
					ActivityCompat.requestPermissions(FeedbackActivity.this,
							new String[] { Manifest.permission.CAMERA },
							MY_PERMISSIONS_REQUEST_TAKE_PHOTO);
				} else {
					pictureUtil.startCamera1(FeedbackActivity.this, PHOTO_REQUEST_TAKEPHOTO);
				}

			}
		});
	}
	/**
	 * Closes the explanation dialog opened before the request. An empty `grantResults`, as when
	 * the request is interrupted, is treated like a denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		PermissionDialogUtils.getInstance().dialogDismiss();
		if (requestCode == MY_PERMISSIONS_REQUEST_TAKE_PHOTO) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				pictureUtil.startCamera1(FeedbackActivity.this, PHOTO_REQUEST_TAKEPHOTO);
			} else {
				util.toast("Permission Denied", -1);
			}
		}
		if (requestCode == MY_PERMISSIONS_REQUEST_SELECT_PHOTO) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				pictureUtil.startPhotoList(FeedbackActivity.this, PHOTO_REQUEST_GALLERY);
			} else {
				util.toast("Permission Denied", -1);
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * A non-null background is what lets a PopupWindow close on outside touches and the back key
	 * on older Android versions. The popup is centred over the chat layout.
	 */
	void setPop() {
		pop_uploadpic.setBackgroundDrawable(new BitmapDrawable());
		pop_uploadpic.showAtLocation(ll_chatlist_parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * The footer is only added on API 16 and below, and it is added before `setAdapter`, which
	 * those versions require. The adapter exists before `getListData` so the later UI-thread
	 * `setList` has something to notify.
	 */
	void initView() {
		adapter = new ChatAdapter();
		View view = View.inflate(this, R.layout.chat_footer, null);
		if (Build.VERSION.SDK_INT <= 16)
			chatList.addFooterView(view);
		chatList.setAdapter(adapter);
		getListData();
	}

	@Background
	void getListData() {
		showProgress(true);
		app.initService(service);
		if (app.getUserConfig() != null) {
			service.setHeader("user", app.getUserConfig().user);
			service.setHeader("session", myPrefs.session().get());
		}
		try {
			ResponseEntity<Feedbacks> rs = service.feedbacklist(String.valueOf(app.getUserConfig().user), "zhjx");
			Feedbacks fbs = rs.getBody();
			if (fbs != null) {
				setList(fbs.data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			showProgress(false);
		}
	}

	@UiThread
	void showProgress(boolean bln) {
		if (bln) {
			rl_progress_tm.setVisibility(View.VISIBLE);
		} else {
			rl_progress_tm.setVisibility(View.GONE);
		}
	}

	/**
	 * Only swaps the reference; the adapter reads `fbs` afresh, so no rebinding is needed.
	 */
	@UiThread
	void setList(ArrayList<Feedback> data) {
		fbs = data;
		showData();
	}

	/**
	 * Passes `fbs.size()`, one past the last row index (the footer's position when a footer was
	 * added), to aim the selection at the bottom.
	 */
	void showData() {
		adapter.notifyDataSetChanged();
		chatList.setSelection(fbs.size());
	}

	/**
	 * UI-thread wrapper so background methods can refresh the list after changing a row's flag or
	 * id.
	 */
	@UiThread
	void notifyData() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Removes only the first row with this id; if none matches, the list is left as is but still
	 * refreshed.
	 */
	@UiThread
	void removeMsg(int id) {
		for (int i = 0; i < fbs.size(); i++) {
			if (fbs.get(i).id == id) {
				fbs.remove(i);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends one message in the background: `content` for text, or `pic` for an already uploaded
	 * image address, with `id` the row's temporary id. Status 0 makes `r.data` the server id. For
	 * example, row -123456 with data "57" becomes id 57 and flag 2. Any other status, an exception
	 * or a non-numeric `r.data` (via `parseInt` into the catch) sets flag 3. Headers come from
	 * prefs here, not from the user config the other calls use.
	 */
	@Background
		// listview adapter add id
	void addMsg(String content, String pic, int id) {
		app.initService(service);
		service.setHeader("user", myPrefs.userid().get());
		service.setHeader("session", myPrefs.session().get());
		try {
			Log.i("TAG", "addMsg=====" + pic);
			ResponseEntity<Result> rs = service.feedadd(myPrefs.userid().get(), "zhjx", "1", content, pic,
					myPrefs.account().get());
			Result r = rs.getBody();
			if (r.status == 0) {
				String msgId = r.data;
				for (int i = 0; i < fbs.size(); i++) {
					if (fbs.get(i).id == id) {
						fbs.get(i).id = Integer.parseInt(msgId);
						fbs.get(i).flag = 2;
						notifyData();
						break;
					}
				}
			} else {
				for (int i = 0; i < fbs.size(); i++) {
					if (fbs.get(i).id == id) {
						fbs.get(i).flag = 3;
						notifyData();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			for (int i = 0; i < fbs.size(); i++) {
				if (fbs.get(i).id == id) {
					fbs.get(i).flag = 3;
					notifyData();
					break;
				}
			}
		}
	}

	/**
	 * Deletes a message already stored on the server. Status 0 drops the local row; otherwise the
	 * server's `reason` is shown. Exceptions show a fixed failure toast.
	 */
	@Background
	void remove(int id) {
		app.initService(service);
		if (app.getUserConfig() != null) {
			service.setHeader("user", app.getUserConfig().user);
			service.setHeader("session", myPrefs.session().get());
		}
		try {
			ResponseEntity<Result> rs = service.feedremove(id);
			Result p = rs.getBody();
			if (p.status == 0) {
				// Removes the row by the deleted id, as another row may be long-pressed meanwhile.
				removeMsg(id);
			} else {
				util.toast(p.reason, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("删除失败", -1);
		}
	}

	/**
	 * Lets `getView` bind any row kind the same way. `before` is the previous row, or null for the
	 * first.
	 */
	interface Inject {
		void inject(Feedback self, Feedback before);
	}

	/**
	 * Row for messages with msgType "2". It shows either text or an image, has no send-status
	 * indicator (it passes null for it), and offers the long-press dialog on both.
	 */
	@EViewGroup(R.layout.item_feedback_receive)
	static class Holder0 extends RelativeLayout implements Inject {
		Context context;
		@ViewById
		TextView content;
		@ViewById
		ImageView receiveIamge;
		@ViewById
		TextView time;
		@ViewById
		ImageView userpic;

		public Holder0(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public void inject(Feedback self, Feedback before) {
			// 字体高度
			int size = AutoUtils.getPercentWidthSize(33);
			int size1 = AutoUtils.getPercentWidthSize(28);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);

			initSendStatus(self, before, time, userpic, null);
			// Picture rows cap the image at 37% of screen width in both directions; on a 1080 px
			// wide screen that is 399 px.
			if (!TextUtils.isEmpty(self.pic)) {
				content.setVisibility(View.GONE);
				receiveIamge.setVisibility(View.VISIBLE);
				int width = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay().getWidth();
				ViewGroup.LayoutParams layoutParams = receiveIamge.getLayoutParams();
				layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				receiveIamge.setLayoutParams(layoutParams);
				receiveIamge.setMaxWidth((int) (width * 0.37));
				receiveIamge.setMaxHeight((int) (width * 0.37));
				// Builds a thumbnail address by inserting "_s" before the last dot, for example
				// "pics/a.jpg" becomes "pics/a_s.jpg". With no dot, or a dot as the last
				// character, the original is used. `loadImage` falls back to the original if the
				// thumbnail fails. Non-http values show the error image.
				if (self.pic != null && self.pic.startsWith("http")) {
					String smallUrl = null;
					int idx = self.pic.lastIndexOf(".");
					if (idx != -1 && idx < self.pic.length() - 1) {
						String extention = self.pic.substring(idx);
						smallUrl = self.pic.substring(0, idx) + "_s" + extention;
					}
					String url = (smallUrl == null) ? self.pic : smallUrl;
					loadImage(url, receiveIamge, self.pic);
				} else {
					receiveIamge.setImageResource(R.drawable.error_s);
				}
				// The tag carries the Feedback to the long-click handler, which reads it back into
				// `longClickMsg`.
				receiveIamge.setTag(self);
			} else {
				content.setVisibility(View.VISIBLE);
				receiveIamge.setVisibility(View.GONE);
				int width = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay().getWidth();
				// Text bubbles are capped at 62% of screen width, 669 px on a 1080 px screen.
				content.setMaxWidth((int) (width * 0.62));
				content.setText(self.description);
				content.setTag(self);
			}
		}

		@LongClick(R.id.content)
		public void content() {
			showDialogForContent();
		}

		/**
		 * Rows with flag 3 (failed) get the dialog variant built with the resend label; other rows
		 * get the plain one. With BOTTOM gravity, `y` counts up from the screen bottom. On a 1920
		 * px screen with the bubble's top at 1200, y = 720, so the dialog's bottom meets the
		 * bubble's top. `x` is an offset from centre: left 300 on a 1080 px screen gives 300 - 432
		 * = -132, which moves the dialog 132 px left.
		 */
		void showDialogForContent() {
			int[] location = new int[2];
			// 获取在屏幕上的绝对坐标
			content.getLocationOnScreen(location);
			longClickMsg = (Feedback) content.getTag();
			if (3 == longClickMsg.flag) {
				myDialog = new MyDialog2(context, R.style.MyDialogStyle, MyDialog2.TYPE_IMAGE, "重新发送");
			} else {
				myDialog = new MyDialog2(context, R.style.MyDialogStyle, MyDialog2.TYPE_VOICE);
			}
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
			params.gravity = Gravity.BOTTOM; // 出现在底部
			params.y = display.getHeight() - location[1];
			params.x = location[0] - display.getWidth() * 2 / 5;

			myDialog.getWindow().setAttributes(params);
			myDialog.setCanceledOnTouchOutside(true);
			myDialog.show();
		}

		@LongClick(R.id.receiveIamge)
		public void receiveIamge() {
			showDialogForImage();
		}

		/**
		 * Same placement as the text case, anchored to the image's screen position.
		 */
		void showDialogForImage() {
			int[] location = new int[2];
			receiveIamge.getLocationOnScreen(location);
			longClickMsg = (Feedback) receiveIamge.getTag();
			if (3 == longClickMsg.flag) {
				myDialog = new MyDialog2(context, R.style.MyDialogStyle, MyDialog2.TYPE_IMAGE, "重新发送");
			} else {
				myDialog = new MyDialog2(context, R.style.MyDialogStyle, MyDialog2.TYPE_VOICE);
			}
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
			params.gravity = Gravity.BOTTOM; // 出现在底部
			params.y = display.getHeight() - location[1];
			params.x = location[0] - display.getWidth() * 2 / 5;
			myDialog.getWindow().setAttributes(params);
			myDialog.setCanceledOnTouchOutside(true);
			myDialog.show();
		}

	}

	/**
	 * Sent-image row with a send-status indicator; `getItemViewType` picks it only when `pic` is
	 * non-empty.
	 */
	@EViewGroup(R.layout.item_feedback_send_image)
	static class Holder1 extends RelativeLayout implements Inject {
		private Context context;
		@ViewById
		ImageView image;
		@ViewById
		TextView time;
		@ViewById
		ImageView userpic;
		@ViewById
		FrameLayout sendStatus;
		/**
		 * Records the image's width at bind time; this is 0 if the view has not been laid out yet.
		 */
		int width = 0;

		public Holder1(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public void inject(Feedback self, Feedback before) {
			int width = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			image.setLayoutParams(layoutParams);
			image.setMaxWidth((int) (width * 0.37));
			image.setMaxHeight((int) (width * 0.37));

			initSendStatus(self, before, time, userpic, sendStatus);
			image.setTag(self);

			// Remote pictures try the "_s" thumbnail first, as in `Holder0`.
			if (self.pic != null && self.pic.startsWith("http")) {
				String smallUrl = null;
				int idx = self.pic.lastIndexOf(".");
				if (idx != -1 && idx < self.pic.length() - 1) {
					String extention = self.pic.substring(idx);
					smallUrl = self.pic.substring(0, idx) + "_s" + extention;
				}
				String url = (smallUrl == null) ? self.pic : smallUrl;
				loadImage(url, image, self.pic);
			} else if (self.pic != null && !self.pic.startsWith("http")) {
				// Local paths, for a picture not yet uploaded, are wrapped as file URIs. The URI
				// is passed as its own raw path, so a failure is not retried.
				String url = ImageDownloader.Scheme.FILE.wrap(self.pic);
				loadImage(url, image, url);
			} else {
				image.setImageResource(R.drawable.error_s);
			}
			this.width = image.getWidth();
		}

		@LongClick(R.id.image)
		public void image() {
			showDialog();
		}

		/**
		 * Same dialog placement as `Holder0`, but `x` subtracts a third of the width: left 300 on
		 * a 1080 px screen gives -60.
		 */
		void showDialog() {
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			image.measure(w, h);
			int[] location = new int[2];
			// 获取在屏幕上的绝对坐标
			image.getLocationOnScreen(location);
			longClickMsg = (Feedback) image.getTag();
			if (3 == longClickMsg.flag) {
				myDialog = new MyDialog2(context, R.style.MyDialogStyle, MyDialog2.TYPE_IMAGE, "重新发送");
			} else {
				myDialog = new MyDialog2(context, R.style.MyDialogStyle, MyDialog2.TYPE_VOICE);
			}
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
			params.gravity = Gravity.BOTTOM; // 出现在底部
			params.y = display.getHeight() - location[1];
			params.x = location[0] - display.getWidth() / 3;

			myDialog.getWindow().setAttributes(params);
			myDialog.setCanceledOnTouchOutside(true);
			myDialog.show();
		}

	}

	/**
	 * Sent-text row with a send-status indicator.
	 */
	@EViewGroup(R.layout.item_feedback_send_text)
	static class Holder2 extends RelativeLayout implements Inject {
		private Context context;
		@ViewById
		TextView content;
		@ViewById
		TextView time;
		@ViewById
		ImageView userpic;
		@ViewById
		FrameLayout sendStatus;

		public Holder2(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public void inject(Feedback self, Feedback before) {
			// 字体高度
			int size = AutoUtils.getPercentWidthSize(33);
			int size1 = AutoUtils.getPercentWidthSize(28);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);

			// Bound before the text is set, so the tag and text always match the current Feedback
			// when the view is reused.
			initSendStatus(self, before, time, userpic, sendStatus);
			int width = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay().getWidth();
			content.setMaxWidth((int) (width * 0.62));
			content.setTag(self);
			content.setText(self.description);
		}

		@LongClick(R.id.content)
		public void content() {
			showDialog();
		}

		/**
		 * Same resend-or-plain dialog choice and placement as `Holder1`, anchored to the text
		 * bubble.
		 */
		void showDialog() {
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			content.measure(w, h);
			int[] location = new int[2];
			// 获取在屏幕上的绝对坐标
			content.getLocationOnScreen(location);
			String c = content.getText().toString();

			longClickMsg = (Feedback) content.getTag();
			if (3 == longClickMsg.flag) {
				myDialog = new MyDialog2(context, R.style.MyDialogStyle, MyDialog2.TYPE_IMAGE, "重新发送");
			} else {
				myDialog = new MyDialog2(context, R.style.MyDialogStyle, MyDialog2.TYPE_VOICE);
			}
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = ((FeedbackActivity) context).getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
			params.gravity = Gravity.BOTTOM; // 出现在底部
			params.y = display.getHeight() - location[1];
			params.x = location[0] - display.getWidth() / 3;

			myDialog.getWindow().setAttributes(params);
			myDialog.setCanceledOnTouchOutside(true);
			myDialog.show();
		}

	}

	// 初始化发送状态
	private static void initSendStatus(Feedback self, Feedback before, TextView time, ImageView userpic,
			FrameLayout sendStatus) {
		// 字体高度
		int size = AutoUtils.getPercentHeightSize(26);
		// Shared by all three holders; fills in the time, avatar and send-status indicator for a
		// row.
		time.setVisibility(View.VISIBLE);
		time.setText(self.createTime);
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		// Only msgType "1" rows with a configured http portrait load that portrait, using
		// `options_user`; all other msgType values show the app icon.
		if ("1".equals(self.msgType) && app != null && app.getConfig() != null
				&& app.getConfig().portrait().get() != null) {
			String portrait = app.getConfig().portrait().get();
			if (portrait != null && portrait.startsWith("http")) {
				ImageLoader.getInstance().displayImage(portrait, userpic, options_user);
			}
		} else {
			userpic.setImageResource(R.drawable.icon);
		}
		// Null for `Holder0`. Flag 1 (sending) shows child 1, flag 2 (sent) hides both children,
		// and flag 3 (failed) shows child 0 with a rescaled text size. Any other flag leaves both
		// indicators as the reused view last had them.
		if (sendStatus != null) {
			switch (self.flag) {
			case 1:
				sendStatus.getChildAt(1).setVisibility(View.VISIBLE);
				sendStatus.getChildAt(0).setVisibility(View.INVISIBLE);
				break;
			case 2:
				sendStatus.getChildAt(1).setVisibility(View.INVISIBLE);
				sendStatus.getChildAt(0).setVisibility(View.INVISIBLE);
				break;
			case 3:
				sendStatus.getChildAt(1).setVisibility(View.INVISIBLE);
				sendStatus.getChildAt(0).setVisibility(View.VISIBLE);
				((TextView) sendStatus.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

				break;
			default:
				break;
			}
		}
	}

	// 网络图片使用参数
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.error_s)
			// 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.error_s).showImageOnFail(R.drawable.error_s).resetViewBeforeLoading(true) // 设置图片在加载前是否重置、复位
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
			.displayer(new SimpleBitmapDisplayer())
			.build();

	// 头像图片使用参数
	static DisplayImageOptions options_user = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
			.resetViewBeforeLoading(true) // 设置图片在加载前是否重置、复位
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
			.displayer(new SimpleBitmapDisplayer())
			.build();

	/**
	 * Loads `path` with `options`. If that fails and `path` differs from `rawPath`, it retries
	 * once with `rawPath`. The retry passes `rawPath` as both arguments, so the recursion stops
	 * after one retry.
	 */
	private static void loadImage(final String path, final ImageView image, final String rawPath) {
		ImageLoader.getInstance().displayImage(path, image, options, new ImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (!path.equals(rawPath)) {
					loadImage(rawPath, image, rawPath);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				image.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
		});
	}

	/**
	 * Reads `fbs` directly, so `setList` and `createMsg` take effect on the next notify.
	 */
	class ChatAdapter extends BaseAdapter {

		@Override
		public int getItemViewType(int position) {
			Feedback msg = (Feedback) getItem(position);
			// Type 0 is msgType "2", type 1 is a row with a picture, and type 2 is everything
			// else. For example, msgType "1" with an empty `pic` gives 2.
			return "2".equals(msg.msgType) ? 0 : !TextUtils.isEmpty(msg.pic) ? 1 : 2;
		}

		@Override
		public int getCount() {
			return fbs == null ? 0 : fbs.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end yield null rather than throwing.
			return (fbs != null && position < fbs.size()) ? fbs.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			Feedback msg = (Feedback) getItem(position);
			// -1 stands for a missing row.
			return (msg == null) ? -1 : msg.id;
		}

		/**
		 * ListView only hands back a recycled view of the same type, because of `getItemViewType`
		 * and `getViewTypeCount`, so the cast to Inject and the rebinding match the row kind. The
		 * position tag goes on the row itself; the holders tag their inner views with the
		 * Feedback.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			Feedback self = (Feedback) getItem(position);
			if (convertView == null) {
				convertView = build(type);
			}
			Feedback before = null;
			if (position > 0) {
				before = fbs.get(position - 1);
			}
			((Inject) convertView).inject(self, before);
			convertView.setTag(position);
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover the three values `getItemViewType` returns.
			return 3;
		}

		private View build(int type) {
			View view;
			switch (type) {
			case 0:
				view = FeedbackActivity_.Holder0_.build(FeedbackActivity.this);
				break;
			case 1:
				view = FeedbackActivity_.Holder1_.build(FeedbackActivity.this);
				break;
			default:
				view = FeedbackActivity_.Holder2_.build(FeedbackActivity.this);
				break;
			}
			return view;
		}

	}

	/**
	 * Ends the page timing and session tracking opened in `onResume`.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Hides the keyboard before finishing, so it does not linger over the previous screen.
	 */
	@Click(R.id.tv_title)
	void title() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0); // 强制隐藏键盘
		finish();
	}

	/**
	 * Trims the text and collapses runs of newlines, so "a\n\n\nb" becomes "a\nb". The input is
	 * cleared even when empty. A non-empty message is shown at once as a local row and then sent
	 * by `addMsg` under its temporary id.
	 */
	@Click(R.id.send)
	void fl() {
		String t = chatInput.getText().toString().trim().replaceAll("[\n]+", "\n");
		chatInput.getText().clear();
		if (t.length() > 0) {
			int id = createMsg(t, "");
			addMsg(t, null, id);
		} else {
			util.toast("发送内容不能为空", -1);
		}
	}

	/**
	 * `nextInt(999999)` gives 0..999998. `% 999990` folds 999990..999998 onto 0..8, and +10 shifts
	 * that to 10..999989. The result is always between -999989 and -10. For example, 5 and 999995
	 * both map to -15. Negative ids mark rows the server has not stored yet.
	 */
	private int getRandom() {
		Random random = new Random();
		int idx = random.nextInt(999999) % 999990 + 10;
		return -idx;
	}

	/**
	 * Camera results need both a non-null path and an existing converted file. Gallery results
	 * only need the conversion to return a path. Both add a local picture row with `createMsg` and
	 * then start the upload for it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			String path = pictureUtil.getCameraPicPath(resultCode, data);
			if (path != null) {
				String targetPath = pictureUtil.transImage1(path, 1224, 1224, 70, 1048576);

				if (targetPath != null && new File(targetPath).exists()) {
					int id = createMsg("", targetPath);
					uploadPic(targetPath, id);
				} else {
					util.toast("照片保存失败", -1);
				}
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// 从相册返回的数据
			String selectPhoto = pictureUtil.getSelectPhoto(data);
			path = pictureUtil.transImage1(selectPhoto, 1224, 1224, 70, 1048576);
			if (path != null) {
				int id = createMsg("", path);
				uploadPic(path, id);
			} else {
				util.toast("选择图片失败", -1);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Builds the local row as msgType "1" with flag 1 (sending) and a negative temporary id,
	 * stamped in "yyyy-MM-dd HH:mm" format. It then appends the row and scrolls to it. The
	 * returned id is how `addMsg` and `uploadPic` find the row later.
	 */
	private int createMsg(String content, String pic) {
		Feedback msg = new Feedback();
		msg.id = getRandom();
		msg.msgType = "1";
		if (String.valueOf(app.getUserConfig().user) != null
				&& String.valueOf(app.getUserConfig().user).length() != 0) {
			msg.creator = String.valueOf(app.getUserConfig().user);
		}
		msg.phone = "";
		msg.description = content;
		msg.pic = pic;
		msg.flag = 1;

		Date d = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		msg.createTime = sdf.format(d);
		fbs.add(msg);
		showData();
		return msg.id;
	}

	/**
	 * Background upload as a multipart form with "file" and "key". A missing file or any failure
	 * sets flag 3. Success is read from `result`, not `status`, and needs a non-empty `reason`,
	 * which holds the uploaded picture's address. That address goes through `addPicMsg`, a
	 * UI-thread hop, to `addMsg`, which runs in the background again.
	 */
	@Background
		// upload img
	void uploadPic(String path, int id) {
		try {
			if (!(new File(path)).exists()) {
				util.toast(null, R.string.upload_file_not_exists);
				for (int i = 0; i < fbs.size(); i++) {
					if (fbs.get(i).id == id) {
						fbs.get(i).flag = 3;
						notifyData();
						break;
					}
				}
				return;
			}
			app.initService(service);
			MultiValueMap<String, Object> values = new LinkedMultiValueMap<String, Object>();
			values.add("file", new FileSystemResource(path));
			values.add("key", "feedback_img");
			if (app.getUserConfig() != null) {
				service.setHeader("user", app.getUserConfig().user);
				service.setHeader("session", myPrefs.session().get());
			}
			ResponseEntity<Result> rs = service.uploadFile(values);
			Result p = rs.getBody();
			if (p.result == 0) {
				if (TextUtils.isEmpty(p.reason)) {
					for (int i = 0; i < fbs.size(); i++) {
						if (fbs.get(i).id == id) {
							fbs.get(i).flag = 3;
							notifyData();
							break;
						}
					}
				} else {
					addPicMsg(p.reason, id);
				}
			} else {
				for (int i = 0; i < fbs.size(); i++) {
					if (fbs.get(i).id == id) {
						fbs.get(i).flag = 3;
						notifyData();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("上传到服务器失败", -1);
			for (int i = 0; i < fbs.size(); i++) {
				if (fbs.get(i).id == id) {
					fbs.get(i).flag = 3;
					notifyData();
					break;
				}
			}
		}
	}

	/**
	 * Hands the uploaded address to `addMsg` under the same temporary row id.
	 */
	@UiThread
	void addPicMsg(String pic, int id) {
		addMsg(null, pic, id);
	}

	/**
	 * The soft-input mode stays HIDDEN after the first back press, so only that first press is
	 * swallowed; later presses finish the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 未设置软键盘模式时先将其设为隐藏，不退出页面
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				return true;
			}
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog's left button has no action here.
	 */
	@Override
	public void leftOnclick() {
	}

	/**
	 * Negative ids were never stored on the server, so those rows are only dropped locally; stored
	 * rows are deleted through `remove`.
	 */
	@Override
	public void rightOnclick() {
		myDialog.dismiss();
		if (longClickMsg.id < 0) {
			fbs.remove(longClickMsg);
			adapter.notifyDataSetChanged();
		} else {
			remove(longClickMsg.id);
		}
	}

	/**
	 * Resend: marks the row as sending again, then picks the route by picture. No picture sends
	 * the text again, an http picture only resends the message since the upload already succeeded,
	 * and a local path repeats the upload.
	 */
	@Override
	public void midOnclick() {
		myDialog.dismiss();
		for (int i = 0; i < fbs.size(); i++) {
			if (fbs.get(i).id == longClickMsg.id) {
				fbs.get(i).flag = 1;
				notifyData();
				break;
			}
		}
		if (TextUtils.isEmpty(longClickMsg.pic)) {
			addMsg(longClickMsg.description, null, longClickMsg.id);
		} else if (longClickMsg.pic.startsWith("http")) {
			addMsg(null, longClickMsg.pic, longClickMsg.id);
		} else {
			uploadPic(longClickMsg.pic, longClickMsg.id);
		}
	}
}
