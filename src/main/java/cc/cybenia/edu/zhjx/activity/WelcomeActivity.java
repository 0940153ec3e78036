/*
 * Runs the splash-screen startup sequence. When the window first gains focus it checks the server
 * for a newer APK on a background thread. If there is one, it shows an update pop-up that
 * downloads the file and hands it to the system installer; if not, it moves on to an optional
 * advertisement with a three-second skippable countdown. Each failure along that chain falls
 * through to the next step, ending in toLogin, which shows a consent pop-up on the first run and
 * otherwise opens the login screen. Work moves between threads through the @Background and
 * @UiThread annotations, and the steps share state through fields such as updateResult, isForce,
 * time and the two timers.
 */
package cc.cybenia.edu.zhjx.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.SdCardUtil;
import cc.cybenia.edu.zhjx.HxHelper.DemoHelper;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.AdResult;
import cc.cybenia.edu.zhjx.bean.UpdateResult;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.AppService;
import cc.cybenia.edu.zhjx.utils.DownloadUtil;
import cc.cybenia.edu.zhjx.utils.Downloader;
import cc.cybenia.edu.zhjx.utils.SPSingleton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

public class WelcomeActivity extends BaseActivity {

    private final String mPageName = "WelcomeActivity";

    @AfterViews
    void afterviews() {
        // Runs after view injection and only inspects the launch extras; the update check waits
        // for window focus instead.
        HxClick();
    }

    /**
     * Only a non-empty "t" extra triggers anything. The intenStudentChat flag is stored as 1 in
     * either branch, and when HttpConstant.IsOpenApp is true MainActivity_ is started right away,
     * without waiting for the update, ad or consent steps.
     */
    private void HxClick() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("t") != null && bundle.getString("t").length() != 0) {
            Log.d("ewqeq", "不空");

            SPSingleton.pre().put("intenStudentChat", 1);
            if (HttpConstant.IsOpenApp) {
                startActivity(new Intent(this, MainActivity_.class));
            } else {
                SPSingleton.pre().put("intenStudentChat", 1);
            }
        }
    }

    @Bean
    Downloader downloader;

    @ViewById
    TextView tv_time_hint;
    @ViewById

    RelativeLayout rl_ad;
    @ViewById

    ImageView welcome_ad;
    @Pref
    MyPrefs_ prefs;

    @Pref
    MyPrefs_ myPrefs;
    /**
     * Consent text for the first-run pop-up; showShareWindow attaches its links by fixed character
     * offsets (50 to 56 and 57 to 63), so any edit to this text must move those offsets too.
     */
    String str = "感谢您下载并使用智慧家校！我们非常重视您的个人信息和隐私保护。\n为了更好的保障您的权益，请您认真阅读《用户协议》和《隐私政策》的全部内容，同意并接受全部条款后开始使用我们的产品和服务。";

    @ViewById
    ImageView iv_location;

    @ViewById
    RelativeLayout rl_backgroud;
    @Bean
    AppService service;
    private PopupWindow pop;


    /**
     * Body of the last update response, written on the background thread in checkAppUpdate and
     * read by setPopWindow for the memo text.
     */
    UpdateResult updateResult;
    private PopupWindow mPopUpWindow;

    private TextView iv_now_update;


    private LinearLayout ll_content;

    private ProgressBar progressBar;
    private TextView tv_progress;

    private LinearLayout ll_downloadcontent;


    /**
     * Server desc text, which setPopWindow splits at ":" into a title and a body.
     */
    private String updateDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the task already exists and is only being brought forward, this activity finishes
        // at once so the splash flow does not run again on top of the existing screens.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // fristlogin becomes true only after the user accepts the consent pop-up, so the analytics
        // debug mode is switched on only after consent.
        if (prefs.fristlogin().get()) {

            MobclickAgent.setDebugMode(true);

        }
    }


    MyApplication app;


    @Background
        //3000  LOGIN_SERVER
    void checkAppUpdate() {

        try {

            // The service is pointed at the login server again before each request.
            app.initService(service, 3000, HttpConstant.LOGIN_SERVER);

            // Sends the installed version from util.getVersion together with the current time in
            // milliseconds.
            ResponseEntity<UpdateResult> responseEntity = service.updateApp("zhjx", util.getVersion(app), System.currentTimeMillis());


            updateResult = responseEntity.getBody();
            // An empty download path counts as no update even if the update flag is set, since
            // setUrl would have nothing to fetch.
            if (TextUtils.isEmpty(responseEntity.getBody().path)) {
                getAd();
                return;
            }

            if (updateResult.isUpdate()) {
                // The path is kept in preferences rather than a field, and setUrl reads it back
                // when the user taps update, including after the permission dialog.
                myPrefs.apkURL().put(responseEntity.getBody().path);
                isForce = responseEntity.getBody().force;
                updateDescription = responseEntity.getBody().desc;

                setPopWindow();

            } else {
                getAd();
            }


        } catch (Exception e) {
            getAd();
            e.printStackTrace();
        }


    }

    /**
     * Also runs on a background thread. Only status 1 with isDisplayAds true shows the ad; every
     * other result and any exception go straight to toLogin.
     */
    @Background
    void getAd() {

        try {

            app.initService(service, 3000, HttpConstant.LOGIN_SERVER);

            ResponseEntity<AdResult> responseEntity = service.findAdvertising("EDUP", "1");

            if (responseEntity.getBody().status == 1) {

                if (responseEntity.getBody().isDisplayAds) {
                    setAdShow(responseEntity.getBody().data.adPicture);
                    // The timer and task are created lazily and reused while present; stopTimer
                    // nulls both so the next call builds fresh ones.
                    if (mTimer == null) {
                        mTimer = new Timer();
                    }
                    if (mTimerTask == null) {
                        mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                //主线程中更新覆盖层的值
                                setTimeHint(time);
                                if (time == 0) {
                                    stopTimer();
                                    toLogin();
                                }
                                time--;
                            }
                        };
                    }

                    // Fires at once and then every second. With time starting at 3 the hint reads
                    // 3, 2, 1, 0, and on the tick that shows 0 the timer stops and toLogin runs,
                    // about three seconds after the ad appears.
                    mTimer.schedule(mTimerTask, 0, 1000);
                } else {
                    toLogin();
                }

            } else {
                toLogin();
            }

        } catch (Exception e) {
            toLogin();
            e.printStackTrace();
        }


    }

    /**
     * Cancelling both objects and nulling the fields lets getAd create new ones, because a
     * cancelled TimerTask cannot be scheduled again.
     */
    public void stopTimer() {
        //销毁计时器，设置为null；
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

    }

    @UiThread
    void setAdShow(String data) {
        // The ad image is not written to Glide's disk cache, so a changed image at the same URL is
        // picked up on a later launch.
        Glide.with(this).load(data).diskCacheStrategy(DiskCacheStrategy.NONE).into(welcome_ad);
        rl_ad.setVisibility(View.VISIBLE);
    }

    @Click
    void tv_time_hint() {
        stopTimer();
        toLogin();
    }

    @UiThread
    void setTimeHint(int time) {
        // For example, time 2 shows "2跳过".
        tv_time_hint.setText(time + "跳过");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request 102 comes from the update button, and only the first result, the storage write
        // permission, decides whether the download starts. Request 101 runs the update check
        // again.
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setUrl();
            } else {
                util.toast("请授权sd卡读写权限！", -1);
            }
        } else if (requestCode == 101) {
            checkAppUpdate();
        }
    }


    @SuppressLint("ResourceAsColor")
    @UiThread
    void setPopWindow() {
        // Setting onceShow here as well keeps later focus changes, such as returning from the
        // permission dialog, from starting another update check.
        onceShow = true;
        View view = LayoutInflater.from(this).inflate(
                R.layout.popwindow_update_app_new, null);

        iv_now_update = view.findViewById(R.id.iv_now_update);
        ll_downloadcontent = view.findViewById(R.id.ll_downloadcontent);
        ll_content = view.findViewById(R.id.ll_content);

        RelativeLayout iv_cancle_lout = view.findViewById(R.id.iv_cancle_lout);
        // A forced update hides the cancel area, so the user can only update or leave the app with
        // the back key.
        if (isForce) {
            iv_cancle_lout.setVisibility(View.GONE);
        }


        tv_progress = view.findViewById(R.id.tv_progress);
        progressBar = view.findViewById(R.id.progressBar);

        TextView tv_desc1 = view.findViewById(R.id.tv_desc1);
        TextView tv_desc2 = view.findViewById(R.id.tv_desc2);

        // Text sizes are scaled as a percentage of screen width through AutoUtils and set in
        // pixels.
        tv_desc1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(40));
        tv_desc2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(36));
        tv_desc2.setText(updateResult.getMemo());

        iv_now_update.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(36));

        if (updateDescription != null && updateDescription.length() != 0) {
            // A description of "2.0:Bug fixes" shows "2.0" in tv_desc1 and "Bug fixes" in
            // tv_desc2, replacing the memo, and text after a second colon is not shown. Without a
            // colon, the layout's title and the memo stay as they are.
            if (updateDescription.contains(":")) {

                String[] temp = updateDescription.split(":");
                tv_desc1.setText(temp[0]);
                tv_desc2.setText(temp[1]);
            }
        }


        // A full-screen pop-up that does not take focus, so key presses such as back reach the
        // activity's onKeyDown.
        pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setOutsideTouchable(false);
        pop.setFocusable(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;

                if (keyCode == KeyEvent.KEYCODE_BACK && pop != null && pop.isShowing()) {
                    System.exit(0);
                    flag = true;
                }
                return flag;
            }
        });
        try {
            // Showing can fail if the activity window is not ready or is already gone; the
            // exception is only logged and the pop-up stays hidden.
            pop.showAtLocation(rl_backgroud, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();

        }

        iv_now_update.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int checkCallPhonePermission = ActivityCompat.checkSelfPermission(WelcomeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Saving the APK to external storage needs WRITE_EXTERNAL_STORAGE; otherwise the
                // request below is answered in onRequestPermissionsResult with code 102.
                if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.MODIFY_AUDIO_SETTINGS},
                            102);
                } else {
                    setUrl();
                }


            }


        });

        iv_cancle_lout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling stops any running download first. Without a forced update startup
                // continues with the ad; with one, the process exits.
                DownloadUtil.get().DownloadUtilStop();

                pop.dismiss();
                if (!isForce) {
                    getAd();
                } else {
                    System.exit(0);
                }

            }
        });

    }

    /**
     * Does nothing when no URL was stored. Otherwise it disables the button and swaps the
     * description for the progress area before downloading, so repeated taps cannot start a second
     * download.
     */
    void setUrl() {
        String uri = myPrefs.apkURL().get();
        if (!TextUtils.isEmpty(uri)) {
            iv_now_update.setText("正在升级中，请勿操作");
            iv_now_update.setEnabled(false);
            ll_content.setVisibility(View.GONE);
            ll_downloadcontent.setVisibility(View.VISIBLE);
            downFile(uri);
        }

    }

    public void downFile(String uri) {

        // The file is saved as apk/apk.apk under the external SD card path. Progress goes through
        // the @UiThread setTv_progress and failure through runOnUiThread, so views change on the
        // main thread whichever thread DownloadUtil calls back on.
        DownloadUtil.get().download(uri, SdCardUtil.getExternalSdCardPath(this) + "/apk/", "apk.apk", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                installAPK(file);
            }

            @Override
            public void onDownloading(int progress) {
                //这里的进度条是实时的
                setTv_progress(progress);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_now_update.setEnabled(true);

                        // A cancel has already closed the pop-up; only a failed download offers the update again.
                        boolean retry = pop.isShowing();
                        pop.dismiss();
                        util.toast("下载新版本失败", -1);
                        if (retry) {
                            // setPopWindow inflates a new layout, so the retried pop-up shows the
                            // description and an enabled update button again instead of the
                            // progress bar.
                            setPopWindow();
                        }
                    }
                });
            }
        });

    }


    @UiThread
    void setTv_progress(int p) {
        // p is a percentage; 42 shows "42%" and sets the bar's progress to 42.
        tv_progress.setText(p + "%");
        progressBar.setProgress(p);
    }

    void installAPK(File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri photoURI = FileProvider.getUriForFile(this, "cc.cybenia.edu.zhjx.fileprovider", file);
            intent.setDataAndType(photoURI, type);
        } else {
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(intent);
        // The splash screen closes once the installer is launched.
        finish();
    }


    /**
     * Set on the first focus so checkAppUpdate runs only once per activity instance.
     */
    private boolean onceShow = false;

    /**
     * Whether the server marked the update as mandatory; it controls the cancel area, the cancel
     * action and back handling.
     */
    Boolean isForce = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !onceShow) {
            onceShow = true;


            checkAppUpdate();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the pop-ups before the window goes away avoids a leaked-window error, and
        // cancelling the timers keeps a pending tick from calling toLogin on a destroyed activity.
        if (pop != null)
            pop.dismiss();
        if (mPopUpWindow != null) mPopUpWindow.dismiss();

        stopTimer();
        if (timer != null) timer.cancel();
    }

    private Timer timer = null;

    /**
     * Countdown seconds for the ad; the timer task decrements it each tick and nothing resets it.
     */
    int time = 3;

    public Timer mTimer = null;
    public TimerTask mTimerTask = null;

    @UiThread
    void toLogin() {
        // fristlogin false means consent has not been given yet, so the consent pop-up is shown
        // over a dimmed window instead of opening login.
        if (!myPrefs.fristlogin().get()) {

            showShareWindow(this);
            setBackgroundAlpha(0.5f, this);
        } else {

            startActivity(new Intent(this, LoginActivity_.class));
            finish();
        }

    }

    /**
     * Dims or restores the whole activity window through its alpha; the context is cast, so it
     * must be an Activity.
     */
    public void setBackgroundAlpha(float f, Context mContext) {
        Activity activity = (Activity) mContext;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        lp.alpha = f;

        activity.getWindow().setAttributes(lp);
    }

    public void showShareWindow(Activity activity) {

        View view = LayoutInflater.from(activity).inflate(R.layout.pop_exemption, null);

        // The PopupWindow is built once, with the first inflated view, and reused on later calls.
        if (mPopUpWindow == null) {
            mPopUpWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            mPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopUpWindow.setOutsideTouchable(true);
            mPopUpWindow.setFocusable(false);
        }

        TextView tv_frist = view.findViewById(R.id.tv_frist);

        SpannableStringBuilder ssb = new SpannableStringBuilder(str);


        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toUserAgreement();
            }
        };

        ClickableSpan Privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(WelcomeActivity.this, UserPrivacyActivity_.class));
            }
        };
        // Each range gets a click span and a #2692FF colour span; the LinkMovementMethod set below
        // makes the click spans respond to taps.
        ssb.setSpan(agreement, 50, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(Privacy, 57, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#2692FF"));
        ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#2692FF"));
        ssb.setSpan(blueSpan, 50, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(blueSpan1, 57, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tv_frist.setText(ssb);
        tv_frist.setMovementMethod(LinkMovementMethod.getInstance());


        TextView tv_sure = view.findViewById(R.id.tv_sure);

        //提交
        tv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chat helper, the other SDKs and crash reporting are started only here, after
                // the user agrees.
                DemoHelper.getInstance().init(getApplicationContext());

                // fristlogin must be written before toLogin runs again. apply updates the
                // in-memory value at once, so that call sees true and opens the login screen
                // instead of showing this pop-up again.
                myPrefs.edit().fristlogin().put(true).apply();


                // Undoes the 0.5 dimming set when the pop-up opened.
                setBackgroundAlpha(1.0f, WelcomeActivity.this);

                //同意 隐私协议
                MyApplication.getInstance().initUmengShare();
                MyApplication.getInstance().initUmengSDK();
                MyApplication.getInstance().initImageLoader();
                MyApplication.getInstance().initApp();

                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                toLogin();


            }
        });

        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        //取消
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining finishes the activity and ends the process.
                finish();
                System.exit(0);
            }
        });


        mPopUpWindow.showAtLocation(rl_backgroud, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys get default handling. Back always ends the process, and a forced update's
        // pop-up is dismissed first.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        if (isForce) {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
        }
        System.exit(0);
        return true;


    }

    @Bean
    AndroidUtil util;

    /**
     * Opened by the agreement link in the consent text.
     */
    void toUserAgreement() {
        startActivity(new Intent(WelcomeActivity.this, UserAgreementActivity_.class));
    }

}
