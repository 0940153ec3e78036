/*
 * Screen where the user writes a description, attaches at most one picture, and submits both as a
 * good-habit result. The picture grid is backed by imageList, which starts with one empty-url
 * placeholder; tapping the placeholder opens a popup to take a photo or pick from the gallery, and
 * the chosen image replaces the list contents. When a grid cell binds an image that is not yet
 * uploaded, its Holder calls selectPic, which compresses and uploads the file and stores the
 * server's reply in the item's data field. Submitting first checks that any chosen picture
 * finished uploading, then habitAdd posts the form with the uploaded values joined by commas.
 */
package cc.cybenia.edu.zhjx.hxg;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PermissionDialogUtils;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.dragview.DragAdapterInterface;
import cc.cybenia.edu.zhjx.dragview.DragGridView;
import cc.cybenia.edu.zhjx.http.GoodHabitService;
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
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 好习惯添加成果
 */
@EActivity(R.layout.activity_add_habit_result)
public class AddGoodHabitResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * initPopview later reassigns this field to the popup's cancel button, whose clicks then reach
     * onClick through setOnClickListener.
     */
    @ViewById(R.id.tv_cancle_hint)
    TextView tv_cancle;
    @ViewById(R.id.rl_parent)
    RelativeLayout rl_parent;
    @ViewById(R.id.tv_commit)
    TextView tv_commit;
    @ViewById(R.id.rl_progress_bar)
    RelativeLayout rl_progress_bar;

    @ViewById(R.id.et_content)
    EditText et_content;
    @ViewById(R.id.tv_title)
    TextView tv_title;
    @ViewById(R.id.tv_word_count)
    TextView tv_word_count;

    @Bean
    AndroidUtil util;
    @Bean
    PictureUtil pictureUtil;
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;
    @RestService
    GoodHabitService service;
    @RestService
    UpLoadSevice upLoadSevice;

    /**
     * Full-screen preview popup, replaced by a new instance on each initLargePicPop call.
     */
    private PopupWindow siglePic;
    /**
     * Photo-source popup, rebuilt by each setPopWindow call and dismissed from onClick.
     */
    private PopupWindow pop;
    /**
     * Filled by initPopview from the popup layout each time setPopWindow runs.
     */
    TextView tv_pic, tv_camera;

    @ViewById(R.id.gridview)
    DragGridView gridview;
    /**
     * Supplied by the launching Intent; studentName becomes the title and the id values are sent
     * as form fields in habitAdd.
     */
    @Extra
    String studentName;
    @Extra
    String studentId;
    @Extra
    String classifyId;
    @Extra
    String id;
    @Extra
    String schoolId;
    @Extra
    int position;
    MyAdapter adapter;
    private ImagePicker imagePicker;
    /**
     * Grid model, one Result per cell. Code below treats index 0 as the single image: every path
     * that fills the list clears it first, and the picker's limit is set to one.
     */
    ArrayList<Result> imageList = new ArrayList<>();

    private final String mPageName = "AddGoodHabitResultActivity";

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause so the analytics library
        // can time this screen.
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
     * 参数配置
     *
     */
    private void initPicker() {
        // ImagePicker is a shared singleton, so these settings also apply to any other screen that
        // uses it.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(true);
        imagePicker.setShowCamera(false);  //显示拍照按钮
        imagePicker.setCrop(false);        //是否裁剪
        imagePicker.setSaveRectangle(false); //是否按矩形区域保存
        // Overwritten in onClick just before the picker opens.
        imagePicker.setSelectLimit(1);    //选中数量限制
    }

    @Click(R.id.tv_cancle_hint)
    void tv_cancle_hint() {
  finish();
    }

    @AfterViews
    void initData() {
        tv_title.setText(studentName);
        initPicker();
        // An empty url makes Holder.show draw the add-file image, and a tap on this last cell
        // opens the source popup.
        Result item = new Result();
        item.url = "";
        item.upload = false;
        item.updating = false;
        imageList.add(item);
        adapter = new MyAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        // The service is initialized and given user and session headers here because habitAdd
        // later calls it without setting them again.
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());

    }

    @Click(R.id.et_content)
    void et_content() {
        // Shows the characters left out of 500, refreshed only when the field is clicked; for
        // example, 120 typed characters show 380.
        tv_word_count.setText("" + (500 - et_content.getText().length()));
    }

    @Click(R.id.tv_commit)
    void tv_commit() {
        //有文件 且文件未上传成功
        if (!TextUtils.isEmpty(imageList.get(0).url) && !imageList.get(0).upload) {
            util.toast("您有未上传完成或上传失败的图片！", -1);
        } else {
            // Reached when no picture is chosen (empty url) or the picture finished uploading; the
            // overlay shown here is hidden again by habitAdd on success, failure and exception
            // alike.
            setCommitEnabled(View.VISIBLE);
            habitAdd();
        }
    }

    /**
     * Takes a View visibility constant and applies it to the progress overlay: VISIBLE while
     * submitting, GONE when done.
     */
    void setCommitEnabled(int code) {
        rl_progress_bar.setVisibility(code);
    }

    @Override
    public void finish() {
        super.finish();
        // Slides the screen out downward on close; 0 means no enter animation for the screen
        // beneath.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * Shows the picture at path full screen in a zoomable PhotoView loaded by Glide.
     */
    void initLargePicPop(String path) {
        View contentView = View.inflate(AddGoodHabitResultActivity.this, R.layout.sigle_pic_large, null);
        final PhotoView imageView = contentView.findViewById(R.id.photoView);

        imageView.enable();
        imageView.setMaxScale(1.0f);
        Glide.with(this).load(path).into(imageView);

        siglePic = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background drawable is what lets an outside touch or the back key dismiss a
        // PopupWindow on older Android versions.
        siglePic.setBackgroundDrawable(new BitmapDrawable());
        siglePic.setAnimationStyle(R.style.AnimationFadePop);
        siglePic.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        siglePic.setClippingEnabled(false);
        siglePic.setOutsideTouchable(true);
        siglePic.setFocusable(true);
        siglePic.setTouchable(true);
        siglePic.showAtLocation(rl_parent, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * initPopview must run before the listeners are attached, because it finds the views that
     * receive them in the newly inflated layout.
     */
    void setPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_updatehead, null);
        initPopview(view);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setClippingEnabled(false);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        pop.setBackgroundDrawable(new BitmapDrawable());
        tv_cancle.setOnClickListener(this);
        tv_pic.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        showPop(1);
    }

    /**
     * A where of 1 shows the popup centred over et_content's window, 2 dismisses it, and any other
     * value does nothing.
     */
    void showPop(int where) {
        if (where == 1) {
            pop.showAtLocation(et_content, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        } else if (where == 2) {
            pop.dismiss();
        }
    }

    void initPopview(View view) {
        tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_pic = view.findViewById(R.id.tv_pic);
        tv_camera = view.findViewById(R.id.tv_camera);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_camera:
                pop.dismiss();
                //检查相机访问权限
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                    // The explanation dialog stays up while the system prompt is pending;
                    // onRequestPermissionsResult dismisses it and opens the camera if access is
                    // granted.
                    PermissionDialogUtils.getInstance().createDialog(AddGoodHabitResultActivity.this,PermissionDialogUtils.getInstance().carmera);
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_TAKE_PHOTO);

                }else {
                    pictureUtil.startCamera1(this, PHOTO_REQUEST_TAKEPHOTO);
                }
                break;
            case R.id.tv_pic:
                pop.dismiss();
                Intent intent = new Intent(AddGoodHabitResultActivity.this, ImageGridActivity.class);
                // The limit is 1 minus the entries beyond the placeholder; with the usual
                // one-entry list this is 1 - (1 - 1) = 1.
                imagePicker.setSelectLimit(1 - (imageList.size() - 1));  //选中数量限制
                // Request code 201 is matched in onActivityResult to read the picker's selected
                // items.
                startActivityForResult(intent, 201);

                break;
            case R.id.tv_cancle:
                pop.dismiss();

                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last cell with an empty url is the add placeholder; a tap on any other cell previews
        // that item's image.
        if (position == imageList.size() - 1 && TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
            setPopWindow();
        } else {
            initLargePicPop(imageList.get(position).url);
        }
    }

    /**
     * Adapter over imageList whose cells are Holder views, reused through convertView.
     */
    public class MyAdapter extends BaseAdapter implements DragAdapterInterface {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Holder holder;
            if (view == null) {
                // Holder_ builds a Holder with the grid_item_add_pic layout and its child views
                // bound.
                holder = AddGoodHabitResultActivity_.Holder_.build(AddGoodHabitResultActivity.this);
                view = holder;
                AutoUtils.autoSize(view);
            } else {
                holder = (Holder) view;
            }
            // show runs on every bind and may start an upload, see Holder.show.
            holder.show(imageList.get(position));
            return view;
        }

        @Override
        public void reOrder(int startPosition, int endPosition) {
            //拖动事件

        }
    }

    /**
     * A missing posi extra yields the default -1 and changes nothing; any other value resets the
     * grid to one empty placeholder. The delete button broadcasts posi 0.
     */
    void notifyGridview(Intent intent) {
        int posi = intent.getIntExtra("posi", -1);
        if (posi != -1) {
            //说明要 刷了。这个情况下图片只能有一张
            imageList.clear();
            Result item = new Result();
            item.url = "";
            item.upload = false;
            item.updating = false;
            imageList.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 6 and 7 tag permission requests; 51, 52 and the literal 201 tag activity results and must
     * differ from one another within the onActivityResult switch.
     */
    private static final int MY_PERMISSIONS_REQUEST_TAKE_PHOTO = 6;
    private static final int MY_PERMISSIONS_REQUEST_SELECT_PHOTO = 7;


    private static final int PHOTO_REQUEST_TAKEPHOTO = 51;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 52;// 从相册中选择

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The explanation dialog shown before the request is dismissed whatever the outcome.
        PermissionDialogUtils.getInstance().dialogDismiss();
        if (requestCode==MY_PERMISSIONS_REQUEST_TAKE_PHOTO){
            // An empty grantResults means the request was interrupted, so it is handled as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pictureUtil.startCamera1(this, PHOTO_REQUEST_TAKEPHOTO);
            } else {
                util.toast("Permission Denied", -1);
            }
        }
        if (requestCode==MY_PERMISSIONS_REQUEST_SELECT_PHOTO){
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
        String filePath;
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                break;
            case PHOTO_REQUEST_TAKEPHOTO:
                // The returned path is checked for null and for an existing file before it
                // replaces the list.
                filePath = pictureUtil.getCameraPicPath(resultCode, data);
                if (filePath != null && new File(filePath).exists()) {
                    // Clearing removes the placeholder, so the grid shows only the new photo, and
                    // binding its cell starts the upload.
                    imageList.clear();
                    Result item = new Result();
                    item.url = filePath;
                    item.upload = false;
                    item.updating = false;
                    imageList.add(item);
                    adapter.notifyDataSetChanged();
                } else {
                    util.toast("照片保存失败", -1);
                }
                break;
            case 201:
                // The picker answers with its own result code and the chosen items as a
                // serializable list.
                if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    imageList.clear();
                    for (ImageItem image : images) {
                        Result item = new Result();
                        item.url = image.path;
                        item.upload = false;
                        item.updating = false;
                        // The file name is kept for the comma-joined name list built in habitAdd.
                        item.name = image.name;
                        imageList.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Grid cell view. Binding an item whose url is set but not uploaded calls selectPic, so every
     * rebind of such a cell, for example after notifyDataSetChanged, calls it again.
     */
    @EViewGroup(R.layout.grid_item_add_pic)
    static class Holder extends RelativeLayout {

        @ViewById
        ImageView iv_delete_file;
        @ViewById
        ImageView iv_upload_file;
        @ViewById
        ProgressBar progress;
        AddGoodHabitResultActivity context;

        public Holder(Context context) {
            super(context);
            // The cast requires this activity as the context, which getView passes.
            this.context = (AddGoodHabitResultActivity) context;
        }

        public void show(final Result item) {
            if (!TextUtils.isEmpty(item.url)) {
                iv_delete_file.setVisibility(View.VISIBLE);
                //加载图片

                Glide.with(context).load(item.url).into(iv_upload_file);
                if (!item.upload) {
                    progress.setVisibility(View.VISIBLE);
                    context.selectPic();
                } else {
                    progress.setVisibility(View.GONE);
                }
            } else {
                progress.setVisibility(View.GONE);
                iv_delete_file.setVisibility(View.GONE);
                // An empty url shows the add-file drawable with no progress or delete icon.
                Glide.with(context).load(R.drawable.addfile).into(iv_upload_file);
            }
        }

        @Click(R.id.iv_delete_file)
        void iv_delete_file() {
            // Removal goes through a broadcast rather than a direct call; posi is 0 because only
            // index 0 holds an image.
            Intent intent = new Intent("add_habit_result_remove");
            intent.putExtra("posi", 0);
            context.sendBroadcast(intent);
        }

        void progress() {

        }
    }

    /**
     * Skips the call while an upload of index 0 is in progress. After an upload ends, updating is
     * false again; on failure upload also stays false, so the next bind of the cell retries.
     */
    public void selectPic() {
        if (!imageList.get(0).updating) {
            compressUploadFile(imageList.get(0).url);
        }
    }


    /**
     * 压缩上传文件方法 传入文件路径即可
     */
    public void compressUploadFile(String path) {
        // A missing file shows two toasts and leaves updating false, so a later bind tries again.
        if (!new File(path).exists()) {
            //本地文件不存在
            util.toast(null, R.string.upload_file_not_exists);
            util.toast("上传图片失败！", -1);
            return;
        } else {
            imageList.get(0).updating = true;
            String zipPathGroup;
            // transImage is called with 1224, 1224, 70 and 1024*1024 = 1048576; if the returned
            // path has no file, the uncompressed original is uploaded instead.
            zipPathGroup = pictureUtil.transImage(path, 1224, 1224, 70, 1024 * 1024);
            if (new File(zipPathGroup).exists()) {
                uploadPic(zipPathGroup);
            } else {
                uploadPic(path);
            }
        }

    }

    void uploadPic(String filePath) {
        try {
            // The upload service is initialized with 30*1000 = 30000 and given fresh user and
            // session headers on every call.
            app.initService(upLoadSevice, 30 * 1000);
            MultiValueMap<String, Object> param = new LinkedMultiValueMap<String, Object>();
            param.add("file", new FileSystemResource(filePath));
            param.add("key", "chat_photo");
            upLoadSevice.setHeader("user", prefs.userid().get());
            upLoadSevice.setHeader("session", prefs.session().get());
            ResponseEntity<Result> entity = upLoadSevice.uploadFile(param);
            Result resultBean = entity.getBody();
            // For this endpoint a status of -1 means success, and reason is saved into data, which
            // habitAdd later sends as the picture value; habitAdd instead treats status 1 as
            // success.
            if (resultBean.status == -1) {
                //上传成功
                imageList.get(0).upload = true;
                imageList.get(0).data = resultBean.reason;
            } else {
                util.toast(resultBean.reason, -1);
            }
        } catch (Exception e) {
            // Any failure, including a null response body, ends here with a toast while upload
            // stays false.
            e.printStackTrace();
            util.toast("上传到服务器失败", -1);
        } finally {
            //上传完成
            imageList.get(0).updating = false;
            Intent intent = new Intent("set_habit_imageview_hint");
            intent.putExtra("posi", 0);
            sendBroadcast(intent);
        }
    }

    void setHintView(Intent intent) {
        int posi = intent.getIntExtra("posi", -1);
        if (posi != -1) {
            // getChildAt counts only laid-out child views, so posi must match a cell currently
            // present in the grid.
            gridview.getChildAt(posi).findViewById(R.id.progress).setVisibility(View.GONE);
            gridview.getChildAt(posi).findViewById(R.id.iv_delete_file).setVisibility(View.VISIBLE);
        }
    }

    void habitAdd() {
        StringBuffer url = new StringBuffer();
        StringBuffer name = new StringBuffer();
        // Only items with a non-empty data value, meaning uploaded ones, contribute, each followed
        // by a comma.
        for (int i = 0; i < imageList.size(); i++) {
            if (!TextUtils.isEmpty(imageList.get(i).data)) {
                url.append(imageList.get(i).data+",");
                name.append(imageList.get(i).name+",");
            }
        }
        if (url.length() > 0) {
            // Removes the trailing comma; for example, data values a and b give "a,b," trimmed to
            // "a,b".
            url.deleteCharAt(url.length() - 1);
            name.deleteCharAt(name.length() - 1);
        }

        LinkedMultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
        param.add("studentIds", studentId);
        param.add("classifyId", classifyId);
        param.add("id", id);
        // The from field is always the fixed value "zhjx".
        param.add("from", "zhjx");
        param.add("userId", prefs.userid().get());
        param.add("schoolId", schoolId);
        param.add("picture", url.toString());
        param.add("description", et_content.getText().toString());


        //请求网络
        try {
            // Called synchronously, like uploadPic; status 1 hides the overlay, broadcasts
            // good_habit_release and closes the screen, while any other status or an exception
            // only hides the overlay and shows a toast.
            ResponseEntity<Result> re = service.habitAdd(param);
            Result result = re.getBody();
            if (result.status == 1) {
                setCommitEnabled(View.GONE);
                util.toast("添加成功", -1);
                sendBroadcast(new Intent("good_habit_release"));
                finish();
            } else {
                setCommitEnabled(View.GONE);
                util.toast("添加失败", -1);
            }

        } catch (Exception e) {
            setCommitEnabled(View.GONE);
            util.toast("添加失败!", -1);
            e.printStackTrace();
        }


    }
}
