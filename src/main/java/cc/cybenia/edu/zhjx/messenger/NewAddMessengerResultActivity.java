/*
 * Lets the user answer a messenger item in one of three modes chosen with the radio group: a fixed
 * confirmation, a typed reply, or a hand-drawn signature. Up to three pictures can be attached in
 * a draggable grid. Pictures enter imageList from the camera or the image picker, ahead of a
 * trailing empty-url entry that acts as the add cell; binding grid cells starts background
 * uploads, and each success stores the server path in that entry's data field. The signature is
 * drawn in a bottom popup, written to qm.png on external storage, uploaded on its own into
 * autoGraphPath and kept as PNG bytes for redisplay. Committing checks that every picture has a
 * server path, then a background call posts the form and, on status 1, finishes and broadcasts the
 * position extra.
 */
package cc.cybenia.edu.zhjx.messenger;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.DeviceUtils;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.android.util.SdCardUtil;
import cc.cybenia.android.view.MyRadioButton;
import cc.cybenia.android.view.MyRadioGroup;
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
import cc.cybenia.edu.zhjx.view.LinePathView;
import cc.cybenia.edu.zhjx.view.LinePathView.OnPathClickListener;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_add_messenger_result_new)
public class NewAddMessengerResultActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;

    @ViewById
    EditText et_content;
    @ViewById
    TextView tv_word_count, tv_commit;
    @ViewById
    DragGridView gridview;
    @ViewById
    RelativeLayout rl_parent, re_et_content, rl_progress_bar;
    /**
     * Buttons of the camera/album chooser popup; initPopview looks them up each time setPopWindow
     * inflates a fresh popup, so they are null until the chooser is first opened.
     */
    TextView tv_cancle, tv_pic, tv_camera;
    /**
     * messengerId is sent as letterId on commit; voteStatus is forwarded only when it is
     * non-empty.
     */
    @Extra
    String messengerId, voteStatus;

    /**
     * pop is the camera/album chooser, replaced by a new instance on every setPopWindow call.
     */
    MyAdapter adapter;
    private PopupWindow pop;

    @Bean
    AndroidUtil util;
    @Bean
    PictureUtil pictureUtil;
    @Bean
    UpLoadSevice upLoadSevice;
    @Bean
    MessengerService service;

    /**
     * Camera photos come back under PHOTO_REQUEST_TAKEPHOTO, while the album goes through the
     * image picker with the literal code 201, and the signature storage permission uses the
     * literal 10.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 51;
    private static final int PHOTO_REQUEST_GALLERY = 52;
    private static final int MY_PERMISSIONS_REQUEST_TAKE_PHOTO = 6;
    private static final int MY_PERMISSIONS_REQUEST_SELECT_PHOTO = 7;
    private ImagePicker imagePicker;
    /**
     * Student the reply is for; its studentId and schoolId go into the commit form.
     */
    @Extra
    Child child;
    /**
     * Picture entries in grid order. While fewer than three pictures are attached, the last entry
     * has an empty url and is the add cell. url holds the local path, upload marks a finished
     * upload, and data holds the server path returned for it.
     */
    ArrayList<Result> imageList = new ArrayList<Result>();
    private boolean linPathisClick = true;
    /**
     * Reply text set by tv_commit from the chosen option and read later by stuReleaseCultivation.
     */
    private String content = "";
    /**
     * Full-screen zoomable preview of one picture.
     */
    private PopupWindow siglePic;
    /**
     * 签名图片数据
     */
    private byte[] bytes;
    private Bitmap bitmapCache;
    /**
     * Drawing surface inside the signature popup.
     */
    private LinePathView drawName;
    private TextView tv_sure;
    /**
     * Signature popup, created once by bottomwindow and reused; it is set back to null only when
     * the user leaves without a saved signature.
     */
    private PopupWindow popupWindow;
    private TextView tv_conten_title;
    /**
     * Server path of the uploaded signature. It stays null until uploadAutograph succeeds, and a
     * commit in signature mode is refused while it is null.
     */
    private String autoGraphPath = null;
    private TextView tv_top_top;
    @Extra
    int position; // 提交成功后随广播回传
    private RelativeLayout re_pic;
    /**
     * True once a signature is saved or redrawn from bytes; the popup's cancel button clears it.
     * It lets saveQm accept an untouched pad that already shows the saved signature, and it makes
     * dispatchTouchEvent drop page touches while the popup is up.
     */
    private boolean isHavePic = false;

    /**
     * Page name reported to the analytics calls in onResume and onPause.
     */
    private final String mPageName = "AddMessengerResultActivity";

    @Override
    public void onResume() {
        super.onResume();
        // 页面统计
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面统计
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Configures the shared ImagePicker singleton for multi-select of up to three images, with no
     * camera tile and no cropping. onClick later lowers the limit by the number of pictures
     * already attached.
     */
    private void initPicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(true);                      //设置是否多选图片
        imagePicker.setShowCamera(false);                      //不显示相机
        imagePicker.setCrop(false);                        //不进行裁剪
        imagePicker.setSaveRectangle(false); //不按矩形保存
        imagePicker.setSelectLimit(3);
    }

    /**
     * Closes the page without submitting anything.
     */
    @Click
    void tv_cancle_hint() {
        finish();
    }

    /**
     * One-shot guard: the first change of option 0 or 1 also marks option 2's icon unselected.
     * Option 2 is checked in initData before its listener is attached, so its own listener does
     * not run for that initial check.
     */
    Boolean isFrist = true;

    /**
     * Runs once the views are bound. It wires the three reply options, seeds imageList with the
     * add cell, hooks up the grid and the word counter, and puts the session headers on the
     * messenger service.
     */
    @AfterViews
    void initData() {
        // 默认选中签名一项
        mrb2.setChecked(true);
        // Posted so the signature popup opens after the layout is attached; bottomwindow reads the
        // anchor's screen position and shows the popup against it.
        iv_rb2.post(new Runnable() {
            @Override
            public void run() {
                bottomwindow(rl_parent);
            }
        });
        // Icons indexed by option number for checkedSelect; they are assigned before any listener
        // can fire.
        ivs = new ImageView[]{iv_rb0, iv_rb1, iv_rb2};
        mrb0.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                checkedSelect(0, isChecked);
                if (isFrist) {
                    isFrist = false;
                    checkedSelect(2, false);
                }
            }
        });
        // Choosing the text reply shows the input box, and leaving that option hides it again.
        mrb1.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                checkedSelect(1, isChecked);
                if (isChecked) {
                    re_et_content.setVisibility(View.VISIBLE);
                } else {
                    re_et_content.setVisibility(View.GONE);
                }
                if (isFrist) {
                    isFrist = false;
                    checkedSelect(2, false);
                }
            }
        });
        // Checking the signature option shows the signature preview and opens the pad; unchecking
        // hides both.
        mrb2.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                checkedSelect(2, isChecked);
                if (isChecked) {
                    iv_autograph.setVisibility(View.VISIBLE);
                    bottomwindow(rl_parent);
                } else {
                    iv_autograph.setVisibility(View.GONE);
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
            }
        });
        // Tapping the already checked signature option reopens the pad if it was closed.
        mrb2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mrb2.isChecked()) {
                    if (!popupWindow.isShowing()) {
                        bottomwindow(rl_parent);
                    }
                }
            }
        });

        // The add cell starts the list so the grid always has something to tap; its empty url is
        // what marks it.
        initPicker();
        Result path = new Result();
        path.url = "";
        path.upload = true;
        imageList.add(path);
        adapter = new MyAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        // Only real pictures can be dragged; a long press on the add cell is consumed without
        // effect.
        gridview.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                Result p = (Result) parent.getAdapter().getItem(position);
                if (!TextUtils.isEmpty(p.url))
                    gridview.startDrag(position);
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
                // Shows the characters left out of 1000. For example, 12 typed characters give
                // 988.
                tv_word_count.setText(1000 - et_content.getText().length() + "");
            }
        });

        // Every later call through service carries the saved user id and session.
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        service.setHeader("ResultMD5", "");
    }

    private ImageView[] ivs;
    @ViewById
    MyRadioButton mrb0, mrb1, mrb2;
    @ViewById
    ImageView iv_autograph, iv_rb0, iv_rb1, iv_rb2;
    @ViewById
    MyRadioGroup mrg;

    /**
     * Screen position of the anchor view, taken when the popup is first shown; its negated top is
     * reused as the vertical offset on later shows.
     */
    private int[] location;

    /**
     * Swaps option i's icon between selected and unselected; i is 0 to 2 and indexes ivs.
     */
    private void checkedSelect(int i, boolean isChecked) {
        if (isChecked)
            ivs[i].setImageResource(R.drawable.messenger_single_select);
        else
            ivs[i].setImageResource(R.drawable.messenger_single_unselect);
    }

    /**
     * Opens the signature pad at the bottom of the screen, on the UI thread after a 50 ms delay.
     * The first call inflates and wires the popup; later calls reuse it, set the confirm button
     * active and, if a signature was saved, redraw it from bytes. Either way the page is dimmed to
     * half alpha, which the dismiss listener restores.
     */
    @Click
    @UiThread(delay = 50)
    void bottomwindow(View view) {
        if (NewAddMessengerResultActivity.this.popupWindow == null) {
            RelativeLayout root = (RelativeLayout) getLayoutInflater()
                    .inflate(R.layout.autograph_popupwindow, null);
            tv_sure = (TextView) root.findViewById(R.id.tv_sure);
            tv_top_top = (TextView) root.findViewById(R.id.tv_top_top);
            tv_conten_title = (TextView) root
                    .findViewById(R.id.tv_conten_title);
            drawName = (LinePathView) root.findViewById(R.id.drawName);
            // Clearing the pad also forgets that a signature is present, so saveQm will demand a
            // new drawing.
            root.findViewById(R.id.tv_cancle_autograph).setOnClickListener(
                    new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            drawName.clear();
                            tv_sure.setBackgroundResource(R.drawable.autorgaph_cancle_shape);
                            isHavePic = false;
                            tv_conten_title.setVisibility(View.VISIBLE);
                        }
                    });
            // The top bar closes the pad only once a signature has been saved.
            tv_top_top.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bytes != null && bytes.length != 0) {
                        popupWindow.dismiss();
                    }
                }
            });
            // With a saved signature this just hides the pad; without one, it discards the popup
            // and closes the page.
            root.findViewById(R.id.tv_delete_autograph).setOnClickListener(
                    new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (bytes != null && bytes.length != 0) {
                                popupWindow.dismiss();
                            } else {
                                popupWindow.dismiss();
                                popupWindow = null;
                                finish();
                            }
                        }
                    });
            // A stroke on the pad switches the confirm button to its active look and hides the
            // hint title.
            drawName.setOnItemClickListener(new OnPathClickListener() {

                @Override
                public void onClick(boolean isOnClick) {
                    if (isOnClick
                            && !tv_sure
                            .getBackground()
                            .equals(R.drawable.autorgaph_sure_shape)) {
                        tv_sure.setBackgroundResource(R.drawable.autorgaph_sure_shape);
                        tv_conten_title.setVisibility(View.GONE);
                    }
                }
            });
            // Saving writes qm.png to external storage, so the storage permission is requested
            // first. Request code 10 routes a grant back to saveQm.
            tv_sure.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(NewAddMessengerResultActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(NewAddMessengerResultActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10);
                    } else
                        saveQm();
                }
            });
            // 创建弹窗窗体
            popupWindow = new PopupWindow(root, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT); // 设置窗体大小

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.autographPopupwindow); // 设置其动画效果
            // 设置点击外部不影响窗体,不让popupwindow消失
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);

            location = new int[2];
            //getLocationOnScreen函数会获取view在当前屏幕的绝对位置
            view.getLocationOnScreen(location);
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]); // 在底部显示
            // Dismissing clears the pad and undims the page; a saved signature survives in bytes
            // and is redrawn on the next show.
            popupWindow.setOnDismissListener(new poponDismissListener());
        } else {
            // Reuse path: the confirm button starts active because the pad will show either a
            // redrawn signature or nothing yet.
            tv_sure.setBackgroundResource(R.drawable.autorgaph_sure_shape);
            tv_conten_title.setVisibility(View.GONE);
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
            // Redraws the saved signature and marks it present, so saving again works without a
            // new stroke.
            if (bytes != null) {
                isHavePic = true;
                drawName.drawBima(BitmapFactory.decodeByteArray(bytes, 0,
                        bytes.length));
            }
        }
        // Dims the page behind the pad; poponDismissListener resets it to 1.
        setBackgroundAlpha(0.5f, this);
    }

    // 保存并上传签名结果
    public void saveQm() {
        // Nothing is saved when the pad was never touched and no earlier signature is shown.
        if (!isHavePic && !drawName.getTouched()) {
            Toast.makeText(this, "您没有签名~", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The file is written first and its upload is started in the background.
                // autoGraphPath is filled only when that upload returns, so an immediate commit
                // may still be refused. The same drawing is also kept as PNG bytes for redisplay
                // and shown in iv_autograph.
                isHavePic = true;
                bitmapCache = drawName.save(SdCardUtil.getExternalSdCardPath(NewAddMessengerResultActivity.this) + "/qm.png", true, 0);
                uploadAutograph(SdCardUtil.getExternalSdCardPath(NewAddMessengerResultActivity.this) + "/qm.png");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                drawName.cachebBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                bytes = baos.toByteArray();
                Glide.with(NewAddMessengerResultActivity.this).load(bytes).into(iv_autograph);
                popupWindow.dismiss();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismiss handler for the signature popup: clears the strokes on the pad and restores full
     * window alpha.
     */
    class poponDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            drawName.clear();
            setBackgroundAlpha(1f, NewAddMessengerResultActivity.this);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(float bgAlpha, Context context) {
        // The context must be an Activity, or the cast throws ClassCastException; the alpha
        // applies to the whole activity window.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Validates and starts submission. It sets content from the chosen option, then checks that
     * every picture has a server path before showing the progress overlay and calling
     * stuReleaseCultivation.
     */
    @Click
    void tv_commit() {
        switch (mrg.getCheckedRadioButtonId()) {
            case R.id.mrb0:
                content = "已确认";
                break;
            case R.id.mrb1:
                // 如果选的是回复短信，那么回复不能是空
                String s = et_content.getText().toString().trim();
                if (s == null || s.length() == 0) {
                    util.toast("请输入内容！", -1);
                    return;
                } else {
                    content = et_content.getText().toString().trim();
                }
                break;
            case R.id.mrb2:
                content = "";
                break;
        }
        // Counts the pictures whose upload returned a server path.
        int count = 0;
        for (int i = 0; i < imageList.size(); i++) {
            if (!TextUtils.isEmpty(imageList.get(i).data))
                count++;
        }
        // With the add cell present, it is left out of the total. For example, the add cell plus
        // two uploaded pictures gives size 3 and count 2; 2 < 2 is false, so it submits. If one
        // picture is still pending, count is 1 and the toast shows.
        if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
            if (count < imageList.size() - 1) {
                util.toast("您有未上传完成或上传失败的图片！", -1);
            } else {
                setCommitEnabled(View.VISIBLE);
                stuReleaseCultivation();
                // 当前已无未上传文件，提交
            }
        } else {
            // Three pictures and no add cell: all three must have data.
            if (count < imageList.size()) {
                util.toast("您有未上传完成或上传失败的图片！", -1);
            } else {
                setCommitEnabled(View.VISIBLE);
                stuReleaseCultivation();
            }
        }

    }

    void changeCommit() {
    }

    /**
     * Shows or hides the full-page progress overlay on the UI thread; it is VISIBLE while a commit
     * runs and GONE when a commit fails.
     */
    @UiThread
    void setCommitEnabled(int visibility) {
        rl_progress_bar.setVisibility(visibility);
    }

    /**
     * Every close, including after a successful commit, slides out toward the bottom.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * Opens a full-screen preview of the local image at s, zoomable up to 3x. A new popup is
     * created on each call.
     */
    void initLargePicPop(String s) {
        View root = View.inflate(this, R.layout.sigle_pic_large, null);
        PhotoView iv_file_sigle_bign = (PhotoView) root.findViewById(R.id.photoView);
        iv_file_sigle_bign.enable();
        iv_file_sigle_bign.setMaxScale(3f);
        Glide.with(this).load(s).into(iv_file_sigle_bign);
        siglePic = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        siglePic.setBackgroundDrawable(new BitmapDrawable());
        siglePic.setAnimationStyle(R.style.AnimationFadePop);
        siglePic.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        siglePic.setClippingEnabled(false);
        siglePic.setOutsideTouchable(true);
        siglePic.setFocusable(true);
        siglePic.setTouchable(true);
        siglePic.showAtLocation(rl_parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds a new chooser popup on each call and shows it at once; the activity handles its three
     * buttons in onClick.
     */
    void setPopWindow() {
        View root = LayoutInflater.from(this)
                .inflate(R.layout.popwindow_updatehead, null);
        initPopview(root);
        pop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tv_cancle.setOnClickListener(this);
        tv_pic.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_camera.setText("相机");
        tv_pic.setText("相册");
        tv_cancle.setText("取消");
        showPop(1);
    }

    /**
     * 1 shows the chooser centred over the reply box; 2 dismisses it; any other value does
     * nothing.
     */
    void showPop(int i) {
        if (i == 1) {
            pop.showAtLocation(re_et_content, Gravity.CENTER, 0, 0);
        } else if (i == 2) {
            pop.dismiss();
        }
    }

    void initPopview(View root) {
        tv_cancle = (TextView) root.findViewById(R.id.tv_cancle);
        tv_pic = (TextView) root.findViewById(R.id.tv_pic);
        tv_camera = (TextView) root.findViewById(R.id.tv_camera);
    }

    /**
     * Handles the chooser buttons. Each one closes the chooser first, and any exception thrown
     * here is swallowed.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tv_cancle:
                    if (pop != null)
                        pop.dismiss();
                    break;
                case R.id.tv_pic:
                    if (pop != null)
                        pop.dismiss();
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    // Limits the picker to the free slots. For example, one picture plus the add
                    // cell gives size 2, so the limit is 3 - 1 = 2.
                    imagePicker.setSelectLimit(3 - (imageList.size() - 1));
                    startActivityForResult(intent, 201);
                    break;
                case R.id.tv_camera:
                    if (pop != null)
                        pop.dismiss();
                    // The camera needs the camera and storage permissions. If they are missing,
                    // the request goes out with code 6, and onRequestPermissionsResult starts the
                    // camera on a grant.
                    if (ContextCompat.checkSelfPermission(NewAddMessengerResultActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(NewAddMessengerResultActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_TAKE_PHOTO);
                    } else
                        pictureUtil.startCamera(NewAddMessengerResultActivity.this, PHOTO_REQUEST_TAKEPHOTO);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tapping the add cell opens the chooser; tapping any other cell previews its picture.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == imageList.size() - 1 && TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
            setPopWindow();
        } else
            initLargePicPop(imageList.get(position).url);
    }

    /**
     * Removes the picture at the intent's posi and restores the add cell when the list no longer
     * ends with one. For example, deleting one of three pictures leaves two; the last url is set,
     * so a fresh add cell is appended and the size goes back to 3. The grid's ADD_BUTTON then
     * points at the last index, or is -1 if the last entry already has a server path.
     */
    void notifyGridview(Intent i) {
        int posi = i.getIntExtra("posi", -1);
        if (posi != -1) {
            imageList.remove(posi);
            if (imageList.size() < 3)
                if (!TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
                    Result path = new Result();
                    path.url = "";
                    path.upload = false;
                    imageList.add(path);
                }
            adapter.notifyDataSetChanged();
            // 最后一项尚未上传时，把它当作添加按钮
            if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).data))
                gridview.ADD_BUTTON = imageList.size() - 1;
            else
                gridview.ADD_BUTTON = -1;
            changeCommit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array means the request was cancelled, and each branch handles
        // it like a denial.
        if (requestCode == MY_PERMISSIONS_REQUEST_TAKE_PHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pictureUtil.startCamera(NewAddMessengerResultActivity.this, PHOTO_REQUEST_TAKEPHOTO);
            } else {
                util.toast("Permission Denied", -1);
            }
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_SELECT_PHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pictureUtil.startPhotoList(NewAddMessengerResultActivity.this, PHOTO_REQUEST_GALLERY);
            } else {
                util.toast("Permission Denied", -1);
            }
        }
        // Code 10 comes from the signature confirm button; a denial leaves the signature unsaved.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveQm();
            } else {
                util.toast("请打开存储权限", -1);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO: {
                // 处理照相
                String takepath = pictureUtil.getCameraPicPath(resultCode,
                        data);
                // The new picture goes just before the add cell. Reaching four entries means three
                // pictures plus the add cell, so the add cell, now last, is dropped.
                if (takepath != null && new File(takepath).exists()) {
                    Result result = new Result();
                    result.url = takepath;
                    result.upload = false;
                    imageList.add(imageList.size() - 1, result);
                    if (imageList.size() == 4) {
                        imageList.remove(imageList.size() - 1);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    util.toast("照片保存失败", -1);
                }
                break;
            }
            case 201:
                //添加图片返回
                if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    // Each picked image is inserted before the add cell and keeps its name for the
                    // fileName field on commit. For example, one picture plus the add cell with
                    // two picked gives size 4; the add cell is removed, leaving three pictures.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    for (ImageItem imageItem : images) {
                        Result result = new Result();
                        result.url = imageItem.path;
                        result.upload = false;
                        result.name = imageItem.name;
                        imageList.add(imageList.size() - 1, result);
                    }
                    if (imageList.size() == 4) {
                        imageList.remove(imageList.size() - 1);
                    } else {
                        // With room left, the grid's add-button index follows the last entry, or
                        // is -1 if that entry has a server path.
                        if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).data))
                            gridview.ADD_BUTTON = imageList.size() - 1;
                        else
                            gridview.ADD_BUTTON = -1;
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
     * Grid adapter over imageList; reOrder is its part of the drag interface.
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

        /**
         * Cells are Holder views built with Holder_.build, so their annotated views are bound.
         * Each bind goes through Holder.show, which also calls selectPic.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = NewAddMessengerResultActivity_.Holder_.build(NewAddMessengerResultActivity.this);
                AutoUtils.autoSize(convertView);
            }
            Holder v = (Holder) convertView;
            v.show(imageList.get(position), position);
            return convertView;
        }

        /**
         * Moves the entry at startPos to endPos, and ignores an endPos past the list end. For
         * example, [A, B, add] with reOrder(0, 1) becomes [B, A, add]. The notify call redraws the
         * grid in the new order.
         */
        @Override
        public void reOrder(int startPos, int endPos) {
            if (endPos < imageList.size()) {
                Result picf = imageList.remove(startPos);
                imageList.add(endPos, picf);
                notifyDataSetChanged();// 必须要
            }
        }
    }

    /**
     * Starts uploads for every entry that has a local path and is not yet marked uploaded. It acts
     * only when position is the add cell's index, or the second-to-last index when there is no add
     * cell. Entries stay unmarked until their background upload succeeds.
     */
    public void selectPic(int position) {
            if (TextUtils.isEmpty(imageList.get(imageList.size() - 1).url)) {
                if (position == imageList.size() - 1) {
                    for (int i = 0; i < imageList.size(); i++) {
                        if (!imageList.get(i).upload && !TextUtils.isEmpty(imageList.get(i).url)) {
                            compressUploadFile(imageList.get(i).url, i);
                        }
                    }
                }
            } else {
                if (position == imageList.size() - 2) {
                    for (int i = 0; i < imageList.size(); i++) {
                        if (!imageList.get(i).upload && !TextUtils.isEmpty(imageList.get(i).url)) {
                            compressUploadFile(imageList.get(i).url, i);
                        }
                    }
                }

            }
    }

    /**
     * A missing source file is reported and skipped. Otherwise the file goes through
     * pictureUtil.transImage and the returned path is uploaded, falling back to the original path
     * when no file exists at the returned one.
     */
    public void compressUploadFile(String path, int posi) {
        if (!new File(path).exists()) {
            util.toast(null, R.string.upload_file_not_exists);
            util.toast("上传图片失败！", -1);
            return;
        }
        String compressPath = pictureUtil.transImage(path, 1224, 1224, 70,
                1 * 1024 * 1024);
        if (new File(compressPath).exists()) {
            uploadPic(compressPath, posi);
        } else {
            uploadPic(path, posi);
        }
    }

    /**
     * This runs on a background thread, so the network call may take up to the 30000 timeout given
     * to the service without blocking the UI.
     */
    @Background
    void uploadPic(String compressPath, int posi) {
        try {
            // The entry is fetched before the request, so success updates the object that was at
            // posi at that moment.
            Result item = imageList.get(posi);
            app.initService(upLoadSevice, 30000);
            MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
            parts.add("file", new FileSystemResource(compressPath));
            parts.add("key", "chat_photo");
            upLoadSevice.setHeader("user", prefs.userid().get());
            upLoadSevice.setHeader("session", prefs.session().get());
            ResponseEntity<Result> key = upLoadSevice.uploadFile(parts);
            Result body = key.getBody();
            // Here status -1 counts as success. reason carries the server path, which is stored in
            // data and later sent as filePath.
            if (body.status == -1) {
                item.upload = true;
                item.data = body.reason;
                changeCommit();
            } else {
                util.toast(body.reason, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("上传到服务器失败", -1);
        } finally {
            // A broadcast carrying the index under posi, the key setHintView reads, is sent
            // whether the upload succeeded or failed.
            Intent intent = new Intent("set_messenger_imageview_hint");
            intent.putExtra("posi", posi);
            sendBroadcast(intent);
        }
    }

    /**
     * 签名结果单独上传到服务器
     *
     * @param filePath
     */
    @Background
    void uploadAutograph(String filePath) {
        // Same upload as uploadPic, but here result 0 counts as success, and the returned reason
        // becomes autoGraphPath.
        try {
            app.initService(upLoadSevice, 30000);
            MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
            parts.add("file", new FileSystemResource(filePath));
            parts.add("key", "chat_photo");
            upLoadSevice.setHeader("user", prefs.userid().get());
            upLoadSevice.setHeader("session", prefs.session().get());
            ResponseEntity<Result> key = upLoadSevice.uploadFile(parts);
            Result body = key.getBody();

            if (body.result == 0) {
                autoGraphPath = body.reason;
            } else {
                util.toast(body.reason, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("上传到服务器失败", -1);
        }
    }

    /**
     * One grid cell, holding a picture or the add icon, a delete button and a progress spinner. It
     * keeps the activity so it can reach selectPic and sendBroadcast.
     */
    static class Holder extends RelativeLayout {

        @ViewById
        ImageView iv_delete_file, iv_upload_file;
        @ViewById
        ProgressBar progress;

        NewAddMessengerResultActivity context;
        int posi;

        public Holder(Context context) {
            super(context);
            this.context = (NewAddMessengerResultActivity) context;
        }

        /**
         * Records the cell's index for the delete button and draws either the picture or the add
         * icon.
         */
        public void show(Result bean, int posi) {
            this.posi = posi;
            // 有图片地址时显示图片，否则显示添加图标
            if (!TextUtils.isEmpty(bean.url)) {
                iv_delete_file.setVisibility(android.view.View.VISIBLE);
                Glide.with(context).load(bean.url).into(iv_upload_file);
                // The spinner stays until the entry is marked uploaded.
                if (!bean.upload) {
                    progress.setVisibility(android.view.View.VISIBLE);
                } else {
                    progress.setVisibility(android.view.View.GONE);
                }
            } else {
                progress.setVisibility(android.view.View.GONE);
                iv_delete_file.setVisibility(android.view.View.GONE);
                Glide.with(context).load(R.drawable.addfile).into(iv_upload_file);
            }
            // Every bind re-checks pending uploads; selectPic decides whether this position
            // triggers them.
            context.selectPic(posi);
        }

        @Click
        void iv_delete_file() {
            // 间接调用activity的
            Intent intent = new Intent("add_messenger_result_remove");
            // posi is the index from the last show call; notifyGridview reads the same key to
            // remove the entry.
            intent.putExtra("posi", posi);
            context.sendBroadcast(intent);
        }

        void progress() {
        }
    }

    /**
     * After an upload attempt, turns off the spinner and shows the delete button on the cell at
     * posi. getChildAt counts only the grid's current child views, and the catch absorbs the
     * exception a missing child causes.
     */
    void setHintView(Intent i) {
        int posi = i.getIntExtra("posi", -1);
        if (posi != -1) {
            try {
                gridview.getChildAt(posi).findViewById(R.id.progress).setVisibility(android.view.View.GONE);
                gridview.getChildAt(posi).findViewById(R.id.iv_delete_file).setVisibility(android.view.View.VISIBLE);
            } catch (Exception e) {
                // 不用处理
            }

        }
    }

    /**
     * Runs in the background. In signature mode it stops with a toast and hides the overlay when
     * no signature bytes exist or the signature upload has not returned.
     */
    @Background
    void stuReleaseCultivation() {
        if (mrb2.isChecked()) {
            if (bytes == null || bytes.length == 0) {
                setCommitEnabled(View.GONE);
                util.toast("签名为空", -1);
                return;
            } else if (autoGraphPath == null) {
                setCommitEnabled(View.GONE);
                util.toast("还有未上传完成的图片", -1);
                return;
            }
        }
        // Joins the server paths and names of uploaded pictures with commas, using the picker name
        // or else the url's file name. For example, data p1 and p2 give "p1,p2" once the trailing
        // comma is dropped; with no uploads both strings stay empty.
        StringBuffer filePaths = new StringBuffer();
        StringBuffer fileNames = new StringBuffer();
        for (Result r : imageList) {
            if (!TextUtils.isEmpty(r.data)) {
                filePaths.append(r.data + ",");
                fileNames.append((r.name != null ? r.name : new File(r.url).getName()) + ",");
            }
        }
        if (filePaths.length() > 0) {
            filePaths.deleteCharAt(filePaths.length() - 1);
            fileNames.deleteCharAt(fileNames.length() - 1);
        }
        // Form fields for stuSaveLetter; signature is added only in signature mode, and content is
        // empty there.
        LinkedMultiValueMap<String, String> parts = new LinkedMultiValueMap<String, String>();
        parts.add("studentId", child.studentId);
        parts.add("school", child.schoolId);
        parts.add("letterId", messengerId);
        if (mrb2.isChecked()) {
            parts.add("signature", autoGraphPath);
        }
        parts.add("content", content);
        parts.add("fileName", fileNames.toString());
        parts.add("filePath", filePaths.toString());
        parts.add("createUserId", prefs.userid().get());
        parts.add("mobilePlatform", "1");
        parts.add("phoneModel", Build.MANUFACTURER + " " + DeviceUtils.getSystemModel());
        // 有投票状态时才提交该字段
        if (!TextUtils.isEmpty(voteStatus))
            parts.add("voteStatus", voteStatus);
        try {
            ResponseEntity<Result> entity = service.stuSaveLetter(parts);
            // Status 1 is success: the page closes and a broadcast returns the position extra to
            // whoever opened it.
            if (entity.getBody().status == 1) {
                util.toast("提交成功！", -1);
                finish();
                Intent intent = new Intent("stu_release_messenger_success");
                intent.putExtra("position", position);
                sendBroadcast(intent);
            } else {
                Log.i("TAG", "entity.getBody().reason==" + entity.getBody().reason);
                setCommitEnabled(View.GONE);
                util.toast(entity.getBody().reason, -1);
            }
        } catch (Exception e) {
            setCommitEnabled(View.GONE);
            e.printStackTrace();
            util.toast("请求失败！", -1);
        }
    }

    /**
     * While the signature popup is open and a signature is present, every touch on the page itself
     * is dropped; the popup receives touches through its own window.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (popupWindow != null && popupWindow.isShowing() && isHavePic) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 截图
     */
    private Bitmap testViewSnapshot(View view) {
        // Reads the drawing cache, copies it with duplicateBitmap, then recycles the cache bitmap
        // and turns caching off, so only the copy is returned.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bitmap = view.getDrawingCache(true);
        Bitmap bitmap1 = duplicateBitmap(bitmap);
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        view.setDrawingCacheEnabled(false);
        return bitmap1;
    }

    /**
     * Returns a same-size ARGB_8888 copy made by drawing the source onto a new bitmap, or null
     * when the input is null.
     */
    public Bitmap duplicateBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Bitmap duplicate = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (duplicate != null) {
                Canvas canvas = new Canvas(duplicate);
                Rect rect = new Rect(0, 0, w, h);
                canvas.drawBitmap(bitmap, rect, rect, null);
                return duplicate;
            } else {
                return null;
            }
        }
    }

    /**
     * Dismisses each popup that exists so none stays attached after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (siglePic != null) {
            siglePic.dismiss();
            siglePic = null;
        }
        if (pop != null) {
            pop.dismiss();
            pop = null;
        }
    }
}
