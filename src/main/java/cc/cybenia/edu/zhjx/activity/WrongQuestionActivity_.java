/*
 * Extends WrongQuestionActivity to supply its dependencies, read the id extra, bind its views and
 * move several of its methods onto other threads. init_ runs before the parent's onCreate. It
 * fills the services, copies the id extra and registers a receiver for the "downloadPdf"
 * broadcast, which onDestroy unregisters. Each received intent goes to hindCommit on a background
 * thread. setContentView then reaches onViewChanged, which binds the views, wires the back button
 * and calls initData(). IntentBuilder_ starts the screen from a context or from either kind of
 * fragment, with the id extra; Holder_ is a list row view that inflates its own layout once.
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
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService_;
import cc.cybenia.edu.zhjx.utils.Downloader_;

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

public final class WrongQuestionActivity_
        extends WrongQuestionActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra key shared by injectExtras_ and IntentBuilder_.id, so the sender and the reader use
     * the same entry.
     */
    public final static String ID_EXTRA = "id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Filter holding only the "downloadPdf" action, added in init_.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each matching broadcast intent to hindCommit, whose override moves the work off the
     * main thread.
     */
    private final BroadcastReceiver hindCommitReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WrongQuestionActivity_.this.hindCommit(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ registers with it; the previous one
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below notifies the listener, so the views are bound and initData() runs
        // during this call.
        setContentView(R.layout.activity_wrong_question);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this);
        // Extras are read before the service is created and before super.onCreate, so id is set
        // before the parent's code runs.
        injectExtras_();
        service = new HomeWorkService_(this);
        intentFilter1_.addAction("downloadPdf");
        // Registered once per create; the matching unregisterReceiver in onDestroy keeps the two
        // paired for each instance.
        registerReceiver(hindCommitReceiver_, intentFilter1_);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the parent's onDestroy runs.
        unregisterReceiver(hindCommitReceiver_);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so onViewChanged and initData() run again on every
        // call.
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

    public static WrongQuestionActivity_.IntentBuilder_ intent(Context context) {
        return new WrongQuestionActivity_.IntentBuilder_(context);
    }

    /**
     * Overloads for platform and androidx fragments keep the fragment, so startForResult can
     * deliver the result to it.
     */
    public static WrongQuestionActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WrongQuestionActivity_.IntentBuilder_(fragment);
    }

    public static WrongQuestionActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new WrongQuestionActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Yields null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout's view types; an id missing from the layout gives null.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        tv_child = ((TextView) hasViews.internalFindViewById(R.id.tv_child));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        rl_title_child = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        re_editext = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_editext));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        View view_back = hasViews.internalFindViewById(R.id.back);
        // The click listener is set only when the layout has the back view.
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        // Runs after all views are bound.
        initData();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // id changes only when the extras carry the key; otherwise it keeps its current value.
        if (extras_ != null && extras_.containsKey(ID_EXTRA)) {
            id = extras_.getString(ID_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps id in step with the intent passed to setIntent.
        injectExtras_();
    }

    @Override
    void setHintText() {
        // Queued on the main thread with no delay, so callers on any thread can update views
        // through it; setHintView and setamin follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WrongQuestionActivity_.super.setHintText();
            }
        }, 0L);
    }

    @Override
    void setHintView(final int a, final int b, final int c) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WrongQuestionActivity_.super.setHintView(a, b, c);
            }
        }, 0L);
    }

    @Override
    void setamin(final int flag) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WrongQuestionActivity_.super.setamin(flag);
            }
        }, 0L);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // Wraps the parent's runInUIThread itself, so the parent's body runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WrongQuestionActivity_.super.runInUIThread(r);
            }
        }, 0L);
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // The parent's body runs on a background thread; any Throwable from it goes to the default
        // uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WrongQuestionActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void hindCommit(final Intent data) {
        // Reached from the receiver on the main thread; the work moves to a background thread,
        // with the intent captured as a final.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WrongQuestionActivity_.super.hindCommit(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<WrongQuestionActivity_.IntentBuilder_> {

        /**
         * Set by the matching constructor, at most one of the two fragments is non-null; both stay
         * null for the Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WrongQuestionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context the intent is built on.
            super(fragment.getActivity(), WrongQuestionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WrongQuestionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragments are checked first so the result returns to them. The androidx path passes
            // no options, and a plain Context drops requestCode.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public WrongQuestionActivity_.IntentBuilder_ id(String id) {
            // Stores the value under ID_EXTRA, which injectExtras_ reads back.
            return super.extra(ID_EXTRA, id);
        }
    }

    /**
     * Row view that inflates item_wrong_question into itself and binds re_root, tv_name and
     * tv_look.
     */
    public final static class Holder_
            extends WrongQuestionActivity.Holder
            implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static WrongQuestionActivity.Holder build(Context context) {
            // An instance made in code calls onFinishInflate by hand, since otherwise only layout
            // inflation calls it.
            WrongQuestionActivity_.Holder_ instance = new WrongQuestionActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag lets onFinishInflate run from both build and XML inflation while adding the
            // layout only once.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_wrong_question, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Makes this holder's notifier current just long enough to register itself, then
            // restores the previous one so the surrounding notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        public void onViewChanged(HasViews hasViews) {
            re_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_root));
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_look = ((TextView) hasViews.internalFindViewById(R.id.tv_look));
        }
    }
}
