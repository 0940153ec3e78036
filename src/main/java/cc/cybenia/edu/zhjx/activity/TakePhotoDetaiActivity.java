/*
 * Shows a student's portrait and lets the user replace it with a gallery image or a new camera
 * photo, then checks its status with the server. After a picture is chosen, uploadPic sends the
 * file in a background thread. On success it loads the returned image, binds it to the student
 * through updateBindedStudent, caches it in shared preferences, broadcasts a list refresh and
 * shows a result popup that can retry a failed update. The upstate field decides what the upload
 * button does, and AndroidAnnotations moves network work off the UI thread and the view updates
 * back onto it.
 */
package cc.cybenia.edu.zhjx.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.SdCardUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.MyChild;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService;
import cc.cybenia.edu.zhjx.http.UpLoadSevice;
import cc.cybenia.edu.zhjx.utils.GetImagePath;
import cc.cybenia.edu.zhjx.view.UploadStatePopupWindow;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class TakePhotoDetaiActivity extends BaseActivity implements View.OnClickListener {

    @ViewById
     ImageView iv_headPhot;
    @ViewById
    RelativeLayout re_takephoto;
    @ViewById
    RelativeLayout re_root;
    @ViewById
     TextView tv_upload;
    @ViewById
    TextView tv_back_name;
    @ViewById
    RelativeLayout re_state;
    @ViewById
    TextView tv_state;

    /**
     * Intent extras: the current portrait URL, plus the school, student and fusId values passed to
     * getStudentInfo.
     */
    @Extra
    String studentpic, schoolId, studentId, fusId;
    @App
    MyApplication app;

    @Pref
    MyPrefs_ prefs;

    @Bean
    AndroidUtil util;

    @RestService
    OwnChildsService ownChildsService;

    @RestService
    UpLoadSevice upLoadSevice;
    /**
     * 上传照片窗口
     */
    private PopupWindow pop;
    /**
     * 上传照片对应的控件ID
     */
    private TextView tv_cancle;
    private TextView tv_pic;
    private TextView tv_camera;
    /**
     * Directory that new photo files are created in. It is set in initData, before any click can
     * use it.
     */
    private String pathUrl;

    /* 用来标识请求照相功能的activity */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 51;
    /* 用来标识请求gallery的activity */
    private static final int PHOTO_REQUEST_GALLERY = 52;
    /* 用来标识请求cutImage功能的activity */
    private static final int PHOTO_REQUEST_CUT = 53;
    /*
     * 拍照的照片存储位置
     */
    private File tempFile = null;
    /**
     * Holds the file most recently passed to uploadPic, or the crop output in startPhotoZoom. The
     * retry button in the status popup re-uploads this file.
     */
    private File mCropFile = null;
    /**
     * Only used as the EXTRA_OUTPUT target of the gallery intent on API 24 and above; the picked
     * image itself is read from the returned Uri.
     */
    private File mGalleryFile = null;

    /**
     * Decoded from the chosen file in onActivityResult. UpdateChildIcon shows it once the server
     * accepts the new portrait.
     */
    public Bitmap bitmap;
    /**
     * Stays -1 until getPhotoState succeeds, then holds the server's portraitStatus; tv_upload
     * branches on it.
     */
    private int upstate = -1;

    /**
     * Created on the first showPopWindow call and reused after that, so later calls only refresh
     * its content.
     */
    private UploadStatePopupWindow uploadStatePopupWindow;

    @AfterViews
    void initData() {
        pathUrl = SdCardUtil.getExternalSdCardPath(this);
        // Headers are added only when a user config exists, so an unauthenticated session calls
        // the upload service without user or session headers.
        app.initService(upLoadSevice);
        if (app.getUserConfig() != null) {
            upLoadSevice.setHeader("user", prefs.userid().get());
            upLoadSevice.setHeader("session", prefs.session().get());
        }
        // This runs in the background after view setup. On success it fills upstate, which the upload
        // button depends on.
        getPhotoState();
        // A non-empty portrait URL switches the photo area's background to the dotted-outline
        // drawable.
        if (studentpic != null && studentpic.length() != 0) {
            re_takephoto.setBackground(getResources().getDrawable(R.drawable.sp_dottedline));
        }
        // Glide shows the placeholder while loading and the same drawable on error, including when
        // studentpic is null or empty.
        Glide.with(this)
                .load(studentpic)
                .placeholder(R.drawable.ic_detail_phot)//占位图片
                .error(R.drawable.ic_detail_phot)//加载错误之后的错误图
                .into(iv_headPhot);

    }

    /**
     * 获取头像状态
     */
    @Background
    void getPhotoState() {
        try {
            // Any failure, including a null body, is swallowed, so upstate and the status label
            // keep their previous values.
            Result result = upLoadSevice.getStudentInfo(schoolId, studentId, fusId).getBody();
            upstate = result.portraitStatus;
            // setState is a UiThread method, so the label is updated on the main thread even
            // though this runs in the background.
            setState(result.portraitStatus);
        } catch (Exception e) {
        }
    }

    /**
     * 值为0：状态则隐藏 值为1：显示：验证中 其他值：显示“验证失败”
     *
     * @param portraitStatus
     */
    @UiThread
    void setState(int portraitStatus) {
        if (portraitStatus == 0) {
            re_state.setVisibility(View.GONE);
        } else if (portraitStatus == 1) {
            re_state.setVisibility(View.VISIBLE);
            tv_state.setText("验证中");
        } else {
            re_state.setVisibility(View.VISIBLE);
            tv_state.setText("验证失败");
        }
    }

    /**
     * 初始化popWindow
     */
    void setPopWindow() {
        // Inflated with no parent. initPopview must run before the listeners are attached below,
        // or the three TextView fields would still be null.
        View takeView = LayoutInflater.from(this).inflate(R.layout.popwindow_updatehead, null);
        initPopview(takeView);
        // Fills the screen and is not focusable. The empty BitmapDrawable background gives the
        // popup a background drawable.
        pop = new PopupWindow(takeView, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        pop.showAtLocation(re_takephoto, Gravity.CENTER, 0, 0);

        tv_cancle.setOnClickListener(this);
        tv_pic.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
    }

    /**
     * 找到popwindow的控件
     *
     * @param takeView
     */
    void initPopview(View takeView) {
        tv_cancle = (TextView) takeView.findViewById(R.id.tv_cancle);
        tv_pic = (TextView) takeView.findViewById(R.id.tv_pic);
        tv_camera = (TextView) takeView.findViewById(R.id.tv_camera);
    }

    @Override
    public void onClick(View v) {
        // The ids handled here belong to the popup's views, which are the only ones given this
        // listener.
        switch (v.getId()) {
            case R.id.tv_cancle:
                pop.dismiss();
                break;
//            上传照片
            case R.id.tv_pic:
                pop.dismiss();
                // Without write permission this branch only shows the permission request (code
                // 102) and does not open the picker, so the user has to tap again.
                int permission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // 没有写的权限，去申请写的权限，会弹出对话框
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                } else {
                    mGalleryFile = new File(pathUrl, getPhotoFileName());
                    Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
                    // 设置文件类型
                    intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
                    intentFromGallery.setType("image/*");
                    // From API 24 on, the output file is shared through the FileProvider authority
                    // with read and write grants. Older versions add no output extra.
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        Uri uri = FileProvider.getUriForFile(this, "cc.cybenia.edu.zhjx.fileprovider", mGalleryFile);
                        intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intentFromGallery.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intentFromGallery.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
                }
                break;
//            调用相机
            case R.id.tv_camera:
                pop.dismiss();
                permission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // 没有相机权限
                    getPerMission();

                } else {
                    // The camera writes its image to tempFile. onSaveInstanceState keeps its path
                    // so the result can still be found if the activity is recreated while the
                    // camera is open.
                    tempFile = new File(pathUrl, getPhotoFileName());
                    // 调用照相机
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uriForFile;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uriForFile = FileProvider.getUriForFile(this, "cc.cybenia.edu.zhjx.fileprovider", tempFile);
                        intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    else {
                        uriForFile = Uri.fromFile(tempFile);
                    }
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                    startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
                }
                break;
        }
    }

    /**
     * 使用系统当前日期加以调整作为照片的名称
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        // The name has the form IMG_yyyyMMdd_HHmmss.jpg with one-second resolution, so two calls
        // within the same second give the same file name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 接收返回结果(重写)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 如果是直接从相册获取
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    /**
                     * 当选择的图片不为空的话，在获取到图片的途径
                     */
                    bitmap= BitmapFactory.decodeFile(GetImagePath.getPath(this, data.getData()));
                    // The gallery Uri is turned into a file path again by GetImagePath. uploadPic
                    // is a background method, so this catch only sees errors raised while
                    // scheduling it.
                    try {
                        uploadPic(GetImagePath.getPath(this, data.getData()));
                    } catch (Exception e) {
                        util.toast("上传失败", -1);
                    }
                }
                break;
            // 如果是调用相机拍照时
            case PHOTO_REQUEST_TAKEPHOTO:
                // tempFile comes from the camera branch of onClick, or from onRestoreInstanceState
                // after recreation.
                bitmap= BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                try {
                    uploadPic(tempFile.getAbsolutePath());
                } catch (Exception e) {
                    util.toast("上传失败", -1);
                }
                break;
        }

        // Called after both cases so the base activity still gets every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a camera photo has been started; otherwise the key is left out.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getString returns null when the key was never saved, and tempFile then keeps its current
        // value.
        String path = savedInstanceState.getString("tempFile");
        if (path != null) {
            tempFile = new File(path);
        }
    }

    /**
     * 上传头像到服务器  并更新到帐号中
     *
     * @param uri
     */
    @Background
    void uploadPic(String uri) {
        try {
            File file = new File(uri);
            // Set before the existence check, so a later retry targets this same path even if this
            // attempt returns early.
            mCropFile = file;
            if(!file.exists()){
                util.toast(null,R.string.upload_file_not_exists);
                return;
            }
            // Multipart body with two parts: the image file and the fixed key "teacher_portrait".
            MultiValueMap<String, Object> param = new LinkedMultiValueMap<>();
            param.add("file", new FileSystemResource(uri));
            param.add("key", "teacher_portrait");
            Result result = upLoadSevice.uploadFile(param).getBody();
            // A result of 0 means success. Its reason string is then used as the image location,
            // both for display and for the student record.
            if (result.result == 0) {
                setheadImg(result.reason);
                updateBindedStudent(schoolId, result.reason);
            } else {
                util.toast(result.reason, -1);
            }
            // Status is re-read after a server reply of either kind, but not after an exception,
            // which skips this line.
            getPhotoState();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @UiThread
    void setheadImg(final String reason) {
        // UiThread calls are posted, so they can run after the activity has started finishing;
        // returning early avoids loading into a dying activity.
        if (isFinishing()) {
            return;
        }
        Glide.with(this)
                .load(reason)
                .placeholder(R.drawable.ic_detail_phot)//占位图片
                .error(R.drawable.ic_detail_phot)//加载错误之后的错误图
                .into(iv_headPhot);
    }

    //更新学生信息，更新头像
    @Background
    void updateBindedStudent(String fusId, final String reason) {
        // Headers are set again on every call, so they always carry the current user id and
        // session from prefs.
        app.initService(ownChildsService);
        ownChildsService.setHeader("user", prefs.userid().get());
        ownChildsService.setHeader("session", prefs.session().get());
        try {
            ResponseEntity<MyChild> re = ownChildsService.updateBindedStudent(fusId, reason, studentId);
            // The update counts as successful only when the response status equals "1"; any other
            // value just shows the server's reason.
            if(re.getBody().status.equals("1")){
                sendBroadcast(new Intent("updateSettingMychildList"));
                //如果添加成功，保存孩子信息
                SharedPreferences.Editor edit = getSharedPreferences("cc.cybenia.edu.zksc.common." + prefs.userid().get(), 0).edit();
                edit.putString(prefs.userid().get() + "selectChildhead",reason);

                // commit writes synchronously, which is acceptable here because this method runs
                // on a background thread.
                edit.commit();
                //更新,主线程
                UpdateChildIcon(reason);
                showPopWindow(1);
            }else{
                util.toast(re.getBody().reason,-1);
            }

        } catch (Exception e) {
            // Any exception, including a null body, shows the failure popup (state 0), whose
            // button offers a retry.
            util.toast("更换孩子头像失败！", -1);
            showPopWindow(0);
            e.printStackTrace();
        }
    }

    /**
     * @param state 0为上传失败  1为上传成功
     */
    @UiThread
    void showPopWindow(int state){
        if (isFinishing()) {
            return;
        }
        // Dims the activity window while the popup is shown; the dismiss listener below sets alpha
        // again.
        setBackgroundAlpha(0.5f,this);
        // The first call creates the popup with the given state. Later calls show it again and
        // refresh its view for the new state.
        if(uploadStatePopupWindow==null) {
            uploadStatePopupWindow = new UploadStatePopupWindow(this,state);
            uploadStatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            uploadStatePopupWindow.setOutsideTouchable(true);
            uploadStatePopupWindow.setFocusable(false);
            uploadStatePopupWindow.showAtLocation(re_root, Gravity.CENTER, 0, 0);
        }else{
        //如果已经存在
            uploadStatePopupWindow.showAtLocation(re_root, Gravity.CENTER, 0, 0);
            uploadStatePopupWindow.reFreshView(state);//重新加载view
        }

            // Registered again on every call so the listener captures the state of the latest
            // call. For example, a failure (0) followed by a success (1) makes the button just
            // dismiss.
            uploadStatePopupWindow.setOnItemClickListener(new UploadStatePopupWindow.OnItemClickListener() {
                @Override
                public void onClick() {
                    // State 1 only closes the popup; any other state re-uploads before closing.
                    if(state==1){
                        uploadStatePopupWindow.dismiss();
                    }else{
                        try {
                            // The retry re-uploads mCropFile. That field holds the file most
                            // recently passed to uploadPic.
                            uploadPic(mCropFile.getAbsolutePath());
                            uploadStatePopupWindow.dismiss();
                        } catch (Exception e) {
                            util.toast("上传失败", -1);
                        }
                    }
                }
            });

        //添加pop窗口关闭事件
        uploadStatePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sets the window alpha when the popup closes, whether it is closed by its button
                // or by an outside touch.
                setBackgroundAlpha(1.5f,TakePhotoDetaiActivity.this);
            }
        });
    }
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha,Context context) {
        // The cast requires the context to be an Activity; this class only ever passes itself.
        Activity activity= (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * 获取相关权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    void getPerMission() {
        // Requests camera and storage together under code 101. The camera intent is not launched
        // here, so the user has to tap again after granting.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // Sends the image to the system crop action with output written to mCropFile. It asks for
        // a 1:1 aspect ratio, a 300 by 300 JPEG and no returned bitmap, using request code 53.
        Intent intent = new Intent("com.android.camera.action.CROP");
        mCropFile = new File(pathUrl, getPhotoFileName());
        Uri outputUri = Uri.fromFile(mCropFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("noFaceDetection", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                String url= GetImagePath.getPath(this,uri);
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            }else {
                intent.setDataAndType(uri, "image/*");
            }
        }
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("output", outputUri);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 更新孩子头像
     */
    @UiThread
    void UpdateChildIcon(String pic) {
        // The pic argument is not used; the image comes from the bitmap field decoded in
        // onActivityResult.
        iv_headPhot.setImageBitmap(bitmap);
    }

    @Click
    void tv_upload(){
        // While upstate is still -1 (no status read yet) a tap does nothing. Status 1 shows a
        // "verifying" toast, and every other value, including 0, opens the source-choice popup.
        if(upstate==-1){
            //正常
        }else if(upstate==1){
            util.toast("验证中",-1);
        }else{
            setPopWindow();
        }
    }

    @Click
    void back(){
        // Ends the activity; the back view is bound by name through the Click annotation.
        finish();
    }
}
