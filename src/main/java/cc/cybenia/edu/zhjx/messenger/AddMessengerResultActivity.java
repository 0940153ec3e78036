/*
 * Lets a user write a text reply of up to 1000 characters, attach up to three photos from the
 * camera or a multi-select picker, upload each photo in the background, and then post the text
 * together with the uploaded paths. imageList drives the grid. It holds the photos in order,
 * followed by an empty-url placeholder cell that opens the picker popup; the placeholder is
 * dropped once three photos are held and restored after a delete. Binding a grid cell calls
 * selectPic, which starts compress-and-upload for photos not yet uploaded, and a successful upload
 * stores the server's returned string in the photo's data. Posting needs at least one photo, and
 * every photo must have data. Upload completion and deletion travel as broadcasts carrying a
 * "posi" extra.
 */
package cc.cybenia.edu.zhjx.messenger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.DeviceUtils;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.dragview.DragAdapterInterface;
import cc.cybenia.edu.zhjx.dragview.DragGridView;
import cc.cybenia.edu.zhjx.http.MessengerService;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_add_messenger_result)
public class AddMessengerResultActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	@AfterViews
	void initData() {
		initPicker();
		// The placeholder cell: its empty url marks it as the add button, and upload=true keeps
		// selectPic's upload loop from ever picking it.
		Result r = new Result();
		r.url = "";
		r.upload = true;
		imageList.add(r);
		adapter = new MyAdapter();
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(this);
		
		gridview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only cells with a url can be dragged, so the placeholder keeps its place at the
				// end.
				if(!(TextUtils.isEmpty(((Result)parent.getAdapter().getItem(position)).url))){
					gridview.startDrag(position);
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		et_content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Shows how many of the 1000 characters are left; for example, 37 typed characters
				// show 963.
				tv_word_count.setText(1000 - et_content.getText().length() + "");
			}
		});

		// These headers serve stuReleaseCultivation only; the upload service gets its own headers
		// in uploadPic.
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		service.setHeader("ResultMD5", "");

	}

	@Extra
	String messengerId;
	@Extra
	String voteStatus;
	@Extra
	Child child;
	@Extra
	int position;

	@Pref
	MyPrefs_ prefs;

	@Bean
	AndroidUtil util;

	@Bean
	PictureUtil pictureUtil;

	@RestService
	UpLoadSevice upLoadSevice;

	@App
	MyApplication app;

	@RestService
	MessengerService service;

	@ViewById
	DragGridView gridview;

	MyAdapter adapter;

	@ViewById
	EditText et_content;

	@ViewById
	TextView tv_commit;

	@ViewById
	RelativeLayout rl_progress_bar;

	@ViewById
	TextView tv_word_count;

	/**
	 * Photos in display order, followed by a placeholder with an empty url while fewer than three
	 * photos are held.
	 */
	ArrayList<Result> imageList = new ArrayList<Result>();

	@Click
	void tv_commit() {
		// Counts the photos whose upload succeeded, since only uploadPic fills data.
		int imageCount = 0;
		for (int i = 0; i < imageList.size(); i++) {
			if (!TextUtils.isEmpty(imageList.get(i).data)) {
				imageCount++;
			}
		}

		// With no uploaded photo the tap does nothing, so a reply needs at least one photo.
		if (imageCount != 0) {
			// When the placeholder is present it is left out of the expected count. For example,
			// two photos plus the placeholder give size 3, so both photos must be uploaded
			// (imageCount 2) before posting.
			if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
				if (imageCount < (imageList.size() - 1)) {
					util.toast("您有未上传完成或上传失败的图片！", -1);
				} else {
					// Shows the progress overlay, which stays up until stuReleaseCultivation fails
					// or the activity finishes.
					setCommitEnabled(View.VISIBLE);
					stuReleaseCultivation();
				}
			} else {
				if (imageCount < imageList.size()) {
					util.toast("您有未上传完成或上传失败的图片！", -1);
				} else {
					setCommitEnabled(View.VISIBLE);
					stuReleaseCultivation();
				}
			}
		}
	}

	/**
	 * Only toggles the progress overlay: VISIBLE while a post is in flight, GONE after a failure.
	 */
	void setCommitEnabled(int visible) {
		rl_progress_bar.setVisibility(visible);
	}

	private final String mPageName = "AddMessengerResultActivity";

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics start here and end in onPause.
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
	public void finish() {
		super.finish();
		// Every finish, including the one after a successful post, exits with a slide to the
		// bottom.
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	void tv_cancle_hint() {
		finish();
	}

	private PopupWindow siglePic;

	/**
	 * Shows one photo full screen with zoom up to 3x; a new popup is built on each call, and a
	 * touch outside dismisses it.
	 */
	void initLargePicPop(String url) {
		View view = View.inflate(this, R.layout.sigle_pic_large, null);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
		photoView.enable();
		photoView.setMaxScale(3f);
		Glide.with(this).load(url).into(photoView);

		siglePic = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		siglePic.setBackgroundDrawable(new BitmapDrawable());
		siglePic.setAnimationStyle(R.style.AnimationFadePop);
		siglePic.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		siglePic.setClippingEnabled(false); // 可超出屏幕
		siglePic.setOutsideTouchable(true); // 外部触摸消失
		siglePic.setFocusable(true);
		siglePic.setTouchable(true);
		siglePic.showAtLocation(rl_parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Greys the commit label when only the placeholder is left (size 1) and colours it otherwise;
	 * with three photos and no placeholder, size is 3, so the label stays blue.
	 */
	void changeCommit() {
		if (imageList.size() == 1) {
			tv_commit.setTextColor(Color.parseColor("#cccccc"));
		} else {
			tv_commit.setTextColor(Color.parseColor("#0186ff"));
		}
	}

	private PopupWindow pop;

	@ViewById
	RelativeLayout rl_parent;

	// ............................................................选取照片
	void setPopWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_updatehead, null);
		// 选择图片
		initPopview(view);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		tv_cancle.setOnClickListener(this);
		tv_pic.setOnClickListener(this);
		tv_camera.setOnClickListener(this);

		showPop(1);
	}

	/**
	 * Type 1 shows the popup centred, type 2 dismisses it, and any other value does nothing.
	 */
	void showPop(int type) {
		if (type == 1) {
			pop.showAtLocation(et_content, Gravity.CENTER, 0, 0);
		} else if (type == 2) {
			pop.dismiss();
		}
	}

	TextView tv_cancle;
	TextView tv_pic;
	TextView tv_camera;

	void initPopview(View view) {
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_pic = (TextView) view.findViewById(R.id.tv_pic);
		tv_camera = (TextView) view.findViewById(R.id.tv_camera);
	}

	/**
	 * The camera codes pair up through onRequestPermissionsResult and then onActivityResult.
	 */
	private static final int MY_PERMISSIONS_REQUEST_TAKE_PHOTO = 6;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 51;

	private static final int MY_PERMISSIONS_REQUEST_SELECT_PHOTO = 7;
	private static final int PHOTO_REQUEST_GALLERY = 52;
	/** 图片选择处理 */
	private ImagePicker imagePicker;

	@Override

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_camera:
			// .............系统相机
			pop.dismiss();
			// Only the camera permission is checked, but storage permission is requested with it;
			// if the camera permission is granted, the camera starts from
			// onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.CAMERA ,Manifest.permission.WRITE_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST_TAKE_PHOTO);
			} else {
				pictureUtil.startCamera(this, PHOTO_REQUEST_TAKEPHOTO);
			}
			break;

		case R.id.tv_pic:
			// ............系统相册
			pop.dismiss();

			Intent intent = new Intent(this, ImageGridActivity.class);
			// Limits the picker to the free slots: size minus the placeholder is the photo count,
			// so one photo plus the placeholder (size 2) allows 2 more.
			imagePicker.setSelectLimit(3 - (imageList.size()-1));
			// onActivityResult matches 201 together with the picker's items result code.
			startActivityForResult(intent, 201);
			break;
		case R.id.tv_cancle:
			pop.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Configures the shared ImagePicker singleton for multi-select without crop or an in-picker
	 * camera; onClick overwrites the limit of 3 before each launch.
	 */
	private void initPicker() {
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader()); // 设置图片加载器
		imagePicker.setMultiMode(true);//多选
		imagePicker.setShowCamera(false); // 是否显示拍照按钮
		imagePicker.setCrop(false); // 允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(false); // 是否按矩形区域保存
		imagePicker.setSelectLimit(3); // 选中数量限制
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a trailing empty-url cell acts as the add button; every other cell opens the
		// full-size view.
		if (position == (imageList.size() - 1)
				&& TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
			setPopWindow();
		} else {// 显示大图

			initLargePicPop(imageList.get(position).url);

		}
	}

	public class MyAdapter extends BaseAdapter implements DragAdapterInterface{
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Cells are built through the Holder_ factory and scaled by AutoUtils; reused
				// views skip this, and show rebinds all of their fields.
				convertView = AddMessengerResultActivity_.Holder_.build(AddMessengerResultActivity.this);
				AutoUtils.autoSize(convertView);
			}

			((Holder) convertView).show(imageList.get(position), position);

			return convertView;
		}

		@Override
		public void reOrder(int startPosition, int endPosition) {
			// Ignores moves that land past the end; with size 3, an endPosition of 3 is dropped.
			if (endPosition < imageList.size()) {
				Result item = imageList.remove(startPosition);
				imageList.add(endPosition, item);
				notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
			String picPath = pictureUtil.getCameraPicPath(resultCode, data);
			// The camera path must exist on disk, or the user only gets a failure toast.
			if (picPath != null && new File(picPath).exists()) {
				Result r = new Result();
				r.url = picPath;
				r.upload = false;
				// Inserting before the placeholder keeps the placeholder last.
				imageList.add(imageList.size() - 1, r);
				// A fourth entry means three photos plus the placeholder, so the placeholder is
				// removed and nothing more can be added.
				if (imageList.size() == 4) {
					imageList.remove(imageList.size() - 1);
				}
				adapter.notifyDataSetChanged();
			} else {
				util.toast("照片保存失败", -1);
			}
		} else if (requestCode == 201 && data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
			for(ImageItem item:images){
				Result r = new Result();
				r.url = item.path;
				r.upload = false;
				// Keeps the picker's file name, which stuReleaseCultivation sends instead of a
				// name taken from the path.
				r.name = item.name; // 保存上服务器的名字
				imageList.add(imageList.size() - 1, r);
			}
			// The select limit keeps size at most 4 here; for example, one photo plus the
			// placeholder allows two picks, giving four entries, and the placeholder is removed.
			if (imageList.size() == 4) {
				imageList.remove(imageList.size() - 1);
			}else {
				// The placeholder never has data, so ADD_BUTTON gets its index; -1 is set when the
				// last entry is an uploaded photo.
				if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).data)) {
					gridview.ADD_BUTTON = imageList.size() - 1;
				} else {
					gridview.ADD_BUTTON = -1;
				}
			}
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the removal sent by a cell's delete icon, reading the same "posi" extra; -1 is
	 * ignored.
	 */
	void notifyGridview(Intent intent) {
		int position = intent.getIntExtra("posi", -1);
		if (position != -1) {
			imageList.remove(position);
			// Restores the placeholder only when none is present. Deleting from three photos
			// leaves size 2 with a photo last, so an empty cell is appended; deleting from two
			// photos plus the placeholder leaves the placeholder last, and nothing is added.
			if (imageList.size() < 3) {
				if (!TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
					Result r = new Result();
					r.url = "";
					r.upload = false;
					imageList.add(r);
				}
			}
			adapter.notifyDataSetChanged();

			if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).data)) {
				gridview.ADD_BUTTON = imageList.size() - 1;
			} else {
				gridview.ADD_BUTTON = -1;
			}
			changeCommit();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only the first result is checked, which is the camera permission. An empty array means
		// the request was cancelled, and it is handled like a denial.
		if (requestCode == MY_PERMISSIONS_REQUEST_TAKE_PHOTO) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				pictureUtil.startCamera(this, PHOTO_REQUEST_TAKEPHOTO);
			} else {
				util.toast("Permission Denied", -1);
			}
		}
		// The gallery permission result launches pictureUtil.startPhotoList with code 52.
		if (requestCode == MY_PERMISSIONS_REQUEST_SELECT_PHOTO) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				pictureUtil.startPhotoList(this, PHOTO_REQUEST_GALLERY);
			} else {
				util.toast("Permission Denied", -1);
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// .......................................................
	static class Holder extends RelativeLayout {

		public Holder(Context context) {
			super(context);
			// The context must be this activity, because show and the delete click call back into
			// it.
			this.context = (AddMessengerResultActivity) context;
		}

		@ViewById
		ProgressBar progress;
		@ViewById
		ImageView iv_delete_file;
		@ViewById
		ImageView iv_upload_file;

		int posi;

		AddMessengerResultActivity context;

		/**
		 * Binds one cell. A photo shows its image, a delete icon and a spinner until upload is
		 * true; the placeholder shows the add drawable.
		 */
		public void show(Result imageResult, int posi) {
			this.posi = posi;
			if (!TextUtils.isEmpty(imageResult.url)) {// 不能直接 if('null'.equals(imageResult.url))
														// 的原因:连接地址是 null
				iv_delete_file.setVisibility(View.VISIBLE);
				Glide.with(context).load(imageResult.url).into(iv_upload_file);
				if (!imageResult.upload) { // 判断动画
					progress.setVisibility(View.VISIBLE);
				} else {
					progress.setVisibility(View.GONE);
				}
			} else {
				progress.setVisibility(View.GONE);
				iv_delete_file.setVisibility(View.GONE);

				Glide.with(context).load(R.drawable.addfile).into(iv_upload_file);
			}
			// Every bind also calls selectPic, which decides whether this position triggers the
			// pending uploads.
			context.selectPic(posi);
		}

		@Click
		void iv_delete_file() {
			// notifyGridview reads the same "posi" extra from this broadcast.
			Intent intent = new Intent("add_messenger_result_remove");
			intent.putExtra("posi", posi);
			context.sendBroadcast(intent);
		}

		void progress() {
		}
	}

	/**
	 * Only binding the cell at size-1 (placeholder present) or at size-2 (placeholder absent)
	 * starts a pass over all photos whose upload is still false. For example, two new photos plus
	 * the placeholder give size 3, so binding cell 2 uploads indices 0 and 1.
	 */
	public void selectPic(int position) {
		if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
			if (position == (imageList.size() - 1)) {
				for (int i = 0; i < imageList.size(); i++) {
					if (!imageList.get(i).upload
							&& !TextUtils.isEmpty(imageList.get(i).url)) {
						compressUploadFile(imageList.get(i).url, i);
					}
				}
			}
		} else {
			if (position == (imageList.size() - 2)) {
				for (int i = 0; i < imageList.size(); i++) {
					if (!imageList.get(i).upload
							&& !TextUtils.isEmpty(imageList.get(i).url)) {
						compressUploadFile(imageList.get(i).url, i);
					}
				}
			}
		}
	}

	@UiThread
	public void compressUploadFile(String imagePath, int posi) {
		File file = new File(imagePath);

		if (!file.exists()) {
			util.toast(null, R.string.upload_file_not_exists);
			util.toast("上传图片失败！", -1);
			return;
		}

		// 压缩后的图片，失败时上传原图
		String compressedPath = pictureUtil.transImage(imagePath, 1224, 1224, 70, 1024 * 1024);
		File file2 = new File(compressedPath);

		if (file2.exists()) {
			uploadPic(compressedPath, posi);
		} else {
			uploadPic(imagePath, posi);
		}
	}

	@Background
	void uploadPic(String imagePath, int posi) {
		try {
			// The entry is fetched before the request, so the result lands on that object even if
			// it is dragged to another index meanwhile.
			Result item = imageList.get(posi);
			app.initService(upLoadSevice, 30 * 1000);
			MultiValueMap<String, Object> param = new LinkedMultiValueMap<String, Object>();
			FileSystemResource file = new FileSystemResource(imagePath);
			param.add("file", file);
			param.add("key", "chat_photo");
			upLoadSevice.setHeader("user", prefs.userid().get());
			upLoadSevice.setHeader("session", prefs.session().get());
			ResponseEntity<Result> entity = upLoadSevice.uploadFile(param);
			Result r = (Result) entity.getBody();
			// Status -1 counts as success here, and the server's reason string becomes data, which
			// stuReleaseCultivation later sends as the file path.
			if (r.status == -1) {
				item.upload = true;
				item.data = r.reason;
				changeCommit();
			} else {
				util.toast(r.reason, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("上传到服务器失败", -1);

		} finally {
			// Sent after both success and failure, so setHintView hides the spinner either way; a
			// failed photo keeps empty data, and tv_commit goes on refusing to post.
			Intent intent = new Intent("set_messenger_imageview_hint");
			intent.putExtra("posi", posi);
			sendBroadcast(intent); // 上传到服务器完成后把进度条去掉
		}
	}

	/**
	 * Hides the spinner of the cell at "posi" and shows its delete icon; -1 is ignored.
	 */
	void setHintView(Intent intent) {
		int posi = intent.getIntExtra("posi", -1);
		if (posi != -1) {
			gridview.getChildAt(posi).findViewById(R.id.progress)
					.setVisibility(View.GONE);
			gridview.getChildAt(posi).findViewById(R.id.iv_delete_file)
					.setVisibility(View.VISIBLE);
		}
	}

	@Background
	void stuReleaseCultivation() {
		// Collects the data and name of every uploaded photo as two comma lists in the same order.
		StringBuffer path = new StringBuffer();
		StringBuffer name = new StringBuffer();
		for (Result image : imageList) {
			if (!TextUtils.isEmpty(image.data)) {
				path.append(image.data + ",");
				// Uses the picker's name when present; otherwise it uses the last path segment of
				// url, so a camera file IMG_1.jpg is sent as IMG_1.jpg.
				name.append((image.name != null ? image.name : new File(image.url).getName()) + ",");
			}
		}
		// Drops the trailing comma, so "a,b," becomes "a,b"; the guard skips empty buffers, where
		// deleteCharAt(-1) would throw.
		if (path.length() > 0) {
			path.deleteCharAt(path.length() - 1);
			name.deleteCharAt(name.length() - 1);
		}
		LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("studentId", child.studentId);
		map.add("school", child.schoolId);
		map.add("letterId", messengerId);
		map.add("content", et_content.getText().toString().trim());
		map.add("fileName", name.toString());
		map.add("filePath", path.toString());
		map.add("createUserId", prefs.userid().get());
		map.add("mobilePlatform", "1");
		map.add("phoneModel", Build.MANUFACTURER + " "
				+ DeviceUtils.getSystemModel());

		// voteStatus is sent only when it arrived as an extra.
		if (!TextUtils.isEmpty(voteStatus)) {
			map.add("voteStatus", voteStatus);
		}
		try {
			ResponseEntity<Result> entity = service.stuSaveLetter(map);
			// This endpoint reports success as status 1, unlike the upload endpoint.
			if (entity.getBody().status == 1) {
				util.toast("发布成功！", -1);
				finish();
				// After finishing, opens the detail screen and broadcasts the position extra
				// received at launch.
				startActivity(new Intent(this, MessengerDetailActivity_.class));
				Intent intent = new Intent("stu_release_messenger_success");
				intent.putExtra("position", position);
				sendBroadcast(intent);
			} else {
				Log.i("TAG", "entity.getBody().reason==" + entity.getBody().reason);
				// On a server refusal the overlay is hidden so the user can try again.
				setCommitEnabled(View.GONE);
				util.toast(entity.getBody().reason, -1);
			}
		} catch (Exception e) {
			// A failed request also hides the overlay, so the user can resubmit.
			setCommitEnabled(View.GONE);
			e.printStackTrace();
			util.toast("请求失败！", -1);

		}
	}
}
