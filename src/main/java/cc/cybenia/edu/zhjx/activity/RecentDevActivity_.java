/*
 * Extends RecentDevActivity with object setup, extra reading, view binding and thread routing
 * through the AndroidAnnotations runtime. onCreate fills the fields via init_ before the
 * superclass runs, then sets the layout. Each setContentView call fires onViewChanged, which looks
 * up the views, attaches click handlers and ends in afterView. Overridden methods either queue the
 * superclass body on the main thread or run it on a background executor. IntentBuilder_ builds
 * launch intents carrying the "type" extra, and the Holder classes inflate list-item layouts and
 * bind their child views the same way.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService_;
import cc.cybenia.edu.zhjx.http.RecentDevService_;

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

public final class RecentDevActivity_
        extends RecentDevActivity
        implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Key shared by injectExtras_ and IntentBuilder_.type, so a value passed to the builder
     * arrives in the type field.
     */
    public static final String TYPE_EXTRA = "type";
    /**
     * Collects listeners during init_ and notifies them whenever a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class; putBean with a class already present replaces the earlier
     * bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's notifier so the
        // registerOnViewChangedListener call inside init_ lands here; the previous one is restored
        // once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that prefs, the services, the helpers and the type extra
        // are already set when the superclass code starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which triggers onViewChanged and therefore
        // afterView.
        setContentView(R.layout.activity_recent);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another class surfaces as ClassCastException at the assignment
        // in onViewChanged, not here.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        utils = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        injectExtras_();
        service = new RecentDevService_(this);
        childsService = new OwnChildsService_(this);
    }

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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullListView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView);
        rl_title_child = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child);
        rl_select_term = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_select_term);
        rl_blankpage = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage);
        rl_load = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_load);
        rl_noNet = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet);
        rl_unbindchild = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild);
        rl_select = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_select);
        tv_back_name = (TextView) hasViews.internalFindViewById(R.id.tv_back_name);
        tv_child = (TextView) hasViews.internalFindViewById(R.id.tv_child);
        tv_select_term = (TextView) hasViews.internalFindViewById(R.id.tv_select_term);
        tv_num = (TextView) hasViews.internalFindViewById(R.id.tv_num);
        tv_type_namemsg = (TextView) hasViews.internalFindViewById(R.id.tv_type_namemsg);
        iv_spinner = (ImageView) hasViews.internalFindViewById(R.id.iv_spinner);
        iv_trem_spinner = (ImageView) hasViews.internalFindViewById(R.id.iv_trem_spinner);
        iv_load = (ImageView) hasViews.internalFindViewById(R.id.iv_load);
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (rl_select_term != null) {
            rl_select_term.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecentDevActivity_.this.rl_select_term();
                }
            });
        }

        if (rl_title_child != null) {
            rl_title_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecentDevActivity_.this.rl_title_child();
                }
            });
        }

        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecentDevActivity_.this.back();
                }
            });
        }
        // Called last so that every field above is assigned before afterView uses the views.
        afterView();
    }

    private void injectExtras_() {
        // With no extras, or without the "type" key, the type field keeps whatever value it
        // already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void setamin(final int line) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecentDevActivity_.super.setamin(line);
            }
        }, 0L);
    }

    @Override
    void setHintView(final int i) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecentDevActivity_.super.setHintView(i);
            }
        }, 0L);
    }

    @Override
    void getRecentDevs() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecentDevActivity_.super.getRecentDevs();
            }
        }, 0L);
    }

    @Override
    void setEmpty(final int line) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecentDevActivity_.super.setEmpty(line);
            }
        }, 0L);
    }

    @Override
    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecentDevActivity_.super.setPopWindow();
            }
        }, 0L);
    }

    @Override
    void refresUi(final Child birthChild) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecentDevActivity_.super.refresUi(birthChild);
            }
        }, 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecentDevActivity_.super.getNetDataErr();
            }
        }, 0L);
    }

    @Override
    void setNum(final String result2) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecentDevActivity_.super.setNum(result2);
            }
        }, 0L);
    }

    @Override
    public void runInUIThread(final Runnable command) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecentDevActivity_.super.runInUIThread(command);
            }
        }, 0L);
    }

    @Override
    void setViewHint(final ImageView imageView) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecentDevActivity_.super.setViewHint(imageView);
            }
        }, 0L);
    }

    @Override
    void getTerms() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RecentDevActivity_.super.getTerms();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RecentDevActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setImageloaderHint(final ImageView imageView) {
        // The 3000 ms delay means the superclass body starts no earlier than three seconds after
        // this call, on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000L, "") {
            @Override
            public void execute() {
                try {
                    RecentDevActivity_.super.setImageloaderHint(imageView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent launcher for the activity; callers pick a Context, platform Fragment or support
     * Fragment, which decides how startForResult starts it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecentDevActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the builder's context, and the fragment is kept
            // so results go back to it.
            super(fragment.getActivity(), RecentDevActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RecentDevActivity_.class);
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
                        ActivityCompat.startActivityForResult(((Activity) context), intent,requestCode,lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }

            return new PostActivityStarter(context);
        }

        @Override
        public IntentBuilder_ type(String type) {
            // Example: intent(ctx).type("x") stores "x" under "type", which injectExtras_ later
            // copies into the type field.
            return super.extra("type", type);
        }
    }

    /**
     * List-item view for the recent-dev list, built in code through build or inflated from XML,
     * with its child views bound through its own notifier.
     */
    public static final class Holder_
            extends RecentDevActivity.Holder
            implements HasViews, OnViewChangedListener {

        /**
         * Keeps the layout from being inflated twice when onFinishInflate is called both by build
         * and by the framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static RecentDevActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            // A view created in code never gets onFinishInflate from an XML inflater, so build
            // calls it directly to inflate the layout and bind the fields.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Attaches the layout's children to this holder, so the lookups in onViewChanged
                // search inside it.
                inflate(getContext(), R.layout.list_item_recentdev, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Temporarily installs the holder's notifier so the registration below goes to it and
            // not to whatever notifier is current, then restores the previous one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Assigned only after inflation; before onFinishInflate these fields are null.
            tv_type_name = (TextView) hasViews.internalFindViewById(R.id.tv_type_name);
            tv_act_time = (TextView) hasViews.internalFindViewById(R.id.tv_act_time);
            tv_create_msg = (TextView) hasViews.internalFindViewById(R.id.tv_create_msg);
            ll_pic = (LinearLayout) hasViews.internalFindViewById(R.id.ll_pic);
            info_rout = (RelativeLayout) hasViews.internalFindViewById(R.id.info_rout);
            info_tv = (TextView) hasViews.internalFindViewById(R.id.info_tv);
            info_checkbox = (ImageView) hasViews.internalFindViewById(R.id.info_checkbox);
            info_tag = (TextView) hasViews.internalFindViewById(R.id.info_tag);
        }
    }

    /**
     * Same inflate-and-bind sequence as Holder_, using the popup child-item layout and binding
     * only tv_title.
     */
    public static final class Holder2_
            extends RecentDevActivity.Holder2
            implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static RecentDevActivity.Holder2 build(Context context) {
            Holder2_ instance = new Holder2_(context);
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
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        }
    }

    /**
     * Uses the same layout and the same single tv_title binding as Holder2_, but extends
     * RecentDevActivity.Holder1.
     */
    public static final class Holder1_
            extends RecentDevActivity.Holder1
            implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder1_(Context context) {
            super(context);
            init_();
        }

        public static RecentDevActivity.Holder1 build(Context context) {
            Holder1_ instance = new Holder1_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag makes a second call, from build and later from the framework, skip
            // inflation and only reach the superclass.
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
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Null when the inflated layout has no view with this id.
            tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        }
    }
}
