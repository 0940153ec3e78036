/*
 * Extends AddGoodHabitResultActivity with the wiring its fields and hooks depend on. onCreate
 * injects preferences, singletons, services and intent extras, and registers two broadcast
 * receivers. Setting the layout then fires the view notifier, which binds views and listeners and
 * calls initData last. Some hooks are overridden only to move the parent's body onto another
 * thread: UI updates are posted to the main thread, while picture selection and habit submission
 * run in the background. IntentBuilder_ writes extras under the same keys that injectExtras_
 * reads, and Holder_ is a self-inflating grid cell for attached pictures.
 */
package cc.cybenia.edu.zhjx.hxg;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.dragview.DragGridView;
import cc.cybenia.edu.zhjx.http.GoodHabitService_;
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

public final class AddGoodHabitResultActivity_
    extends AddGoodHabitResultActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These extra keys are read by injectExtras_, while the IntentBuilder_ setters repeat the same
     * literals. Renaming only one side leaves the matching field unset.
     */
    public static final String CLASSIFY_ID_EXTRA = "classifyId";
    public static final String ID_EXTRA = "id";
    public static final String POSITION_EXTRA = "position";
    public static final String SCHOOL_ID_EXTRA = "schoolId";
    public static final String STUDENT_ID_EXTRA = "studentId";
    public static final String STUDENT_NAME_EXTRA = "studentName";
    /**
     * This notifier belongs to the activity. init_ registers the activity on it and each
     * setContentView overload fires it, so onViewChanged runs once per layout set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance registry behind getBean and putBean, keyed by class. A class that was never put
     * yields null, and putting the same class again replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards broadcasts whose action matches intentFilter1_ to notifyGridview. It stays
     * registered from init_ until onDestroy.
     */
    private final BroadcastReceiver notifyGridviewReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            AddGoodHabitResultActivity_.this.notifyGridview(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Same pattern for intentFilter2_, handing each matching intent to setHintView.
     */
    private final BroadcastReceiver setHintViewReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            AddGoodHabitResultActivity_.this.setHintView(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for the activity's own, so the registration
        // inside init_ lands on onViewChangedNotifier_. The previous notifier is restored right
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields and extras are already set when the
        // parent's onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so view fields and initData are not available
        // during super.onCreate, only from this call onward.
        setContentView(cc.cybenia.edu.zhjx.R.layout.activity_add_habit_result);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's assignment decides T. An id bound to a field of another
        // widget type fails with ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction("add_habit_result_remove");
        intentFilter2_.addAction("set_habit_imageview_hint");
        upLoadSevice = new UpLoadSevice_(this);
        service = new GoodHabitService_(this);
        // Both registrations are paired with the unregisterReceiver calls in onDestroy.
        registerReceiver(notifyGridviewReceiver_, intentFilter1_);
        registerReceiver(setHintViewReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the parent has installed the content, so the lookups
        // in onViewChanged see the new hierarchy. Setting content again rebinds every field and
        // calls initData again.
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
     * Launch entry points. The builder takes its start context from the caller, from a framework
     * fragment or from a support fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment support) {
        return new IntentBuilder_(support);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id. tv_commit is null-checked below
        // before its listener is attached.
        tv_commit = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_commit));
        tv_word_count = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_word_count));
        et_content = ((EditText) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.et_content));
        gridview = ((DragGridView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.gridview));
        rl_parent = ((RelativeLayout) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.rl_parent));
        tv_title = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_title));
        rl_progress_bar = ((RelativeLayout) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.rl_progress_bar));
        {
            // tv_cancle_hint has no field; its view is looked up only to attach the click handler.
            View view = hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_cancle_hint);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        AddGoodHabitResultActivity_.this.tv_cancle_hint();
                    }

                }
                );
            }
        }
        if (tv_commit!= null) {
            tv_commit.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    AddGoodHabitResultActivity_.this.tv_commit();
                }

            }
            );
        }
        {
            // et_content is looked up again as a TextView to attach the watcher. Only
            // afterTextChanged forwards, so et_content() runs after every change to the text,
            // including setText calls.
            TextView view = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.et_content));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    public void afterTextChanged(Editable s) {
                        AddGoodHabitResultActivity_.this.et_content();
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                }
                );
            }
        }
        // Called last, after every field and listener above is in place.
        initData();
    }

    /**
     * Only keys that are present overwrite their fields. With no extras Bundle, or with a key
     * missing, the field keeps whatever value it already had.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(STUDENT_NAME_EXTRA)) {
                studentName = extras_.getString(STUDENT_NAME_EXTRA);
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                // Bundle.getInt returns 0 if the key holds a value that is not an int.
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(SCHOOL_ID_EXTRA)) {
                schoolId = extras_.getString(SCHOOL_ID_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getString(STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(CLASSIFY_ID_EXTRA)) {
                classifyId = extras_.getString(CLASSIFY_ID_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getString(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent. Keys absent from it leave the earlier values in
        // place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(notifyGridviewReceiver_);
        unregisterReceiver(setHintViewReceiver_);
        super.onDestroy();
    }

    @Override
    void setCommitEnabled(final int visible) {
        // Posts the parent's body to the main thread, so this may be called from a background
        // thread. The call returns before the UI changes.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                AddGoodHabitResultActivity_.super.setCommitEnabled(visible);
            }

        }
        , 0);
    }

    @Override
    void showPop(final int type) {
        // Same main-thread posting for showPop; type is captured as a final copy for the posted
        // task.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                AddGoodHabitResultActivity_.super.showPop(type);
            }

        }
        , 0);
    }

    @Override
    public void selectPic() {
        // The parent's selectPic runs on a background executor thread, so this method returns at
        // once. View changes from that body must go through main-thread hooks such as the two
        // above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AddGoodHabitResultActivity_.super.selectPic();
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught exception handler for the
                    // current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void habitAdd() {
        // Same background dispatch for habitAdd. The method returns immediately and the submission
        // runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AddGoodHabitResultActivity_.super.habitAdd();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects extras and launch options for AddGoodHabitResultActivity_. At most one of fragment_
     * and fragmentSupport_ is set, depending on which constructor is used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddGoodHabitResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent's context is the fragment's host activity, and the fragment is kept so
            // the result can be delivered to it.
            super(fragment.getActivity(), AddGoodHabitResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddGoodHabitResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in this order: support fragment, framework fragment, activity
            // context, then any other context. The last branch uses plain startActivity, so
            // requestCode is dropped and no result returns. The support-fragment branch passes no
            // options.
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
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public AddGoodHabitResultActivity_.IntentBuilder_ studentName(String studentName) {
            return super.extra("studentName", studentName);
        }

        public AddGoodHabitResultActivity_.IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }

        public AddGoodHabitResultActivity_.IntentBuilder_ schoolId(String schoolId) {
            return super.extra("schoolId", schoolId);
        }

        public AddGoodHabitResultActivity_.IntentBuilder_ studentId(String studentId) {
            return super.extra("studentId", studentId);
        }

        public AddGoodHabitResultActivity_.IntentBuilder_ classifyId(String classifyId) {
            return super.extra("classifyId", classifyId);
        }

        public AddGoodHabitResultActivity_.IntentBuilder_ id(String id) {
            return super.extra("id", id);
        }

    }

    /**
     * Grid cell for one picture. It inflates grid_item_add_pic into itself, binds the upload
     * image, delete icon and progress bar, and routes their clicks to the parent holder's methods.
     */
    public static final class Holder_
        extends AddGoodHabitResultActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice: build calls onFinishInflate itself, and the framework
         * may call it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Use this to create a cell from code, because the constructor alone leaves the cell empty
         * until onFinishInflate runs.
         */
        public static AddGoodHabitResultActivity.Holder build(Context context) {
            AddGoodHabitResultActivity_.Holder_ instance = new AddGoodHabitResultActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), cc.cybenia.edu.zhjx.R.layout.grid_item_add_pic, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Makes the cell's own notifier current only for the registration, then restores the
            // previous one, so this cell's notifier is the one that calls its onViewChanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        public void onViewChanged(HasViews hasViews) {
            iv_upload_file = ((ImageView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.iv_upload_file));
            iv_delete_file = ((ImageView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.iv_delete_file));
            progress = ((ProgressBar) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.progress));
            if (iv_delete_file!= null) {
                iv_delete_file.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        AddGoodHabitResultActivity_.Holder_.this.iv_delete_file();
                    }

                }
                );
            }
            if (progress!= null) {
                progress.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        AddGoodHabitResultActivity_.Holder_.this.progress();
                    }

                }
                );
            }
        }

    }

}
