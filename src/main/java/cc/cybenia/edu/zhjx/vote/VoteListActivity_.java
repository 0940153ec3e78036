/*
 * Wires the vote list screen onto VoteListActivity. onCreate fills the injected fields and
 * restores lastId before the parent's onCreate, then sets the layout; that call makes the notifier
 * run onViewChanged, which binds views, attaches the back and child-title handlers and calls
 * initData. lastId is written to the state bundle on save and read back on the next create.
 * Several methods are queued onto the main thread through UiThreadExecutor, and
 * runInBackgroundThread goes through BackgroundExecutor. IntentBuilder_ builds the start intent,
 * Holder_ inflates a vote row, and Holder2_ inflates a row of the child selection popup.
 */
package cc.cybenia.edu.zhjx.vote;

import android.app.Activity;
import android.content.Context;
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
import cc.cybenia.edu.zhjx.http.VoteService_;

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
 * Subclass of VoteListActivity that injects prefs, app, util and service, keeps lastId across
 * state saves, binds views and moves the list callbacks onto the UI or background thread.
 */
public final class VoteListActivity_
    extends VoteListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * A per-instance notifier: only listeners registered while it is installed hear about content
     * view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean; a class that was never put returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier only while init_ runs, so the registration there
        // attaches to it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // onViewChanged, and with it initData, runs only from here, after the parent's onCreate
        // has finished.
        setContentView(R.layout.activity_vote_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        service = new VoteService_(this);
        // Restored after service is set and before super.onCreate, so the parent's onCreate
        // already sees the saved lastId.
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Every setContentView variant rebinds the views and calls initData again once the parent has
     * set the content.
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
     * Entry points for starting the list screen from a context or from either kind of fragment.
     */
    public static VoteListActivity_.IntentBuilder_ intent(Context context) {
        return new VoteListActivity_.IntentBuilder_(context);
    }

    public static VoteListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VoteListActivity_.IntentBuilder_(fragment);
    }

    public static VoteListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new VoteListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        // The parent saves its own state first; lastId is added under the "lastId" key that
        // restoreSavedInstanceState_ reads.
        super.onSaveInstanceState(bundle_);
        bundle_.putInt("lastId", lastId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first start there is no bundle, so lastId keeps its field value; with a bundle that
        // lacks the key, getInt gives 0.
        if (savedInstanceState == null) {
            return ;
        }
        lastId = savedInstanceState.getInt("lastId");
    }

    /**
     * Missing ids bind as null. The back and child-title handlers are attached only when their
     * views exist, and initData is called last so it sees every bound field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild));
        rl_title_child = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child));
        tv_child = ((TextView) hasViews.internalFindViewById(R.id.tv_child));
        iv_spinner = ((ImageView) hasViews.internalFindViewById(R.id.iv_spinner));
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoteListActivity_.this.back();
                }

            }
            );
        }
        if (rl_title_child!= null) {
            rl_title_child.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoteListActivity_.this.rl_title_child();
                }

            }
            );
        }
        initData();
    }

    /**
     * Calls the parent's refreshUi for the chosen child on the main thread; the wrappers below
     * queue their parent methods the same way.
     */
    @Override
    void refreshUi(final Child sChild) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VoteListActivity_.super.refreshUi(sChild);
            }

        }
        , 0);
    }

    @Override
    void setamin(final int case1) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VoteListActivity_.super.setamin(case1);
            }

        }
        , 0);
    }

    @Override
    void setHintVisiable(final int blank, final int nonet, final int unbind) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VoteListActivity_.super.setHintVisiable(blank, nonet, unbind);
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VoteListActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    /**
     * The runnable is passed to the parent's runInUIThread from the main thread, whichever thread
     * called this.
     */
    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VoteListActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    /**
     * Runs the parent's runInBackgroundThread as a BackgroundExecutor task; any throwable goes to
     * the default uncaught exception handler.
     */
    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VoteListActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VoteListActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the fragment constructors; startForResult checks them in
         * order.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VoteListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), VoteListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VoteListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context. Any
         * other context starts the activity without a result, so requestCode has no effect there.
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

    }

    /**
     * Vote row of the list.
     */
    public static final class Holder_
        extends VoteListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Stops a second inflation when build has already called onFinishInflate and the framework
         * calls it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Creates and inflates a vote row in one step.
         */
        public static VoteListActivity.Holder build(Context context) {
            VoteListActivity_.Holder_ instance = new VoteListActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the vote row layout into this view, then notifies so onViewChanged
                // binds its fields.
                inflate(getContext(), R.layout.list_item_vote, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers the row with its own notifier, then restores the previously installed one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        /**
         * Binds the four row views; this row attaches no click handlers.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_red_point = ((TextView) hasViews.internalFindViewById(R.id.tv_red_point));
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            iv_statues = ((ImageView) hasViews.internalFindViewById(R.id.iv_statues));
        }

    }

    /**
     * Row of the child selection popup.
     */
    public static final class Holder2_
        extends VoteListActivity.Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * Creates and inflates a popup row in one step, using the same guarded onFinishInflate as
         * Holder_.
         */
        public static VoteListActivity.Holder2 build(Context context) {
            VoteListActivity_.Holder2_ instance = new VoteListActivity_.Holder2_(context);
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

        /**
         * Binds only the title view of the child popup row.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

}
