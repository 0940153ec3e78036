/*
 * Subclass of AddHomeworkResultActivity that fills in the parent's fields and hooks before the
 * screen runs. At startup it sets up the preferences, app, util and service objects, reads the
 * launch extras, binds views and click handlers once a layout is set, and then calls initData. Two
 * broadcast receivers forward intents with the actions "add_homework_result_remove" and
 * "set_homework_imageview_hint" to notifyGridview and setHintView until onDestroy unregisters
 * them. Some parent methods are overridden so their bodies run on the UI thread or on a background
 * executor. IntentBuilder_ starts the screen with its extras, and Holder_ binds one grid item's
 * views.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.dragview.DragGridVieww;
import cc.cybenia.edu.zhjx.http.HomeWorkService_;
import cc.cybenia.edu.zhjx.http.UpLoadSevice_;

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

public final class AddHomeworkResultActivity_
    extends AddHomeworkResultActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; IntentBuilder_ writes the same three string literals, so a
     * rename must change both places.
     */
    public final static String POSITION_EXTRA = "position";
    public final static String CHILD_EXTRA = "child";
    public final static String HOMEWORK_ID_EXTRA = "homeworkId";
    /**
     * Collects listeners registered while onCreate has swapped it in, and fires them each time a
     * setContentView override runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean: one bean per class key, so a second putBean for the
     * same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Registered without a handler, so onReceive runs on the main thread and can hand the intent
     * straight to notifyGridview.
     */
    private final BroadcastReceiver notifyGridviewReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            AddHomeworkResultActivity_.this.notifyGridview(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Same pattern as the grid receiver, but it forwards the "set_homework_imageview_hint"
     * broadcast to setHintView.
     */
    private final BroadcastReceiver setHintViewReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            AddHomeworkResultActivity_.this.setHintView(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier first makes the registerOnViewChangedListener call inside
        // init_ add this activity to onViewChangedNotifier_ rather than to whatever notifier was
        // active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the prefs, services and extras are set before the
        // parent's onCreate body uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the setContentView override fires onViewChanged,
        // which binds views and then calls initData, so initData always follows super.onCreate.
        setContentView(R.layout.activity_add_cultication_result);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException at the caller's
        // assignment, not here.
        return ((T) findViewById(id));
    }

    /**
     * Receivers are registered here, once per onCreate, and paired with the two unregisterReceiver
     * calls in onDestroy.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // Extras are injected before the services are built, so position, child and homeworkId are
        // already set for any later code that reads them.
        injectExtras_();
        intentFilter1_.addAction("add_homework_result_remove");
        intentFilter2_.addAction("set_homework_imageview_hint");
        upLoadSevice = new UpLoadSevice_(this);
        service = new HomeWorkService_(this);
        registerReceiver(notifyGridviewReceiver_, intentFilter1_);
        registerReceiver(setHintViewReceiver_, intentFilter2_);
    }

    /**
     * Every setContentView variant re-notifies, so calling one again rebinds all views and runs
     * initData a second time.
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
     * Entry points for starting this screen from a Context, a platform Fragment or an AndroidX
     * Fragment; the fragment forms route the result back to that fragment.
     */
    public static AddHomeworkResultActivity_.IntentBuilder_ intent(Context context) {
        return new AddHomeworkResultActivity_.IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanName) {
        // Returns null when no bean was stored for that class.
        return ((T) beans_.get(beanName));
    }

    @Override
    public<T> void putBean(Class<T> beanName, T bean) {
        beans_.put(beanName, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout gives null here; the click listeners below are
        // therefore attached only when their view exists.
        tv_commit = ((TextView) hasViews.internalFindViewById(R.id.tv_commit));
        tv_word_count = ((TextView) hasViews.internalFindViewById(R.id.tv_word_count));
        et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        gv_file = ((DragGridVieww) hasViews.internalFindViewById(R.id.gv_file));
        rl_background = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_background));
        rl_progress_bar = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_bar));
        View view_tv_cancle_hint = hasViews.internalFindViewById(R.id.tv_cancle_hint);
        if (view_tv_cancle_hint!= null) {
            view_tv_cancle_hint.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddHomeworkResultActivity_.this.tv_cancle_hint();
                }

            }
            );
        }
        if (tv_commit!= null) {
            tv_commit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddHomeworkResultActivity_.this.tv_commit();
                }

            }
            );
        }
        // Runs only after every field above is assigned, so initData can use the views.
        initData();
    }

    private void injectExtras_() {
        // With no extras at all, position, child and homeworkId keep their field defaults.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(CHILD_EXTRA)) {
                // Child arrives as a Serializable and is cast back; a value of another type under
                // this key throws ClassCastException.
                child = ((Child) extras_.getSerializable(CHILD_EXTRA));
            }
            if (extras_.containsKey(HOMEWORK_ID_EXTRA)) {
                homeworkId = extras_.getString(HOMEWORK_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again from the new intent; a key absent from it leaves the value from
        // the earlier intent in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Each receiver is registered exactly once in init_, so these calls balance it before the
        // parent's teardown.
        unregisterReceiver(notifyGridviewReceiver_);
        unregisterReceiver(setHintViewReceiver_);
        super.onDestroy();
    }

    @Override
    void setCommitEnabled(final int visible) {
        // Hands the parent body to UiThreadExecutor with no delay, so callers on a background
        // thread can still change views safely.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddHomeworkResultActivity_.super.setCommitEnabled(visible);
            }

        }
        , 0);
    }

    @Override
    void changeCommit() {
        // Same UI-thread handoff as setCommitEnabled, applied to the parent's changeCommit.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddHomeworkResultActivity_.super.changeCommit();
            }

        }
        , 0);
    }

    @Override
    void showPop(final int type) {
        // The popup type is captured as a final so the deferred task shows the value passed at
        // call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddHomeworkResultActivity_.super.showPop(type);
            }

        }
        , 0);
    }

    @Override
    public void selectPic(final int posi) {
        // Returns at once; the parent selectPic runs later on BackgroundExecutor, so callers must
        // not expect its work to be done on return.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddHomeworkResultActivity_.super.selectPic(posi);
                } catch (Throwable e) {
                    // Any failure in the background body is passed to the thread's default
                    // uncaught-exception handler instead of being swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                }
            }

        }
        );
    }

    @Override
    void stuReleaseHomework() {
        // The parent upload or release logic runs off the main thread; UI updates from it go
        // through the UI-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddHomeworkResultActivity_.super.stuReleaseHomework();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                }
            }

        }
        );
    }

    /**
     * Chainable builder: each extra setter returns the same builder, ending with start or
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddHomeworkResultActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddHomeworkResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddHomeworkResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddHomeworkResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher choice in order: AndroidX fragment, then platform fragment, then an
            // Activity context, so results reach whichever started it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot get a result, so requestCode is dropped
                        // and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * For example, intent(ctx).position(2).homeworkId(id).startForResult(1) puts 2 under
         * "position", and injectExtras_ later copies it into the position field.
         */
        public AddHomeworkResultActivity_.IntentBuilder_ position(int position) {
            return ((AddHomeworkResultActivity_.IntentBuilder_) super.extra("position", position));
        }

        public AddHomeworkResultActivity_.IntentBuilder_ child(Child child) {
            return ((AddHomeworkResultActivity_.IntentBuilder_) super.extra("child", child));
        }

        public AddHomeworkResultActivity_.IntentBuilder_ homeworkId(String homeworkId) {
            return ((AddHomeworkResultActivity_.IntentBuilder_) super.extra("homeworkId", homeworkId));
        }

    }

    /**
     * Grid item view that inflates grid_item_add_pic_message into itself and binds the parent
     * Holder's image, delete and progress views.
     */
    public static final class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice, since onFinishInflate can be reached both through build
         * and through the framework after XML inflation.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Use this when creating the item in code, because the framework calls onFinishInflate
         * only for views inflated from XML.
         */
        public static Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.grid_item_add_pic_message, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Temporary swap so this holder registers with its own notifier, the one
            // onFinishInflate fires; the previous notifier is then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
        })
        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the parent Holder's three view fields; any of them is null if its id is absent
            // from the item layout.
            iv_upload_file = ((ImageView) hasViews.internalFindViewById(R.id.iv_upload_file));
            iv_delete_file = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete_file));
            progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
            if (iv_delete_file!= null) {
                iv_delete_file.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder_.this.iv_delete_file();
                    }

                }
                );
            }
            if (progress!= null) {
                // The progress bar itself takes clicks, which are forwarded to the holder's
                // progress method.
                progress.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder_.this.progress();
                    }

                }
                );
            }
        }

    }

}
