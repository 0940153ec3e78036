/*
 * Subclass of HomeworkListActivity that supplies its dependencies, intent extras, view fields,
 * click handlers and a broadcast receiver, and moves certain parent methods onto the main thread
 * or a background executor. onCreate installs this activity's own view notifier while init_ runs,
 * so the listener registration lands on it. init_ creates the preferences, application, utility
 * and service objects, reads extras and registers the receiver, all before the parent's onCreate
 * body runs. Setting the content view then fires onViewChanged, which binds the view fields,
 * attaches click listeners and finally calls initData. IntentBuilder_ builds launch intents, and
 * Holder_ and Holder2_ are list row views that inflate and bind their own layouts.
 */
package cc.cybenia.edu.zhjx.homework;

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

public final class HomeworkListActivity_ extends HomeworkListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them
     * back into the action and titleName fields.
     */
    public static final String ACTION_EXTRA = "action";
    public static final String TITLE_NAME_EXTRA = "titleName";

    /**
     * Receives the notifyViewChanged calls from every setContentView overload; this activity is
     * registered on it during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Object store keyed by class for getBean and putBean; a later putBean with the same class
     * replaces the earlier entry.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Registered in init_ and unregistered in onDestroy, so it only listens between those two
     * points of the lifecycle.
     */
    private final BroadcastReceiver hindCommitReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            // Goes through the overridden hindCommit below, so the parent's handling runs on the
            // main thread even when the broadcast arrives elsewhere.
            HomeworkListActivity_.this.hindCommit(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener inside init_
        // attaches to it; the previous notifier is put back after super.onCreate so other objects
        // built later are not tied to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);

        // Runs before super.onCreate so that fields such as prefs, service and the extras are
        // already set when the parent's onCreate body uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousNotifier);

        // Goes through the overridden setContentView, which triggers onViewChanged and so binds
        // the views and calls initData.
        setContentView(R.layout.activity_homework_list_new);

    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a view of another type fails with
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {

        prefs = new MyPrefs_(this);

        OnViewChangedNotifier.registerOnViewChangedListener(this);

        app = MyApplication_.getInstance();

        util = AndroidUtil_.getInstance_(this);

        injectExtras_();

        // The action must be on the filter before registerReceiver below, or the receiver would
        // not match that broadcast.
        intentFilter1_.addAction("stu_release_homework_success");

        service = new HomeWorkService_(this);

        registerReceiver(hindCommitReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the layout is set, so the views exist when
        // onViewChanged looks them up; calling one again binds the fields again and calls initData
        // again.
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


    public static HomeworkListActivity_.IntentBuilder_ intent(Context context) {
        return new HomeworkListActivity_.IntentBuilder_(context);
    }

    public static HomeworkListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new HomeworkListActivity_.IntentBuilder_(fragment);
    }

    public static HomeworkListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new HomeworkListActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for the class; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is missing from the current layout, and the field
        // then stays null.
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
        iv_today = ((ImageView) hasViews.internalFindViewById(R.id.iv_today));
        re_today = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_today));
        re_lastday = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_lastday));
        re_yesterday = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_yesterday));
        re_title_top = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_title_top));
        tv_today = ((TextView) hasViews.internalFindViewById(R.id.tv_today));
        tv_nextday = ((TextView) hasViews.internalFindViewById(R.id.tv_nextday));
        tv_yesterday = ((TextView) hasViews.internalFindViewById(R.id.tv_yesterday));
        View view_iv_select_date = hasViews.internalFindViewById(R.id.iv_select_date);
        View view_back = hasViews.internalFindViewById(R.id.back);
        {
            View view = rl_title_child;
            // The null checks skip a listener when its view is absent from the layout instead of
            // failing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            HomeworkListActivity_.this.rl_title_child();
                    }
                }
                );
            }
        }
        {
            View view = view_iv_select_date;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            HomeworkListActivity_.this.iv_select_date();
                    }
                }
                );
            }
        }
        {
            View view = view_back;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            HomeworkListActivity_.this.back();
                    }
                }
                );
            }
        }
        // Called last so that every view field above is already bound when the parent's data
        // loading starts.
        initData();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A field changes only when its key is present, so a missing key keeps any earlier value;
        // a key present with a null value sets the field to null.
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
        // Re-reads the extras so that a new intent passed to setIntent updates action and
        // titleName.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(hindCommitReceiver_);
        super.onDestroy();
    }

    @Override
    void setHintView(final int no_child, final int no_data, final int net_err) {
        // Hands the parent's body to UiThreadExecutor with no delay, so it runs on the main
        // thread; the caller does not wait for it, and the same pattern applies to each wrapper
        // below that uses this executor.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeworkListActivity_.super.setHintView(no_child, no_data, net_err);
            }
        }
        , 0);

    }

    @Override
    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeworkListActivity_.super.setPopWindow();
            }
        }
        , 0);

    }

    @Override
    void initCalendar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeworkListActivity_.super.initCalendar();
            }
        }
        , 0);

    }

    @Override
    void setTvtoday() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeworkListActivity_.super.setTvtoday();
            }
        }
        , 0);

    }

    @Override
    void refreshUi(final Child child) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeworkListActivity_.super.refreshUi(child);
            }
        }
        , 0);

    }

    @Override
    void setamin(final int ymOfdate) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeworkListActivity_.super.setamin(ymOfdate);
            }
        }
        , 0);

    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The runnable is not run here; it goes to the parent's runInUIThread, which is itself
        // called on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeworkListActivity_.super.runInUIThread(runnable);
            }
        }
        , 0);

    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeworkListActivity_.super.getNetDataErr();
            }
        }
        , 0);

    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeworkListActivity_.super.setHintText();
            }
        }
        , 0);

    }

    @Override
    void hindCommit(final Intent intent) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeworkListActivity_.super.hindCommit(intent);
            }
        }
        , 0);

    }

    @Override
    void initInterCalendar() {
        // The parent's body runs on a BackgroundExecutor worker with an empty id and serial and no
        // delay; anything it throws is passed to the process's default uncaught-exception handler
        // instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
           @Override
            public void execute() {
                try {
                    HomeworkListActivity_.super.initInterCalendar();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Same background dispatch as initInterCalendar: the parent's runInBackgroundThread, and
        // whatever it does with the runnable, runs off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
           @Override
            public void execute() {
                try {
                    HomeworkListActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for intents that open HomeworkListActivity_; titleName and action store
     * extras under the keys that injectExtras_ reads back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomeworkListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HomeworkListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, and the fragment is kept so
            // startForResult can deliver the result to the fragment.
            super(fragment.getActivity(), HomeworkListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HomeworkListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch priority: support fragment first, then platform fragment, then an Activity
            // context; only a context that is not an Activity falls back to startActivity, where
            // the request code is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned in every branch, wrapping the builder's context so follow-up steps can run
            // after the launch.
            return new PostActivityStarter(context);
        }

        public HomeworkListActivity_.IntentBuilder_ titleName(String titleName) {
            return super.extra(TITLE_NAME_EXTRA, titleName);
        }

        @Override
        public HomeworkListActivity_.IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }

    }

    /**
     * List row view that inflates its layout itself and binds its child text and image views into
     * the parent holder's fields.
     */
    public static final class Holder_
        extends HomeworkListActivity.Holder
        implements HasViews, OnViewChangedListener {

        /**
         * Guards against inflating twice when onFinishInflate is called both by build and by the
         * framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(android.content.Context context) {
            super(context);
            init_();
        }

        /**
         * Views made in code do not get onFinishInflate from the layout inflater, so build calls
         * it directly to inflate and bind the row before returning it.
         */
        public static HomeworkListActivity.Holder build(android.content.Context context) {
            HomeworkListActivity_.Holder_ instance = new HomeworkListActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflating with this as the parent adds the row layout as children of this
                // holder; notifyViewChanged then fills the view fields from them.
                inflate(getContext(), R.layout.list_item_homework, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The parent's onFinishInflate runs on every call, including the ones that skip
            // inflation.
            super.onFinishInflate();
        }

        private void init_() {
            // Same notifier swap as the activity's onCreate: the holder registers on its own
            // notifier, and the previous one is restored right after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);

            OnViewChangedNotifier.registerOnViewChangedListener(this);

            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_course_child = ((TextView) hasViews.internalFindViewById(R.id.tv_course_child));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
            tv_red_point = ((TextView) hasViews.internalFindViewById(R.id.tv_red_point));
            iv_childhead = ((CircleImageView) hasViews.internalFindViewById(R.id.iv_childhead));
            iv_release = ((ImageView) hasViews.internalFindViewById(R.id.iv_release));
        }

    }

    /**
     * Same inflate-once and bind pattern as Holder_, with a one-text row layout used for the child
     * items in the popup list.
     */
    public static final class Holder2_
        extends HomeworkListActivity.Holder2
        implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(android.content.Context context) {
            super(context);
            init_();
        }

        public static HomeworkListActivity.Holder2 build(android.content.Context context) {
            HomeworkListActivity_.Holder2_ instance = new HomeworkListActivity_.Holder2_(context);
            // Inflates and binds tv_title at once, so the returned view is ready to fill.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Skips inflation on later calls so the layout is added only once even if
            // onFinishInflate runs again.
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
        public<T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Null when the inflated layout has no view with this id.
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

}
