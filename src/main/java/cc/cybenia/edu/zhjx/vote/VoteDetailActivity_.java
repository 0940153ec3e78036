/*
 * Wires the vote detail screen onto VoteDetailActivity. onCreate fills the injected fields and the
 * id and child extras before the parent's onCreate, then sets the layout; that call makes the
 * notifier run onViewChanged, which binds views, attaches click handlers and calls afterViews.
 * View updates are queued onto the main thread through UiThreadExecutor, while commit and
 * familyActivityDetails run through BackgroundExecutor. IntentBuilder_ builds the starting intent
 * with those two extras, and Holder_ is the inflated row view for each vote option. A bean map
 * lets other code store and fetch objects by class.
 */
package cc.cybenia.edu.zhjx.vote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Vote;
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
 * Subclass of VoteDetailActivity that injects its beans and the id/child extras, sets the layout
 * (the parent's @EActivity names none), binds views and moves the loading, submit and view updates
 * onto their threads.
 */
public final class VoteDetailActivity_
    extends VoteDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These are the keys under which IntentBuilder_ stores, and injectExtras_ reads, the vote id
     * and the Child.
     */
    public static final String ID_EXTRA = "id";
    public static final String CHILD_EXTRA = "child";
    /**
     * A per-instance notifier: listeners registered while it is installed are the ones told when
     * the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class; a class that was never put returns
     * null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is installed during init_, so the
        // registerOnViewChangedListener call there attaches this activity to it. The previous
        // notifier is then put back, so objects created later are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields and extras are set before super.onCreate, so the parent's onCreate can already
        // use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so view fields stay null until this
        // point and afterViews runs only after the rest of onCreate.
        setContentView(R.layout.activity_vote_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong expected type fails with ClassCastException where the result is
        // used, not here.
        return ((T) findViewById(id));
    }

    /**
     * prefs, listener registration, app, util, pictureUtil and the extras are all set before
     * service is created.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        injectExtras_();
        service = new VoteService_(this);
    }

    /**
     * Each setContentView variant notifies after the parent call, so views are rebound and
     * afterViews runs again whenever the content view is replaced.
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
     * Entry points for starting this screen; the fragment forms route startForResult through the
     * given fragment.
     */
    public static VoteDetailActivity_.IntentBuilder_ intent(Context context) {
        return new VoteDetailActivity_.IntentBuilder_(context);
    }

    public static VoteDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VoteDetailActivity_.IntentBuilder_(fragment);
    }

    public static VoteDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new VoteDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    /**
     * Lookups give null for ids missing from the layout. The back and commit handlers are attached
     * only when their views exist, and afterViews comes last so it sees every bound field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_commit = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_commit));
        rl_progress_bar = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_bar));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        tv_commit = ((TextView) hasViews.internalFindViewById(R.id.tv_commit));
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoteDetailActivity_.this.back();
                }

            }
            );
        }
        if (tv_commit!= null) {
            tv_commit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoteDetailActivity_.this.tv_commit();
                }

            }
            );
        }
        afterViews();
    }

    private void injectExtras_() {
        // With no extras, or with a key missing, id and child keep their current values. child is
        // cast from a Serializable, so a different stored type fails here.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getInt(ID_EXTRA);
            }
            if (extras_.containsKey(CHILD_EXTRA)) {
                child = ((Child) extras_.getSerializable(CHILD_EXTRA));
            }
        }
    }

    /**
     * A new intent replaces the extras, so id and child are read again from it.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Queues the parent's setamin onto the main thread through UiThreadExecutor with no delay; the
     * wrappers that follow do the same for their methods, capturing the arguments as finals.
     */
    @Override
    void setamin(final int mode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VoteDetailActivity_.super.setamin(mode);
            }

        }
        , 0);
    }

    @Override
    void setHintView(final int blankVisibility, final String blankHint, final int noNetVisibility) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VoteDetailActivity_.super.setHintView(blankVisibility, blankHint, noNetVisibility);
            }

        }
        , 0);
    }

    @Override
    void setProgressHint(final int progressVisibility) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VoteDetailActivity_.super.setProgressHint(progressVisibility);
            }

        }
        , 0);
    }

    @Override
    void initView(final Vote vote, final int mode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VoteDetailActivity_.super.initView(vote, mode);
            }

        }
        , 0);
    }

    @Override
    void setImageloaderHint(final ImageView iv_download_hint) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VoteDetailActivity_.super.setImageloaderHint(iv_download_hint);
            }

        }
        , 0);
    }

    /**
     * Runs the parent's submit as a BackgroundExecutor task; any throwable is handed to the
     * default uncaught exception handler instead of being dropped inside the task.
     */
    @Override
    void commit() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VoteDetailActivity_.super.commit();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Loads the details for the given mode in the background, with the same error handling as
     * commit.
     */
    @Override
    void familyActivityDetails(final int mode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VoteDetailActivity_.super.familyActivityDetails(mode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VoteDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; startForResult checks
         * them in order.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VoteDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the context; a fragment not attached to an activity
            // gives a null context.
            super(fragment.getActivity(), VoteDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VoteDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launch goes through the support fragment first, then the platform fragment, then an
         * Activity context; the support fragment path does not pass lastOptions. Any other context
         * just starts the activity, so the request code is ignored and no result comes back.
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

        /**
         * Stores the vote id under ID_EXTRA and returns the builder for chaining.
         */
        public VoteDetailActivity_.IntentBuilder_ id(int id) {
            return super.extra(ID_EXTRA, id);
        }

        /**
         * Stores the Child as a Serializable under CHILD_EXTRA, where injectExtras_ expects it.
         */
        public VoteDetailActivity_.IntentBuilder_ child(Child child) {
            return super.extra(CHILD_EXTRA, child);
        }

    }

    /**
     * Option row: a choice while voting, a result bar afterwards.
     */
    public static final class Holder_
        extends VoteDetailActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice: build calls onFinishInflate directly, and the framework
         * may call it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Creates and inflates a row in one step, for code that builds rows without a layout file.
         */
        public static VoteDetailActivity.Holder build(Context context) {
            VoteDetailActivity_.Holder_ instance = new VoteDetailActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout into this view, then notifies so that onViewChanged
                // binds the fields.
                inflate(getContext(), R.layout.list_vote_detail_item, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Uses the same install-register-restore steps as the activity, so the row listens
            // only to its own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        /**
         * Only rl_check_able gets a click handler, which calls the parent's rl_check_able method;
         * the other fields are only bound.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_check_able_name = ((TextView) hasViews.internalFindViewById(R.id.tv_check_able_name));
            tv_check_unable_name = ((TextView) hasViews.internalFindViewById(R.id.tv_check_unable_name));
            tv_check_unable_total = ((TextView) hasViews.internalFindViewById(R.id.tv_check_unable_total));
            cb_select = ((CheckBox) hasViews.internalFindViewById(R.id.cb_select));
            rl_check_able = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_check_able));
            rl_check_unable = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_check_unable));
            rl_check_unable_total = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_check_unable_total));
            iv_voted_hint = ((ImageView) hasViews.internalFindViewById(R.id.iv_voted_hint));
            if (rl_check_able!= null) {
                rl_check_able.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder_.this.rl_check_able();
                    }

                }
                );
            }
        }

    }

}
