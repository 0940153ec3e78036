/*
 * Wires an EvaluateListActivity subclass with its dependencies and views, and sends chosen methods
 * to the main thread or to a background executor. onCreate fills prefs, app, util and
 * evaluateService and registers the activity with its own view notifier before the base onCreate
 * runs. Every later setContentView fires that notifier, so onViewChanged finds the views, attaches
 * click handlers and then calls initData. The overriding methods wrap the superclass body in a
 * task, so they can be called from any thread. IntentBuilder_ starts the screen from a Context or
 * either fragment type, and Holder_ and Holder2_ inflate a row layout once and bind its fields.
 */
package cc.cybenia.edu.zhjx.zhcp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
import cc.cybenia.edu.zhjx.http.EvaluateService_;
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

public final class EvaluateListActivity_
    extends EvaluateListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener; the setContentView overrides fire it so the view fields
     * are bound again whenever content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one entry per class key; putting the same class twice keeps
     * only the latest bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registerOnViewChangedListener call inside
        // init_ attaches to it, then restores the previous one so nothing created later registers
        // here by accident. init_ must run before super.onCreate so the injected fields already
        // exist when the base class's onCreate uses them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the notifier is restored; it triggers onViewChanged and therefore initData,
        // so initData only runs once super.onCreate has returned and the layout is in place.
        setContentView(R.layout.activity_evaluate_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain Activity lookup; it yields null when the id is not in the current layout, which is
        // why onViewChanged checks each listener target before use.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Each call creates a new preferences wrapper and service object for this activity, while
        // app and util come from getInstance methods.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        evaluateService = new EvaluateService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify after the content is set, so replacing the content by any
        // route rebinds every field and runs initData again.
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
     * Entry points for starting this screen; the chosen overload decides which branch
     * startForResult later takes.
     */
    public static EvaluateListActivity_.IntentBuilder_ intent(Context context) {
        return new EvaluateListActivity_.IntentBuilder_(context);
    }

    public static EvaluateListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EvaluateListActivity_.IntentBuilder_(fragment);
    }

    public static EvaluateListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new EvaluateListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns whatever was stored under exactly this class key, or null if nothing was put for
        // it.
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type, so a layout element of another view type under
        // the same id throws ClassCastException here.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        rc_select_child = ((RecyclerView) hasViews.internalFindViewById(R.id.rc_select_child));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        iv_blankpage = ((ImageView) hasViews.internalFindViewById(R.id.iv_blankpage));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        tv_child = ((TextView) hasViews.internalFindViewById(R.id.tv_child));
        iv_select_date = ((ImageView) hasViews.internalFindViewById(R.id.iv_select_date));
        iv_spinner = ((ImageView) hasViews.internalFindViewById(R.id.iv_spinner));
        rl_title_child = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child));
        rl_selector = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_selector));
        // The back view is only used for its click handler, so it is kept in a local instead of a
        // field.
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Listeners are attached only when the layout contains the view; a missing id leaves that
        // action without a handler instead of failing.
        if (iv_select_date!= null) {
            iv_select_date.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EvaluateListActivity_.this.iv_select_date();
                }

            }
            );
        }
        if (rl_title_child!= null) {
            rl_title_child.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EvaluateListActivity_.this.rl_title_child();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EvaluateListActivity_.this.back();
                }

            }
            );
        }
        // Runs last so initData can rely on every bound field and click handler being set.
        initData();
    }

    @Override
    void setamin(final int flag) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                EvaluateListActivity_.super.setamin(flag);
            }

        }
        ;
        // Queues the superclass call on the main thread with no delay, so the caller returns
        // before setamin's body runs; the same pattern follows for the other UI methods below.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    void setPopWindow() {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                EvaluateListActivity_.super.setPopWindow();
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    void refreshUi(final Child child) {
        // The parameter is final so the Runnable can capture it; the superclass refreshUi receives
        // the same Child reference later on the main thread.
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                EvaluateListActivity_.super.refreshUi(child);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    void setHintView(final int visable) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                EvaluateListActivity_.super.setHintView(visable);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    void setHintVisiable(final int visable) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                EvaluateListActivity_.super.setHintVisiable(visable);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The caller's runnable is handed unchanged to the superclass method, which itself runs
        // inside a task queued on the main thread.
        Runnable runnable_ = new Runnable() {


            @Override
            public void run() {
                EvaluateListActivity_.super.runInUIThread(runnable);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable_, 0L);
    }

    @Override
    public void getNetDataErr() {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                EvaluateListActivity_.super.getNetDataErr();
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Hands the superclass call to BackgroundExecutor with zero delay, so the caller's thread
        // returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    EvaluateListActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    // Any throwable from the background work goes to the process-wide default
                    // handler for the worker thread, instead of being kept inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateNotifyFlag(final int id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Runs the superclass updateNotifyFlag off the calling thread; the caller gets
                    // no result or error back.
                    EvaluateListActivity_.super.updateNotifyFlag(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EvaluateListActivity_.IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, by whichever constructor was used; both
         * stay null for the Context constructor.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, EvaluateListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the intent's context but keeps the fragment so the
            // result is delivered back to it.
            super(fragment.getActivity(), EvaluateListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EvaluateListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the sender in a fixed order: support fragment, framework fragment, activity
            // context, then any other Context. In that last case it calls startActivity, so the
            // requestCode is dropped and no result comes back. The support-fragment call does not
            // pass lastOptions.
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
            // Wraps the same context so callers can chain actions that follow the start, whichever
            // branch was taken.
            return new PostActivityStarter(context);
        }

    }

    public final static class Holder_
        extends EvaluateListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice, since build calls onFinishInflate directly and the
         * framework may call it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Use build for rows created in code: it calls onFinishInflate itself, because no XML
         * inflation would do it.
         */
        public static EvaluateListActivity.Holder build(Context context) {
            EvaluateListActivity_.Holder_ instance = new EvaluateListActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout with this holder as root, so its children become the
                // holder's children before the fields are bound.
                inflate(getContext(), R.layout.list_item_evaluate, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap as the activity's onCreate: registers this holder with its own notifier
            // and then restores the previous current notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the row's text fields and round head image; the fields are left null if the
            // layout lacks an id.
            tv_report_name = ((TextView) hasViews.internalFindViewById(R.id.tv_report_name));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_red_point = ((TextView) hasViews.internalFindViewById(R.id.tv_red_point));
            iv_childhead = ((CircleImageView) hasViews.internalFindViewById(R.id.iv_childhead));
        }

    }

    /**
     * Same inflate-once pattern as Holder_, but for the popup child list row, which binds only its
     * title text.
     */
    public final static class Holder2_
        extends EvaluateListActivity.Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static EvaluateListActivity.Holder2 build(Context context) {
            EvaluateListActivity_.Holder2_ instance = new EvaluateListActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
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
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // The only field bound for this row; any other child of the inflated layout is left
            // unreferenced.
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

}
