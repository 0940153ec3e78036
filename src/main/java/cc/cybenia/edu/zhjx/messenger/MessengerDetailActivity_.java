/*
 * Hosts one message's detail screen by wiring injected helpers, intent extras, layout views and
 * click handlers onto MessengerDetailActivity, whose methods hold the screen's logic. onCreate
 * runs init_ before the superclass so helpers, extras and the broadcast receiver exist first. It
 * then calls setContentView, which fires onViewChanged to bind every view field and listener and
 * finally call initViews. Many superclass methods are overridden so that calls to them run on the
 * UI thread, and four (intentNewAddmessage, downLoadVoice, getCultivationDetail,
 * setImageloaderHint) are sent to a background executor instead. IntentBuilder_ writes the four
 * extras under the same keys injectExtras_ reads, and Holder_ binds a small item view of its own.
 */
package cc.cybenia.edu.zhjx.messenger;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.android.view.AutoSplitTextView;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.MessengerDetail;
import cc.cybenia.edu.zhjx.bean.MessengerList;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.MessengerService_;
import cc.cybenia.edu.zhjx.utils.Downloader_;
import cc.cybenia.edu.zhjx.view.CustomGridView;

import java.io.File;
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

public final class MessengerDetailActivity_
    extends MessengerDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_'s setters and injectExtras_, so a value written by one
     * is found by the other; renaming one side alone would leave the field at its default.
     */
    public final static String CHILD_EXTRA = "child";
    public final static String POSITION_EXTRA = "position";
    public final static String MESSENGER_ID_EXTRA = "messengerId";
    public final static String STUDENID_LETTER_EXTRA = "studenidLetter";
    /**
     * This activity's own notifier, made current only while init_ runs, so the registration in
     * init_ lands here and setContentView can later notify exactly this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class; one bean per class, so a second putBean for
     * the same class replaces the first.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Filled with the release-success action in init_, just before the receiver is registered with
     * it.
     */
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Refreshes the screen whenever the release-success broadcast arrives. updateView is itself
     * overridden below to run on the UI thread, so the receiver does not have to care which thread
     * delivers the broadcast.
     */
    private BroadcastReceiver updateViewReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateView();
        }

    }
    ;

    /**
     * The order matters: the temporary notifier swap wraps init_ and super.onCreate, and the
     * previous notifier is restored before setContentView. The layout is set only after
     * super.onCreate, so the superclass's onCreate runs before any view field is bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_messenger_detail_release);
    }

    /**
     * Lets onViewChanged look up views through the HasViews interface; this just delegates to
     * Activity.findViewById and returns null for an id that is not in the layout.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so every helper field and every extra is already set when the
     * superclass code first runs. util and utils are each assigned from their own getInstance_
     * call with this activity.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        utils = AndroidUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        pictureUtil = PictureUtil_.getInstance_(this);
        // Extras are read before anything else can use studenidLetter, messengerId, child or
        // position.
        injectExtras_();
        intentFilter.addAction("stu_release_messenger_success");
        service = new MessengerService_(this);
        // Registered here and unregistered in onDestroy; the two must stay paired, or the receiver
        // outlives the activity.
        registerReceiver(updateViewReceiver, intentFilter);
    }

    /**
     * Each setContentView variant notifies after the superclass call, so onViewChanged always sees
     * the new hierarchy. Calling it again re-binds all fields, re-attaches listeners and runs
     * initViews once more.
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
     * Entry points for building a launch intent: from a plain Context, a framework Fragment or an
     * AndroidX Fragment. The fragment variants make startForResult deliver the result to that
     * fragment.
     */
    public static MessengerDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new MessengerDetailActivity_ .IntentBuilder_(context);
    }

    public static MessengerDetailActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new MessengerDetailActivity_ .IntentBuilder_(supportFragment);
    }

    public static MessengerDetailActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MessengerDetailActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Returns null when no bean of that class was stored. The cast is unchecked, so a mismatched
     * bean only fails where the caller uses it.
     */
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Binds each view field by id, then attaches click and check listeners that forward to the
     * superclass handlers of the same name. Each listener is guarded by a null check, so a layout
     * without a given id simply leaves that control inert instead of throwing. rl_text_hint and
     * back are kept only as locals because nothing but their click handlers needs them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        rl_blankpage = hasViews.internalFindViewById(R.id.rl_blankpage);
        rl_noNet = hasViews.internalFindViewById(R.id.rl_noNet);
        rl_load = hasViews.internalFindViewById(R.id.rl_load);
        ll_view = hasViews.internalFindViewById(R.id.ll_view);
        iv_load = hasViews.internalFindViewById(R.id.iv_load);
        iv_autoGraph = hasViews.internalFindViewById(R.id.iv_autoGraph);
        gridView = hasViews.internalFindViewById(R.id.gridView);
        iv_sigle_vocie = hasViews.internalFindViewById(R.id.iv_sigle_vocie);
        iv_sigle_pic = hasViews.internalFindViewById(R.id.iv_sigle_pic);
        tv_time_hint = hasViews.internalFindViewById(R.id.tv_time_hint);
        tv_sure = hasViews.internalFindViewById(R.id.tv_sure);
        tv_surehuizhi = hasViews.internalFindViewById(R.id.tv_surehuizhi);
        rl_sigle_vocie = hasViews.internalFindViewById(R.id.rl_sigle_vocie);
        ll_content = hasViews.internalFindViewById(R.id.ll_content);
        rl_release = hasViews.internalFindViewById(R.id.rl_release);
        tv_select_option1_finish = hasViews.internalFindViewById(R.id.tv_select_option1_finish);
        tv_select_option2_finish = hasViews.internalFindViewById(R.id.tv_select_option2_finish);
        tv_new_time = hasViews.internalFindViewById(R.id.tv_new_time);
        ll_select_option1_finish = hasViews.internalFindViewById(R.id.ll_select_option1_finish);
        ll_select_option2_finish = hasViews.internalFindViewById(R.id.ll_select_option2_finish);
        ll_select_option_finish = hasViews.internalFindViewById(R.id.ll_select_option_finish);
        rl_phone = hasViews.internalFindViewById(R.id.rl_phone);
        tv_phone_name = hasViews.internalFindViewById(R.id.tv_phone_name);
        iv_phone_type = hasViews.internalFindViewById(R.id.iv_phone_type);
        tv_commit = hasViews.internalFindViewById(R.id.tv_commit);
        tv_title_detail = hasViews.internalFindViewById(R.id.tv_title_detail);
        tv_time = hasViews.internalFindViewById(R.id.tv_time);
        tv_teacher = hasViews.internalFindViewById(R.id.tv_teacher);
        tv_content = hasViews.internalFindViewById(R.id.tv_content);
        tv_time_result_hint = hasViews.internalFindViewById(R.id.tv_time_result_hint);
        tv_commit_content = hasViews.internalFindViewById(R.id.tv_commit_content);
        iv_sigle_pic_result = hasViews.internalFindViewById(R.id.iv_sigle_pic_result);
        gridView_result = hasViews.internalFindViewById(R.id.gridView_result);
        recyclerView_file = hasViews.internalFindViewById(R.id.recyclerView_file);
        empty_list_view = hasViews.internalFindViewById(R.id.empty_list_view);
        ll_pager_hint = hasViews.internalFindViewById(R.id.ll_pager_hint);
        rl_select_option = hasViews.internalFindViewById(R.id.rl_select_option);
        rb_vote_letter1 = hasViews.internalFindViewById(R.id.rb_vote_letter1);
        rb_vote_letter2 = hasViews.internalFindViewById(R.id.rb_vote_letter2);
        cb_agree = hasViews.internalFindViewById(R.id.cb_agree);
        iv_select1 = hasViews.internalFindViewById(R.id.iv_select1);
        iv_select2 = hasViews.internalFindViewById(R.id.iv_select2);
        ll_commit_result = hasViews.internalFindViewById(R.id.ll_commit_result);
        View view_rl_text_hint = hasViews.internalFindViewById(R.id.rl_text_hint);
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (tv_commit!= null) {
            tv_commit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_commit();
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
        if (view_rl_text_hint!= null) {
            view_rl_text_hint.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_text_hint();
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
        // The check listeners pass the new checked state, so rb_vote_letter1(b) runs for both
        // checking and unchecking. Toggling from one radio to the other therefore fires two
        // callbacks, one per button.
        if (cb_agree!= null) {
            cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    cb_agree(b);
                }

            }
            );
        }
        if (rb_vote_letter1!= null) {
            rb_vote_letter1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    rb_vote_letter1(b);
                }

            }
            );
        }
        if (rb_vote_letter2!= null) {
            rb_vote_letter2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    rb_vote_letter2(b);
                }

            }
            );
        }
        // Called last, after every field is bound and every listener attached, so initViews can
        // rely on all views that the layout provides.
        initViews();
    }

    /**
     * Copies each extra into its field only when its key is present; a missing key leaves the
     * field as it was, so repeated calls from setIntent never wipe earlier values. The cast to
     * Child throws ClassCastException if the child extra holds some other Serializable.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_ .getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(STUDENID_LETTER_EXTRA)) {
                studenidLetter = extras_.getInt(STUDENID_LETTER_EXTRA);
            }
            if (extras_.containsKey(MESSENGER_ID_EXTRA)) {
                messengerId = extras_.getString(MESSENGER_ID_EXTRA);
            }
            if (extras_.containsKey(CHILD_EXTRA)) {
                child = ((Child) extras_.getSerializable(CHILD_EXTRA));
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
        }
    }

    /**
     * Keeps the injected fields in step with whatever intent the activity is given later, not only
     * the one it started with.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The receiver is removed before the superclass teardown, so no broadcast can reach updateView
     * while the activity is being destroyed.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(updateViewReceiver);
        super.onDestroy();
    }

    /**
     * Each method in this group schedules the superclass implementation on the UI thread through
     * UiThreadExecutor with zero delay, so background work may call it to touch views. Arguments
     * are captured as finals for the Runnable.
     */
    @Override
    void startActivity() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.startActivity();
            }

        }
        , 0);
    }

    @Override
    void startNewActivity() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.startNewActivity();
            }

        }
        , 0);
    }

    @Override
    void openfile(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.openfile(file);
            }

        }
        , 0);
    }

    @Override
    void initData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.initData();
            }

        }
        , 0);
    }

    @Override
    void setUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.setUi();
            }

        }
        , 0);
    }

    /**
     * The colour id and button are passed through unchanged, so the UI-thread call sees exactly
     * what the caller supplied.
     */
    @Override
    void setImageSize(final int state_text_colorId, final RadioButton rb_text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.setImageSize(state_text_colorId, rb_text);
            }

        }
        , 0);
    }

    @Override
    void setamin(final int index) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.setamin(index);
            }

        }
        , 0);
    }

    /**
     * Since this posts rather than returning data, callers such as a background fetch hand the
     * parsed detail over here and go on without waiting for the views to update.
     */
    @Override
    void initCommitData(final MessengerDetail messengerDetail) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.initCommitData(messengerDetail);
            }

        }
        , 0);
    }

    @Override
    void initListData(final MessengerList message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.initListData(message);
            }

        }
        , 0);
    }

    @Override
    void adapternoti() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.adapternoti();
            }

        }
        , 0);
    }

    /**
     * Both visibility arguments are applied on the UI thread, so the blank-page and no-network
     * views can be toggled from a background request's outcome.
     */
    @Override
    void setViewVisiable(final int blankpage, final int noNet) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.setViewVisiable(blankpage, noNet);
            }

        }
        , 0);
    }

    @Override
    void setTextHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.setTextHint(text);
            }

        }
        , 0);
    }

    @Override
    void isEmpty() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.isEmpty();
            }

        }
        , 0);
    }

    @Override
    void setViewHint(final ImageView view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.setViewHint(view);
            }

        }
        , 0);
    }

    @Override
    void setHintTime(final int minute) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.setHintTime(minute);
            }

        }
        , 0);
    }

    /**
     * startTimer and stopTimer are public, unlike the package-private methods around them, but
     * they are scheduled on the UI thread in the same way.
     */
    @Override
    public void startTimer(final TextView voice_time, final int seconds, final ImageView play_image) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.startTimer(voice_time, seconds, play_image);
            }

        }
        , 0);
    }

    @Override
    public void stopTimer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.stopTimer();
            }

        }
        , 0);
    }

    /**
     * Also the target of the broadcast receiver, which is why it must be safe to call from any
     * thread.
     */
    @Override
    void updateView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_ .super.updateView();
            }

        }
        , 0);
    }

    /**
     * Each method in this group runs the superclass implementation on BackgroundExecutor. Any
     * Throwable it throws is passed to the default uncaught-exception handler for the worker
     * thread, so the error is reported as uncaught instead of being lost inside the executor.
     */
    @Override
    void intentNewAddmessage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessengerDetailActivity_ .super.intentNewAddmessage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The URL is captured as final and passed unchanged to the background task that runs the
     * superclass download.
     */
    @Override
    void downLoadVoice(final String voice_url) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessengerDetailActivity_ .super.downLoadVoice(voice_url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs the superclass fetch off the main thread. Its results reach the screen only through the
     * UI-thread methods above.
     */
    @Override
    void getCultivationDetail() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessengerDetailActivity_ .super.getCultivationDetail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The 3000L delay means the superclass method starts on a background thread about three
     * seconds after this call; a call at time t runs at roughly t + 3 s.
     */
    @Override
    void setImageloaderHint(final ImageView view) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000L, "") {


            @Override
            public void execute() {
                try {
                    MessengerDetailActivity_ .super.setImageloaderHint(view);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent with fluent setters and remembers which kind of fragment, if any,
     * started it, so that startForResult can route the result back there.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MessengerDetailActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessengerDetailActivity_ .class);
        }

        /**
         * The fragment's activity becomes the builder's context; the fragment itself is kept only
         * for result delivery.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MessengerDetailActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MessengerDetailActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in a fixed order: AndroidX fragment, then framework fragment, then an
         * Activity context through ActivityCompat. When the context is not an Activity it falls
         * back to a plain startActivity, where the request code is dropped and no result can come
         * back. The returned PostActivityStarter wraps the same context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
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
         * Each setter stores its value under the matching *_EXTRA key and returns the builder for
         * chaining, e.g. intent(ctx).messengerId(id).position(2).start().
         */
        public MessengerDetailActivity_ .IntentBuilder_ studenidLetter(int studenidLetter) {
            return super.extra(STUDENID_LETTER_EXTRA, studenidLetter);
        }

        public MessengerDetailActivity_ .IntentBuilder_ messengerId(String messengerId) {
            return super.extra(MESSENGER_ID_EXTRA, messengerId);
        }

        public MessengerDetailActivity_ .IntentBuilder_ child(Child child) {
            return super.extra(CHILD_EXTRA, child);
        }

        public MessengerDetailActivity_ .IntentBuilder_ position(int position) {
            return super.extra(POSITION_EXTRA, position);
        }

    }

    /**
     * Item view that inflates its own layout into itself and binds three child views through its
     * own notifier, kept apart from the activity's.
     */
    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        /**
         * init runs in the constructor, so the listener is registered before any inflation can
         * trigger a view-changed notification.
         */
        public Holder_(Context context) {
            super(context);
            init();
        }

        /**
         * Builds a holder in code and calls onFinishInflate by hand, because no XML inflation will
         * call it; the view is ready for use once this returns.
         */
        public static Holder build(Context context) {
            MessengerDetailActivity_ .Holder_ holder = new MessengerDetailActivity_ .Holder_(context);
            holder.onFinishInflate();
            return holder;
        }

        /**
         * The alreadyInflated_ flag makes the layout inflate only once, even if onFinishInflate is
         * called again later, so children are never added twice; the superclass hook still runs on
         * every call.
         */
        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_homework_detail, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Swaps in this holder's notifier just long enough to register itself, then restores the
         * previous one, so any notifier in use outside is left as it was.
         */
        private void init() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        /**
         * Binds the image, progress and voice-time views after inflation; an id missing from the
         * item layout leaves its field null.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            iv_image = hasViews.internalFindViewById(R.id.iv_image);
            progress = hasViews.internalFindViewById(R.id.progress);
            tv_voice_time = hasViews.internalFindViewById(R.id.tv_voice_time);
        }

    }

}
