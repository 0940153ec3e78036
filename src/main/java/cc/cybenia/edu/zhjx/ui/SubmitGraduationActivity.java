/*
 * Lets a student upload photos for a graduation photo task and save them to it. imageList holds
 * the photos in grid order with an add tile last while more may be added. Photos come from the
 * server in getData, from the camera or from the multi-picker. Each new photo is inserted before
 * the tile and uploaded in selectPic, which records its stored path or removes it on failure.
 * Deleting a photo and a failed upload both reach notifyGridview through a broadcast. Commit is
 * allowed only when every photo is uploaded; the stored paths are then joined and saved, and the
 * screen finishes with result 88.
 */
package cc.cybenia.edu.zhjx.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.GraduationDetailBean;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.dragview.DragGridView;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.http.UpLoadSevice;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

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
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 毕业照片提交: a task from GraduationPhotoListActivity (extras schoolId, studentId, id, name, studname,
 * content, count). Up to count photos are picked and uploaded one by one, then saved to the task;
 * the list reloads on result 88.
 */
@EActivity(R.layout.activity_submit_graduation)
public class SubmitGraduationActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request codes kept distinct so onActivityResult and onRequestPermissionsResult can tell
     * camera, picker and permission replies apart.
     */
    private static final int TAKE_PHOTO = 51, PICK_PHOTOS = 201, CAMERA_PERMISSION = 6;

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
    @Bean
    HomeWorkService service;
    @Extra
    int position;
    @Extra
    Child child;
    @Extra
    String cultivationId;

    @ViewById
    DragGridView gridview;
    @ViewById
    RelativeLayout rl_content, rl_parent, rl_progress, rl_progress_bar;
    @ViewById
    TextView tv_title, tv_name, tv_requirement;
    @ViewById
    WebView tv_content;

    /**
     * Read from the intent in initData; they identify the task for both the fetch and the save.
     */
    String schoolId, studentId, id;
    int count;
    /** The photos (url = local path or address, data = stored path once uploaded), then the add tile (empty url). */
    ArrayList<Result> imageList = new ArrayList<>();
    /**
     * The adapter reads imageList directly on every call, so each change to the list must be
     * followed by notifyDataSetChanged.
     */
    MyAdapter adapter = new MyAdapter();
    /**
     * Set by showPop(1); the onClick handlers that dismiss it are attached only to this popup's
     * views, so it exists whenever they run.
     */
    PopupWindow pop;

    @Click
    void tv_cancle_hint() {
        finish();
    }

    @AfterViews
    void initData() {
        schoolId = getIntent().getStringExtra("schoolId");
        studentId = getIntent().getStringExtra("studentId");
        id = getIntent().getStringExtra("id");
        // A missing, zero or negative count becomes 1; for example, -3 gives max(1, -3) = 1.
        count = Math.max(1, getIntent().getIntExtra("count", 1));
        tv_title.setText(getIntent().getStringExtra("name"));
        tv_name.setText(getIntent().getStringExtra("studname"));
        tv_requirement.setText("请上传" + count + "张照片");
        // String.valueOf turns a missing content extra into the text "null" rather than passing
        // null to the WebView.
        tv_content.loadDataWithBaseURL(null, String.valueOf(getIntent().getStringExtra("content")), "text/html", "utf-8", null);
        // The timeout and the user and session headers are set before getData below makes the
        // first request.
        app.initService(upLoadSevice, 30000);
        upLoadSevice.setHeader("user", prefs.userid().get());
        upLoadSevice.setHeader("session", prefs.session().get());
        // The tile goes in first, so every photo added later is inserted at size() - 1 and the
        // tile stays last.
        imageList.add(addTile());
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        // The spinner stays up until setAdapter hides it, which getData reaches whether or not the
        // fetch succeeded.
        rl_progress.setVisibility(View.VISIBLE);
        getData();
    }

    /**
     * An empty url is what marks the tile; every tile check uses TextUtils.isEmpty(url), so a
     * photo with an empty url would be taken for the tile.
     */
    static Result addTile() {
        Result r = new Result();
        r.url = "";
        return r;
    }

    /** Photos saved to this task before come back as uploaded ones. */
    @Background
    public void getData() {
        try {
            // The three-argument call fetches the task; the five-argument call in save stores it.
            GraduationDetailBean.DataBean d = upLoadSevice.graduatePhotoTask(id, schoolId, studentId).getBody().getData();
            if (d != null && !TextUtils.isEmpty(d.getFilePath())) {
                // The stored paths come as one comma-joined string, the same format
                // stuReleaseCultivation builds; "a.jpg,b.jpg" gives two photos inserted before the
                // tile in that order.
                for (String path : d.getFilePath().split(",")) {
                    Result r = new Result();
                    r.url = r.data = path;
                    // Marked as uploaded, with url and data both the stored path, so commit counts
                    // these as done and sends their paths again.
                    r.upload = true;
                    imageList.add(imageList.size() - 1, r);
                }
                // Runs once after the loop, so more stored photos than count are all kept. With
                // count 2 and three paths, the list is [p1, p2, p3, tile], and the tile is then
                // removed.
                fitAddTile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a failure too, so the spinner always goes away.
        setAdapter();
    }

    /** The add tile shows only while fewer than count photos are in. */
    void fitAddTile() {
        // With count 3: [p1, p2, tile] has a tile and 2 photos, so nothing changes. [p1, p2, p3,
        // tile] drops the tile. [p1, p2] after a delete gets a tile back.
        boolean hasTile = TextUtils.isEmpty(imageList.get(imageList.size() - 1).url);
        int photos = imageList.size() - (hasTile ? 1 : 0);
        if (hasTile && photos >= count) {
            imageList.remove(imageList.size() - 1);
        } else if (!hasTile && photos < count) {
            imageList.add(addTile());
        }
        // Hands the grid the tile's index, or -1 when there is no tile.
        gridview.ADD_BUTTON = TextUtils.isEmpty(imageList.get(imageList.size() - 1).url) ? imageList.size() - 1 : -1;
    }

    @UiThread
    void setAdapter() {
        rl_progress.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @UiThread
    void setCommitEnabled(int visibility) {
        rl_progress_bar.setVisibility(visibility);
    }

    /** 1 shows the camera/album choice, 2 closes it. */
    @UiThread
    void showPop(int from) {
        // Closing reuses the window made by the last showPop(1).
        if (from == 2) {
            pop.dismiss();
            return;
        }
        View view = View.inflate(this, R.layout.popwindow_updatehead, null);
        // All three options go to onClick; tv_cancle matches neither branch there, so it only
        // closes the popup.
        for (int v : new int[]{R.id.tv_camera, R.id.tv_pic, R.id.tv_cancle}) {
            view.findViewById(v).setOnClickListener(this);
        }
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(rl_parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int posi, long itemId) {
        // Only the tile opens the camera or album choice; taps on photos do nothing here.
        if (TextUtils.isEmpty(imageList.get(posi).url)) {
            showPop(1);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed first for every option, cancel included.
        showPop(2);
        if (v.getId() == R.id.tv_pic) {
            ImagePicker.getInstance().setMultiMode(true);
            // The limit is count minus the photos already in, with the tile excluded; count 5 and
            // [p1, p2, tile] give 5 - (3 - 1) = 3. The tile exists only while photos < count, so
            // the limit is at least 1.
            ImagePicker.getInstance().setSelectLimit(count - (imageList.size() - 1));
            startActivityForResult(new Intent(this, ImageGridActivity.class), PICK_PHOTOS);
        } else if (v.getId() == R.id.tv_camera) {
            // Without permission, the camera starts only from onRequestPermissionsResult once it
            // is granted; a denial does nothing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
            } else {
                pictureUtil.startCamera(this, TAKE_PHOTO);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading it.
        if (requestCode == CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pictureUtil.startCamera(this, TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Paths from either source end up here; any other request code leaves the list empty and
        // only refreshes the grid.
        ArrayList<String> paths = new ArrayList<>();
        if (requestCode == TAKE_PHOTO) {
            String path = pictureUtil.getCameraPicPath(resultCode, data);
            // A camera result counts only if the file exists, so a shot with no written file adds
            // nothing.
            if (path != null && new File(path).exists()) {
                paths.add(path);
            }
        } else if (requestCode == PICK_PHOTOS && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            for (ImageItem item : (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS)) {
                paths.add(item.path);
            }
        }
        for (String path : paths) {
            // Stops once the last entry is no longer the tile, i.e. count is reached. Picks beyond
            // the free slots are dropped, since a photo is added only while a tile remains.
            if (!TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
                break;
            }
            Result r = new Result();
            r.url = path;
            r.name = new File(path).getName();
            // Inserted before the tile and refitted first, then uploaded; selectPic finds this
            // entry again by its path.
            imageList.add(imageList.size() - 1, r);
            fitAddTile();
            selectPic(path, r.name);
        }
        adapter.notifyDataSetChanged();
    }

    /** Uploads one picked photo (compressed when that works); a failed one leaves the grid. */
    @Background
    public void selectPic(String path, String name) {
        Result item = null;
        // Scans a copy so the UI thread can change imageList meanwhile; when one path appears
        // twice, the last match is used.
        for (Result r : new ArrayList<>(imageList)) {
            if (path.equals(r.url)) {
                item = r;
            }
        }
        try {
            String trans = pictureUtil.transImage(path, 1224, 1224, 70, 1024 * 1024);
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
            // The compressed copy is sent when it exists on disk; otherwise the original file is.
            form.add("file", new FileSystemResource(new File(trans).exists() ? trans : path));
            form.add("key", "graduate_photo");
            Result result = upLoadSevice.uploadFile(form).getBody();
            // Success needs result 0 and a non-empty reason, and reason is kept as the stored
            // path. Any other answer is thrown so the catch below handles it like a network error.
            if (result.result == 0 && !TextUtils.isEmpty(result.reason)) {
                item.data = result.reason;
                item.upload = true;
            } else {
                throw new IllegalStateException(result.reason);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("上传图片失败！", -1);
            final Result failed = item;
            // The index is looked up on the UI thread as the removal runs, so an earlier removal
            // is already counted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyGridview(new Intent().putExtra("posi", imageList.indexOf(failed)));
                }
            });
        } finally {
            // Sent whether the upload worked or not, so setHintView refreshes the grid and the
            // row's progress and delete states update.
            sendBroadcast(new Intent("set_homework_imageview_hint"));
        }
    }

    /**
     * Both the delete button and a failed upload arrive here. The bounds check ignores -1, which
     * indexOf gives when the entry is already gone.
     */
    @Receiver(actions = "add_homework_result_remove")
    void notifyGridview(Intent data) {
        int posi = data.getIntExtra("posi", -1);
        if (posi >= 0 && posi < imageList.size()) {
            imageList.remove(posi);
            // Refitting after a removal brings the tile back when the list had been full.
            fitAddTile();
            adapter.notifyDataSetChanged();
        }
    }

    @Receiver(actions = "set_homework_imageview_hint")
    void setHintView(Intent data) {
        adapter.notifyDataSetChanged();
    }

    @Click
    void tv_commit() {
        // The tile is skipped by its empty url. With 3 photos of which 2 are uploaded, uploaded <
        // photos and the unfinished-upload toast shows.
        int uploaded = 0, photos = 0;
        for (Result r : imageList) {
            if (!TextUtils.isEmpty(r.url)) {
                photos++;
                uploaded += r.upload ? 1 : 0;
            }
        }
        if (photos == 0) {
            util.toast("请先上传照片", -1);
        } else if (uploaded < photos) {
            util.toast("您有未上传完成或上传失败的图片！", -1);
        } else {
            // The overlay goes up before the background save starts, and stays up if the save
            // succeeds and the screen finishes.
            setCommitEnabled(View.VISIBLE);
            stuReleaseCultivation();
        }
    }

    /** Saves the uploaded photos' stored paths to the task as done. */
    @Background
    void stuReleaseCultivation() {
        StringBuilder paths = new StringBuilder();
        for (Result r : imageList) {
            if (r.upload) {
                // Joins stored paths with commas and no leading one; data "x" and "y" give "x,y",
                // which getData can split again.
                paths.append(paths.length() > 0 ? "," : "").append(r.data);
            }
        }
        save(paths.toString(), "HAVE_COMPLETE");
    }

    @Background
    public void save(String filePath, String photoStatus) {
        try {
            // Arguments here are schoolId, studentId, filePath, status, id, a different order from
            // the fetch overload.
            Result result = upLoadSevice.graduatePhotoTask(schoolId, studentId, filePath, photoStatus, id).getBody();
            if (result.status == 1) {
                util.toast("提交成功！", -1);
                // Result 88 is set before finishing; the list screen reloads on it.
                setResult(88);
                finish();
                return;
            }
            util.toast(result.reason, -1);
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("提交失败！", -1);
        }
        // Reached only on failure, since success returns above, so the overlay clears and commit
        // can be tried again.
        setCommitEnabled(View.GONE);
    }

    @EViewGroup(R.layout.grid_item_add_pic)
    static class Holder extends RelativeLayout {
        @ViewById
        ImageView iv_upload_file, iv_delete_file;
        @ViewById
        ProgressBar progress;
        int posi;

        public Holder(Context context) {
            super(context);
        }

        void show(Result item, int posi) {
            this.posi = posi;
            boolean tile = TextUtils.isEmpty(item.url);
            // A tile shows neither button. An uploaded photo shows the delete button, and one
            // still uploading shows the progress bar.
            iv_delete_file.setVisibility(tile || !item.upload ? GONE : VISIBLE);
            progress.setVisibility(tile || item.upload ? GONE : VISIBLE);
            // The tile loads the add drawable; a photo loads its url, a local path before upload
            // or the stored path for photos fetched from the server.
            Glide.with(getContext()).load(tile ? (Object) R.drawable.addfile : item.url).into(iv_upload_file);
        }

        @Click
        void iv_delete_file() {
            // posi is the position from the last show call, which runs on every bind, so a reused
            // cell sends its current index to notifyGridview.
            getContext().sendBroadcast(new Intent("add_homework_result_remove").putExtra("posi", posi));
        }

        /** Takes taps on the progress, so an uploading photo is not opened. */
        @Click
        void progress() {
        }
    }

    class MyAdapter extends BaseAdapter {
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
            // Reuses the cell the grid hands back; only when there is none is a new one built.
            Holder holder = convertView == null ? SubmitGraduationActivity_.Holder_.build(SubmitGraduationActivity.this) : (Holder) convertView;
            holder.show(imageList.get(posi), posi);
            return holder;
        }
    }
}
