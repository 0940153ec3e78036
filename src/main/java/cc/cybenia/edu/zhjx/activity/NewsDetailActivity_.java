/*
 * Gives NewsDetailActivity its dependencies and wiring, and launches it with typed intent extras.
 * On creation, init_ runs before the base onCreate. It builds the prefs, utility and service
 * objects, copies the intent extras into fields and registers a broadcast receiver. The later
 * setContentView call fires the view-changed notifier, which runs onViewChanged: that binds the
 * views, attaches the click handlers and finally calls initData. The overridden worker methods
 * move each call onto the main thread through UiThreadExecutor, or onto a worker thread through
 * BackgroundExecutor, before running the base implementation. IntentBuilder_ writes extras under
 * the same keys that injectExtras_ reads back.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NewsServices_;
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

public final class NewsDetailActivity_
    extends NewsDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys read by injectExtras_. The IntentBuilder_ setters write the same names as
     * string literals, so renaming one of these constants also means changing the matching setter,
     * or the value will silently stop arriving.
     */
    public final static String CHILD_EXTRA = "child";
    public final static String COLLECT_FLAG_EXTRA = "collectFlag";
    public final static String COMEFROM_EXTRA = "comefrom";
    public final static String FLAG_EXTRA = "flag";
    public final static String FROM_EXTRA = "from";
    public final static String HASHCODE_EXTRA = "hashcode";
    public final static String HEAD_PORTRAIT_EXTRA = "head_portrait";
    public final static String ID_EXTRA = "id";
    public final static String INFO_ID_EXTRA = "infoId";
    public final static String NAME_EXTRA = "name";
    public final static String SHOWTITLE_EXTRA = "showtitle";
    public final static String SUBSCRIPTION_ID_EXTRA = "subscriptionId";
    public final static String TITLE_EXTRA = "title";
    public final static String TYPE_EXTRA = "type";
    public final static String URL_EXTRA = "url";
    /**
     * Collects the listener that init_ registers (this activity) and fires it from each
     * setContentView override, which is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean. It keys on the class object, so each class holds one bean, and a
     * second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Gets its single action in init_ before registerReceiver uses it, so the action must be added
     * before registration.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Receives the "cc.cybenia.edu.close_record_page" broadcast registered in init_ and closes the
     * record page; it is registered in init_ and unregistered in onDestroy, so those two calls
     * must stay paired.
     */
    private final BroadcastReceiver closeRecordPageReceiver_ = new BroadcastReceiver() {


        // Receivers registered without a handler get onReceive on the main thread, so
        // closeRecordPage runs on the UI thread here.
        public void onReceive(Context context, Intent intent) {
            NewsDetailActivity_ .this.closeRecordPage();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that registerOnViewChangedListener inside
        // init_ adds this activity to it. The previous notifier is put back once the base onCreate
        // has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate so the injected fields and intent extras are already set
        // when the base class's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Calls the overridden setContentView, which notifies the listener. As a result,
        // onViewChanged and initData run only after the layout is inflated and the fields have
        // been injected.
        setContentView(cc.cybenia.edu.zhjx.R.layout.activity_newdetail);
    }

    /**
     * Unchecked cast: the caller's declared type must match the real view class, or a
     * ClassCastException happens at the caller's assignment.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Runs once per onCreate, so each activity instance registers closeRecordPageReceiver_ exactly
     * once. The registration comes last, after every field is assigned, so a broadcast arriving at
     * once finds a fully set-up activity.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        prefs = new MyPrefs_(this);
        prefs = new MyPrefs_(this);
        pref = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        pictureUtil = PictureUtil_.getInstance_(this);
        utils = AndroidUtil_.getInstance_(this);
        // Extras are copied before the service objects are built, so those fields already hold the
        // launch values when the services are created.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.close_record_page");
        upLoadSevice = new UpLoadSevice_(this);
        newsServices = new NewsServices_(this);
        registerReceiver(closeRecordPageReceiver_, intentFilter1_);
    }

    /**
     * All three overloads notify the listener, so the views are rebound whichever form is used.
     * Each call reruns onViewChanged, which attaches fresh click listeners and calls initData
     * again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Entry points for building the launch intent. The fragment overloads keep the fragment so
     * that startForResult can deliver the result back to it.
     */
    public static NewsDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new NewsDetailActivity_ .IntentBuilder_(context);
    }

    public static NewsDetailActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new NewsDetailActivity_ .IntentBuilder_(fragment);
    }

    public static NewsDetailActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new NewsDetailActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when no bean was put for the class. The cast is unchecked, so a mismatch shows
     * up as a ClassCastException at the caller.
     */
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * A lookup for an id missing from the current layout returns null. The null checks below then
     * just skip attaching that listener, while the field itself stays null.
     */
    public void onViewChanged(HasViews hasViews) {
        pullWebview = ((PullToRefreshWebView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.pullWebview));
        rl_title = ((RelativeLayout) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.rl_title));
        tv_edit = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_edit));
        tv_back_name = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_back_name));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.rl_progress));
        iv_transmit = ((ImageView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.iv_transmit));
        cb_store = ((CheckBox) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.cb_store));
        tv_hint = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_hint));
        // Only needed to attach the back handler, so it is kept as a local rather than a field.
        View view_back = ((View) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.back));
        if (tv_edit!= null) {
            tv_edit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_ .this.tv_edit();
                }

            });
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_ .this.back();
                }

            });
        }
        if (cb_store!= null) {
            cb_store.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_ .this.cb_store();
                }

            });
        }
        if (iv_transmit!= null) {
            iv_transmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailActivity_ .this.iv_transmit();
                }

            });
        }
        // Called last, after every view field is assigned and every listener is attached, so
        // initData can use any of them.
        initData();
    }

    /**
     * Only keys that are present overwrite a field, and a null bundle skips everything. For
     * example, an intent built with url("a").type(2) sets url to "a" and type to 2 and leaves the
     * other thirteen fields at their current values.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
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
                // Read through getSerializable and cast, so a value under "child" that is not a
                // Child throws a ClassCastException during onCreate.
                child = ((Child) extras_.getSerializable(CHILD_EXTRA));
            }
            if (extras_.containsKey(COLLECT_FLAG_EXTRA)) {
                // Read with getInt, which returns 0 if the stored value is not an int. The
                // builder's collectFlag setter stores an int, so the two agree.
                collectFlag = extras_.getInt(COLLECT_FLAG_EXTRA);
            }
            if (extras_.containsKey(HEAD_PORTRAIT_EXTRA)) {
                head_portrait = extras_.getString(HEAD_PORTRAIT_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
            if (extras_.containsKey(INFO_ID_EXTRA)) {
                infoId = extras_.getString(INFO_ID_EXTRA);
            }
            if (extras_.containsKey(COMEFROM_EXTRA)) {
                comefrom = extras_.getString(COMEFROM_EXTRA);
            }
            if (extras_.containsKey(FLAG_EXTRA)) {
                flag = extras_.getString(FLAG_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getString(ID_EXTRA);
            }
            if (extras_.containsKey(SUBSCRIPTION_ID_EXTRA)) {
                subscriptionId = extras_.getString(SUBSCRIPTION_ID_EXTRA);
            }
            if (extras_.containsKey(HASHCODE_EXTRA)) {
                hashcode = extras_.getInt(HASHCODE_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras whenever a new intent is set. Keys missing from the new intent leave the
     * earlier values in place rather than clearing them.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in init_. It runs before the base onDestroy so the
        // receiver is removed while the activity is still intact.
        unregisterReceiver(closeRecordPageReceiver_);
        super.onDestroy();
    }

    @Override
    void showEditBtn(final String id) {
        // Hands the base showEditBtn to the main thread with no delay, so a caller on a worker
        // thread can touch views through it. Callers should not rely on the work having finished
        // when this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.showEditBtn(id);
            }

        }
        , 0L);
    }

    @Override
    void goBack() {
        // Same main-thread handoff as showEditBtn, applied to the base goBack.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.goBack();
            }

        }
        , 0L);
    }

    @Override
    void loadUrl(final String url) {
        // The url parameter is final so the Runnable can capture it. The base loadUrl then runs on
        // the main thread, where the web view expects to be driven.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.loadUrl(url);
            }

        }
        , 0L);
    }

    @Override
    void uploadImage(final String btnid) {
        // The btnid is captured and passed to the base uploadImage unchanged, on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.uploadImage(btnid);
            }

        }
        , 0L);
    }

    @Override
    void uiClose(final boolean istutorial) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.uiClose(istutorial);
            }

        }
        , 0L);
    }

    @Override
    void showFile(final String filepath, final String filename, final String btnid) {
        // All three arguments are captured in order and passed unchanged to the base showFile on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.showFile(filepath, filename, btnid);
            }

        }
        , 0L);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // Wraps the base runInUIThread, which is given r, inside one more main-thread task. The
        // given Runnable therefore runs only after that task is dispatched.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.runInUIThread(r);
            }

        }
        , 0L);
    }

    @Override
    void setProgressHint(final int visiable) {
        // The visiable value is passed through unchanged to the base setProgressHint on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.setProgressHint(visiable);
            }

        }
        , 0L);
    }

    @Override
    void downloaderFile(final String url) {
        // Only starting the base downloaderFile moves to the main thread. Any blocking work it
        // does would run there too.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.downloaderFile(url);
            }

        }
        , 0L);
    }

    @Override
    void openFile(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.openFile(file);
            }

        }
        , 0L);
    }

    @Override
    public void isClickable(final String isclick) {
        // The isclick string is passed unchanged to the base isClickable on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.isClickable(isclick);
            }

        }
        , 0L);
    }

    @Override
    void changeTitleHint(final String title, final String title_type, final String isshow) {
        // Arguments are passed in order title, title_type, isshow. Swapping them at a call site
        // would not be caught because all three are Strings.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.changeTitleHint(title, title_type, isshow);
            }

        }
        , 0L);
    }

    @Override
    void showFiles(final String filepath) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.showFiles(filepath);
            }

        }
        , 0L);
    }

    @Override
    public void stopTimer() {
        // The base stopTimer runs on the main thread, in order with other main-thread tasks such
        // as startTimer posted from the same thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.stopTimer();
            }

        }
        , 0L);
    }

    @Override
    void setHintTime(final int time) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.setHintTime(time);
            }

        }
        , 0L);
    }

    @Override
    public void startTimer(final TextView tv, final int conut, final ImageView image) {
        // The tv, conut and image arguments are captured and passed in the same order to the base
        // startTimer on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.startTimer(tv, conut, image);
            }

        }
        , 0L);
    }

    @Override
    void setViewHint(final ImageView progress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.setViewHint(progress);
            }

        }
        , 0L);
    }

    @Override
    void goLogin(final String failure) {
        // The failure text is passed to the base goLogin on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.goLogin(failure);
            }

        }
        , 0L);
    }

    @Override
    void updateCollectIcon(final boolean isCollect) {
        // The base updateCollectIcon runs on the main thread, so results found by the background
        // collect methods below can update the icon through this method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailActivity_.super.updateCollectIcon(isCollect);
            }

        }
        , 0L);
    }

    @Override
    void uploadFiles(final String Path, final String file, final String btnid) {
        // Runs the base uploadFiles on a BackgroundExecutor worker with no delay. Any Throwable is
        // handed to the default uncaught-exception handler so the failure is not swallowed inside
        // the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsDetailActivity_.super.uploadFiles(Path, file, btnid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // Runs the base runInBackgroundThread, which is given r, on a worker thread with the same
        // exception forwarding as uploadFiles.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsDetailActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getpdf(final String url) {
        // The base getpdf runs off the main thread, so any blocking network or file work it does
        // stays off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsDetailActivity_.super.getpdf(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void download(final String url) {
        // Same background execution and exception forwarding as getpdf, for the base download.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsDetailActivity_.super.download(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void setImageloaderHint(final ImageView progress) {
        // The 3000L delay means the base setImageloaderHint runs on a worker thread no sooner than
        // three seconds after this call, not at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000L, "") {


            @Override
            public void execute() {
                try {
                    NewsDetailActivity_.super.setImageloaderHint(progress);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void addStore(final String cltTitle, final String head_portrait, final String url, final int type, final String infoId, final String from) {
        // Arguments go to the base addStore in the order cltTitle, head_portrait, url, type,
        // infoId, from.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsDetailActivity_.super.addStore(cltTitle, head_portrait, url, type, infoId, from);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getCollectByInfoId(final String InfoId) {
        // The base getCollectByInfoId runs on a worker thread, and any result reaches the UI only
        // through main-thread methods such as updateCollectIcon.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsDetailActivity_.super.getCollectByInfoId(InfoId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void cancelStore(final String cltId) {
        // Runs the base cancelStore on a worker thread, so the caller returns before the cancel
        // request completes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsDetailActivity_.super.cancelStore(cltId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void iscollect(final String url, final String cltTitle, final String infoId, final int type, final String head_portrait, final String from) {
        // The parameter order here (url, cltTitle, infoId, type, head_portrait, from) differs from
        // addStore, so call sites must follow each signature and not copy one into the other.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsDetailActivity_.super.iscollect(url, cltTitle, infoId, type, head_portrait, from);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the launch intent for this activity. Each setter adds one extra and returns the
     * builder, so calls can be chained before start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewsDetailActivity_ .IntentBuilder_>
    {

        /**
         * Only one of these two fields is set, depending on which constructor ran. startForResult
         * checks the support fragment first.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewsDetailActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), NewsDetailActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NewsDetailActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in a fixed order: support fragment, then platform fragment, then an
         * Activity context, and otherwise a plain startActivity. In that last case, for example a
         * builder made from an application context, requestCode is ignored and no result comes
         * back. The support-fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The literal "showtitle" equals SHOWTITLE_EXTRA, which is what lets injectExtras_ find
         * the value.
         */
        public NewsDetailActivity_ .IntentBuilder_ showtitle(String SHOWTITLE) {
            return super.extra("showtitle", SHOWTITLE);
        }

        public NewsDetailActivity_ .IntentBuilder_ from(String FROM) {
            return super.extra("from", FROM);
        }

        public NewsDetailActivity_ .IntentBuilder_ url(String URL) {
            return super.extra("url", URL);
        }

        /**
         * Stored as a Serializable extra, matching the getSerializable read in injectExtras_.
         */
        public NewsDetailActivity_ .IntentBuilder_ child(Child CHILD) {
            return super.extra("child", CHILD);
        }

        public NewsDetailActivity_ .IntentBuilder_ collectFlag(int COLLECTFLAG) {
            return super.extra("collectFlag", COLLECTFLAG);
        }

        public NewsDetailActivity_ .IntentBuilder_ head_portrait(String HEAD_PORTRAIT) {
            return super.extra("head_portrait", HEAD_PORTRAIT);
        }

        public NewsDetailActivity_ .IntentBuilder_ title(String TITLE) {
            return super.extra("title", TITLE);
        }

        public NewsDetailActivity_ .IntentBuilder_ name(String NAME) {
            return super.extra("name", NAME);
        }

        public NewsDetailActivity_ .IntentBuilder_ infoId(String INFOID) {
            return super.extra("infoId", INFOID);
        }

        public NewsDetailActivity_ .IntentBuilder_ comefrom(String COMEFROM) {
            return super.extra("comefrom", COMEFROM);
        }

        public NewsDetailActivity_ .IntentBuilder_ flag(String FLAG) {
            return super.extra("flag", FLAG);
        }

        /**
         * Stored as an int, matching getInt for TYPE_EXTRA. Passing a value that needs another
         * type would require changing both sides.
         */
        public NewsDetailActivity_ .IntentBuilder_ type(int TYPE) {
            return super.extra("type", TYPE);
        }

        public NewsDetailActivity_ .IntentBuilder_ id(String ID) {
            return super.extra("id", ID);
        }

        public NewsDetailActivity_ .IntentBuilder_ subscriptionId(String SUBSCRIPTIONID) {
            return super.extra("subscriptionId", SUBSCRIPTIONID);
        }

        /**
         * Stored as an int under "hashcode", which injectExtras_ reads back with getInt into the
         * hashcode field.
         */
        public NewsDetailActivity_ .IntentBuilder_ hashcode(int HASHCODE) {
            return super.extra("hashcode", HASHCODE);
        }

    }

}
