/*
 * Shows a server page in a WebView and carries out the native work the page asks for through the
 * "android" bridge: picking and uploading a picture, downloading and opening files, a full-screen
 * picture viewer, title-bar changes, a voice-clip countdown, closing the screen, and sending the
 * user to login. A subclass creates pullHelper and web, then calls initWebView and loadUrl. Slow
 * work runs in @Background methods, which report back through @UiThread methods. An upload spans
 * two calls: uploadImage keeps btnid and opens the picker, and onActivityResult starts the upload.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.pull.PullWebView;
import cc.cybenia.android.pull.PullWebViewHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.UpLoadSevice;
import cc.cybenia.edu.zhjx.utils.Downloader;
import cc.cybenia.edu.zhjx.utils.OpenFileUtil;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A server page in a WebView, opened with the user's session; the page asks for native work
 * through the JS bridge (WebInterface, registered as "android").
 */
@EActivity
public class WebViewBaseActivity extends BaseActivity implements PullWebView {
    /**
     * Request code passed to the picker by uploadImage and matched in onActivityResult.
     */
    static final int PICK_IMAGE = 31;

    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    @Bean
    Downloader downloader;
    @Bean
    PictureUtil pictureUtil;
    @RestService
    UpLoadSevice upLoadSevice;

    @Extra
    String url;
    @Extra
    String showtitle;
    @Extra
    String from;
    @Extra
    Child child;

    @ViewById
    PullToRefreshWebView pullWebview;
    @ViewById
    RelativeLayout rl_title;
    @ViewById
    TextView tv_edit;
    @ViewById
    TextView tv_back_name;
    @ViewById
    RelativeLayout rl_progress;

    /**
     * Both stay null until a subclass sets them; initWebView and loadUrl use web.
     */
    PullWebViewHelper pullHelper;
    WebView web;
    /** Button of the page that asked for the picture being uploaded. */
    String btnid;
    /** Record that the edit button opens. */
    String editId;
    /**
     * State of the one running countdown; timerTotal restores the label when the countdown is
     * stopped.
     */
    Timer timer;
    TextView timerView;
    int timerCount, timerTotal;

    /** Registers the bridge and shows the title; pullHelper and web are set by the subclass. */
    void initWebView() {
        // API 17 and above get WebInterfaceImpl_43, older releases WebInterfaceImpl_3; the page
        // sees either one under the name "android".
        web.addJavascriptInterface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? new WebInterfaceImpl_43(this) : new WebInterfaceImpl_3(this), "android");
        getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the error view reloads the url extra, not the page currently shown.
                loadUrl(url);
            }
        });
        // With no showtitle, the label is left for setWebTitle to fill from the page's own title.
        if (!TextUtils.isEmpty(showtitle)) {
            tv_back_name.setText(showtitle);
        }
    }

    /** Loads the page with the "user" and "session" headers the school's servers check. */
    @UiThread
    void loadUrl(String url) {
        // A null or empty url returns before the progress bar is shown.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        // Both headers are read from prefs at each load, so a renewed session is sent on the next
        // load.
        headers.put("user", myPrefs.userid().get());
        headers.put("session", myPrefs.session().get());
        getProgressBar().setVisibility(View.VISIBLE);
        getErrorView().setVisibility(View.GONE);
        web.loadUrl(url, headers);
    }

    @UiThread
    void uiClose(boolean refresh) {
        // RESULT_OK tells the caller to refresh; anything else returns RESULT_CANCELED.
        setResult(refresh ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @UiThread
    void goBack() {
        // Steps back through the WebView history first and closes the screen only when there is no
        // page to go back to.
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }

    @UiThread
    void uploadImage(String btnid) {
        // Kept because the picked picture arrives later in onActivityResult; a second request
        // before that result overwrites it.
        this.btnid = btnid;
        pictureUtil.startPhotoList(this, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a cancelled pick, are ignored; a null path starts no upload and
        // shows no hint.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            String path = pictureUtil.getSelectPhoto(data);
            if (path != null) {
                setProgressHint(View.VISIBLE);
                // The name is the last path part, for example "/sdcard/DCIM/a.jpg" gives "a.jpg".
                uploadFiles(path, new File(path).getName(), btnid);
            }
        }
    }

    /** Sends the picture to the file server, then hands its address to the page. */
    @Background
    void uploadFiles(String path, String filename, String btnid) {
        try {
            app.initService(upLoadSevice, 30 * 1000);
            // The session headers are set again before each upload.
            upLoadSevice.setHeader("user", myPrefs.userid().get());
            upLoadSevice.setHeader("session", myPrefs.session().get());
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
            form.add("file", new FileSystemResource(path));
            form.add("key", "chat_photo");
            Result result = upLoadSevice.uploadFile(form).getBody();
            // Success needs result 0 and a non-empty reason, which then holds the file's address;
            // otherwise reason is shown as the error message.
            if (result.result == 0 && !TextUtils.isEmpty(result.reason)) {
                showFile(result.reason, filename, btnid);
            } else {
                util.toast(result.reason, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("上传到服务器失败", -1);
        } finally {
            // Hides the hint on every path, including failures.
            setProgressHint(View.GONE);
        }
    }

    @UiThread
    void showFile(String filepath, String filename, String btnid) {
        // JSONObject.quote turns each value into a quoted, escaped literal, so a name such as
        // a"b.jpg arrives as "a\"b.jpg" and cannot break the script call.
        web.loadUrl("javascript:showFile(" + JSONObject.quote(filepath) + "," + JSONObject.quote(filename)
                + "," + JSONObject.quote(btnid) + ")");
    }

    @UiThread
    void setProgressHint(int visibility) {
        rl_progress.setVisibility(visibility);
    }

    @UiThread
    void showEditBtn(String id) {
        // Kept for tv_edit, which puts it in the edit page's url.
        editId = id;
        tv_edit.setVisibility(View.VISIBLE);
    }

    /** Opens the record's edit page. */
    @Click
    void tv_edit() {
        // Builds the edit page url from the appUrl pref, the child's ids and editId, and passes on
        // showtitle, from and child; it needs the child extra to be set.
        startActivity(new Intent(this, WebViewActivity_.class)
                .putExtra("url", myPrefs.appUrl().get() + "/zhcp/app/record/recordAddFamily.html?schoolId=" + child.schoolId
                        + "&studId=" + child.studentId + "&memberId=" + child.memberId + "&id=" + editId)
                .putExtra("showtitle", showtitle).putExtra("from", from).putExtra("child", child));
    }

    @UiThread
    public void isClickable(String prop) {
        // Only "0" or "false" disables the button; any other value, null included, enables it.
        tv_edit.setEnabled(!"0".equals(prop) && !"false".equals(prop));
    }

    /** From navBarToggle: type "0" hides the title bar; title and the edit button's text when given. */
    @UiThread
    void changeTitleHint(String type, String title, String prop) {
        // Only "0" hides the bar; any other type, null included, shows it.
        rl_title.setVisibility("0".equals(type) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            tv_back_name.setText(title);
        }
        if (!TextUtils.isEmpty(prop)) {
            tv_edit.setText(prop);
        }
    }

    /** The record is saved: closes the record's pages, and its list reloads. */
    void saveRecordSuccess(String finish) {
        // Every open WebViewBaseActivity registered for this action, this one included, finishes
        // through closeRecordPage.
        sendBroadcast(new Intent("cc.cybenia.edu.close_record_page"));
    }

    @Receiver(actions = "cc.cybenia.edu.close_record_page")
    void closeRecordPage() {
        finish();
    }

    @UiThread
    void goLogin(String phone) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing login screen and removes the screens above
        // it; this screen then finishes as well.
        startActivity(new Intent().setClassName(this, "cc.cybenia.edu.zhjx.activity.LoginActivity_")
                .putExtra("phone", phone).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    /** An attachment {"url": ...}: downloaded, then opened. */
    void downloadAttachment(String json) {
        // The JSON must hold a "url" string; bad JSON or a missing key only shows a toast.
        try {
            download(new JSONObject(json).getString("url"));
        } catch (JSONException e) {
            util.toast("附件地址有误", -1);
        }
    }

    @Background
    void download(String path) {
        // Unlike downloaderFile, this path shows no progress hint, but the callback still hides
        // it.
        downloader.downloadFile(path, "file", opener());
    }

    @UiThread
    void downloaderFile(String url) {
        // The hint goes up on the UI thread before the background download starts.
        setProgressHint(View.VISIBLE);
        getpdf(url);
    }

    @Background
    void getpdf(String url) {
        downloader.downloadFilePdf(url, "pdf", opener());
    }

    /**
     * Both outcomes hide the hint; setProgressHint and openFile post to the UI thread, so the
     * thread the callback runs on does not matter.
     */
    private Downloader.Callback opener() {
        return new Downloader.Callback() {
            @Override
            public void afterFinish(File file) {
                setProgressHint(View.GONE);
                openFile(file);
            }

            @Override
            public void afterFailed() {
                setProgressHint(View.GONE);
                util.toast("下载文件失败", -1);
            }
        };
    }

    @UiThread
    void openFile(File file) {
        OpenFileUtil.openfile(this, file.getPath());
    }

    /** Pictures given as comma-separated addresses, paged full screen; a tap closes them. */
    @UiThread
    void showFiles(String files) {
        // A comma-separated list is split into pages and each item is trimmed when it loads, so
        // "a.jpg, b.jpg" shows two pictures; an empty string gives one page with an empty address.
        final String[] urls = files.split(",");
        final PopupWindow pop = new PopupWindow(this);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's view is its own key, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photo = new PhotoView(WebViewBaseActivity.this);
                photo.enable();
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });
                Glide.with(WebViewBaseActivity.this).load(urls[position].trim()).into(photo);
                container.addView(photo);
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pop.setContentView(pager);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // rl_title only supplies the window; the popup fills the screen because of its
        // MATCH_PARENT size.
        pop.showAtLocation(rl_title, Gravity.CENTER, 0, 0);
    }

    /**
     * Waits 3000 ms on a background thread, then hides the view on the UI thread.
     */
    @Background(delay = 3000)
    void setImageloaderHint(ImageView imageView) {
        setViewHint(imageView);
    }

    @UiThread
    void setViewHint(ImageView imageView) {
        imageView.setVisibility(View.GONE);
    }

    @UiThread
    void setHintTime(int second) {
        if (timerView != null) {
            // Shows seconds followed by two apostrophes, for example 5 gives "5''".
            timerView.setText(second + "''");
        }
    }

    /** Counts a voice clip's seconds down on its label. */
    @UiThread
    public void startTimer(TextView textView, int count, ImageView imageView) {
        // A previous countdown is cancelled, so only one label counts at a time.
        if (timer != null) {
            timer.cancel();
        }
        timerView = textView;
        timerTotal = timerCount = count;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks every 1000 ms starting at once; a count of 3 shows 3, 2, 1, 0, then keeps
                // showing 0 until stopped.
                setHintTime(timerCount > 0 ? timerCount-- : 0);
            }
        }, 0, 1000);
    }

    @UiThread
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            // Restores the label to the full length, for example "3''" for a count of 3.
            setHintTime(timerTotal);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so that no tick runs after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public ProgressBar getProgressBar() {
        // Looked up again on every call instead of cached.
        return (ProgressBar) findViewById(R.id.pb_web);
    }

    @Override
    public View getErrorView() {
        return findViewById(R.id.tv_reload);
    }

    @Background
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // @Background moves the call off the caller's thread, so the runnable runs on a background
        // thread.
        runnable.run();
    }

    @UiThread
    @Override
    public void runInUIThread(Runnable runnable) {
        // @UiThread posts the call, so the runnable runs on the main thread.
        runnable.run();
    }

    @Override
    public void setPullLoadData() {
    }

    @Override
    public void setWebTitle(String title) {
        // The page's title is used only when no showtitle was passed.
        if (TextUtils.isEmpty(showtitle)) {
            tv_back_name.setText(title);
        }
    }

    @Override
    public String getRawTitle() {
        // Never returns null; a missing showtitle gives "".
        return showtitle == null ? "" : showtitle;
    }

    @Override
    public void toastWebMsg(String msg) {
        util.toast(msg, -1);
    }
}
