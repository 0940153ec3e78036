/*
 * Wraps SubmitGraduationActivity in a subclass that injects its helpers and intent extras, binds
 * layout views and click handlers, and routes marked methods onto the main thread or a background
 * executor. During onCreate the activity registers itself on its own view-change notifier, so the
 * later setContentView call triggers onViewChanged, which binds the views and then calls initData.
 * Two broadcast receivers are registered during creation and removed in onDestroy. IntentBuilder_
 * builds launch intents that carry the position, child and cultivationId extras. Holder_ inflates
 * the grid item layout, which has add-picture, delete and progress views, and binds them the same
 * way.
 */
package cc.cybenia.edu.zhjx.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import cc.cybenia.edu.zhjx.dragview.DragGridView;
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

public final class SubmitGraduationActivity_ extends SubmitGraduationActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; IntentBuilder_ writes the same literal strings, so a key
     * renamed here must also be renamed there.
     */
    public final static String POSITION_EXTRA = "position";

    public final static String CHILD_EXTRA = "child";

    public final static String CULTIVATION_ID_EXTRA = "cultivationId";
    /**
     * Notifier owned by this activity; it holds this activity as its one listener and fires
     * whenever any setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean cache for BeanHolder; keyed by class, so a second putBean for the same class replaces
     * the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ runs, because
        // registerOnViewChangedListener adds to whichever notifier is current; the previous one is
        // restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so view binding and initData run only once the superclass has
        // finished creating the activity.
        setContentView(R.layout.activity_submit_graduation);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Fills the helper fields and reads the extras before super.onCreate, so they are ready for
     * the superclass's onCreate and for initData.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        injectExtras_();
        // Each filter gets one action: notifyGridviewReceiver_ listens for
        // "add_homework_result_remove" and setHintViewReceiver_ for "set_homework_imageview_hint".
        saveHomeWorkResultFilter_.addAction("add_homework_result_remove");
        invalideSucketReceiver_.addAction("set_homework_imageview_hint");
        upLoadSevice = new UpLoadSevice_(this);
        service = new HomeWorkService_(this);
        // Registered here and unregistered in onDestroy; they stay live for the whole activity
        // lifetime, so broadcasts can arrive before the views are bound.
        registerReceiver(notifyGridviewReceiver_, saveHomeWorkResultFilter_);
        registerReceiver(setHintViewReceiver_, invalideSucketReceiver_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload calls notifyViewChanged so that any layout swap rebinds
        // every view field and runs initData again.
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
     * Entry points for launching the activity from a context, a framework fragment or an AndroidX
     * fragment; chain the extra setters, then start.
     */
    public static SubmitGraduationActivity_ .IntentBuilder_ intent(Context context) {
        return new SubmitGraduationActivity_ .IntentBuilder_(context);
    }

    public static SubmitGraduationActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SubmitGraduationActivity_ .IntentBuilder_(fragment);
    }

    public static SubmitGraduationActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SubmitGraduationActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for the class; the cast is unchecked, so the stored
        // bean is assumed to match its key.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null when an id is absent from the layout; the casts assume each id has
        // the listed widget type.
        gridview = ((DragGridView) hasViews.internalFindViewById(R.id.gridview));
        rl_content = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_content));
        rl_parent = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_parent));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_requirement = ((TextView) hasViews.internalFindViewById(R.id.tv_requirement));
        tv_content = ((WebView) hasViews.internalFindViewById(R.id.tv_content));
        rl_progress_bar = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_bar));
        View view_tv_cancle_hint = hasViews.internalFindViewById(R.id.tv_cancle_hint);
        View view_tv_commit = hasViews.internalFindViewById(R.id.tv_commit);
        // A listener is set only when the view exists, so a layout without the cancel-hint or
        // commit view skips it without failing.
        if (view_tv_cancle_hint!= null) {
            view_tv_cancle_hint.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_cancle_hint();
                }

            }
            );
        }
        if (view_tv_commit!= null) {
            view_tv_commit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_commit();
                }

            }
            );
        }
        // Runs last, after every field above is assigned, so initData can use the bound views.
        initData();
    }

    /**
     * A key absent from the extras leaves its field unchanged; if there are no extras at all, all
     * three fields keep their previous values.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(CHILD_EXTRA)) {
                child = ((Child) extras_.getSerializable(CHILD_EXTRA));
            }
            if (extras_.containsKey(CULTIVATION_ID_EXTRA)) {
                cultivationId = extras_.getString(CULTIVATION_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reapplies the extras whenever the intent is replaced, so the fields follow the newest
        // intent; missing keys keep their old values.
        injectExtras_();
    }

    private final IntentFilter saveHomeWorkResultFilter_ = new IntentFilter();

    private final BroadcastReceiver notifyGridviewReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            notifyGridview(intent);
        }

    }
    ;

    private final IntentFilter invalideSucketReceiver_ = new IntentFilter();

    private final BroadcastReceiver setHintViewReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            setHintView(intent);
        }

    }
    ;

    @Override
    public void onDestroy() {
        // Both receivers are removed before super.onDestroy, balancing the registerReceiver calls
        // in init_.
        unregisterReceiver(notifyGridviewReceiver_);
        unregisterReceiver(setHintViewReceiver_);
        super.onDestroy();
    }

    @Override
    void setAdapter() {
        // Posts the superclass call to the main-thread handler with no delay, so this can be
        // called from background work such as getData.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubmitGraduationActivity_ .super.setAdapter();
            }
        }, 0L);
    }

    @Override
    void setCommitEnabled(final int canCommit) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubmitGraduationActivity_ .super.setCommitEnabled(canCommit);
            }
        }, 0L);
    }

    @Override
    void showPop(final int from) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubmitGraduationActivity_ .super.showPop(from);
            }
        }, 0L);
    }

    @Override
    public void getData() {
        // Runs the superclass call on the library's background executor; any Throwable is passed
        // to the default uncaught-exception handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SubmitGraduationActivity_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void save(final String type, final String content) {
        // Runs the superclass save off the calling thread with the same exception routing as
        // getData; the arguments are final so the task can capture them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SubmitGraduationActivity_.super.save(type, content);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void selectPic(final String type, final String content) {
        // Same background dispatch for selectPic; the caller gets control back before the work
        // finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SubmitGraduationActivity_.super.selectPic(type, content);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void stuReleaseCultivation() {
        // Background dispatch for the submit request; failures go to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SubmitGraduationActivity_.super.stuReleaseCultivation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Stores the launching fragment, if any, so startForResult can deliver the result to that
     * fragment rather than to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SubmitGraduationActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SubmitGraduationActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context; the fragment itself is kept for
            // startForResult.
            super(fragment.getActivity(), SubmitGraduationActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SubmitGraduationActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is AndroidX fragment, then framework fragment, then an Activity context;
            // any other context falls back to startActivity, which ignores requestCode and returns
            // no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public SubmitGraduationActivity_ .IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }

        public SubmitGraduationActivity_ .IntentBuilder_ child(Child child) {
            return super.extra("child", child);
        }

        public SubmitGraduationActivity_ .IntentBuilder_ cultivationId(String cultivationId) {
            return super.extra("cultivationId", cultivationId);
        }

    }

    /**
     * Item view for the picture grid; it binds its own child views through a private notifier, the
     * same way the activity does.
     */
    public static final class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice when onFinishInflate runs both from build and from layout
         * inflation.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * For views created in code: calling onFinishInflate directly inflates grid_item_add_pic
         * and binds the child views before the instance is returned.
         */
        public static Holder build(Context context) {
            SubmitGraduationActivity_ .Holder_ instance = new SubmitGraduationActivity_ .Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates into this view as root, so the layout's children are attached here
                // before the bind notification fires.
                inflate(getContext(), R.layout.grid_item_add_pic, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps this holder's notifier in just long enough to register the holder on it, then
            // restores the previous one so the activity's registration is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            iv_upload_file = ((ImageView) hasViews.internalFindViewById(R.id.iv_upload_file));
            iv_delete_file = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete_file));
            progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
            // Only the delete and progress views get click handlers; iv_upload_file is bound
            // without a listener.
            if (iv_delete_file!= null) {
                iv_delete_file.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        iv_delete_file();
                    }

                }
                );
            }
            if (progress!= null) {
                progress.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        progress();
                    }

                }
                );
            }
        }

    }

}
