/*
 * Screen where a student's guardian records how a homework was done, with text of up to 1000
 * characters and up to nine pictures, then submits it. Pictures come from the gallery picker or
 * the camera and are added to imageList, which backs a drag-sortable grid. Each time a grid cell
 * is rendered, selectPic may start uploads for pictures not yet uploaded. A successful upload
 * stores the server path in the entry's data field. tv_commit submits only after every real
 * picture has a path, and stuReleaseHomework then posts the text together with comma-joined paths
 * and names.
 */
package cc.cybenia.edu.zhjx.homework;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 添加作业完成情况
 */
@OptionsMenu({R.menu.menu_complete_homework})//菜单1 提交
@SuppressLint("InflateParams") @EActivity public class AddHomeworkResultActivity extends BaseActivity
        implements OnClickListener, OnItemClickListener {
    EditText et_content;
    TextView tv_pic, tv_camera, tv_cancle, tv_commit, tv_word_count;
    DragGridVieww gv_file;
    // pop is the gallery/camera chooser and siglePic is the full-screen viewer; both are rebuilt
    // each time they are shown.
    private PopupWindow pop, siglePic;
    RelativeLayout rl_background, rl_progress_bar;
    AndroidUtil util;
    PictureUtil pictureUtil;
    MyApplication app;
    HomeWorkService service;
    MyPrefs_ prefs;
    MyAdapter adapter;
    //拍照返回
    private static final int PHOTO_REQUEST_TAKEPHOTO = 51;
    //相册返回
    private static final int PHOTO_REQUEST_GALLERY = 52;
    // These request codes only link a permission request to its result in
    // onRequestPermissionsResult and are separate from the activity-result codes above.
    private static final int MY_PERMISSIONS_REQUEST_TAKE_PHOTO = 6;
    private static final int MY_PERMISSIONS_REQUEST_SELECT_PHOTO = 7;
    private final String mPageName = "AddHomeworkResultActivity";
    private ImagePicker imagePicker;
    // Filled from the launching Intent; position is only passed back in the success broadcast so
    // the caller can tell which list row was submitted.
    @Extra("position") int position;
    @Extra Child child;
    @Extra String homeworkId;
    // Holds the real pictures in grid order, followed by a trailing entry with an empty url that
    // draws the add tile. That entry is dropped when nine pictures are present, so "last url
    // empty" is how the code tells whether the add tile exists.
    ArrayList<Result> imageList = new ArrayList<Result>();
    UpLoadSevice upLoadSevice;

    // Page analytics calls are paired here and in onPause so each visit is timed from resume to
    // pause.
    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    // The picker is a shared singleton, so these settings apply to every later launch. The limit
    // of 9 is overwritten in onClick with the number of free slots.
    private void initPicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(true);
        imagePicker.setShowCamera(false);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(false);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(9);    //选中数量限制
    }

    // The toolbar home arrow closes the screen without saving.
    @OptionsItem(android.R.id.home) void tv_cancle_hint() {
        finish();
    }

    // Runs once the views are bound. It seeds the list with the add-tile entry so the grid starts
    // as a single add button, then sets up the listeners and service headers.
    @AfterViews void initData() {
        //初始化ImagePicker的参数
        initPicker();

        //初始gridview
        Result r = new Result();
        r.url = "";
        r.upload = false;
        imageList.add(r);
        adapter = new MyAdapter();
        gv_file.setAdapter(adapter);
        gv_file.setOnItemClickListener(this);
        // A long press starts a drag only on real pictures, so the add tile cannot be moved. It
        // still returns true, which consumes the press either way.
        gv_file.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Result item = (Result) parent.getAdapter().getItem(position);
                if (!TextUtils.isEmpty(item.url))
                    gv_file.startDrag(position);
                return true;
            }
        });
        //初始化作业内容和提交按钮
        et_content.addTextChangedListener(new TextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                // An empty text greys the submit button only when no entry has an uploaded path,
                // because uploaded pictures alone are enough to submit.
                if (s.toString().length() == 0) {//如果没有内容,没有文件可以发布时 按钮应该是不可点的
                    int num = 0;
                    for (int i = 0; i < imageList.size(); i++) {
                        String s2 = imageList.get(i).data;
                        if (!TextUtils.isEmpty(s2)) {
                            Log.i("TAG", imageList.get(i).data);
                            num++;
                        }
                    }
                    if (num == 0)
                        tv_commit.setTextColor(Color.parseColor("#cccccc"));
                }
                if (s.toString().length() > 0)
                    tv_commit.setTextColor(Color.parseColor("#0186ff"));
                // Shows the remaining character count, for example 1000 minus 12 typed characters
                // gives "988".
                tv_word_count.setText(1000 - et_content.getText().length() + "");
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        //初始化服务类
        app.initService(service);
        // These headers go on every request this service makes, including stuReleaseHomework, so
        // initService has to run before them.
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        service.setHeader("ResultMD5", "");
    }

    // Counts entries with a server path as uploaded pictures before checking whether anything can
    // be submitted.
    @SuppressLint("SetTextI18n") @OptionsItem(R.id.tv_commit) void tv_commit() {
        String content = et_content.getText().toString().trim();
        int num = 0;
        for (int i = 0; i < imageList.size(); i++) {
            String s = imageList.get(i).data;
            if (!TextUtils.isEmpty(s)) {
                Log.i("TAG", imageList.get(i).data);
                num++;
            }
        }
        Log.i("TAG", "num==" + num);
        // Rejects the submission only when both the trimmed text and the uploaded pictures are
        // empty; either one alone is enough.
        if (TextUtils.isEmpty(content) && num == 0) {
            util.toast("内容不能为空！", -1);
            return;
        }
        //只要还有文件未上传就不能提交
        if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
            // With the add tile present, every entry except that tile needs a path. For example,
            // size 4 (three pictures plus the tile) requires num to be 3.
            if (num < imageList.size() - 1) {
                util.toast("您有未上传完成或上传失败的图片！", -1);
                return;
            }
        } else {
            // Without the add tile all nine entries are pictures, so num must equal the full size.
            if (num < imageList.size()) {
                util.toast("您有未上传完成或上传失败的图片！", -1);
                return;
            }
        }
        // Shows the progress overlay while the submission request runs; stuReleaseHomework hides
        // it again on failure.
        setCommitEnabled(View.VISIBLE);
        stuReleaseHomework();
    }

    // Despite its name, this only toggles the progress overlay: VISIBLE shows it and GONE hides
    // it.
    void setCommitEnabled(int visibility) {
        rl_progress_bar.setVisibility(visibility);
    }

    // Adds the slide-down exit animation to every close, including the one after a successful
    // submission.
    @Override public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    // Opens a full-screen, pinch-zoomable view of a picture, limited to 3x zoom. The path can be a
    // local file or a server URL, because Glide loads both.
    void initLargePicPop(String path) {
        View view = View.inflate(this, R.layout.sigle_pic_large, null);
        PhotoView photoview = (PhotoView) view.findViewById(R.id.photoView);
        photoview.enable();
        photoview.setMaxScale(3.0f);
        Glide.with(this).load(path).into(photoview);
        siglePic = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A background drawable together with outside touch and focus lets a tap outside or the
        // back key close the viewer.
        siglePic.setBackgroundDrawable(new BitmapDrawable());
        siglePic.setAnimationStyle(R.style.AnimationFadePop);// 设置pop出入动画
        siglePic.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        siglePic.setClippingEnabled(false);
        siglePic.setOutsideTouchable(true);
        siglePic.setFocusable(true);
        siglePic.setTouchable(true);
        siglePic.showAtLocation(rl_background, Gravity.CENTER, 0, 0);
    }

    // Greys the button only when the list holds just the add tile and the trimmed text is empty.
    // It is called after removals and successful uploads.
    void changeCommit() {
        if (imageList.size() == 1 && et_content.getText().toString().trim().length() == 0)
            tv_commit.setTextColor(Color.parseColor("#cccccc"));
        else
            tv_commit.setTextColor(Color.parseColor("#0186ff"));
    }

    // initPopview has to run before the listeners are set, because it binds the three option views
    // from the freshly inflated layout.
    void setPopWindow() {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_updatehead, null);
        initPopview(contentView);
        pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tv_cancle.setOnClickListener(this);
        tv_pic.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        showPop(1);
    }

    /**
     * 显示泡泡窗口 头像
     */
    void showPop(int i) {
        // Mode 1 shows the chooser over the screen and mode 2 closes it; any other value does
        // nothing.
        if (i == 1) {
            pop.showAtLocation(et_content, Gravity.CENTER, 0, 0);
        } else if (i == 2)
            pop.dismiss();
    }

    /**
     * 初始化 pop头像 控件
     */
    void initPopview(View contentView) {
        // These views are reassigned on every inflate, so the click listeners always belong to the
        // current popup.
        tv_cancle = (TextView) contentView.findViewById(R.id.tv_cancle);
        tv_pic = (TextView) contentView.findViewById(R.id.tv_pic);
        tv_camera = (TextView) contentView.findViewById(R.id.tv_camera);
    }

    // Handles the three chooser options. For the camera it checks only the camera permission, even
    // though the request also asks for storage.
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle://取消
                pop.dismiss();
                break;
            case R.id.tv_pic://从相册选取

                pop.dismiss();
                Intent intent = new Intent(this, ImageGridActivity.class);
                // Limits the gallery to the free slots, counting the add tile as a slot. For
                // example, 3 pictures plus the tile gives size 4, so 9 − 3 = 6.
                imagePicker.setSelectLimit(9 - (imageList.size() - 1));
                startActivityForResult(intent, 201);
                break;
            case R.id.tv_camera://打开相机拍照
                pop.dismiss();
                int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    //没有权限申请权限
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                                                            MY_PERMISSIONS_REQUEST_TAKE_PHOTO);
                } else {
                    pictureUtil.startCamera(this, PHOTO_REQUEST_TAKEPHOTO);
                }
                break;
        }
    }

    // Tapping the trailing add tile opens the chooser, while tapping any picture shows it
    // enlarged.
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == imageList.size() - 1 && TextUtils.isEmpty(imageList.get(imageList.size() - 1).url))
            setPopWindow();
        else
            initLargePicPop(imageList.get(position).url);
    }

    // Removes the entry whose position travels in the "posi" extra of the delete broadcast. If the
    // list was full and therefore had no add tile, it restores one.
    void notifyGridview(Intent intent) {
        int posi = intent.getIntExtra("posi", -1);
        if (posi == -1)
            return;
        imageList.remove(posi);
        // For example, with nine pictures and no tile, deleting one leaves 8 entries whose last
        // has a url, so the tile is appended to give 9.
        if (imageList.size() < 9 && !TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
            Result r = new Result();
            r.url = "";
            r.upload = false;
            imageList.add(r);
        }
        adapter.notifyDataSetChanged();
        // The drag grid is told which index holds the add tile, using −1 when the last entry
        // already has an uploaded path.
        if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).data))
            gv_file.ADD_BUTTON = imageList.size() - 1;
        else
            gv_file.ADD_BUTTON = -1;
        changeCommit();
    }

    /**
     * 请求权限回调
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_TAKE_PHOTO://拍照
                // grantResults[0] matches the first permission requested, which is camera. An
                // empty array means the request was cancelled, and it is handled like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pictureUtil.startCamera(this, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    util.toast("Permission Denied", -1);
                }
                break;
            // After the gallery permission is granted, it opens the system photo list with
            // PHOTO_REQUEST_GALLERY as the result code.
            case MY_PERMISSIONS_REQUEST_SELECT_PHOTO://相册
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pictureUtil.startPhotoList(this, PHOTO_REQUEST_GALLERY);
                } else {
                    util.toast("Permission Denied", -1);
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Both branches insert new pictures just before the add tile, so that tile stays last.
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO: {
                // Gives up with a toast when the camera returned no path or the file was not
                // written.
                String path = pictureUtil.getCameraPicPath(resultCode, data);
                if (path == null || !new File(path).exists()) {
                    util.toast("照片保存失败", -1);
                    break;
                }
                Result r = new Result();
                r.url = path;
                r.upload = false;
                imageList.add(imageList.size() - 1, r);
                // For example, 8 pictures plus the tile is 9 entries; a new photo makes 10, and
                // the tile is removed because the limit of nine is reached.
                if (imageList.size() == 10)
                    imageList.remove(imageList.size() - 1);
                adapter.notifyDataSetChanged();
                break;
            }
            case 201:
                //添加图片返回
                if (data == null)
                    break;
                // The picker reports picked items with result code 1004 under the
                // "extra_result_items" extra. Any other code leaves the list unchanged.
                if (resultCode == 1004) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    for (ImageItem imageItem : images) {
                        Result r = new Result();
                        r.url = imageItem.path;
                        r.upload = false;
                        r.name = imageItem.name;
                        imageList.add(imageList.size() - 1, r);
                    }
                    // With the selection limit set in onClick, the picks can fill at most the free
                    // slots, so a size of 10 means nine pictures plus the tile.
                    if (imageList.size() == 10)
                        imageList.remove(imageList.size() - 1);
                    else if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).data))
                        gv_file.ADD_BUTTON = imageList.size() - 1;
                    else
                        gv_file.ADD_BUTTON = -1;
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Called from each Holder.show. Only the render of the last picture cell starts uploads, so
    // one pass over the grid triggers a single sweep. That sweep uploads every entry that has a
    // url but is not marked uploaded.
    public void selectPic(int position) {
        // With the add tile present the last picture is at size − 2, but the check uses size − 1,
        // the tile itself. Without the tile the last picture is also at size − 1, yet the else
        // branch tests size − 2.
        if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
            if (position == imageList.size() - 1) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (!imageList.get(i).upload && !TextUtils.isEmpty(imageList.get(i).url))
                        compressUploadFile(imageList.get(i).url, i);
                }
            }
        } else {
            if (position == imageList.size() - 2) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (!imageList.get(i).upload && !TextUtils.isEmpty(imageList.get(i).url))
                        compressUploadFile(imageList.get(i).url, i);
                }
            }
        }
    }

    // Adapter over imageList. reOrder is called by the drag grid to move an entry, so the list
    // order is the order of the submitted paths.
    public class MyAdapter extends BaseAdapter implements DragAdapterInterface {

        public int getCount() {
            return imageList.size();
        }

        public Object getItem(int position) {
            return imageList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled cell when one is given and otherwise builds a new one scaled for the
         * screen, then binds it to the entry at this position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = AddHomeworkResultActivity_.Holder_.build(AddHomeworkResultActivity.this);
                AutoUtils.autoSize(convertView);
            }
            Holder holder = (Holder) convertView;
            Result url = imageList.get(position);
            holder.show(url, position);
            return holder;
        }

        /**
         * Ignores a drop beyond the list end. Otherwise it removes the entry and reinserts it,
         * shifting the entries between the two positions.
         */
        public void reOrder(int fromSelection, int currentSelection) {
            Result item;// 要替换的数值
            if (currentSelection < imageList.size()) {
                // 对集合数据进行操作
                item = imageList.remove(fromSelection);
                imageList.add(currentSelection, item);
                notifyDataSetChanged();
            }
        }
    }

    // Grid cell that shows a picture or the add icon. It also relays delete taps and render events
    // back to the activity.
    static class Holder extends RelativeLayout {
        ImageView iv_upload_file, iv_delete_file;
        ProgressBar progress;
        AddHomeworkResultActivity context;
        int posi;

        public Holder(Context context) {
            super(context);
            this.context = ((AddHomeworkResultActivity) context);
        }

        /**
         * posi is kept so that a later delete tap reports the position this cell was last bound
         * to.
         */
        public void show(Result url, int posi) {
            this.posi = posi;
            if (!TextUtils.isEmpty(url.url)) {
                iv_delete_file.setVisibility(View.VISIBLE);
                Glide.with(context).load(url.url).into(iv_upload_file);
                // The spinner stays visible until uploadPic marks the entry uploaded.
                if (!url.upload)
                    progress.setVisibility(View.VISIBLE);
                else
                    progress.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.GONE);
                iv_delete_file.setVisibility(View.GONE);
                Glide.with(context).load(R.drawable.addfile).into(iv_upload_file);
            }
            // Rendering a cell can start uploads, so every adapter refresh may begin another
            // upload sweep.
            context.selectPic(posi);
        }

        /**
         * Reports the deletion through a broadcast carrying posi rather than editing the list
         * here; notifyGridview reads that same extra.
         */
        void iv_delete_file() {
            Intent intent = new Intent("add_homework_result_remove");
            intent.putExtra("posi", posi);
            context.sendBroadcast(intent);
        }

        void progress() {
        }
    }

    // Handles the end-of-upload broadcast by hiding the cell's spinner and showing its delete
    // icon, whether the upload succeeded or not.
    void setHintView(Intent intent) {
        int posi = intent.getIntExtra("posi", -1);
        if (posi == -1)
            return;
        // getChildAt indexes the grid's current child views, and posi is used directly as that
        // index.
        gv_file.getChildAt(posi).findViewById(R.id.progress).setVisibility(View.GONE);
        gv_file.getChildAt(posi).findViewById(R.id.iv_delete_file).setVisibility(View.VISIBLE);
    }

    /**
     * 压缩并上传文件
     */
    public void compressUploadFile(String path, final int i) {
        // A missing source file shows both toasts and skips the upload, so the entry stays
        // un-uploaded.
        File file = new File(path);
        if (!file.exists()) {
            util.toast(null, R.string.upload_file_not_exists);
            util.toast("上传图片失败！", -1);
            return;
        }
        // 压缩图片
        String outfile = pictureUtil.transImage(path, 1224, 1224, 70, 1048576);
        File file2 = new File(outfile);
        if (file2.exists())
            uploadPic(outfile, i);
        else
            uploadPic(path, i);
    }

    // Sends the file as a multipart form with a 30000 timeout passed to initService. A failure
    // keeps upload false, so the entry stays blocking in tv_commit.
    void uploadPic(String path, final int posi) {
        try {
            Result item = imageList.get(posi);
            app.initService(upLoadSevice, 30000);
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            // The form holds two parts: the file content under "file" and the fixed value
            // "chat_photo" under "key".
            form.add("file", new FileSystemResource(path));
            form.add("key", "chat_photo");
            upLoadSevice.setHeader("user", prefs.userid().get());
            upLoadSevice.setHeader("session", prefs.session().get());
            ResponseEntity<Result> re = upLoadSevice.uploadFile(form);
            // A null body throws inside the try, which shows the generic failure toast.
            Result obj = re.getBody();
            // 上传接口以 status == -1 表示成功，reason 中为文件路径
            if (obj.status == -1) {
                // item is the entry taken at posi when the upload started, so a removal or
                // reorder during the upload still gives the result to that entry.
                item.upload = true;
                item.data = obj.reason;
                changeCommit();
            } else
                util.toast(obj.reason, -1);
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("上传到服务器失败", -1);
        } finally {
            // Sent in finally, so the cell's spinner is cleared on success, on a server rejection
            // and on an exception.
            Intent intent = new Intent("set_homework_imageview_hint");
            intent.putExtra("posi", posi);
            sendBroadcast(intent);
        }
    }

    /**
     * 发布作业
     */
    void stuReleaseHomework() {
        // buffer collects server paths and buffer2 the matching display names. Both come from the
        // same loop, so the two lists stay aligned item by item.
        StringBuffer buffer = new StringBuffer();
        StringBuffer buffer2 = new StringBuffer();
        {
            for (Result r : imageList) {
                if (!TextUtils.isEmpty(r.data)) {
                    buffer.append(r.data + ",");
                    // Gallery picks carry a picker name, while camera photos have none and use the
                    // local file's name instead.
                    buffer2.append((r.name != null ? r.name : new File(r.url).getName()) + ",");
                }
            }
            // Drops the trailing comma from both lists. For example, "a,b," becomes "a,b". When no
            // picture was uploaded, both lists remain empty strings.
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
                buffer2.deleteCharAt(buffer2.length() - 1);
            }
        }
        // The student and school ids come from the Child passed in, and the creating user is the
        // logged-in user from prefs.
        LinkedMultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
        param.add("stuId", child.studentId);
        param.add("school", child.schoolId);
        param.add("homeworkId", homeworkId);
        param.add("content", et_content.getText().toString().trim());
        param.add("fileName", buffer2.toString());
        param.add("filePath", buffer.toString());
        param.add("createUserId", prefs.userid().get());
        try {
            ResponseEntity<Common_Result> re = service.stuRealseHomework(param);
            Common_Result rd = re.getBody();
            // A result of 1 means success: the screen closes, and the list is told through a
            // broadcast that the row at position was submitted.
            if (rd.result == 1) {
                util.toast("发布成功！", -1);
                finish();
                Intent intent = new Intent("stu_release_homework_success");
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
}
