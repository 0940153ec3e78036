/*
 * Subclass of CultivationDetailActivity that sets up its services, intent extras, views and click
 * handlers, and moves chosen methods onto the main thread or a background executor. onCreate runs
 * init_ (prefs, shared instances, extras, service, broadcast receiver) before the base onCreate;
 * the later setContentView then fires onViewChanged, which binds view fields, attaches listeners
 * and finally calls afterViews. The static IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads back. Holder_ is a list-item view that inflates its layout once and binds
 * three child views.
 */
package cc.cybenia.edu.zhjx.jxgy;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.android.view.AutoSplitTextView;
import cc.cybenia.android.view.TagLayout;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Homework;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService_;
import cc.cybenia.edu.zhjx.utils.Downloader_;
import cc.cybenia.edu.zhjx.view.CustomGridView;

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

public final class CultivationDetailActivity_
        extends CultivationDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; the IntentBuilder_ setters repeat these strings as
     * literals, so a rename must change both places.
     */
    public final static String CULTIVATION_ID_EXTRA = "cultivationId";
    public final static String FUNCTION_KEY_EXTRA = "functionKey";
    public final static String CHILD_EXTRA = "child";
    public final static String FLAG_EXTRA = "flag";
    public final static String POSITION_EXTRA = "position";
    /**
     * Collects the listeners registered while init_ runs; notifyViewChanged on it is what triggers
     * onViewChanged for this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean; a class that was never put returns null from getBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that registerOnViewChangedListener inside
        // init_ lands in this activity's notifier; the previous one is restored afterwards so
        // later registrations elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the base onCreate so prefs, services and extras are already set when
        // the base class code starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored; the setContentView override then
        // notifies, so view fields stay null until this line has run.
        setContentView(R.layout.activity_cultivation_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    /**
     * Order matters: the listener is registered before any setContentView, extras are injected
     * before the service is built, and the filter gets its action before the receiver is
     * registered.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        utils = AndroidUtil_.getInstance_(this);
        // Passes null as the second argument; what the downloader does with it is decided inside
        // Downloader_.
        downloader = Downloader_.getInstance_(this, null);
        pictureUtil = PictureUtil_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction("stu_release_cultivation_success");
        this.service = new HomeWorkService_(this);
        // Registered for the whole activity life and removed in onDestroy; a second registration
        // without an unregister would be kept by the system.
        registerReceiver(hindCommitReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies only after the base call, so the views exist when onViewChanged
        // looks them up.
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
     * Entry points for callers; the Fragment overloads also record the fragment so startForResult
     * returns the result to it.
     */
    public static CultivationDetailActivity_.IntentBuilder_ intent(Context context) {
        return new CultivationDetailActivity_.IntentBuilder_(context);
    }

    public static CultivationDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CultivationDetailActivity_.IntentBuilder_(fragment);
    }

    public static CultivationDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CultivationDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Looks up every view by id and assigns the base-class fields; an id missing from the inflated
     * layout yields null, so each listener is attached only when its view was found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        ll_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_view));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        gridView = ((CustomGridView) hasViews.internalFindViewById(R.id.gridView));
        iv_sigle_vocie = ((ImageView) hasViews.internalFindViewById(R.id.iv_sigle_vocie));
        iv_sigle_pic = ((ImageView) hasViews.internalFindViewById(R.id.iv_sigle_pic));
        tv_time_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_time_hint));
        rl_sigle_vocie = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sigle_vocie));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        rl_release = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_release));
        iv_statues = ((ImageView) hasViews.internalFindViewById(R.id.iv_statues));
        tv_title_detail = ((TextView) hasViews.internalFindViewById(R.id.tv_title_detail));
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_teacher = ((TextView) hasViews.internalFindViewById(R.id.tv_teacher));
        tv_content = ((AutoSplitTextView) hasViews.internalFindViewById(R.id.tv_content));
        tv_time_result_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_time_result_hint));
        tv_commit_content = ((TextView) hasViews.internalFindViewById(R.id.tv_commit_content));
        iv_sigle_pic_result = ((ImageView) hasViews.internalFindViewById(R.id.iv_sigle_pic_result));
        gridView_result = ((CustomGridView) hasViews.internalFindViewById(R.id.gridView_result));
        mFlowLayout = ((TagLayout) hasViews.internalFindViewById(R.id.mFlowLayout));
        tv_result_status = ((TextView) hasViews.internalFindViewById(R.id.tv_result_status));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        ll_commit_result = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_commit_result));
        // The back view is kept in a local because it is used only to attach the click handler
        // that calls back().
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (rl_release!= null) {
            rl_release.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_release();
                }

            }
            );
        }
        if (rl_sigle_vocie!= null) {
            rl_sigle_vocie.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_sigle_vocie();
                }

            }
            );
        }
        if (iv_sigle_pic!= null) {
            iv_sigle_pic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_sigle_pic();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        if (iv_sigle_pic_result!= null) {
            iv_sigle_pic_result.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_sigle_pic_result();
                }

            }
            );
        }
        // Called last so every field above is assigned before the base class's setup code reads
        // them.
        afterViews();
    }

    /**
     * Copies each extra only when its key is present, so a missing key or a null extras bundle
     * leaves the field at its earlier value; the child extra is read as Serializable and cast to
     * Child.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CULTIVATION_ID_EXTRA)) {
                cultivationId = extras_.getString(CULTIVATION_ID_EXTRA);
            }
            if (extras_.containsKey(FUNCTION_KEY_EXTRA)) {
                functionKey = extras_.getString(FUNCTION_KEY_EXTRA);
            }
            if (extras_.containsKey(CHILD_EXTRA)) {
                child = ((Child) extras_.getSerializable(CHILD_EXTRA));
            }
            if (extras_.containsKey(FLAG_EXTRA)) {
                flag = extras_.getInt(FLAG_EXTRA);
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
        }
    }

    /**
     * Re-injects extras whenever the intent is replaced, so fields follow the newest intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Gets its single action in init_, right before the receiver is registered with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Reacts to the "stu_release_cultivation_success" broadcast by calling hindCommit on this
     * activity; a receiver registered without a handler gets onReceive on the main thread.
     */
    private final BroadcastReceiver hindCommitReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            CultivationDetailActivity_.this.hindCommit();
        }

    }
    ;

    @Override
    public void onDestroy() {
        // Unregisters before the base onDestroy, matching the registerReceiver in init_.
        unregisterReceiver(hindCommitReceiver_);
        super.onDestroy();
    }

    /**
     * Hands the base body to UiThreadExecutor with no delay, so it runs on the main thread
     * whatever thread calls initData; the caller does not wait for it to finish.
     */
    @Override
    void initData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CultivationDetailActivity_.super.initData();
            }

        }
        , 0);
    }

    /**
     * Same main-thread handoff; animRes is final so the Runnable can capture it.
     */
    @Override
    void setamin(final int animRes) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CultivationDetailActivity_.super.setamin(animRes);
            }

        }
        , 0);
    }

    /**
     * The Homework argument is captured as is, so later changes to that object are seen when the
     * Runnable runs.
     */
    @Override
    void initCommitData(final Homework e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CultivationDetailActivity_.super.initCommitData(e);
            }

        }
        , 0);
    }

    @Override
    void initListData(final Homework e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CultivationDetailActivity_.super.initListData(e);
            }

        }
        , 0);
    }

    /**
     * Both visibility values pass unchanged to the base method on the main thread.
     */
    @Override
    void setViewVisiable(final int visi1, final int visi2) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CultivationDetailActivity_.super.setViewVisiable(visi1, visi2);
            }

        }
        , 0);
    }

    @Override
    void setTextHint(final String hint) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CultivationDetailActivity_.super.setTextHint(hint);
            }

        }
        , 0);
    }

    /**
     * Runs the base isEmpty on the main thread; the method returns nothing, so callers get no
     * result from it.
     */
    @Override
    void isEmpty() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CultivationDetailActivity_.super.isEmpty();
            }

        }
        , 0);
    }

    @Override
    void setViewHint(final ImageView progress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CultivationDetailActivity_.super.setViewHint(progress);
            }

        }
        , 0);
    }

    /**
     * Main-thread handoff of the hint time value.
     */
    @Override
    void setHintTime(final int value) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CultivationDetailActivity_.super.setHintTime(value);
            }

        }
        , 0);
    }

    /**
     * Starting and stopping the timer both go through the same main-thread queue with no delay.
     */
    @Override
    public void startTimer(final TextView tvLook, final int count, final ImageView progress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CultivationDetailActivity_.super.startTimer(tvLook, count, progress);
            }

        }
        , 0);
    }

    @Override
    public void stopTimer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CultivationDetailActivity_.super.stopTimer();
            }

        }
        , 0);
    }

    /**
     * Runs the base fetch on a background thread with no delay; any Throwable is handed to the
     * default uncaught-exception handler instead of being swallowed.
     */
    @Override
    void getCultivationDetail() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CultivationDetailActivity_.super.getCultivationDetail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Background run with the same exception forwarding as getCultivationDetail.
     */
    @Override
    void readMessage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CultivationDetailActivity_.super.readMessage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The Task delay is 3000 ms, so the base body starts about three seconds after the call, off
     * the main thread.
     */
    @Override
    void setImageloaderHint(final ImageView imageView) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000, "") {


            @Override
            public void execute() {
                try {
                    CultivationDetailActivity_.super.setImageloaderHint(imageView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for the launch intent; at most one of the two fragment fields is set, chosen
     * by the constructor used.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<CultivationDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CultivationDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's host activity, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), CultivationDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CultivationDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in order: support fragment, then platform fragment, then an Activity
         * context; a plain Context falls back to startActivity, where no result comes back and
         * requestCode is unused.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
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
         * Each setter adds one extra and returns the builder for chaining, e.g.
         * intent(ctx).cultivationId(id).flag(1).start().
         */
        public CultivationDetailActivity_.IntentBuilder_ cultivationId(String cultivationId) {
            return super.extra("cultivationId", cultivationId);
        }

        public CultivationDetailActivity_.IntentBuilder_ functionKey(String functionKey) {
            return super.extra("functionKey", functionKey);
        }

        public CultivationDetailActivity_.IntentBuilder_ child(Child child) {
            return super.extra("child", child);
        }

        public CultivationDetailActivity_.IntentBuilder_ flag(int flag) {
            return super.extra("flag", flag);
        }

        public CultivationDetailActivity_.IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }

    }

    /**
     * List-item view for homework details; after build or XML inflation its image, progress and
     * voice-time fields are bound.
     */
    public final static class Holder_
            extends CultivationDetailActivity.Holder
            implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Guards against inflating the layout twice if onFinishInflate is called again.
         */
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * A Holder built in code is not inflated from XML, so onFinishInflate is called by hand to
         * inflate and bind its children.
         */
        public static CultivationDetailActivity.Holder build(Context context) {
            CultivationDetailActivity_.Holder_ instance = new CultivationDetailActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The first call inflates list_item_homework_detail into this view and notifies; later
            // calls only reach the base method.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_homework_detail, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Registers this holder in its own notifier under the same swap-and-restore pattern as the
         * activity, so only its inflation triggers its onViewChanged.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Ids missing from the item layout leave the matching field null.
            iv_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
            progress = ((ImageView) hasViews.internalFindViewById(R.id.progress));
            tv_voice_time = ((TextView) hasViews.internalFindViewById(R.id.tv_voice_time));
        }

    }

}
