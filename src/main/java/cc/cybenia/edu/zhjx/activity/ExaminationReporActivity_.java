/*
 * Extends ExaminationReporActivity to wire in its dependencies, intent extras, views and click
 * handlers, and to move chosen methods onto the main thread or a background executor through
 * AndroidAnnotations. While init_ runs, onCreate makes this activity's notifier the current one,
 * so the activity's own listener registration goes into that notifier. The setContentView
 * overrides then fire that notifier, and onViewChanged binds the views, attaches click listeners
 * and calls initData. IntentBuilder_ writes the titleName and action extras that injectExtras_
 * later reads back. Holder_ and Holder2_ are views that inflate their own item layouts once and
 * bind their text views the same way.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ExaminationReporActivity_
        extends ExaminationReporActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by IntentBuilder_ (writing) and injectExtras_ (reading); changing one
     * string without the other silently drops that extra.
     */
    public final static String ACTION_EXTRA = "action";
    public final static String TITLE_NAME_EXTRA = "titleName";
    /**
     * Collects the listeners registered while it was the current static notifier; fired by each
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class; putBean overwrites an earlier bean of the same class, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so registerOnViewChangedListener inside init_
        // registers on this activity's notifier; the previous one is restored once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so prefs, app, util, service and the extras are already set
        // when the parent's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the override below fires notifyViewChanged, so
        // views are bound and initData runs only after super.onCreate has finished.
        setContentView(R.layout.activity_achievement);
    }

    /**
     * Lets onViewChanged look views up through HasViews; gives null for an id that is not in the
     * current layout.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Reads getIntent(), so titleName and action come from the launching Intent.
        injectExtras_();
        service = new HomeWorkService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets lookups see the new hierarchy; each call of
        // any overload rebinds every view and runs initData again.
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
     * Entry points for launching the activity, e.g. intent(ctx).titleName(t).start(); the Fragment
     * overloads let a fragment receive the result.
     */
    public static ExaminationReporActivity_.IntentBuilder_ intent(Context context) {
        return new ExaminationReporActivity_.IntentBuilder_(context);
    }

    public static ExaminationReporActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ExaminationReporActivity_.IntentBuilder_(fragment);
    }

    public static ExaminationReporActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ExaminationReporActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast: a bean stored under a mismatching class fails only where the caller uses
        // the returned value.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; only the three views that get
        // listeners are null-checked here.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_title_child = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child));
        rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild));
        re_editext = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_editext));
        editext = ((EditText) hasViews.internalFindViewById(R.id.editext));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        iv_spinner = ((ImageView) hasViews.internalFindViewById(R.id.iv_spinner));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        tv_child = ((TextView) hasViews.internalFindViewById(R.id.tv_child));
        ic_open = ((ImageView) hasViews.internalFindViewById(R.id.ic_open));
        // The back view is held only locally, because it is needed just for its click handler.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (ic_open!= null) {
            ic_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ic_open();
                }
            });
        }
        if (rl_title_child!= null) {
            rl_title_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_title_child();
                }
            });
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        // Runs last, so initData sees every view field already assigned.
        initData();
    }

    private void injectExtras_() {
        // getExtras is null when the Intent carries no extras; a missing key leaves that field at
        // its earlier value.
        Bundle extras_ = getIntent().getExtras();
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
        // Re-reads the extras so titleName and action follow the new Intent, but only for the keys
        // that Intent contains.
        super.setIntent(newIntent);
        injectExtras_();
    }

    void setHintText(final String message) {
        // Queues the parent's implementation on the main thread with zero delay, so background
        // code may call it; this method returns before the body runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExaminationReporActivity_.super.setHintText(message);
            }
        }, 0L);
    }

    /**
     * Same main-thread hand-off as setHintText, passing the three ints through unchanged.
     */
    void setHintView(final int load, final int load_failed, final int load_err) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExaminationReporActivity_.super.setHintView(load, load_failed, load_err);
            }
        }, 0L);
    }

    /**
     * Same hand-off; the parent's setPopWindow runs on the main thread.
     */
    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExaminationReporActivity_.super.setPopWindow();
            }
        }, 0L);
    }

    /**
     * The selected Child is captured as final and handed to the parent on the main thread.
     */
    void refreshUi(final Child selected) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExaminationReporActivity_.super.refreshUi(selected);
            }
        }, 0L);
    }

    /**
     * The type argument reaches the parent's setamin on the main thread.
     */
    void setamin(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExaminationReporActivity_.super.setamin(type);
            }
        }, 0L);
    }

    /**
     * The parent's runInUIThread itself is queued on the main thread, so it receives r already on
     * that thread.
     */
    @Override
    public void runInUIThread(final Runnable r) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExaminationReporActivity_.super.runInUIThread(r);
            }
        }, 0L);
    }

    /**
     * The parent's error handling is moved onto the main thread, so a failing background request
     * may call it directly.
     */
    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExaminationReporActivity_.super.getNetDataErr();
            }
        }, 0L);
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // The parent's runInBackgroundThread runs on BackgroundExecutor with zero delay, off the
        // caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExaminationReporActivity_.super.runInBackgroundThread(r);
                } catch (Throwable t) {
                    // Throwables raised by the task are passed on to the process-wide default
                    // handler instead of being lost inside the executor.
                    Thread.UncaughtExceptionHandler uiHandler = Thread.getDefaultUncaughtExceptionHandler();
                    uiHandler.uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    /**
     * Builds the Intent for this activity; the Fragment fields only choose which component starts
     * it in startForResult.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ExaminationReporActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ExaminationReporActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the Context; the fragment is kept so the
            // result goes back to it.
            super(fragment.getActivity(), ExaminationReporActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ExaminationReporActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of precedence: support fragment, then platform fragment, then an Activity
            // context; from any other Context, e.g. an application context, a plain startActivity
            // runs and requestCode is not used.
            if (fragmentSupport_!= null) {
                // This branch does not pass lastOptions, unlike the other three.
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
            // Returned for chained post-start steps, built on the builder's context.
            return new PostActivityStarter(context);
        }

        public ExaminationReporActivity_.IntentBuilder_ titleName(String titleName) {
            // Returns the builder so calls can be chained, e.g.
            // intent(ctx).titleName(t).action(a).
            return super.extra(TITLE_NAME_EXTRA, titleName);
        }

        @Override
        public ExaminationReporActivity_.IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }

    }

    /**
     * View holder that inflates R.layout.item_achievement into itself and binds its four text
     * views.
     */
    public final static class Holder_
            extends ExaminationReporActivity.Holder
            implements HasViews, OnViewChangedListener {

        /**
         * Guards against inflating twice when both build and the framework call onFinishInflate,
         * which would add the layout's children a second time.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static ExaminationReporActivity.Holder build(Context context) {
            ExaminationReporActivity_.Holder_ instance = new ExaminationReporActivity_.Holder_(context);
            // A holder made in code is never inflated from XML, so onFinishInflate is called by
            // hand to inflate it and bind its views.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Passing this as root attaches the layout's children directly to the holder.
                inflate(getContext(), R.layout.item_achievement, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap as in the activity's onCreate: registration goes to this holder's
            // notifier, then the previous one is restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        public void onViewChanged(HasViews hasViews) {
            // Looked up inside the holder's own hierarchy; an id not in the item layout leaves its
            // field null.
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
            tv_grade = ((TextView) hasViews.internalFindViewById(R.id.tv_grade));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_look = ((TextView) hasViews.internalFindViewById(R.id.tv_look));
        }

    }

    /**
     * Same once-only inflate and bind pattern as Holder_, using
     * R.layout.listview_popwindow_item_child and a single title view.
     */
    public final static class Holder2_
            extends ExaminationReporActivity.Holder2
            implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static ExaminationReporActivity.Holder2 build(Context context) {
            ExaminationReporActivity_.Holder2_ instance = new ExaminationReporActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflated only on the first onFinishInflate call; later calls go straight to the
                // parent's onFinishInflate.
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

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        public void onViewChanged(HasViews hasViews) {
            // The only view this holder binds; every other view in the layout stays unassigned
            // here.
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

}
