/*
 * Completes AbnormalActivity at runtime. onCreate installs preferences, the application object, a
 * utility, two HTTP services and the intent extras, then inflates the list layout. That inflation
 * calls onViewChanged, which binds the view fields, attaches click handlers and finally calls
 * initData. The overridden worker methods hand the base implementation either to the UI thread
 * through UiThreadExecutor or to a worker thread through BackgroundExecutor. IntentBuilder_ builds
 * the launching Intent with the titleName and action extras, and Holder_ is the list-row view that
 * inflates list_item_abnormal and binds its own text and image views.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NotifyListService_;
import cc.cybenia.edu.zhjx.http.OwnChildsService_;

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

public final class AbnormalActivity_
    extends AbnormalActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_, so a value a launcher stores is read
     * back under the same name.
     */
    public final static String TITLE_NAME_EXTRA = "titleName";
    public final static String ACTION_EXTRA = "action";
    /**
     * Holds the listener that init_ registers; notifyViewChanged on it runs onViewChanged after
     * every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class; getBean returns null for a class that was
     * never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this activity's notifier the current one, so
        // registerOnViewChangedListener inside init_ adds to it. The previous notifier is restored
        // after super.onCreate so later registrations go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so injected fields and extras are already set when the
        // base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so this inflation triggers onViewChanged; view fields
        // stay null until this line.
        setContentView(R.layout.activity_abnormal_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // HasViews lookup that onViewChanged uses for every binding; returns null when the id is
        // not in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ only while
        // the swap in onCreate is active.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Extras are injected here, ahead of super.onCreate, and again from setIntent.
        injectExtras_();
        abnormalListService = new NotifyListService_(this);
        childsService = new OwnChildsService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so replacing the content view rebinds every view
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

    /**
     * Static entry points; each returns a builder bound to the caller, and extras are chained on
     * it before starting.
     */
    public static AbnormalActivity_.IntentBuilder_ intent(Context context) {
        return new AbnormalActivity_.IntentBuilder_(context);
    }

    public static AbnormalActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AbnormalActivity_.IntentBuilder_(fragment);
    }

    public static AbnormalActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AbnormalActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class <T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class <T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectExtras_() {
        // A null extras bundle leaves titleName and action untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only when present, so a missing key keeps the field's current value
            // instead of overwriting it with null.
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
        // setIntent replaces what getIntent returns, so the extras are read again from the new
        // bundle; keys missing from it keep their old values.
        injectExtras_();
    }

    @Override
    void setamin(final int ams) {
        // (0 *1000) is a delay of 0 milliseconds, so the base method is handed to the UI thread
        // with no added wait.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // AbnormalActivity_.super targets the base implementation, not this override,
                // which would otherwise re-post itself without end.
                AbnormalActivity_.super.setamin(ams);
            }
        }
        , (0 *1000));
    }

    @Override
    void getSelectChildInfo() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AbnormalActivity_.super.getSelectChildInfo();
            }
        }
        , (0 *1000));
    }

    @Override
    public void runInUIThread(final Runnable run) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AbnormalActivity_.super.runInUIThread(run);
            }
        }
        , (0 *1000));
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AbnormalActivity_.super.getNetDataErr();
            }
        }
        , (0 *1000));
    }

    @Override
    void setHintVisiable(final int visiable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AbnormalActivity_.super.setHintVisiable(visiable);
            }
        }
        , (0 *1000));
    }

    @Override
    void sigleChild(final int size) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AbnormalActivity_.super.sigleChild(size);
            }
        }
        , (0 *1000));
    }

    @Override
    void initAdapter(final Child[] childs) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AbnormalActivity_.super.initAdapter(childs);
            }
        }
        , (0 *1000));
    }

    @Override
    public void midOnclick() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AbnormalActivity_.super.midOnclick();
            }
        }
        , (0 *1000));
    }

    @Override
    void updateNotifyFlag(final int loadtype, final String daytime) {
        // Runs the base updateNotifyFlag on a BackgroundExecutor worker with no delay; loadtype
        // and daytime are captured as finals.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Any Throwable from the base method is caught here and forwarded to the
                    // thread's default uncaught exception handler.
                    AbnormalActivity_.super.updateNotifyFlag(loadtype, daytime);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable run) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The Runnable is handed to the base runInBackgroundThread already on a worker
                    // thread.
                    AbnormalActivity_.super.runInBackgroundThread(run);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getChildsList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Fetches the children list on a worker thread; UI updates such as initAdapter
                    // and sigleChild are UI-thread-posted overrides in this class.
                    AbnormalActivity_.super.getChildsList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each field by id with a cast; a missing id leaves the field null and a wrong view
        // type throws ClassCastException here.
        lv_exam_list = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.lv_exam_list));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        rl_selector = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_selector));
        rc_select_child = ((RecyclerView) hasViews.internalFindViewById(R.id.rc_select_child));
        view_line_all = hasViews.internalFindViewById(R.id.view_line_all);
        tv_select_child = ((TextView) hasViews.internalFindViewById(R.id.tv_select_child));
        // These three views are used only to attach clicks, so they stay local instead of becoming
        // fields.
        View view_select_date = hasViews.internalFindViewById(R.id.iv_select_date);
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_all_child = hasViews.internalFindViewById(R.id.rl_all_child);
        // Each listener is attached only when its view exists in the layout, so a layout without
        // one of these ids still binds.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        if (view_select_date!= null) {
            view_select_date.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_select_date();
                }
            });
        }
        if (view_all_child!= null) {
            view_all_child.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_all_child();
                }
            });
        }
        // initData runs last, after every field and click handler is in place.
        initData();
    }

    /**
     * Collects extras into the Intent and decides how to launch AbnormalActivity_; only one of the
     * two fragment fields is set, by whichever constructor was used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AbnormalActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AbnormalActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context for the Intent.
            super(fragment.getActivity(), AbnormalActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AbnormalActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in priority order: support fragment, platform fragment, Activity
         * context, then any other context. A builder made from a non-Activity context ends in
         * plain startActivity, so requestCode is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The support-fragment path passes no lastOptions, so options set on the builder
                // are not applied here.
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
            // Wraps the context so the caller can chain a transition after the launch.
            return new PostActivityStarter(context);
        }

        public AbnormalActivity_.IntentBuilder_ titleName(String titleName) {
            // Stores titleName under TITLE_NAME_EXTRA, the key injectExtras_ reads.
            return super.extra(TITLE_NAME_EXTRA, titleName);
        }

        @Override
        public AbnormalActivity_.IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }

    }

    /**
     * List-row view for this activity; it inflates its own layout and binds its fields through the
     * same notifier mechanism as the activity.
     */
    public static final class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Row layout inflated into this holder by onFinishInflate.
         */
        private final static int layout = (R.layout.list_item_abnormal);
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // Registers the binding listener at construction, before any inflation can notify.
            init_();
        }

        /**
         * Creating a view in code does not trigger onFinishInflate, so build calls it directly to
         * inflate the row and bind its fields.
         */
        public static AbnormalActivity.Holder build(Context context) {
            AbnormalActivity_.Holder_ instance = new AbnormalActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The alreadyInflated_ guard keeps a second onFinishInflate call from inflating the
            // row twice; super.onFinishInflate still runs on every call.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout with this holder as parent, then notifies so
                // onViewChanged binds the row's views.
                inflate(getContext(), layout, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same notifier swap as the activity, but restored right away because only the
            // registration is needed.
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
            // Row fields are bound by id; each one is null if list_item_abnormal lacks that id.
            tv_course_child = ((TextView) hasViews.internalFindViewById(R.id.tv_course_child));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
            tv_red_point = ((TextView) hasViews.internalFindViewById(R.id.tv_red_point));
            iv_childhead = ((ImageView) hasViews.internalFindViewById(R.id.iv_childhead));
        }

    }

}
