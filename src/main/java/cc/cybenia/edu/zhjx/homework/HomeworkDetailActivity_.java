/*
 * Extends the homework detail screen with its wiring: it sets up helper objects, reads launch
 * extras, binds views and click handlers once a layout is set, and reroutes selected base methods.
 * Startup follows a fixed order: init_ fills fields and registers this object as a view listener,
 * then the base onCreate runs, then setContentView fires onViewChanged, which binds views and
 * finally calls afterViews. Overridden UI methods are posted to the main thread, and the detail
 * fetch and image hint run on background threads. A broadcast receiver registered at startup and
 * removed in onDestroy hides the commit area when a release succeeds. The nested builder starts
 * the screen with typed extras, and the nested holder inflates and binds one list item.
 */
package cc.cybenia.edu.zhjx.homework;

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

public final class HomeworkDetailActivity_ extends HomeworkDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current static notifier; notifyViewChanged
     * then calls each one's onViewChanged, which is how view fields get bound after a layout is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, one object per class key; a class never put maps to null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Lives for the whole activity: registered in init_ with intentFilter1_ and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver hindCommitReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // hindCommit is overridden below to post to the main thread, so the receiver only
            // queues the UI change.
            hindCommit();
        }

    }
    ;
    /**
     * These keys must match the literal strings the IntentBuilder_ setters write, or injectExtras_
     * will not find the values.
     */
    public final static String FLAG_EXTRA = "flag";
    public static final String STUDENTID_EXTRA = "studentid";
    public static final String SCHOOLID_EXTRA = "schoolid";
    public static final String TITLE_NAME_CHAT_EXTRA = "titleNameChat";
    public final static String POSITION_EXTRA = "position";
    public final static String HOMEWORK_ID_EXTRA = "homeworkId";
    public static final String DATE_EXTRA = "date";
    public final static String CHILD_EXTRA = "child";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the static current one, so the
        // registerOnViewChangedListener call inside init_ attaches to it and not to some other
        // component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so prefs, service, helpers and extras are already set when
        // the base onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations elsewhere are not captured by this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so views are bound and afterViews runs only
        // after the base onCreate has finished.
        setContentView(R.layout.activity_homework_detail_release);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers with whichever notifier onCreate made current, which is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        utils = AndroidUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        pictureUtil = PictureUtil_.getInstance_(this);
        // Extras are read before the service and receiver are created, so all launch values are in
        // place by the time any callback can run.
        injectExtras_();
        // The action is added before registerReceiver so the filter is complete when registration
        // happens.
        intentFilter1_.addAction("stu_release_homework_success");
        service = new HomeWorkService_(this);
        registerReceiver(hindCommitReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so each call re-binds all view fields, attaches the click
        // listeners again and calls afterViews again.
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
     * Entry point for launching: chain extra setters, then start or startForResult.
     */
    public static HomeworkDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new HomeworkDetailActivity_ .IntentBuilder_(context);
    }

    public static HomeworkDetailActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new HomeworkDetailActivity_ .IntentBuilder_(fragment);
    }

    public static HomeworkDetailActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new HomeworkDetailActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast: a bean stored under a class of a different type fails only where the
        // result is used.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks the id; the field is then null and, for
        // clickable views, no listener is attached.
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        tv_back_name_new = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name_new));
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
        mFlowLayout = ((TagLayout) hasViews.internalFindViewById(R.id.mFlowLayout));
        tv_title_detail = ((TextView) hasViews.internalFindViewById(R.id.tv_title_detail));
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_teacher = ((TextView) hasViews.internalFindViewById(R.id.tv_teacher));
        tv_content = ((AutoSplitTextView) hasViews.internalFindViewById(R.id.tv_content));
        tv_time_result_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_time_result_hint));
        tv_commit_content = ((TextView) hasViews.internalFindViewById(R.id.tv_commit_content));
        iv_sigle_pic_result = ((ImageView) hasViews.internalFindViewById(R.id.iv_sigle_pic_result));
        gridView_result = ((CustomGridView) hasViews.internalFindViewById(R.id.gridView_result));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        ll_commit_result = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_commit_result));
        // Kept local because only its click listener is needed, not a field.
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
        // Called last so every field above is already bound when afterViews reads it.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras is null for an intent with no extras, in which case every field keeps its
        // prior value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked on its own, so a missing key leaves that field unchanged instead
            // of resetting it.
            if (extras_.containsKey(HOMEWORK_ID_EXTRA)) {
                homeworkId = extras_.getString(HOMEWORK_ID_EXTRA);
            }
            if (extras_.containsKey(CHILD_EXTRA)) {
                // The stored Serializable must be a Child, or the cast throws ClassCastException.
                child = ((Child) extras_.getSerializable(CHILD_EXTRA));
            }
            if (extras_.containsKey(FLAG_EXTRA)) {
                // The containsKey guard keeps an absent key from overwriting flag with getInt's
                // default of 0.
                flag = extras_.getInt(FLAG_EXTRA);
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(DATE_EXTRA)) {
                date = extras_.getString(DATE_EXTRA);
            }
            if (extras_.containsKey(STUDENTID_EXTRA)) {
                studentid = extras_.getString(STUDENTID_EXTRA);
            }
            if (extras_.containsKey(SCHOOLID_EXTRA)) {
                schoolid = extras_.getString(SCHOOLID_EXTRA);
            }
            if (extras_.containsKey(TITLE_NAME_CHAT_EXTRA)) {
                titleNameChat = extras_.getString(TITLE_NAME_CHAT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras after the intent is replaced; fields whose keys are absent in the new
        // intent keep the values from the old one.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in init_; it runs before super.onDestroy while the
        // receiver is still registered.
        unregisterReceiver(hindCommitReceiver_);
        super.onDestroy();
    }

    @Override
    void setamin(final int type) {
        // With an empty id and zero delay the task is posted to the main thread's queue, so this
        // call returns before the base method runs, even when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Qualified super calls the base implementation directly; calling setamin here
                // would post again endlessly.
                HomeworkDetailActivity_.super.setamin(type);
            }

        }
        , 0);
    }

    /**
     * Same pattern as setamin: the base method runs later on the main thread, so callers on a
     * worker thread may hand in results safely for view updates.
     */
    @Override
    void initCommitData(final Homework homework) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeworkDetailActivity_.super.initCommitData(homework);
            }

        }
        , 0);
    }

    @Override
    void initListData(final Homework homework) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeworkDetailActivity_.super.initListData(homework);
            }

        }
        , 0);
    }

    @Override
    void setViewVisiable(final int blankpage, final int noNet) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeworkDetailActivity_.super.setViewVisiable(blankpage, noNet);
            }

        }
        , 0);
    }

    @Override
    void setTextHint(final String hintText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeworkDetailActivity_.super.setTextHint(hintText);
            }

        }
        , 0);
    }

    @Override
    void isEmpty() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeworkDetailActivity_.super.isEmpty();
            }

        }
        , 0);
    }

    @Override
    void setViewHint(final ImageView imageView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeworkDetailActivity_.super.setViewHint(imageView);
            }

        }
        , 0);
    }

    @Override
    void setHintTime(final int time) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeworkDetailActivity_.super.setHintTime(time);
            }

        }
        , 0);
    }

    /**
     * The timer's text view, count and image are captured as finals and passed unchanged to the
     * base method once the post runs.
     */
    @Override
    public void startTimer(final TextView tv, final int conut, final ImageView imageView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeworkDetailActivity_.super.startTimer(tv, conut, imageView);
            }

        }
        , 0);
    }

    @Override
    public void stopTimer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeworkDetailActivity_.super.stopTimer();
            }

        }
        , 0);
    }

    /**
     * Also reached from hindCommitReceiver_, so the broadcast path and direct calls both end up on
     * the main thread.
     */
    @Override
    void hindCommit() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeworkDetailActivity_.super.hindCommit();
            }

        }
        , 0);
    }

    @Override
    void getHomeworkDetail() {
        // Runs the base fetch on a background thread with no delay; UI updates it makes should go
        // through the posted methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeworkDetailActivity_.super.getHomeworkDetail();
                } catch (Throwable e) {
                    // Any error from the fetch is handed to the process's default uncaught
                    // handler, as if thrown on that thread, rather than being lost inside the
                    // task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void setImageloaderHint(final ImageView img) {
        // The 3000 delay is in milliseconds, so the base method starts about three seconds after
        // this call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000, "") {


            @Override
            public void execute() {
                try {
                    HomeworkDetailActivity_.super.setImageloaderHint(img);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent; each setter puts one extra under the same key that injectExtras_
     * reads.
     */
    public static class IntentBuilder_
    extends ActivityIntentBuilder<HomeworkDetailActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HomeworkDetailActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), HomeworkDetailActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HomeworkDetailActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, so the result is delivered
            // to the fragment's onActivityResult and not the host activity's.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Without a fragment, an Activity context can still receive a result.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Any other context has no result channel, so the activity starts and
                        // requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain a transition after the start.
            return new PostActivityStarter(context);
        }

        public HomeworkDetailActivity_ .IntentBuilder_ homeworkId(String homeworkId) {
            return super.extra("homeworkId", homeworkId);
        }

        public HomeworkDetailActivity_ .IntentBuilder_ child(Child child) {
            // Child goes in as a Serializable, matching the getSerializable read in injectExtras_.
            return super.extra("child", child);
        }

        public HomeworkDetailActivity_ .IntentBuilder_ flag(int flag) {
            // Stored as an int so getInt on the receiving side reads it back.
            return super.extra("flag", flag);
        }

        public HomeworkDetailActivity_ .IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }

        public HomeworkDetailActivity_ .IntentBuilder_ date(String date) {
            return super.extra("date", date);
        }

        public HomeworkDetailActivity_ .IntentBuilder_ studentid(String studentid) {
            return super.extra("studentid", studentid);
        }

        public HomeworkDetailActivity_ .IntentBuilder_ schoolid(String schoolid) {
            return super.extra("schoolid", schoolid);
        }

        public HomeworkDetailActivity_ .IntentBuilder_ titleNameChat(String titleNameChat) {
            return super.extra("titleNameChat", titleNameChat);
        }

    }

    /**
     * One list row: it inflates list_item_homework_detail into itself and binds the image,
     * progress and voice-time views.
     */
    public static final class Holder_
    extends HomeworkDetailActivity.Holder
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
         * Creates and inflates a row in code, so views are bound before the holder is returned.
         */
        public static HomeworkDetailActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Passing this as root attaches the row layout under the holder, and the notify
                // that follows binds the three view fields.
                inflate(getContext(), R.layout.list_item_homework_detail, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // Always reaches the base method, even when inflation was skipped on a repeat call.
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap as in the activity: register with this holder's own notifier, then restore
            // the previous one at once.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View > T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Fields stay null if the row layout lacks these ids.
            iv_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
            progress = ((ImageView) hasViews.internalFindViewById(R.id.progress));
            tv_voice_time = ((TextView) hasViews.internalFindViewById(R.id.tv_voice_time));
        }

    }

}
