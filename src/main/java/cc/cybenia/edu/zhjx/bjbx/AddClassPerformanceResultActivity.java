/*
 * Lets a user compose a class-performance entry from text and up to three images, upload each
 * image, then submit the whole entry. imageList drives the grid through MyAdapter: picked images
 * come first, and while fewer than three are held an add entry with an empty url sits last. Camera
 * and gallery results are inserted before that add entry. Binding a cell in Holder.show calls
 * selectPic, which compresses and uploads pending images on a background thread and stores the
 * name the server returns in data. tv_commit submits only once every image has data, and
 * stuReleaseClassPerformance posts the text with the joined names and broadcasts on success.
 */
package cc.cybenia.edu.zhjx.bjbx;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.dragview.DragAdapterInterface;
import cc.cybenia.edu.zhjx.dragview.DragGridVieww;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.http.UpLoadSevice;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Implements both click listeners itself: onClick serves the three buttons of the picker popup,
 * and onItemClick serves the grid cells.
 */
@EActivity(R.layout.activity_add_class_performance_result)
public class AddClassPerformanceResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@Bean
	HomeWorkService service;

	@Extra
	String classPerformanceId;

	@ViewById
	DragGridVieww gv_file;
	@ViewById
	EditText et_content;
	@ViewById
	TextView tv_commit;
	@ViewById
	TextView tv_word_count;
	@ViewById
	RelativeLayout rl_parent;
	/**
	 * Only echoed back, under the key position, in the broadcast sent after a successful submit.
	 */
	@Extra
	int position;
	@ViewById
	RelativeLayout rl_progress_bar;

	private PopupWindow pop;
	private PopupWindow siglePic;
	/**
	 * Camera results come back under 51. Gallery results from the picker use the literal 201 in
	 * both onClick and onActivityResult.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 51;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 52;// 从相册中选择
	private static final int MY_PERMISSIONS_REQUEST_TAKE_PHOTO = 6;
	private static final int MY_PERMISSIONS_REQUEST_SELECT_PHOTO = 7;


	@Pref
	MyPrefs_ prefs;
	@App
	MyApplication app;
	@Bean
	AndroidUtil util;
	@Bean
	PictureUtil pictureUtil;
	@Bean
	UpLoadSevice upLoadSevice;

	MyAdapter adapter;
	/**
	 * Grid model: images first, then one add entry with an empty url while fewer than three images
	 * are held. url is the local path, upload marks a finished upload, and data is the server's
	 * name. Code throughout tests the last entry's url to tell whether the add entry is present.
	 */
	ArrayList<Result> imageList = new ArrayList<>();
	TextView tv_cancle;
	TextView tv_pic;
	TextView tv_camera;
	private ImagePicker imagePicker;

	Child child;

	private final String mPageName = "AddClassPerformanceResultActivity";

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

	/**
	 * Configures the shared picker singleton for multi-select with no camera and no crop. onClick
	 * later overwrites the limit of 3 with the number of free slots.
	 */
	private void initPicker() {
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
		imagePicker.setMultiMode(true);
		imagePicker.setShowCamera(false);  //显示拍照按钮
		imagePicker.setCrop(false);        //允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(false); //是否按矩形区域保存
		imagePicker.setSelectLimit(3);    //选中数量限制
	}

	@Click
	void tv_cancle_hint() {
		finish();
	}
	@AfterViews
	void initData() {
		initPicker();
		// Seeds the list with the add entry, so the grid starts with just the add cell.
		Result addBtn = new Result();
		addBtn.url = "";
		addBtn.upload = false;
		imageList.add(addBtn);
		adapter = new MyAdapter();
		gv_file.setAdapter(adapter);
		gv_file.setOnItemClickListener(this);
		gv_file.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int posi, long id) {
				// Only real images can be dragged. The add entry has an empty url, so
				// long-pressing it is consumed but does nothing.
				Result item = (Result) parent.getAdapter().getItem(posi);
				if (!TextUtils.isEmpty(item.url)) {
					gv_file.startDrag(posi);
				}
				return true;
			}
		});
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// With empty text, the commit label is dimmed only if no image has a server name
				// yet, so an uploaded image keeps it active.
				if (s.toString().length() == 0) {
					int k = 0;
					for (int m = 0; m < imageList.size(); m++) {
						if (!TextUtils.isEmpty(imageList.get(m).data)) {
							Log.i("TAG", imageList.get(m).data);
							k++;
						}
					}

					if (k == 0) {
						tv_commit.setTextColor(Color.parseColor("#cccccc"));
					}
				}

				if (s.toString().length() > 0) {
					tv_commit.setTextColor(Color.parseColor("#0186ff"));
				}
				// Shows the characters left out of 1000; for example, 12 typed characters display
				// 988.
				tv_word_count.setText(1000 - et_content.getText().length() + "");
			}
		});
		// Headers are set once here, on the service that stuReleaseClassPerformance uses later.
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		service.setHeader("ResultMD5", "");
	}

	@Click
	void tv_commit() {
		String content = et_content.getText().toString().trim();
		// k counts the images whose upload returned a server name in data.
		int k = 0;
		for (int m = 0; m < imageList.size(); m++) {
			if (!TextUtils.isEmpty(imageList.get(m).data)) {
				Log.i("TAG", imageList.get(m).data);
				k++;
			}
		}

		Log.i("TAG", "num==" + k);
		if (TextUtils.isEmpty(content) && k == 0) {

			util.toast("内容不能为空！", -1);

		} else {
			// When the add entry is last, every entry before it must be uploaded; for example, two
			// images plus the add entry give size 3, so k must reach 2. Without the add entry, all
			// three entries must have data.
			if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
				if (k < imageList.size() - 1) {

					util.toast("您有未上传完成或上传失败的图片！", -1);
				} else {
					// Shows the progress overlay before the background submit. It is hidden again
					// only on failure, because success finishes the activity.
					setCommitEnabled(View.VISIBLE);
					stuReleaseClassPerformance();//提交班礼仪风采发布信息
				}
			} else {
				if (k < imageList.size()) {
					util.toast("您有未上传完成或上传失败的图片！", -1);
				} else {
					setCommitEnabled(View.VISIBLE);
					stuReleaseClassPerformance();//提交班礼仪风采发布信息
				}
			}
		}
	}

	/**
	 * Takes a View visibility constant and applies it to the progress overlay; nothing else is
	 * enabled or disabled.
	 */
	void setCommitEnabled(int v) {

		rl_progress_bar.setVisibility(v);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@UiThread
	void initLargePicPop(String url) {

		View view = View.inflate(this, R.layout.sigle_pic_large, null);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
		photoView.enable();
		photoView.setMaxScale(3.0f);
		Glide.with(this).load(url)
				.into(photoView);

		siglePic = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		siglePic.setBackgroundDrawable(new BitmapDrawable());
		siglePic.setAnimationStyle(R.style.AnimationFadePop);
		siglePic.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		siglePic.setClippingEnabled(false);
		siglePic.setOutsideTouchable(true);
		siglePic.setFocusable(true);
		siglePic.setTouchable(true);
		siglePic.showAtLocation(rl_parent, Gravity.CENTER, 0, 0);
	}

	void changeCommit() {

		// Dims the commit label only when the list holds just the add entry and the text is blank.
		// Any image, uploaded or not, makes it active.
		if (imageList.size() == 1 && et_content.getText().toString().trim().length() == 0) {

			tv_commit.setTextColor(Color.parseColor("#cccccc"));
		} else {

			tv_commit.setTextColor(Color.parseColor("#0186ff"));
		}
	}

	/**
	 * 初始化pop
	 */
	@UiThread
	void setPopWindow() {
		// Inflates a new popup on each call. initPopview must run before the listeners are
		// attached, because the three button fields are null until it fills them.
		View view = LayoutInflater.from(AddClassPerformanceResultActivity.this).inflate(R.layout.popwindow_updatehead, null);
		initPopview(view);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		tv_cancle.setOnClickListener(this);
		tv_pic.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		showPop(1);
	}

	/**
	 * 弹出pop窗口
	 */
	void showPop(int posi) {

		// posi 1 shows the popup centred over the text field and 2 dismisses it; any other value
		// does nothing.
		if (posi == 1) {
			pop.showAtLocation(et_content, Gravity.CENTER, 0, 0);
		} else if (posi == 2) {

			pop.dismiss();
		}
	}

	/**
	 * 初始化pop窗口
	 */
	void initPopview(View view) {
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_pic = (TextView) view.findViewById(R.id.tv_pic);
		tv_camera = (TextView) view.findViewById(R.id.tv_camera);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancle:
				pop.dismiss();
				break;
			case R.id.tv_pic:
				pop.dismiss();
				Intent intent2 = new Intent(this, ImageGridActivity.class);
				// Limits selection to the free slots: with one image the list has size 2, so 3 - 1
				// = 2 more may be picked.
				imagePicker.setSelectLimit(3 - (imageList.size() - 1));
				startActivityForResult(intent2, 201);//进入相册选择图片
				break;
			case R.id.tv_camera:
				pop.dismiss();
				// Camera and storage permissions are requested together, but only camera is
				// checked here. Once granted, the camera is started from
				// onRequestPermissionsResult.
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.CAMERA,
									Manifest.permission.WRITE_EXTERNAL_STORAGE},
							MY_PERMISSIONS_REQUEST_TAKE_PHOTO);
				} else {

					pictureUtil.startCamera(this, PHOTO_REQUEST_TAKEPHOTO);
				}
				break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
		// Only a last cell with an empty url is the add entry; every other tap opens that image at
		// full size.
		if (posi == imageList.size() - 1 && TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {  //添加图片

			setPopWindow();
		} else {//查看大图

			initLargePicPop(imageList.get(posi).url);
		}
	}

	void notifyGridview(Intent data) {

		// Expects the index under the key posi; -1 means none was given, and nothing changes.
		int posi = data.getIntExtra("posi", -1);
		if (posi != -1) {
			imageList.remove(posi);
			// Restores the add entry after a removal from a full list; for example, three images
			// become two and the add cell reappears.
			if (imageList.size() < 3 && !TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {

				Result addBtn = new Result();
				addBtn.url = "";
				addBtn.upload = false;
				imageList.add(addBtn);
			}
			adapter.notifyDataSetChanged();
			// Sets the grid's ADD_BUTTON to the last index when the last entry has no server name,
			// and to -1 otherwise.
			if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).data)) {

				gv_file.ADD_BUTTON = imageList.size() - 1;
			} else {

				gv_file.ADD_BUTTON = -1;
			}
			changeCommit();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == MY_PERMISSIONS_REQUEST_TAKE_PHOTO) {

			// Only the first grant result is checked, which for the take-photo request is the
			// camera permission.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				pictureUtil.startCamera(this, PHOTO_REQUEST_TAKEPHOTO);
			} else {
				util.toast("Permission Denied", -1);
			}

		}
		if (requestCode == MY_PERMISSIONS_REQUEST_SELECT_PHOTO) {

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				pictureUtil.startPhotoList(this, PHOTO_REQUEST_GALLERY);
			} else {
				util.toast("Permission Denied", -1);
			}

		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {

			// The photo is accepted only if the helper returns a path to a file that exists.
			String path = pictureUtil.getCameraPicPath(resultCode, data);
			if (path != null && new File(path).exists()) {
				Result add = new Result();
				add.url = path;
				add.upload = false;
				// Inserting before the last entry keeps the add entry at the end. If that makes
				// four entries, the third image has filled the list and the add entry is dropped.
				imageList.add(imageList.size() - 1, add); //添加到倒数第二个位置
				if (imageList.size() == 4) {
					imageList.remove(imageList.size() - 1);//只添加一个位置
				}
				adapter.notifyDataSetChanged();
			} else {
				util.toast("照片保存失败", -1);
			}
		}
		if (requestCode == 201 && data != null) {
			if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
				// Each picked image is inserted before the add entry. Its name is kept, so
				// stuReleaseClassPerformance need not derive it from the path.
				for (ImageItem imageItem : images) {
					Result add = new Result();
					add.url = imageItem.path;
					add.upload = false;
					add.name = imageItem.name;
					imageList.add(imageList.size() - 1, add); //添加到倒数第二个位置
				}
				// With the picker limited to the free slots, four entries mean three images plus
				// the add entry, so the add entry is removed.
				if (imageList.size() == 4) {
					imageList.remove(imageList.size() - 1);//只添加一个位置
				} else {

					if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).data)) {

						gv_file.ADD_BUTTON = imageList.size() - 1;
					} else {

						gv_file.ADD_BUTTON = -1;
					}
				}

				adapter.notifyDataSetChanged();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void selectPic(int posi) {
		// Triggered only by one specific bind. With the add entry last, that is the bind at
		// size-1; with a full list, it is the bind at size-2. That bind starts an upload for each
		// entry that has a url and whose upload flag is still false; for example, with two images
		// plus the add entry, binding index 2 uploads indexes 0 and 1.
		if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
			if (posi == imageList.size() - 1) {
				for (int i = 0; i < imageList.size(); i++) {//上传未上传的图片文件
					if (!imageList.get(i).upload && !TextUtils.isEmpty(imageList.get(i).url)) {
						compressUploadFile(imageList.get(i).url, i);
					}
				}
			}
		} else {
			if (posi == imageList.size() - 2) {
				for (int i = 0; i < imageList.size(); i++) {//上传未上传的图片文件
					if (!imageList.get(i).upload && !TextUtils.isEmpty(imageList.get(i).url)) {
						compressUploadFile(imageList.get(i).url, i);
					}
				}
			}
		}
	}

	void setHintView(Intent data) {

		int posi = data.getIntExtra("posi", -1);
		if (posi != -1) {
			// getChildAt indexes the grid's current child views, so posi has to match a cell that
			// is on screen.
			View progress = gv_file.getChildAt(posi).findViewById(R.id.progress);
			progress.setVisibility(View.GONE);
			gv_file.getChildAt(posi).findViewById(R.id.iv_delete_file).setVisibility(View.VISIBLE);
		}
	}

	public void compressUploadFile(final String pictPath, final int posi) {

		File transFile = new File(pictPath);
		// A missing source file stops here with two toasts and no upload, so the entry stays
		// pending.
		if (!transFile.exists()) {
			util.toast(null, R.string.upload_file_not_exists);
			util.toast("上传图片失败！", -1);
			return;
		}
		// Uploads the converted copy when the helper produced one; otherwise it falls back to the
		// original file.
		String transPath = pictureUtil.transImage(pictPath, 1224, 1224, 70, 1024 * 1024); //存放转换压缩过的图片
		transFile = new File(transPath);
		if (transFile.exists()) {
			uploadPic(transPath, posi);//上传图片
		} else {
			uploadPic(pictPath, posi);//上传图片
		}
	}

	/**
	 * Runs off the UI thread; the entry at posi is taken when the upload starts, so removing or
	 * reordering entries meanwhile still gives the result to that entry.
	 */
	@Background
	void uploadPic(String path, int posi) {

		try {
			Result item = imageList.get(posi);
			// Reconfigures the upload service on every call, with 30000 as its request timeout and
			// fresh user and session headers.
			app.initService(upLoadSevice, 30000);//设置请求超时时间
			MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
			form.add("file", new FileSystemResource(path));
			form.add("key", "chat_photo");
			upLoadSevice.setHeader("user", prefs.userid().get());
			upLoadSevice.setHeader("session", prefs.session().get());
			ResponseEntity<Result> response_result = upLoadSevice.uploadFile(form);
			Result result = response_result.getBody();
			// status -1 counts as success here. reason then carries the server-side name stored in
			// data, which later feeds filePath.
			if (result.status == -1) {
				item.upload = true;//上传成功
				item.data = result.reason;//设置服务器返回名称
				changeCommit();
			} else {
				util.toast(result.reason, -1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			util.toast("上传到服务器失败", -1);
		} finally {
			// The broadcast carrying posi goes out whether the upload succeeded, failed or threw.
			Intent intent = new Intent("set_homework_imageview_hint");
			intent.putExtra("posi", posi);
			AddClassPerformanceResultActivity.this.sendBroadcast(intent);//通知adapter
		}
	}

	@Background
	void stuReleaseClassPerformance() {
		// Joins the server names of uploaded entries with commas, and their display names in the
		// same order; for example, data a and b give filePath a,b. The trailing comma is removed
		// only when something was appended.
		StringBuffer fileUrl = new StringBuffer();
		StringBuffer fileName = new StringBuffer();
		for (Result item : imageList) {
			if (!TextUtils.isEmpty(item.data)) {

				fileUrl.append(item.data + ",");
				// Picker images carry a name, while camera photos fall back to the file name from
				// their local path.
				fileName.append((item.name != null ? item.name : new File(item.url).getName()) + ",");
			}
		}
		if (fileUrl.length() > 0) {
			fileUrl.deleteCharAt(fileUrl.length() - 1);
			fileName.deleteCharAt(fileName.length() - 1);
		}

		LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add("stuId", child.studentId);
		form.add("school", child.schoolId);
		form.add("classPerformanceId", classPerformanceId);
		form.add("content", et_content.getText().toString().trim());
		form.add("fileName", fileName.toString());
		form.add("filePath", fileUrl.toString());
		form.add("createUserId", prefs.userid().get());
		try {
			ResponseEntity<Common_Result> response_result = service.stuReleaseClassPerformance(form);
			Common_Result result = response_result.getBody();
			// result 1 means published: the activity finishes and broadcasts position. Any other
			// result, or an exception, hides the progress overlay and leaves the form open.
			if (result.result == 1) {

				util.toast("发布成功！", -1);
				finish();
				Intent intent = new Intent("stu_release_class_performance_success");
				intent.putExtra("position", position);
				sendBroadcast(intent);
			} else {
				setCommitEnabled(View.GONE);
				util.toast("发布失败！", -1);
			}
		} catch (Exception e) {

			setCommitEnabled(View.GONE);
			e.printStackTrace();
			util.toast("请求失败！", -1);
		}
	}

	/**
	 * One grid cell. The constructor casts its context to this activity, so the cell has to be
	 * built from here, as MyAdapter does.
	 */
	@EViewGroup(R.layout.iv_file_item)
	static class Holder extends RelativeLayout {

		@ViewById
		ImageView iv_upload_file;
		@ViewById
		ImageView iv_delete_file;
		@ViewById
		ProgressBar progress;

		AddClassPerformanceResultActivity context;
		int posi;

		public Holder(Context context) {
			super(context);
			this.context = (AddClassPerformanceResultActivity) context;
		}

		@UiThread
		public void show(Result pic_info, int posi) {
			// posi is stored so that the delete click can report which entry to remove.
			this.posi = posi;
			if (!TextUtils.isEmpty(pic_info.url)) {
				iv_delete_file.setVisibility(VISIBLE);
				Glide.with(context).load(pic_info.url)
						.into(iv_upload_file);
				// The spinner stays visible until the entry's upload flag is set by uploadPic.
				if (!pic_info.upload) {
					progress.setVisibility(VISIBLE);
				} else {

					progress.setVisibility(GONE);
				}
			} else {

				progress.setVisibility(GONE);
				iv_delete_file.setVisibility(GONE);

				Glide.with(context).load(R.drawable.addfile)
						.into(iv_upload_file);
			}
			// Because binding a cell can start uploads, uploads begin as a side effect of the grid
			// being drawn.
			context.selectPic(posi);
		}

		@Click
		void iv_delete_file() {

			// Removal is requested by a broadcast carrying the cell's index; the list is not
			// edited here.
			Intent intent = new Intent("add_homework_result_remove");
			intent.putExtra("posi", posi);
			context.sendBroadcast(intent);
		}

		// 拦截进度条上的点击
		@Click
		void progress() {
		}
	}

	/**
	 * Backed directly by imageList, so any list change needs notifyDataSetChanged. It also lets
	 * the drag grid reorder entries.
	 */
	public class MyAdapter extends BaseAdapter implements DragAdapterInterface {


		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int posi) {
			return imageList.get(posi);
		}

		@Override
		public long getItemId(int posi) {
			return posi;
		}

		@Override
		public View getView(int posi, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Cells are recycled, so show must reset every view state for both image cells and
				// the add cell.
				convertView = AddClassPerformanceResultActivity_.Holder_.build(AddClassPerformanceResultActivity.this);
				AutoUtils.autoSize(convertView);
			}
			Holder holder = (Holder) convertView;
			holder.show(imageList.get(posi), posi);
			return convertView;
		}

		@Override
		public void reOrder(int previousPosi, int newPosi) {
			// A target at or past the end is ignored. For example, in a list of 3, moving 0 to 2
			// removes the first entry and then inserts it last.
			if (newPosi < imageList.size()) {
				Result sightInfo = imageList.remove(previousPosi);
				imageList.add(newPosi, sightInfo);
				notifyDataSetChanged();
			}
		}
	}


}
