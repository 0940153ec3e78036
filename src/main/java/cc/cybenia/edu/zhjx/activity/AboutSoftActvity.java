/*
 * Shows the app's version, asks the update service for a newer build, and if one exists downloads
 * the APK in a full-screen popup with a progress bar, then hands it to the system installer.
 * inintData starts the background check, which fills appUrl. rl_update_app then needs appUrl to be
 * non-empty and, after the storage permission, opens the popup that starts the download. The
 * download callbacks update the progress views, and on success they install the file. Other click
 * handlers open the ICP site, the agreement and privacy screens, or a store page chosen by
 * channel.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.UpdateResult;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.AppService;
import cc.cybenia.edu.zhjx.utils.DownloadUtil;
import cc.cybenia.edu.zhjx.utils.Downloader;

import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.ResponseEntity;

public class AboutSoftActvity extends BaseActivity {

    /**
     * Channel name read in inintData, and compared in rl_score_app to pick a store page.
     */
    String channel = "";
    MyApplication app;

    RelativeLayout re_root;
    AndroidUtil util;
    @ViewById
    TextView tv_version;
    TextView tv_hint_update;
    @ViewById
    RelativeLayout rl_score_app;
    @ViewById
    TextView tv_back_name;
    private LinearLayout ll_downloadcontent;
    private LinearLayout ll_content;
    private ProgressBar progressBar;
    private TextView tv_progress;
    private PopupWindow pop;
    private TextView iv_now_update;
    @Bean
    AppService updateAppService;
    Downloader downloader;
    /**
     * Download link of the newer build, and empty until checkAppUpdate gets a non-empty path, so
     * until then the update row ignores clicks.
     */
    private String appUrl = "";
    private String url = "";
    MyPrefs_ myPrefs;

    @Click
    void back() {
        finish();
    }

    @Click
    void rl_update_app() {

        // Nothing happens before the update check has found a download path.
        if (!TextUtils.isEmpty(appUrl)) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 102 is matched in onRequestPermissionsResult, which opens the popup
                // once the first permission in this array is granted.
                ActivityCompat.requestPermissions(AboutSoftActvity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.REQUEST_INSTALL_PACKAGES}, 102);
            } else {
                setPopWindow();
            }
        }
    }

    @Click
    void tv_icp() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("http://beian.miit.gov.cn/"));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    void setPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_update_app_new, null);
        ll_downloadcontent = view.findViewById(R.id.ll_downloadcontent);
        ll_content = view.findViewById(R.id.ll_content);
        iv_now_update = view.findViewById(R.id.iv_now_update);
        tv_progress = view.findViewById(R.id.tv_progress);
        progressBar = view.findViewById(R.id.progressBar);
        // Only the download part of the layout is shown, because the popup is opened solely to
        // show progress.
        ll_content.setVisibility(View.GONE);
        ll_downloadcontent.setVisibility(View.VISIBLE);
        RelativeLayout iv_cancle_lout = view.findViewById(R.id.iv_cancle_lout);
        TextView tv_desc1 = view.findViewById(R.id.tv_desc1);
        TextView tv_desc2 = view.findViewById(R.id.tv_desc2);
        // Sizes are taken as a percentage of the screen width and set in raw pixels, so the text
        // scales with the display.
        tv_desc1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(40));
        tv_desc2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(36));
        iv_now_update.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(36));
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setFocusable(true);// 设置了才能获取焦点，响应后退键，但会拦截触摸事件
        pop.setFocusable(false);// 设置为false才能获取触摸事件，但是无法响应后退键,设置为true,可以不穿透pop消失,但是无法获取TextView的焦点
        pop.showAtLocation(re_root, Gravity.CENTER, 0, 0);
        if (!TextUtils.isEmpty(appUrl))
            downFile(appUrl);
        // With the cancel area hidden, the popup can only be closed by the failure handler in
        // downFile or when installAPK finishes the activity.
        iv_cancle_lout.setVisibility(View.GONE);

        iv_cancle_lout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 102 comes from rl_update_app, and only the first result, the storage permission,
        // decides whether the download starts. Code 101 re-runs the update check whatever the
        // result.
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setPopWindow();
            } else {
                util.toast("请授权sd卡读写权限！", -1);
            }
        } else if (requestCode == 101) {
            checkAppUpdate();
        }
    }

    @Click
    void rl_score_app() {
        if ("wandoujia".equals(channel)) {
            util.launchAppDetail(getPackageName(), "com.wandoujia.phoenix2", AboutSoftActvity.this, "应用宝");
        } else if ("yingyongbao".equals(channel)) {
            util.launchAppDetail(getPackageName(), "com.wandoujia.phoenix2", AboutSoftActvity.this, "应用宝");
        }
    }

    public void downFile(String downloadUrl) {
        // The file is always saved as apk.apk in the external SD card directory, so a new download
        // takes the same name.
        DownloadUtil.get().download(downloadUrl, SdCardUtil.getExternalSdCardPath(this), "apk.apk", new DownloadUtil.OnDownloadListener() {

            @Override
            public void onDownloadSuccess(File file) {//下载成功安装
                installAPK(file);
            }

            @Override
            public void onDownloading(int progress) {//下载进度  progress 下载百分比
                setTv_progress(progress);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // The views are touched inside runOnUiThread, and the update button is re-enabled
                // while the popup is closed.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        iv_now_update.setEnabled(true);
                        pop.dismiss();
                        util.toast("下载新版本失败", -1);
                    }
                });

            }
        });
    }

    /**
     * 设置更新进度
     */
    void setTv_progress(int progress) {
        // The value is already a percentage, so 45 shows "45%" and sets the bar to 45.
        tv_progress.setText(progress + "%");
        progressBar.setProgress((int) progress);
    }

    @Click
    void tv_userAgreement() {
        startActivity(new Intent(this, UserAgreementActivity_.class));
    }

    @Click
    void tv_userPrivacy() {
        startActivity(new Intent(this, UserPrivacyActivity_.class));
    }

    void installAPK(File mFile) {
        Uri uri = Uri.fromFile(mFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(AboutSoftActvity.this, "cc.cybenia.edu.zhjx.fileprovider", mFile);
            intent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        // The activity closes once the installer has been launched.
        finish();
    }

    void inintData() {
        tv_back_name.setText("关于智慧家校");
        // The channel stays in a field, and rl_score_app reads it later.
        channel = AndroidUtil.getChannelName(app);
        if ("wandoujia".equals(channel)) {
        } else if ("yingyongbao".equals(channel)) {
        }
        tv_version.setText(util.getVersion(app));
        // This runs as a background task, so the version text shows before the update result
        // arrives.
        checkAppUpdate();
    }

    void setHintContent(int state) {
        // Any state other than 1 or 2 leaves the hint as it is.
        if (state == 1) {
            tv_hint_update.setText("已是最新版本");
        } else if (state == 2) {
            tv_hint_update.setTextColor(getResources().getColor(R.color.theme_color_bule));
            tv_hint_update.setText("升级到最新");
        }
    }

    @Background
    void checkAppUpdate() {
        try {
            app.initService(updateAppService);
            ResponseEntity<UpdateResult> responseVersion = updateAppService.updateApp("zhjx", util.getVersion(app), System.currentTimeMillis());
            // A non-empty path means a newer build exists. It is stored for rl_update_app and the
            // hint switches to the upgrade prompt.
            if (!TextUtils.isEmpty(responseVersion.getBody().path)) {
                appUrl = responseVersion.getBody().path;
                setHintContent(2);
            } else {
                setHintContent(1);
            }
        } catch (Exception e) {
            // Any failure, including a response with no body, is only logged, so appUrl stays
            // empty and the update row does nothing.
            e.printStackTrace();
        }
    }

}
