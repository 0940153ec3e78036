/*
 * Binds the term notice screen and its list row views through the AndroidAnnotations runtime.
 * During onCreate it fills the parent's fields from preferences, singletons and Intent extras, and
 * it registers a broadcast receiver that is removed again in onDestroy. Setting the layout binds
 * views and clicks and then calls initData. Parent methods meant for the UI thread are reposted to
 * the main thread; runInBackgroundThread goes to a background executor instead. IntentBuilder_
 * writes the titleName and action extras for launch, while Holder_ and Holder2_ inflate their own
 * row layouts and bind their child views when built from code.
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

/**
 * The parent must keep the fields assigned here non-private, since this class writes them directly
 * during init_ and onViewChanged.
 */
public final class TermNoticeActivity_
    extends TermNoticeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by injectExtras_ and IntentBuilder_; both sides must use the same strings.
     */
    public final static String TITLE_NAME_EXTRA = "titleName";
    public final static String ACTION_EXTRA = "action";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * The filter starts empty and gains its single action in init_ before the receiver is
     * registered.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Incoming broadcasts are forwarded to hindCommit, whose override below queues the parent's
     * handling on the main thread.
     */
    private final BroadcastReceiver hindCommitReceiver_ = new BroadcastReceiver() {


            @Override
            public void onReceive(Context context, Intent intent) {
                TermNoticeActivity_ .this.hindCommit(intent);
            }

        }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in first, so the listener registration inside init_ attaches to
        // this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the extras, services and the receiver are in place
        // when the parent's onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previously installed notifier so the swap affects only this setup.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds views and then calls initData.
        setContentView(R.layout.activity_term_notice);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatch between a field's type and the actual view throws at
        // the assignment in onViewChanged.
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        // The action must be added before registerReceiver below, because the receiver listens
        // only for the actions in the filter at registration time.
        intentFilter1_.addAction("stu_release_class_performance_success");
        service = new HomeWorkService_(this);
        // Registration happens during onCreate and is undone in onDestroy, so broadcasts reach
        // this activity for its whole created lifetime.
        registerReceiver(hindCommitReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so a later layout change rebinds every
        // field and runs initData again.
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

    public static TermNoticeActivity_ .IntentBuilder_ intent(Context context) {
        return new TermNoticeActivity_ .IntentBuilder_(context);
    }

    public static TermNoticeActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new TermNoticeActivity_ .IntentBuilder_(fragment);
    }

    public static TermNoticeActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TermNoticeActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >
    T getBean(Class<T> clazz) {
        // Returns null when nothing was stored under that exact class.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >
    void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = hasViews.internalFindViewById(R.id.listView);
        rl_blankpage = hasViews.internalFindViewById(R.id.rl_blankpage);
        rl_noNet = hasViews.internalFindViewById(R.id.rl_noNet);
        rl_load = hasViews.internalFindViewById(R.id.rl_load);
        rl_title_child = hasViews.internalFindViewById(R.id.rl_title_child);
        rl_unbindchild = hasViews.internalFindViewById(R.id.rl_unbindchild);
        iv_load = hasViews.internalFindViewById(R.id.iv_load);
        iv_spinner = hasViews.internalFindViewById(R.id.iv_spinner);
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        empty_list_view = hasViews.internalFindViewById(R.id.empty_list_view);
        tv_child = hasViews.internalFindViewById(R.id.tv_child);
        // The view with id iv_select_date is looked up here only so its click can be routed to
        // iv_select_date().
        View view_empty_list_view = hasViews.internalFindViewById(R.id.iv_select_date);
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Each listener is attached only when its view exists in the layout, so a missing id
        // leaves that click unhandled instead of failing.
        if (rl_title_child!= null) {
            rl_title_child.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TermNoticeActivity_ .this.rl_title_child();
                }
            }
            );
        }
        if (view_empty_list_view!= null) {
            view_empty_list_view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TermNoticeActivity_ .this.iv_select_date();
                }
            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TermNoticeActivity_ .this.back();
                }
            }
            );
        }
        // initData runs after all fields and listeners are set.
        initData();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only keys that are present overwrite a field. For example, an Intent carrying only
            // action leaves a titleName from an earlier Intent unchanged.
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
        // Re-injecting keeps titleName and action in step with a replacement Intent.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the parent's teardown, pairing with the registration
        // in init_. Skipping this would leave the receiver registered after the activity is
        // destroyed.
        unregisterReceiver(hindCommitReceiver_);
        super.onDestroy();
    }

    @Override
    void setHintText() {
        // The parent's body is queued on the main thread with no delay, and the call returns
        // before it runs. The same pattern applies to every UI override below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermNoticeActivity_ .super.setHintText();
            }
        }
        , 0);
    }

    @Override
    void setHintView(final int i, final int j, final int k) {
        // The three ints are captured as finals so the queued runnable passes the same values the
        // caller gave.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermNoticeActivity_ .super.setHintView(i, j, k);
            }
        }
        , 0);
    }

    @Override
    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermNoticeActivity_ .super.setPopWindow();
            }
        }
        , 0);
    }

    @Override
    void refreshUi(final Child child) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermNoticeActivity_ .super.refreshUi(child);
            }
        }
        , 0);
    }

    @Override
    void setamin(final int dire) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermNoticeActivity_ .super.setamin(dire);
            }
        }
        , 0);
    }

    /**
     * Even the parent's runInUIThread is reached only through the main-thread queue, so the given
     * runnable is handed over after the caller has returned.
     */
    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermNoticeActivity_ .super.runInUIThread(runnable);
            }
        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermNoticeActivity_ .super.getNetDataErr();
            }
        }
        , 0);
    }

    @Override
    void hindCommit(final Intent intent) {
        // Broadcasts arrive through hindCommitReceiver_; handling is still queued rather than run
        // inside onReceive.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermNoticeActivity_ .super.hindCommit(intent);
            }
        }
        , 0);
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The parent's runInBackgroundThread runs on a background executor thread, and this call
        // returns immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TermNoticeActivity_ .super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    // Failures are passed to the default uncaught-exception handler, so an
                    // exception in the background body is reported rather than dropped by the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TermNoticeActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TermNoticeActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TermNoticeActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The support fragment's activity serves as the launch context, and the fragment is
            // kept so results return to it.
            super(fragment.getActivity(), TermNoticeActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is: support fragment, then platform fragment, then an Activity context.
            // A plain context starts the activity without waiting for a result.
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
            // The returned starter is built on the same context used to launch.
            return new PostActivityStarter(context);
        }

        public TermNoticeActivity_ .IntentBuilder_ titleName(String titleName) {
            // Written under the key that injectExtras_ reads into titleName.
            return super.extra(TITLE_NAME_EXTRA, titleName);
        }

        public TermNoticeActivity_ .IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }

    }

    /**
     * This row view inflates list_item_homework into itself and binds the parent Holder's view
     * fields.
     */
    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice. build calls onFinishInflate by hand, and the framework
         * may call it again when the view comes from XML.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Creating the holder in code does not trigger onFinishInflate, so build calls it
         * directly; the returned holder already has its children and bound fields.
         */
        public static TermNoticeActivity.Holder build(Context context) {
            TermNoticeActivity_ .Holder_ instance = new TermNoticeActivity_ .Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflating with this view as root attaches the layout's views as children of this
                // holder, so findViewById on the holder finds them.
                inflate(getContext(), R.layout.list_item_homework, this);
                // Notifying after inflation runs onViewChanged, which binds the row's view fields.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The parent's onFinishInflate runs on every call, including the second one that the
            // guard skips for inflation.
            super.onFinishInflate();
        }

        private void init_() {
            // The notifier is swapped in so this holder registers only with its own notifier, then
            // the previous one is restored at once.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // A field stays null when its id is missing from list_item_homework.
            tv_course_child = hasViews.internalFindViewById(R.id.tv_course_child);
            tv_time = hasViews.internalFindViewById(R.id.tv_time);
            tv_content = hasViews.internalFindViewById(R.id.tv_content);
            tv_red_point = hasViews.internalFindViewById(R.id.tv_red_point);
            iv_childhead = hasViews.internalFindViewById(R.id.iv_childhead);
            iv_release = hasViews.internalFindViewById(R.id.iv_release);
        }

    }

    /**
     * Works the same way as Holder_, but inflates listview_popwindow_item_child and binds only
     * tv_title.
     */
    public final static class Holder2_
        extends Holder2
        implements HasViews, OnViewChangedListener
    {

        /**
         * Prevents a second inflation when build has already called onFinishInflate and the
         * framework calls it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * build forces inflation, so a holder created from code is ready to use without being
         * attached through XML.
         */
        public static TermNoticeActivity.Holder2 build(Context context) {
            TermNoticeActivity_ .Holder2_ instance = new TermNoticeActivity_ .Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // The layout's views become children of this holder, which lets
                // internalFindViewById resolve tv_title.
                inflate(getContext(), R.layout.listview_popwindow_item_child, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // This registers the holder with its own notifier only, leaving the globally installed
            // notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // tv_title stays null if the inflated layout has no view with that id.
            tv_title = hasViews.internalFindViewById(R.id.tv_title);
        }

    }

}
