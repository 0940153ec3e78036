/*
 * Keeps the list files behind a draggable grid and turns picks from the album, camera, file
 * chooser or recorder into items inserted before the add cell. The add cell stays last while fewer
 * than FILECOUNT items are in. Each item gets a growing indexNum, and every later step finds it by
 * that number rather than by position, because drags and removals shift positions. Uploads run on
 * background threads in post, which reports to refreshData on the UI thread. Cell taps go out as
 * broadcasts (large, reupload, remove) that this class's own receivers handle. gv_file,
 * rl_background, files, util, prefs, app and upLoadSevice must be set before initGrid.
 */
package cc.cybenia.edu.zhjx.basevoice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.dragview.DragAdapterInterface;
import cc.cybenia.edu.zhjx.dragview.DragGridVieww;
import cc.cybenia.edu.zhjx.http.UpLoadSevice;
import cc.cybenia.edu.zhjx.utils.GetImagePath;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Base of the "add result" screens: a grid of pictures, voice clips and files ending in the "add"
 * cell (url "add"). Each item is uploaded through upLoadSevice as soon as it is added; its url is
 * then the server's address of it (a voice clip's with "?time=" and its seconds), and the
 * "refresh" broadcast calls changeCommit. The subclass sets files (with the "add" cell),
 * FILECOUNT and types, then calls initGrid; its onClick gets the pops' tv_cancle.
 */
public abstract class BaseGridViewAddFileActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * A prefix only: the real actions are ACTION plus "large", "refresh", "reupload" or "remove".
	 */
	static final String ACTION = "cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.";
	static final String INDEX = "index";
	static final String ADD = "add";
	/** File.type */
	static final int PIC = 1, RECORD = 2, OTHER = 3;
	/** File.isUpload */
	static final int WAITING = 0, UPLOADED = 1, FAILED = 2, SENDING = 3;
	/**
	 * REQUEST_CAMERA and REQUEST_RECORD serve as both permission request codes and activity
	 * request codes. The two arrive in separate callbacks, so they do not clash.
	 */
	private static final int REQUEST_PICK = 201, REQUEST_CAMERA = 202, REQUEST_FILE = 203, REQUEST_RECORD = 204;

	protected MyPrefs_ prefs;
	protected MyApplication app;
	protected AndroidUtil util;
	protected PictureUtil pictureUtil;
	protected UpLoadSevice upLoadSevice;
	protected DragGridVieww gv_file;
	protected RelativeLayout rl_background;
	protected FileAdapter adapter;
	protected List<File> files;
	/** Most items the grid takes. */
	protected int FILECOUNT = 9;
	/** What the add pop offers: pictures (album, camera), voice, files. */
	protected boolean[] types = { true, false, false };
	/** The camera writes where startCamera1 puts it (no storage permission) rather than startCamera. */
	protected boolean isSwitchCameraPath;
	protected PopupWindow pop;

	/**
	 * serial only grows, so an indexNum is never reused after a removal. itemSize is the side of a
	 * cell in screen pixels.
	 */
	private int itemSize, serial;
	private RecordImageView iv_record;
	private TextView tv_time;
	/**
	 * Written by getImage on a background thread and read by showPic on the UI thread.
	 */
	private Bitmap bitmap;

	protected abstract void changeCommit();

	/** After an item is removed (the "remove" broadcast). */
	protected abstract void remove();

	protected void initPicker() {
		ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
		ImagePicker.getInstance().setMultiMode(true);
	}

	/** Grid of columns x cells of size design px. */
	protected void initGrid(int columns, int size) {
		itemSize = AutoUtils.getPercentWidthSize(size);
		adapter = new FileAdapter();
		gv_file.setNumColumns(columns);
		gv_file.setAdapter(adapter);
		gv_file.setOnItemClickListener(this);
		gv_file.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell cannot be dragged. Returning true consumes the long press, so no
				// click follows it.
				if (!ADD.equals(files.get(position).url)) {
					gv_file.startDrag(position);
				}
				return true;
			}
		});
		// This goes through FileAdapter's override, so gv_file.ADD_BUTTON is set before the first
		// layout.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = files.get(position);
		if (ADD.equals(f.url)) {
			util.hideSoftInput(this);
			setPop();
		} else if (f.type == PIC) {
			// Only pictures open the full view; tapping a voice or file cell does nothing here.
			sendBroadcast(new Intent(ACTION + "large").putExtra(INDEX, f.indexNum));
		}
	}

	/** The add pop: album, camera, voice, file as types allow. */
	@UiThread(delay = 500)
	protected void setPop() {
		View v = View.inflate(this, R.layout.pop_add_file, null);
		pop = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		v.findViewById(R.id.tv_cancle).setOnClickListener(this);
		int[] ids = { R.id.tv_pic, R.id.tv_camera, R.id.tv_record, R.id.tv_file };
		for (int i = 0; i < ids.length; i++) {
			final int id = ids[i];
			// Album (i=0) and camera (i=1) both follow types[0], voice follows types[1] and file
			// follows types[2]. For example, the default {true, false, false} shows only album and
			// camera.
			v.findViewById(id).setVisibility(types[Math.max(0, i - 1)] ? View.VISIBLE : View.GONE);
			v.findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pop.dismiss();
					if (id == R.id.tv_pic) {
						// files still holds the add cell here, so the limit is the free slots.
						// With FILECOUNT 9 and 3 items plus the add cell (size 4), 9 - 4 + 1 = 6
						// more can be picked.
						ImagePicker.getInstance().setSelectLimit(FILECOUNT - files.size() + 1);
						startActivityForResult(new Intent(BaseGridViewAddFileActivity.this, ImageGridActivity.class), REQUEST_PICK);
					} else if (id == R.id.tv_camera && granted(Manifest.permission.CAMERA, REQUEST_CAMERA)) {
						camera();
					} else if (id == R.id.tv_record && granted(Manifest.permission.RECORD_AUDIO, REQUEST_RECORD)) {
						showRecord();
					} else if (id == R.id.tv_file) {
						startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
								.addCategory(Intent.CATEGORY_OPENABLE), REQUEST_FILE);
					}
				}
			});
		}
		pop.showAtLocation(rl_background, Gravity.CENTER, 0, 0);
	}

	/**
	 * Returns true only if the permission is already held; otherwise it asks for it and returns
	 * false.
	 */
	private boolean granted(String permission, int request) {
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions(this, new String[] { permission }, request);
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each request asks for one permission, so only the first result is checked.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			util.toast("Permission Denied", -1);
		} else if (requestCode == REQUEST_CAMERA) {
			camera();
		} else if (requestCode == REQUEST_RECORD) {
			showRecord();
		}
	}

	private void camera() {
		if (isSwitchCameraPath) {
			pictureUtil.startCamera1(this, REQUEST_CAMERA);
		} else {
			pictureUtil.startCamera(this, REQUEST_CAMERA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker reports success with RESULT_CODE_ITEMS, not RESULT_OK.
		if (requestCode == REQUEST_PICK && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
			for (ImageItem item : (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS)) {
				add(PIC, item.path, item.name);
			}
			progressPics();
		} else if (requestCode == REQUEST_CAMERA) {
			// resultCode is handed to pictureUtil rather than checked here. The file-exists test
			// is what keeps a cancelled capture out of the list.
			String path = pictureUtil.getCameraPicPath(resultCode, data);
			if (path != null && new java.io.File(path).exists()) {
				add(PIC, path, new java.io.File(path).getName());
				progressPics();
			}
		} else if (requestCode == REQUEST_FILE && resultCode == RESULT_OK && data != null) {
			String path = GetImagePath.getPath(this, data.getData());
			if (path == null || !new java.io.File(path).exists()) {
				util.toast("文件不存在", -1);
				return;
			}
			add(OTHER, path, new java.io.File(path).getName());
			// Voice clips and files are sent at once, without the delay pictures get in
			// progressPics.
			uplaodOtherFile();
		}
	}

	/** Puts a new item before the "add" cell, which goes once FILECOUNT items are in. */
	private File add(int type, String path, String name) {
		File f = new File();
		f.type = type;
		f.localPath = path;
		f.name = name;
		// The pre-increment makes the first item 1, so the -1 default the receivers use never
		// matches an item.
		f.indexNum = ++serial;
		// This expects the add cell last and inserts before it. With FILECOUNT 9, 8 items plus the
		// add cell give size 9; inserting makes 10, which is more than 9, so the add cell is
		// dropped.
		files.add(files.size() - 1, f);
		if (files.size() > FILECOUNT) {
			files.remove(files.size() - 1);
		}
		adapter.notifyDataSetChanged();
		return f;
	}

	/** The item of indexNum index, or null when it was removed. */
	private File find(int index) {
		for (File f : files) {
			// The add cell is skipped, so an index can never resolve to it.
			if (f.indexNum == index && !ADD.equals(f.url)) {
				return f;
			}
		}
		return null;
	}

	/** The recording pop: a tap on iv_record starts, the next stops and adds the clip. */
	@UiThread(delay = 300)
	protected void showRecord() {
		View v = View.inflate(this, R.layout.pop_add_record, null);
		iv_record = (RecordImageView) v.findViewById(R.id.iv_record);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		v.findViewById(R.id.tv_cancle).setOnClickListener(this);
		// This final copy ties the listeners to this pop's button, even if a later showRecord
		// replaces the iv_record field.
		final RecordImageView record = iv_record;
		pop = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissing while recording, by cancel or back, throws the clip away.
				if (record.getIsRecording()) {
					record.cancelRecord();
				}
			}
		});
		record.setOnRecordStatusChangeListener(new RecordImageView.OnRecordStatusChangeListener() {
			@Override
			public void recordStatusChange(int status) {
				setImageResource();
				// Status 1 means recording (the same test setImageResource uses). It starts the
				// timer loop with a fresh one-slot array.
				if (status == 1) {
					getVolumn(new String[1]);
				}
			}
		});
		record.setOnFinishedRecordListener(new RecordImageView.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath, int recordTime) {
				pop.dismiss();
				// soundStrings keeps the clip's seconds. The cell label and the uploaded url both
				// use them.
				add(RECORD, audioPath, new java.io.File(audioPath).getName()).soundStrings = String.valueOf(recordTime);
				uplaodOtherFile();
			}

			@Override
			public void onCancleRecord() {
			}

			@Override
			public void recordingSoundChange(int i) {
			}

			@Override
			public void timeOut() {
			}
		});
		pop.showAtLocation(rl_background, Gravity.CENTER, 0, 0);
	}

	/** The record button shows whether it records. */
	@UiThread
	protected void setImageResource() {
		iv_record.setImageResource(iv_record.getRecordstatus() == 1 ? R.drawable.voice_stop : R.drawable.voice_start);
	}

	/** While the clip records, every 300 ms: sounds_[0] = its length so far, shown in tv_time. */
	@Background
	protected void getVolumn(String[] sounds_) {
		long start = SystemClock.elapsedRealtime();
		// The loop ends when recording stops. It runs off the UI thread and posts each text
		// through setTime. Integer division means 2.4 s of recording shows 2”.
		while (iv_record.getIsRecording()) {
			sounds_[0] = (SystemClock.elapsedRealtime() - start) / 1000 + "”";
			setTime(tv_time, sounds_[0]);
			SystemClock.sleep(300);
		}
	}

	@UiThread
	protected void setTime(TextView tv_time, String time) {
		tv_time.setText(time);
	}

	/** Sends the pictures not sent yet. */
	@UiThread(delay = 100)
	protected void progressPics() {
		send(true);
	}

	/** Sends the voice clips and files not sent yet. */
	@UiThread
	protected void uplaodOtherFile() {
		send(false);
	}

	private void send(boolean pics) {
		for (File f : files) {
			// Only WAITING items are sent, so repeated passes never resend. FAILED items go again
			// only through reupload. pics chooses pictures or everything else.
			if (f.isUpload == WAITING && !ADD.equals(f.url) && (f.type == PIC) == pics) {
				send(f);
			}
		}
	}

	private void send(File f) {
		// The item is marked before the background upload starts, so a second send pass skips it.
		f.isUpload = SENDING;
		if (f.type == PIC) {
			uploadPic(f.localPath, f.indexNum);
		} else if (f.type == RECORD) {
			uploadRecord(f.localPath, f.indexNum);
		} else {
			uploadFile(f.localPath, f.indexNum);
		}
	}

	/** Compressed as the other result screens do; the original when that fails. */
	@Background
	protected void uploadPic(String path, int index) {
		String small = pictureUtil.transImage(path, 1224, 1224, 70, 1024 * 1024);
		// If the compressed file was not made, the original path is uploaded.
		post(new java.io.File(small).exists() ? small : path, index, "chat_photo");
	}

	@Background
	protected void uploadRecord(String filepath, int index) {
		post(filepath, index, "chat_voice");
	}

	@Background
	protected void uploadFile(String filepath, int index) {
		post(filepath, index, "chat_file");
	}

	private void post(String path, int index, String key) {
		String url = null;
		try {
			app.initService(upLoadSevice, 30000);
			upLoadSevice.setHeader("user", prefs.userid().get());
			upLoadSevice.setHeader("session", prefs.session().get());
			MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
			form.add("file", new FileSystemResource(path));
			form.add("key", key);
			Result r = upLoadSevice.uploadFile(form).getBody();
			// as the other upload callers: status -1 (none sent) is success, reason the file's address
			if (r.status == -1) {
				url = r.reason;
			} else {
				util.toast(r.reason, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null body, leaves url null, so refreshData marks the item
			// FAILED.
			util.toast("上传到服务器失败", -1);
		}
		// This is reached on every path, so the item always leaves SENDING.
		refreshData(index, url);
	}

	/** Hands an upload's outcome (url, or null when it failed) to its item, then "refresh". */
	@UiThread
	protected void refreshData(int index, String url) {
		File f = find(index);
		// The item was removed during its upload, so the result is dropped.
		if (f == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			f.isUpload = FAILED;
		} else {
			f.isUpload = UPLOADED;
			// Example: a clip of 5 seconds uploaded to address U gets url U?time=5.
			f.url = f.type == RECORD ? url + "?time=" + f.soundStrings : url;
		}
		adapter.notifyDataSetChanged();
		sendBroadcast(new Intent(ACTION + "refresh"));
	}

	@Receiver(actions = ACTION + "reupload")
	protected void reUpload(Intent intent) {
		File f = find(intent.getIntExtra(INDEX, -1));
		// Only failed items are resent; taps while an item is sending or uploaded are ignored.
		if (f != null && f.isUpload == FAILED) {
			send(f);
			adapter.notifyDataSetChanged();
		}
	}

	/** Drops the item; the "add" cell comes back when it had gone. */
	@Receiver(actions = ACTION + "remove")
	protected void removeFile(Intent intent) {
		File f = find(intent.getIntExtra(INDEX, -1));
		if (f == null) {
			return;
		}
		files.remove(f);
		// This puts the add cell back when the grid was full. For example, 9 items with no add
		// cell become 8 items plus the add cell.
		if (files.isEmpty() || !ADD.equals(files.get(files.size() - 1).url)) {
			File addFile = new File();
			addFile.url = ADD;
			files.add(addFile);
		}
		adapter.notifyDataSetChanged();
	}

	/** The picture full screen; a tap closes it. */
	@Receiver(actions = ACTION + "large")
	protected void large(Intent intent) {
		File f = find(intent.getIntExtra(INDEX, -1));
		if (f == null) {
			return;
		}
		View v = View.inflate(this, R.layout.pop_large_pic, null);
		final PopupWindow large = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				large.dismiss();
			}
		});
		ImageView picture = (ImageView) v.findViewById(R.id.iv_large);
		ImageView error = (ImageView) v.findViewById(R.id.iv_error);
		ProgressBar pb = (ProgressBar) v.findViewById(R.id.pb);
		large.showAtLocation(rl_background, Gravity.CENTER, 0, 0);
		showPb(picture, error, pb);
		// Until an upload succeeds, url is empty, so the local file is shown; after that, the
		// server's copy is shown.
		getImage(TextUtils.isEmpty(f.url) ? f.localPath : f.url, picture, error, pb);
	}

	/** Loads url (an address or a local path) fitted to the screen. */
	@Background
	protected void getImage(String url, ImageView largePicture, ImageView error, ProgressBar pb) {
		try {
			// submit().get() blocks until the bitmap is ready, which is why this runs on a
			// background thread.
			bitmap = Glide.with(getApplicationContext()).asBitmap().load(url)
					.submit(util.getScreamWidth(), util.getScreamHeight()).get();
			showPic(largePicture, error, pb);
		} catch (Exception e) {
			e.printStackTrace();
			showErr(largePicture, error, pb);
		}
	}

	@UiThread
	protected void showPb(ImageView largePicture, ImageView error, ProgressBar pb) {
		pb.setVisibility(View.VISIBLE);
		largePicture.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
	}

	@UiThread
	protected void showPic(ImageView largePicture, ImageView error, ProgressBar pb) {
		pb.setVisibility(View.GONE);
		largePicture.setImageBitmap(bitmap);
		largePicture.setVisibility(View.VISIBLE);
	}

	@UiThread
	protected void showErr(ImageView largePicture, ImageView error, ProgressBar pb) {
		pb.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}

	/** The grid's items (files); a failed item's mark sends "reupload", its cross "remove". */
	protected class FileAdapter extends BaseAdapter implements DragAdapterInterface {

		public List<File> getData() {
			return files;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			int last = files.size() - 1;
			// Runs on every data change, reOrder included. It tells the grid the add cell's
			// position, or -1 when the grid is full or empty.
			gv_file.ADD_BUTTON = last >= 0 && ADD.equals(files.get(last).url) ? last : -1;
			super.notifyDataSetChanged();
		}

		@Override
		public void reOrder(int oldPosition, int newPosition) {
			// Removes the item and inserts it at the new index, shifting the items between the two
			// positions by one.
			files.add(newPosition, files.remove(oldPosition));
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = View.inflate(BaseGridViewAddFileActivity.this, R.layout.grid_item_add_file, null);
				// A recycled view keeps its size, so the size is set only when the view is
				// inflated.
				v.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			}
			final File f = files.get(position);
			boolean add = ADD.equals(f.url);
			// Files of the other type load null here and show no image; their name is shown
			// instead.
			Glide.with(BaseGridViewAddFileActivity.this).load(add ? R.drawable.addfile : f.type == PIC ? f.localPath
					: f.type == RECORD ? R.drawable.voice_start : null).into((ImageView) v.findViewById(R.id.iv_upload_file));
			((TextView) v.findViewById(R.id.tv_name)).setText(
					add || f.type == PIC ? "" : f.type == RECORD ? f.soundStrings + "”" : f.name);
			// The spinner shows while an item waits or sends; a failed item shows the reupload
			// mark instead.
			v.findViewById(R.id.progress).setVisibility(
					!add && (f.isUpload == WAITING || f.isUpload == SENDING) ? View.VISIBLE : View.GONE);
			View reupload = v.findViewById(R.id.iv_reupload);
			reupload.setVisibility(f.isUpload == FAILED ? View.VISIBLE : View.GONE);
			// Listeners are rebound on every call, so a recycled view reports its current item's
			// indexNum and not a stale one.
			reupload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sendBroadcast(new Intent(ACTION + "reupload").putExtra(INDEX, f.indexNum));
				}
			});
			View delete = v.findViewById(R.id.iv_delete_file);
			delete.setVisibility(add ? View.GONE : View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sendBroadcast(new Intent(ACTION + "remove").putExtra(INDEX, f.indexNum));
				}
			});
			return v;
		}
	}
}
