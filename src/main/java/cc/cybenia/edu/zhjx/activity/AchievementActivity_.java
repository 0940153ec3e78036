/*
 * Subclass that wires up the annotated AchievementActivity at runtime. onCreate sets a fullscreen
 * window and injects prefs, app, util, the homework service and the intent extras. Setting the
 * layout then triggers onViewChanged, which binds the views, attaches click handlers and finally
 * calls initData. Several superclass methods are posted to the main thread, and
 * runInBackgroundThread runs on a background executor. IntentBuilder_ builds launch intents
 * carrying the titleName and action extras that injectExtras_ reads back. Holder_ and Holder2_ are
 * self-inflating list item views bound the same way.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public final class AchievementActivity_
        extends AchievementActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These extra keys are shared by IntentBuilder_, which writes them, and injectExtras_, which
     * reads them; changing one side alone breaks the hand-off.
     */
    public final static String ACTION_EXTRA = "action";
    public final static String TITLE_NAME_EXTRA = "titleName";
    /**
     * Notifier owned by this activity: init_ registers the activity with it, and every
     * setContentView overload fires it to rebind the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class; getBean returns null for a class that was
     * never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current so that registerOnViewChangedListener inside
        // init_ adds this activity to it. The previous notifier is restored right after
        // super.onCreate, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs after injection, so fields such as titleName and service are already
        // set when the base class starts.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so views are bound and initData runs only
        // after super.onCreate has finished.
        setContentView(R.layout.activity_achievement);
    }

    /**
     * Returns null when the id is not in the current layout, which is why onViewChanged
     * null-checks each view before giving it a listener.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
    private void init_(Bundle savedInstanceState) {
        // The fullscreen flag is applied before any content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Reads titleName and action from the launching intent; an absent key leaves that field as
        // the superclass initialised it.
        injectExtras_();
        service = new HomeWorkService_(this);
    }

    /**
     * All three overloads notify after the content is in place, so replacing the content view
     * again rebinds every view and reruns initData.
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
     * Entry points for launching; the fragment overloads let startForResult deliver the result
     * back to that fragment.
     */
    public static AchievementActivity_.IntentBuilder_ intent(Context context) {
        return new AchievementActivity_.IntentBuilder_(context);
    }

    public static AchievementActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AchievementActivity_.IntentBuilder_(fragment);
    }

    public static AchievementActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AchievementActivity_.IntentBuilder_(supportFragment);
    }
    /**
     * The unchecked cast holds as long as beans enter only through putBean, whose signature ties
     * the value's type to its key.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }
    /**
     * Called each time the content view is set: it binds every view field by id, then wires the
     * clicks and finally calls initData, so initData can rely on the bound fields.
     */
    public void onViewChanged(HasViews hasViews) {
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
        // The back view is needed only for its click handler, so it is kept local instead of in a
        // field.
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Listeners are attached only when the view exists in the layout; a missing id leaves the
        // field null and the view without a handler.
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
        // Last step, after all views and handlers are in place.
        initData();
    }
    /**
     * The containsKey guards leave a field untouched when its extra is missing, rather than
     * overwriting it with the null that getString returns.
     */
    private void injectExtras_() {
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

    /**
     * Replacing the intent re-reads the extras, so titleName and action follow the newest intent
     * passed to setIntent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Each of these wrappers posts the superclass call to the main thread with no delay, so
     * callers on a background thread can touch views without waiting for the work to run.
     */
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AchievementActivity_.super.setHintText();
            }
        }, 0L);
    }

    /**
     * The three values are captured by the Runnable and passed through unchanged when it runs on
     * the main thread.
     */
    void setHintView(final int load, final int load_failed, final int load_err) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AchievementActivity_.super.setHintView(load, load_failed, load_err);
            }
        }, 0L);
    }

    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AchievementActivity_.super.setPopWindow();
            }
        }, 0L);
    }

    /**
     * Only the reference to selected is captured, so changes made to that object before the posted
     * task runs are what the superclass sees.
     */
    void refreshUi(final Child selected) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AchievementActivity_.super.refreshUi(selected);
            }
        }, 0L);
    }

    void setamin(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AchievementActivity_.super.setamin(type);
            }
        }, 0L);
    }

    /**
     * The r argument reaches super.runInUIThread only from the main thread.
     */
    @Override
    public void runInUIThread(final Runnable r) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AchievementActivity_.super.runInUIThread(r);
            }
        }, 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AchievementActivity_.super.getNetDataErr();
            }
        }, 0L);
    }

    /**
     * Runs super.runInBackgroundThread on the background executor with no delay. Any Throwable is
     * handed, together with the worker thread, to the process default uncaught handler, so
     * failures surface instead of vanishing inside the executor.
     */
    @Override
    public void runInBackgroundThread(final Runnable r) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AchievementActivity_.super.runInBackgroundThread(r);
                } catch (Throwable t) {
                    Thread.UncaughtExceptionHandler uiHandler = Thread.getDefaultUncaughtExceptionHandler();
                    uiHandler.uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    /**
     * Fluent builder for the launch intent; fragment_ and fragmentSupport_ remember which kind of
     * fragment started it, so results can be delivered there.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<AchievementActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AchievementActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), AchievementActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AchievementActivity_.class);
            fragmentSupport_ = fragment;
        }
        /**
         * Delivery order: support fragment first, then framework fragment, then an Activity
         * context through ActivityCompat. Any other context, such as the application, can only
         * start the activity, so requestCode is dropped and no result comes back.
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
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public AchievementActivity_.IntentBuilder_ titleName(String titleName) {
            return super.extra(TITLE_NAME_EXTRA, titleName);
        }

        /**
         * Overrides the inherited action(String), so the value is stored as the "action" extra
         * that injectExtras_ reads.
         */
        @Override
        public AchievementActivity_.IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }

    }

    /**
     * Self-inflating item view for the achievement list: it registers with its own notifier at
     * construction, inflates item_achievement on the first onFinishInflate, and then binds its
     * four text views.
     */
    public final static class Holder_
            extends AchievementActivity.Holder
            implements HasViews, OnViewChangedListener {
        /**
         * Guards against inflating twice, since onFinishInflate runs once from build and may run
         * again if the framework also calls it.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }
        /**
         * Use this instead of the bare constructor, which never inflates and so would leave the
         * view fields null.
         */
        public static AchievementActivity.Holder build(Context context) {
            AchievementActivity_.Holder_ instance = new AchievementActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Passing this as the root attaches the inflated layout as the holder's children,
                // which findViewById then searches.
                inflate(getContext(), R.layout.item_achievement, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The superclass hook runs on every call, even when inflation is skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // The same swap, register and restore as in the activity's onCreate: the holder joins
            // its own notifier without disturbing whichever notifier is current.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        /**
         * Fields stay null for ids missing from the item layout; no listeners are wired here.
         */
        public void onViewChanged(HasViews hasViews) {
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
            tv_grade = ((TextView) hasViews.internalFindViewById(R.id.tv_grade));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_look = ((TextView) hasViews.internalFindViewById(R.id.tv_look));
        }

    }

    /**
     * Same pattern as Holder_, for the item_select_child layout with a single title view.
     */
    public final static class Holder2_
            extends AchievementActivity.Holder2
            implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }
        public static AchievementActivity.Holder2 build(Context context) {
            AchievementActivity_.Holder2_ instance = new AchievementActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_select_child, this);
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
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

}
