/*
 * Extends ClassPerformanceListActivity and wires it up at runtime. onCreate installs this
 * activity's own OnViewChangedNotifier while init_ creates prefs, app, util and service, reads the
 * titleName and action extras and registers a broadcast receiver; it restores the previous
 * notifier before setting the layout. Setting the content view fires notifyViewChanged, which
 * calls onViewChanged to bind the views and click listeners and then to run initData. Several
 * superclass methods are overridden so their work is queued on the main thread, and
 * runInBackgroundThread hands its work to a background executor. IntentBuilder_ builds launch
 * intents that carry the two extras, and Holder_ and Holder2_ inflate list-item layouts and bind
 * their views by the same notifier pattern.
 */
package cc.cybenia.edu.zhjx.bjbx;

import android.app.Activity;
import android.app.Fragment;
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
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService_;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

public final class ClassPerformanceListActivity_ extends ClassPerformanceListActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by injectExtras_ on the receiving side and IntentBuilder_ on the sending
     * side, so a rename must change both.
     */
    public static final String TITLE_NAME_EXTRA = "titleName";
    public static final String ACTION_EXTRA = "action";
    /**
     * Owned by this activity; it only receives listener registrations because onCreate swaps it in
     * as the current notifier while init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so the registerOnViewChangedListener
        // call inside init_ attaches this activity to onViewChangedNotifier_. init_ runs before
        // super.onCreate, so prefs, service and the extras are already set when the superclass
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations elsewhere from landing on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The notifier is restored before this call. The call leads to onViewChanged and then
        // initData, so initData runs only after super.onCreate, with every view field already
        // bound.
        setContentView(R.layout.activity_class_performance_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    /**
     * Runs once per onCreate, before any view exists. The receiver is registered last, after its
     * filter has its action, and it stays registered until onDestroy.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        // Only broadcasts with this action reach hindCommitReceiver_.
        intentFilter1_.addAction("stu_release_class_performance_success");
        service = new HomeWorkService_(this);
        registerReceiver(hindCommitReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies. Setting the content view again rebinds all view
        // fields, reattaches the listeners and runs initData again.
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
     * Factory for a launch builder. The Fragment overloads let the started activity's result go
     * back to that fragment instead of its activity.
     */
    public static ClassPerformanceListActivity_.IntentBuilder_ intent(Context context) {
        return new ClassPerformanceListActivity_.IntentBuilder_(context);
    }

    public static ClassPerformanceListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ClassPerformanceListActivity_.IntentBuilder_(fragment);
    }

    public static ClassPerformanceListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassPerformanceListActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Field initialisers run when the instance is constructed, before onCreate, so both objects
     * exist when init_ uses them.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver hindCommitReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through the overridden hindCommit below, so the superclass handler runs on the
            // main thread whichever thread delivered the broadcast.
            ClassPerformanceListActivity_.this.hindCommit(intent);
        }
    };
    /**
     * Per-activity bean store keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T extends Object> T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public <T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id absent from the current layout, so a missing id
        // leaves the field null rather than failing here.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_title_child = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child));
        rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        iv_spinner = ((ImageView) hasViews.internalFindViewById(R.id.iv_spinner));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        tv_child = ((TextView) hasViews.internalFindViewById(R.id.tv_child));
        {
            // A listener is attached only when the view exists in the layout, and each click
            // delegates to the superclass method of the same name.
            View view = hasViews.internalFindViewById(R.id.iv_select_date);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassPerformanceListActivity_.this.iv_select_date();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassPerformanceListActivity_.this.back();
                    }

                }
                );
            }
        }
        {
            // rl_title_child is both kept as a field above and used here as a click target.
            View view = hasViews.internalFindViewById(R.id.rl_title_child);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassPerformanceListActivity_.this.rl_title_child();
                    }

                }
                );
            }
        }
        // Called last, after every field and listener is in place, so initData can rely on them.
        initData();
    }

    private void injectExtras_() {
        // getExtras can be null when the intent carries no extras. A key that is absent leaves its
        // field unchanged rather than clearing it.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_NAME_EXTRA)) {
                titleName = extras_.getString(TITLE_NAME_EXTRA);
            }
            if (extras_.containsKey(ACTION_EXTRA)) {
                action = extras_.getString(ACTION_EXTRA);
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
        // Pairs with registerReceiver in init_ and happens before super.onDestroy.
        unregisterReceiver(hindCommitReceiver_);
        super.onDestroy();
    }

    @Override
    void setHintText() {
        // Queued on the main thread with an empty id and zero delay, so the superclass method runs
        // on the UI thread even when this is called from a worker.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPerformanceListActivity_.super.setHintText();
            }

        }
        , 0L);
    }

    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPerformanceListActivity_.super.setHintView(noChild, noData, noNet);
            }

        }
        , 0L);
    }

    @Override
    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPerformanceListActivity_.super.setPopWindow();
            }

        }
        , 0L);
    }

    @Override
    void refreshUi(final Child children) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPerformanceListActivity_.super.refreshUi(children);
            }

        }
        , 0L);
    }

    @Override
    void setamin(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPerformanceListActivity_.super.setamin(type);
            }

        }
        , 0L);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // Adds a main-thread hop around the superclass runInUIThread, which then receives r on the
        // UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPerformanceListActivity_.super.runInUIThread(r);
            }

        }
        , 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPerformanceListActivity_.super.getNetDataErr();
            }

        }
        , 0L);
    }

    @Override
    void hindCommit(final Intent intent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassPerformanceListActivity_.super.hindCommit(intent);
            }

        }
        , 0L);
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // Runs the superclass method on a BackgroundExecutor task with empty id and serial strings
        // and zero delay, so the caller returns before r runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassPerformanceListActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    // A Throwable from the task is passed to the default uncaught-exception
                    // handler for the current thread instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder whose extra-setting methods return this builder type, so calls can be chained
     * before starting the activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ClassPerformanceListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassPerformanceListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the Context for the intent, while the fragment
            // itself is kept so startForResult can start through it.
            super(fragment.getActivity(), ClassPerformanceListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassPerformanceListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment first, then platform fragment, then an Activity
            // context. A plain Context falls back to startActivity with no request code, so no
            // result comes back in that case.
            if (fragmentSupport_!= null) {
                // This branch passes no options, so any lastOptions set on the builder are not
                // used here.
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
         * Stores the value under TITLE_NAME_EXTRA, which injectExtras_ copies into titleName when
         * the activity starts.
         */
        public ClassPerformanceListActivity_.IntentBuilder_ titleName(String titleName) {
            return super.extra(TITLE_NAME_EXTRA, titleName);
        }

        // Puts the value as an extra instead of setting the intent action
        @Override
        public ClassPerformanceListActivity_.IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }

    }

    /**
     * Row holder that inflates list_item_homework into itself and binds its child views through
     * its own notifier.
     */
    public static final class Holder_ extends ClassPerformanceListActivity.Holder implements HasViews, OnViewChangedListener {

        /**
         * Guards against inflating the layout twice when onFinishInflate is called both by build
         * and again later.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate directly because an instance made in code is never inflated from
         * XML, so nothing else would trigger that callback.
         */
        public static ClassPerformanceListActivity.Holder build(Context context) {
            ClassPerformanceListActivity_.Holder_ instance = new ClassPerformanceListActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The first call inflates and binds the views; later calls skip straight to the
            // superclass callback.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_homework, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps in this holder's notifier only for the registration, the same way as the
            // activity's onCreate, then restores the previous notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return this.findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Runs once after inflation and fills the superclass row fields from the inflated
            // layout.
            tv_course_child = ((TextView) hasViews.internalFindViewById(R.id.tv_course_child));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
            tv_red_point = ((TextView) hasViews.internalFindViewById(R.id.tv_red_point));
            iv_childhead = ((CircleImageView) hasViews.internalFindViewById(R.id.iv_childhead));
            iv_release = ((ImageView) hasViews.internalFindViewById(R.id.iv_release));
        }

    }

    /**
     * Holder built the same way as Holder_, but inflating listview_popwindow_item_child and
     * binding only tv_title.
     */
    public static final class Holder2_ extends ClassPerformanceListActivity.Holder2 implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static ClassPerformanceListActivity.Holder2 build(Context context) {
            ClassPerformanceListActivity_.Holder2_ instance = new ClassPerformanceListActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The same one-time guard as in Holder_, so build followed by a later framework call
            // does not inflate the layout twice.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.listview_popwindow_item_child, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return this.findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

}
