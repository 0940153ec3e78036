/*
 * Subclasses SchoolConnectionActivity to supply its dependencies, intent extras and view
 * references, and to run selected parent methods on the main thread or a background thread through
 * AndroidAnnotations executors. onCreate installs this activity's notifier, runs init_ to create
 * the preferences, application, utility and service objects and to read the extras, calls the
 * parent onCreate, and then sets the layout. Setting the layout fires onViewChanged, which binds
 * the views, attaches the add and back click handlers and finally calls initData. IntentBuilder_
 * builds the launching intent with the titleName and action extras. Holder_ inflates the list-row
 * layout and binds its four views in the same notifier-driven way.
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

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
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

public final class SchoolConnectionActivity_
        extends SchoolConnectionActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra key that IntentBuilder_.titleName writes and injectExtras_ reads into titleName.
     */
    public final static String TITLE_NAME_EXTRA = "titleName";

    /**
     * Extra key that IntentBuilder_.action writes and injectExtras_ reads into action.
     */
    public final static String ACTION_EXTRA = "action";


    /**
     * Collects the listeners registered during init_, and each setContentView overload fires it
     * once the new content is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans keyed by class: getBean returns null for a class never put, and putBean for a class
     * already present replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so that registerOnViewChangedListener
        // inside init_ attaches this activity to it. The previous notifier is restored afterwards
        // so later registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so prefs, app, util, service and the extras fields are
        // already set when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged, so view binding and initData happen here,
        // at the very end of onCreate.
        setContentView(R.layout.activity_school_connection);

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched view type only fails later, with a ClassCastException where
        // the result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Reads the current intent's extras into titleName and action before the service is
        // constructed on the next line.
        injectExtras_();
        service = new HomeWorkService_(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has installed the content, so the lookups in onViewChanged can
        // find the views; every call, including repeated ones, runs binding and initData again.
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
     * Entry points for building a launch intent from a Context, a platform Fragment or an androidx
     * Fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the current layout, which is why the
        // two click handlers below are attached only for non-null views.
        listView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.listView);
        rl_blankpage = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage);
        rl_noNet = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet);
        rl_load = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_load);
        rl_title_child = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child);
        rl_unbindchild = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild);
        re_nochat = (RelativeLayout) hasViews.internalFindViewById(R.id.re_nochat);
        re_content = (RelativeLayout) hasViews.internalFindViewById(R.id.re_content);
        iv_load = (ImageView) hasViews.internalFindViewById(R.id.iv_load);
        iv_add = (ImageView) hasViews.internalFindViewById(R.id.iv_add);
        iv_child = (ImageView) hasViews.internalFindViewById(R.id.iv_child);
        tv_back_name = (TextView) hasViews.internalFindViewById(R.id.tv_back_name);
        empty_list_view = (TextView) hasViews.internalFindViewById(R.id.empty_list_view);
        tv_top_content = (TextView) hasViews.internalFindViewById(R.id.tv_top_content);
        tv_bottom_content = (TextView) hasViews.internalFindViewById(R.id.tv_bottom_content);
        tv_bottom = (TextView) hasViews.internalFindViewById(R.id.tv_bottom);
        tv_top = (TextView) hasViews.internalFindViewById(R.id.tv_top);
        // The back view is kept only long enough to attach its click handler and is not stored in
        // a field.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (iv_add != null) {
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchoolConnectionActivity_.this.iv_add();
                }
            });
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchoolConnectionActivity_.this.back();
                }
            });
        }
        // Called after every view field above has been assigned, so initData can use them.
        initData();
    }

    private void injectExtras_() {
        // When the intent carries no extras at all, titleName and action keep whatever values they
        // already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A missing key leaves the field untouched, while a key present with a null value sets
            // the field to null.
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
        // Re-reads the extras for the replacing intent; because only keys that are present
        // overwrite fields, a new intent lacking one key keeps the older value for it.
        injectExtras_();
    }


    @Override
    void setHintText() {
        // Hands the parent's setHintText to the main thread with no delay, so callers on any
        // thread can request the view update.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SchoolConnectionActivity_.super.setHintText();
            }
        }, 0L);
    }


    @Override
    void setHintView(final int chat_type, final int empty_type, final int network_type) {
        // The three type arguments are final so the posted runnable can pass them to the parent's
        // setHintView unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SchoolConnectionActivity_.super.setHintView(chat_type, empty_type, network_type);
            }
        }, 0L);
    }


    @Override
    void setamin(final int type) {
        // Same main-thread hand-off as above, applied to the parent's setamin with its type
        // argument.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SchoolConnectionActivity_.super.setamin(type);
            }
        }, 0L);
    }


    @Override
    public void runInUIThread(final Runnable task) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SchoolConnectionActivity_.super.runInUIThread(task);
            }
        }, 0L);
    }


    @Override
    public void getNetDataErr() {
        // Lets background work report a network failure; the parent's handling then runs on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SchoolConnectionActivity_.super.getNetDataErr();
            }
        }, 0L);
    }


    @Override
    public void runInBackgroundThread(final Runnable task) {
        // The parent's runInBackgroundThread runs on the AndroidAnnotations background executor
        // instead of the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SchoolConnectionActivity_.super.runInBackgroundThread(task);
                } catch (Throwable e) {
                    // Any Throwable, not only Exception, is forwarded to the default
                    // uncaught-exception handler instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SchoolConnectionActivity_.class);
        }

        /**
         * Uses the fragment's hosting activity as the context and remembers the fragment so that
         * startForResult can deliver the result back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SchoolConnectionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SchoolConnectionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
            // Wraps the context so the caller can chain follow-up calls after starting the
            // activity.
            return new PostActivityStarter(context);
        }


        /**
         * <p>
         * Keep the given String as an extra.
         * </p>
         *
         * @param titleName Keep as an extra.
         */
        public IntentBuilder_ titleName(String titleName) {
            return super.extra(TITLE_NAME_EXTRA, titleName);
        }


        @Override
        public IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }
    }

    /**
     * Row view for the list: creating one registers it with its own notifier, and inflation then
     * binds tv_name, tv_phone, iv_phone and ic_change.
     */
    public static final class Holder_ extends SchoolConnectionActivity.Holder
            implements HasViews, OnViewChangedListener {

        /**
         * Guards against inflating the row layout twice when onFinishInflate is called both by
         * build and by the framework.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * For rows created in code rather than inflated from XML: calls onFinishInflate directly,
         * because the framework would not call it for such a view.
         */
        public static SchoolConnectionActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates item_school_connection into this view as parent, then notifies so
                // onViewChanged binds the child views.
                inflate(getContext(), R.layout.item_school_connection, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Temporarily makes this holder's notifier current, so that the registration attaches
            // the holder to its own notifier rather than to any outer one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Searches only within this row view, so every row binds its own children.
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_name = (TextView) hasViews.internalFindViewById(R.id.tv_name);
            tv_phone = (TextView) hasViews.internalFindViewById(R.id.tv_phone);
            iv_phone = (CircleImageView) hasViews.internalFindViewById(R.id.iv_phone);
            ic_change = (ImageView) hasViews.internalFindViewById(R.id.ic_change);
        }
    }
}
