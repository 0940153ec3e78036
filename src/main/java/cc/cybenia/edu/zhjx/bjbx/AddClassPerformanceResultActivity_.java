/*
 * Sets up AddClassPerformanceResultActivity at runtime. onCreate first injects preferences, helper
 * singletons, both HTTP service objects and the intent extras, and registers two broadcast
 * receivers, all before the superclass onCreate runs. It then sets the layout, which makes
 * onViewChanged look up the views, attach click handlers and call initData. Overrides here change
 * which thread runs the work: setCommitEnabled, changeCommit and showPop go to the UI thread,
 * while selectPic and stuReleaseClassPerformance run their superclass bodies on a background
 * executor. IntentBuilder_ builds the launch intent with position, classPerformanceId and child,
 * and Holder_ inflates one grid cell and binds its views.
 */
package cc.cybenia.edu.zhjx.bjbx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService_;
import cc.cybenia.edu.zhjx.http.UpLoadSevice_;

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

public final class AddClassPerformanceResultActivity_
    extends AddClassPerformanceResultActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered in init_ and calls their onViewChanged each time a content
     * view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry keyed by class; it stays empty unless putBean is called.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Gets the add_homework_result_remove action in init_; the receiver below passes each matching
     * broadcast intent to notifyGridview.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver notifyGridviewReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            AddClassPerformanceResultActivity_.this.notifyGridview(intent);
        }

    }
    ;
    /**
     * Gets the set_homework_imageview_hint action in init_; the receiver below passes each
     * matching broadcast to setHintView.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver setHintViewReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            AddClassPerformanceResultActivity_.this.setHintView(intent);
        }

    }
    ;
    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_, so the sender and the receiver read
     * and write the same names.
     */
    public final static String POSITION_EXTRA = "position";
    public final static String CLASS_PERFORMANCE_ID_EXTRA = "classPerformanceId";
    public final static String CHILD_EXTRA = "child";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that the registerOnViewChangedListener call in
        // init_ attaches to it. The previous notifier is restored afterwards so objects built
        // later are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; the notifier then fires onViewChanged, so initData sees
        // injected fields, extras and found views.
        setContentView(R.layout.activity_add_cultication_result);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // Extras are read here, before super.onCreate, so superclass code can already use
        // position, classPerformanceId and child.
        injectExtras_();
        intentFilter1_ .addAction("add_homework_result_remove");
        intentFilter2_ .addAction("set_homework_imageview_hint");
        upLoadSevice = new UpLoadSevice_(this);
        service = new HomeWorkService_(this);
        // Registered once per instance and unregistered in onDestroy; this pair must stay matched,
        // because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(notifyGridviewReceiver_, intentFilter1_);
        registerReceiver(setHintViewReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so the view fields are looked up again whichever
        // overload set the layout.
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
     * Entry points for starting this screen from a Context, a framework Fragment or an androidx
     * Fragment.
     */
    public static AddClassPerformanceResultActivity_.IntentBuilder_ intent(Context context) {
        return new AddClassPerformanceResultActivity_.IntentBuilder_(context);
    }

    public static AddClassPerformanceResultActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AddClassPerformanceResultActivity_.IntentBuilder_(fragment);
    }

    public static AddClassPerformanceResultActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddClassPerformanceResultActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T extends Object> T getBean(Class<T> clazz) {
        // A class with no registered bean gives null instead of an exception.
        if (beans_.containsKey(clazz) == false) {
            return null;
        }
        return ((T) beans_.get(clazz));
    }

    public <T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the current layout lacks that id; click listeners are attached
        // only to views that were found.
        tv_commit = hasViews.internalFindViewById(R.id.tv_commit);
        tv_word_count = hasViews.internalFindViewById(R.id.tv_word_count);
        et_content = hasViews.internalFindViewById(R.id.et_content);
        gv_file = hasViews.internalFindViewById(R.id.gv_file);
        rl_parent = hasViews.internalFindViewById(R.id.rl_parent);
        rl_progress_bar = hasViews.internalFindViewById(R.id.rl_progress_bar);
        // Kept only as a local, since the view is used just to forward clicks to tv_cancle_hint.
        View view_tv_cancle_hint = hasViews.internalFindViewById(R.id.tv_cancle_hint);
        if (view_tv_cancle_hint!= null) {
            view_tv_cancle_hint.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddClassPerformanceResultActivity_.this.tv_cancle_hint();
                }

            }
            );
        }
        if (tv_commit != null) {
            tv_commit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddClassPerformanceResultActivity_.this.tv_commit();
                }

            }
            );
        }
        // Called last, so initData can rely on every view field above already being assigned.
        initData();
    }

    /**
     * A missing bundle leaves all three fields untouched; a missing key keeps that field's current
     * value instead of resetting it.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(CLASS_PERFORMANCE_ID_EXTRA)) {
                classPerformanceId = extras_.getString(CLASS_PERFORMANCE_ID_EXTRA);
            }
            if (extras_.containsKey(CHILD_EXTRA)) {
                // The extra is stored as Serializable, so Child must be Serializable for
                // IntentBuilder_.child to put it in the intent.
                child = ((Child) extras_.getSerializable(CHILD_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Both receivers registered in init_ are removed before the superclass teardown, so no
        // broadcast reaches an activity that has been destroyed.
        unregisterReceiver(notifyGridviewReceiver_);
        unregisterReceiver(setHintViewReceiver_);
        super.onDestroy();
    }

    @Override
    void setCommitEnabled(final int visable) {
        // Posts the superclass call to the UI thread with no delay, so background work such as
        // stuReleaseClassPerformance can call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddClassPerformanceResultActivity_.super.setCommitEnabled(visable);
            }

        }
        , 0);
    }

    @Override
    void changeCommit() {
        // Same UI-thread handoff as setCommitEnabled, for changeCommit.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddClassPerformanceResultActivity_.super.changeCommit();
            }

        }
        , 0);
    }

    @Override
    void showPop(final int types) {
        // Same UI-thread handoff, passing types through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddClassPerformanceResultActivity_.super.showPop(types);
            }

        }
        , 0);
    }

    @Override
    public void selectPic(final int posi) {
        // Returns at once; the superclass selectPic runs on the executor's thread, so it must not
        // touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddClassPerformanceResultActivity_.super.selectPic(posi);
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler, as it would if
                    // thrown on an ordinary thread, rather than being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void stuReleaseClassPerformance() {
        // Runs the superclass release call off the main thread; UI updates from it should go
        // through the UI-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddClassPerformanceResultActivity_.super.stuReleaseClassPerformance();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Remembers which fragment, if any, started the launch so that the result goes back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddClassPerformanceResultActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddClassPerformanceResultActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity is the Context used to build the intent.
            super(fragment.getActivity(), AddClassPerformanceResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddClassPerformanceResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of precedence: androidx fragment, then framework fragment, then an Activity
            // context. A Context that is not an Activity falls back to startActivity, so no result
            // is returned in that case.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key that injectExtras_ reads, and returns this
         * builder so calls can be chained.
         */
        public AddClassPerformanceResultActivity_.IntentBuilder_ position(int position) {
            return super.extra(POSITION_EXTRA, position);
        }

        public AddClassPerformanceResultActivity_.IntentBuilder_ classPerformanceId(String classPerformanceId) {
            return super.extra(CLASS_PERFORMANCE_ID_EXTRA, classPerformanceId);
        }

        public AddClassPerformanceResultActivity_.IntentBuilder_ child(Child child) {
            return super.extra(CHILD_EXTRA, child);
        }

    }

    /**
     * Grid cell view that inflates grid_item_add_pic into itself and forwards clicks on its delete
     * and progress views to Holder methods.
     */
    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Stops a second inflation when onFinishInflate is reached both from build and from the
         * framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate directly, since a cell built in code, rather than from XML, would
         * otherwise never inflate its layout.
         */
        public static Holder build(Context context) {
            AddClassPerformanceResultActivity_.Holder_ instance = new AddClassPerformanceResultActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.grid_item_add_pic, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same notifier swap as the activity's onCreate, so this cell registers only with its
            // own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Found after inflation; listeners are attached only to the views that exist in the
            // layout.
            iv_upload_file = hasViews.internalFindViewById(R.id.iv_upload_file);
            iv_delete_file = hasViews.internalFindViewById(R.id.iv_delete_file);
            progress = hasViews.internalFindViewById(R.id.progress);
            if (iv_delete_file!= null) {
                iv_delete_file.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder_.this.iv_delete_file();
                    }

                }
                );
            }
            if (progress!= null) {
                progress.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder_.this.progress();
                    }

                }
                );
            }
        }

    }

}
