/*
 * Wraps the web-page activity so that it is set up before and after its base onCreate runs. init_
 * creates the preference, application, utility, download and upload helpers, copies the intent
 * extras into fields and registers a receiver for the close-record-page broadcast. Setting the
 * content view then fires onViewChanged, which looks up the views, attaches the edit and back
 * click handlers and calls init(). Many base methods are re-declared here so their bodies run on
 * the main thread or on a background executor. IntentBuilder_ builds the launching intent with the
 * same four extra keys.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.UpLoadSevice_;
import cc.cybenia.edu.zhjx.utils.Downloader_;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewActivity_
    extends WebViewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectExtras_; IntentBuilder_ writes the same four keys as string literals, so
     * a rename must change both places.
     */
    public static final String CHILD_EXTRA = "child";
    public static final String FROM_EXTRA = "from";
    public static final String SHOWTITLE_EXTRA = "showtitle";
    public static final String URL_EXTRA = "url";
    /**
     * Holds the listeners registered in init_ (this activity) and tells them when a content view
     * is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean/putBean, keyed by class; an unknown key gives null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the current notifier, so registerOnViewChangedListener inside
        // init_ attaches this activity to onViewChangedNotifier_. The previous notifier is put
        // back after super.onCreate so later registrations do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; the override notifies listeners, so views are bound and
        // init() is called only from this point on.
        setContentView(R.layout.activity_webview);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs and prefs each get their own MyPrefs_ instance built on this activity.
        myPrefs = new MyPrefs_(this);
        prefs = new MyPrefs_(this);
        // Must run while onViewChangedNotifier_ is the current notifier (see onCreate), or
        // onViewChanged would never be called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        pictureUtil = PictureUtil_.getInstance_(this);
        // Extras are copied before super.onCreate, so showtitle, from, url and child are already
        // set when the base onCreate and the later init() run.
        injectExtras_();
        // The action must be on the filter before registerReceiver is called; a filter with no
        // action matches no broadcast.
        intentFilter1_.addAction("cc.cybenia.edu.close_record_page");
        upLoadSevice = new UpLoadSevice_(this);
        // Paired with unregisterReceiver in onDestroy; the receiver stays registered for the
        // activity's whole life.
        registerReceiver(closeRecordPageReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call binds the views again and repeats
        // init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * onReceive runs on the main thread, so closeRecordPage can touch views directly.
     */
    private final BroadcastReceiver closeRecordPageReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            closeRecordPage();
        }

    }
    ;

    public static WebViewActivity_.IntentBuilder_ intent(Context context) {
        return new WebViewActivity_.IntentBuilder_(context);
    }

    public static WebViewActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new WebViewActivity_.IntentBuilder_(fragment);
    }

    public static WebViewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new WebViewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a value stored under a different class than its key fails at the caller.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; a view of a different type throws
        // ClassCastException here.
        pullWebview = ((PullToRefreshWebView) hasViews.internalFindViewById(R.id.pullWebview));
        rl_title = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title));
        tv_edit = ((TextView) hasViews.internalFindViewById(R.id.tv_edit));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        View view_back = hasViews.internalFindViewById(R.id.back);
        {
            View view = tv_edit;
            // The null check means a layout without tv_edit simply gets no edit handler instead of
            // crashing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tv_edit();
                    }

                }
                );
            }
        }
        {
            View view = view_back;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        back();
                    }

                }
                );
            }
        }
        // Called last, so init() sees every view field and both click listeners already in place.
        init();
    }

    private void injectExtras_() {
        // With no extras, or a missing key, the field keeps its previous value; a later setIntent
        // with fewer extras does not clear the old ones.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOWTITLE_EXTRA)) {
                showtitle = extras_.getString(SHOWTITLE_EXTRA);
            }
            if (extras_.containsKey(FROM_EXTRA)) {
                from = extras_.getString(FROM_EXTRA);
            }
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(CHILD_EXTRA)) {
                child = ((Child) extras_.getSerializable(CHILD_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent, but does not run init() again, so pages already
        // loaded are not reloaded here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(closeRecordPageReceiver_);
        super.onDestroy();
    }

    void showEditBtn(final String id) {
        // An empty id makes runTask post the task to the main-thread handler with no delay, even
        // when called from the main thread. The base body therefore runs after the caller returns,
        // and the task cannot be cancelled by id.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Qualified super call reaches the base implementation directly; calling
                // showEditBtn here would post itself again forever.
                WebViewActivity_.super.showEditBtn(id);
            }

        }
        , 0L);
    }

    void goBack() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.goBack();
            }

        }
        , 0L);
    }

    /**
     * The url parameter shadows the url field filled from the extras; the posted task passes the
     * parameter.
     */
    void loadUrl(final String url) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.loadUrl(url);
            }

        }
        , 0L);
    }

    void uploadImage(final String btnid) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.uploadImage(btnid);
            }

        }
        , 0L);
    }

    void uiClose(final boolean isClose) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.uiClose(isClose);
            }

        }
        , 0L);
    }

    void showFile(final String filepath, final String filename, final String btnid) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.showFile(filepath, filename, btnid);
            }

        }
        , 0L);
    }

    /**
     * The runnable is handed to the base runInUIThread only once this posted task runs on the main
     * thread.
     */
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.runInUIThread(runnable);
            }

        }
        , 0L);
    }

    /**
     * visibility is expected to be a View visibility constant such as View.GONE, passed through
     * unchanged.
     */
    void setProgressHint(final int visibility) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.setProgressHint(visibility);
            }

        }
        , 0L);
    }

    void downloaderFile(final String url) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.downloaderFile(url);
            }

        }
        , 0L);
    }

    void openFile(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.openFile(file);
            }

        }
        , 0L);
    }

    public void isClickable(final String prop) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.isClickable(prop);
            }

        }
        , 0L);
    }

    void changeTitleHint(final String type, final String title, final String prop) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.changeTitleHint(type, title, prop);
            }

        }
        , 0L);
    }

    void showFiles(final String photos) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.showFiles(photos);
            }

        }
        , 0L);
    }

    public void stopTimer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.stopTimer();
            }

        }
        , 0L);
    }

    /**
     * Runs on the main thread like the other timer methods, so the timer and hint updates happen
     * in the order they were posted.
     */
    void setHintTime(final int secend) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.setHintTime(secend);
            }

        }
        , 0L);
    }

    /**
     * timerView and imageView are captured and passed on unchanged; the base method receives them
     * on the main thread.
     */
    public void startTimer(final TextView timerView, final int second, final ImageView imageView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.startTimer(timerView, second, imageView);
            }

        }
        , 0L);
    }

    void setViewHint(final ImageView imageView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.setViewHint(imageView);
            }

        }
        , 0L);
    }

    void goLogin(final String phone) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.goLogin(phone);
            }

        }
        , 0L);
    }

    void uploadFiles(final String path, final String filename, final String btnid) {
        // Task("", 0L, "") runs at once on the shared background pool; the empty serial means
        // uploads are not queued behind each other and may overlap.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewActivity_.super.uploadFiles(path, filename, btnid);
                } catch (Throwable e) {
                    // Anything thrown by the base method goes to the default uncaught-exception
                    // handler instead of being lost inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs the base runInBackgroundThread off the main thread; that base method must not touch
     * views directly.
     */
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same background pattern as uploadFiles: runs at once, unserialized, with errors sent to the
     * default handler.
     */
    void getpdf(final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewActivity_.super.getpdf(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    void download(final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewActivity_.super.download(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    void setImageloaderHint(final ImageView imageView) {
        // The 3000L delay starts the base method about three seconds after the call, on a
        // background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000L, "") {


            @Override
            public void execute() {
                try {
                    WebViewActivity_.super.setImageloaderHint(imageView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects extras for WebViewActivity_ and starts it from a Context, a platform fragment or a
     * support fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebViewActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebViewActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the context; the fragment itself is kept so the
            // result is delivered to it.
            super(fragment.getActivity(), WebViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starter choice goes in order: support fragment, platform fragment, Activity context,
            // any other context. For example, a builder made from a support fragment with
            // requestCode 7 delivers the result to that fragment's onActivityResult. lastOptions
            // is not passed on the support-fragment path.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive results, so requestCode is dropped and
                        // the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain a transition call after starting.
            return new PostActivityStarter(context);
        }

        public WebViewActivity_.IntentBuilder_ showtitle(String showtitle) {
            // Each setter returns this builder, so calls chain, for example
            // intent(ctx).url(u).showtitle(t).start().
            return super.extra("showtitle", showtitle);
        }

        public WebViewActivity_.IntentBuilder_ from(String from) {
            return super.extra("from", from);
        }

        public WebViewActivity_.IntentBuilder_ url(String url) {
            return super.extra("url", url);
        }

        /**
         * child is stored as a Serializable extra and read back with getSerializable in
         * injectExtras_.
         */
        public WebViewActivity_.IntentBuilder_ child(Child child) {
            return super.extra("child", child);
        }

    }

}
