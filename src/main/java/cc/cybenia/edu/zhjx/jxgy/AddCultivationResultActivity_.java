/*
 * Hosts the screen where a child's cultivation result is written and submitted, with attachments
 * laid out in a drag grid, wiring the base activity to Android through the AndroidAnnotations
 * runtime. onCreate fills fields, reads the launch extras, creates the upload and homework
 * services and registers five broadcast receivers; setContentView then fires onViewChanged, which
 * binds the views and calls initPicker and initData. Overridden base methods are re-dispatched: UI
 * updates are posted to the main thread, some after a delay, and uploads and submission run on
 * BackgroundExecutor. IntentBuilder_ builds the launch intent with the same extra keys that
 * injectExtras_ reads.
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

/**
 * 修养结果提交页面
 *
 */
public final class AddCultivationResultActivity_ extends AddCultivationResultActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key names are shared by IntentBuilder_ when writing extras and by injectExtras_ when reading
     * them, so a change to one of these strings changes both sides together.
     */
    public final static String POSITION_EXTRA = "position";
    public final static String CHILD_EXTRA = "child";
    public final static String CULTIVATION_ID_EXTRA = "cultivationId";
    /**
     * Collects the listeners registered during init_ and notifies them whenever any setContentView
     * overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store for the BeanHolder contract; it starts empty and only putBean fills
     * it.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registerOnViewChangedListener there
        // attaches this activity to its own notifier rather than to whatever was current; the
        // previous one is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields, extras, services and receivers are set up before super.onCreate, so base
        // onCreate code can already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what triggers onViewChanged, so view binding, initPicker and
        // initData all happen at the end of onCreate.
        setContentView(R.layout.activity_add_cultication_result);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a missing id gives null, and a wrong view type fails only where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

    /**
     * registerComponents_ must run before registerReceiver_, because the intent filters it creates
     * are null until then.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        injectExtras_();
        registerComponents_();
        initServices_();
        registerReceiver_();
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

    /**
     * Entry point for callers: chain position, child and cultivationId on the builder, then start
     * the activity.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> name) {
        // Returns null for a class never passed to putBean; the cast is unchecked.
        return ((T) beans_.get(name));
    }

    @Override
    public <T> void putBean(Class<T> name, T bean) {
        beans_.put(name, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null if the layout lacks that id; these fields are assigned with
        // no null check.
        gv_file = (DragGridVieww) hasViews.internalFindViewById(R.id.gv_file);
        rl_background = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_background);
        tv_commit = (TextView) hasViews.internalFindViewById(R.id.tv_commit);
        tv_word_count = (TextView) hasViews.internalFindViewById(R.id.tv_word_count);
        et_content = (EditText) hasViews.internalFindViewById(R.id.et_content);
        rl_progress_bar = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_bar);
        {
            // The cancel hint view is only wired to a click handler, not kept in a field, and is
            // skipped when absent.
            View view = hasViews.internalFindViewById(R.id.tv_cancle_hint);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddCultivationResultActivity_.this.tv_cancle_hint();
                    }

                });
            }
        }
        if (tv_commit!= null) {
            tv_commit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddCultivationResultActivity_.this.tv_commit();
                }

            });
        }
        // initPicker and initData run only after every view field above is assigned, so they can
        // use the bound views.
        initPicker();
        initData();
    }

    private void initServices_() {
        // Both services take this activity as their context and are created once per onCreate.
        upLoadSevice = new UpLoadSevice_(this);
        service = new HomeWorkService_(this);
    }

    private void injectExtras_() {
        // With no extras at all, position, child and cultivationId keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A key is copied only if present, so a missing extra leaves the field unchanged; on
            // first launch without a position the int stays 0.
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
        // Re-reading extras here makes a replaced intent update position, child and cultivationId
        // as well.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // The five unregister calls mirror registerReceiver_ one for one; adding or removing a
        // receiver there needs the same change here, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(reUploadReceiver_);
        unregisterReceiver(largeReceiver_);
        unregisterReceiver(removeFileReceiver_);
        unregisterReceiver(changeCommitReceiver_);
        unregisterReceiver(removeReceiver_);
        super.onDestroy();
    }

    private void registerComponents_() {
        // Four filters, one action each; a filter is matched only by broadcasts that use exactly
        // that action string.
        intentFilter1_ = new IntentFilter();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
        intentFilter2_ = new IntentFilter();
        intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.large");
        intentFilter3_ = new IntentFilter();
        intentFilter3_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
        intentFilter4_ = new IntentFilter();
        intentFilter4_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.refresh");
    }

    private void registerReceiver_() {
        registerReceiver(reUploadReceiver_, intentFilter1_);
        registerReceiver(largeReceiver_, intentFilter2_);
        registerReceiver(removeFileReceiver_, intentFilter3_);
        registerReceiver(changeCommitReceiver_, intentFilter4_);
        // removeReceiver_ shares intentFilter3_ with removeFileReceiver_, so each broadcast of
        // that action invokes both removeFile(intent) and remove().
        registerReceiver(removeReceiver_, intentFilter3_);
    }

    private IntentFilter intentFilter1_;
    private IntentFilter intentFilter2_;
    private IntentFilter intentFilter3_;
    private IntentFilter intentFilter4_;
    /**
     * Each receiver forwards only to one base method; onReceive runs on the main thread because
     * registerReceiver is called without a handler.
     */
    private BroadcastReceiver reUploadReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            AddCultivationResultActivity_.this.reUpload(intent);
        }

    }
    ;
    private BroadcastReceiver largeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            AddCultivationResultActivity_.this.large(intent);
        }

    }
    ;
    private BroadcastReceiver removeFileReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            AddCultivationResultActivity_.this.removeFile(intent);
        }

    }
    ;
    private BroadcastReceiver changeCommitReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast intent is not passed on; only the arrival of the action matters here.
            AddCultivationResultActivity_.this.changeCommit();
        }

    }
    ;
    private BroadcastReceiver removeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            AddCultivationResultActivity_.this.remove();
        }

    }
    ;

    @Override
    protected void showRecord() {
        // showRecord is posted to the main thread and runs 300 ms later rather than at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddCultivationResultActivity_.super.showRecord();
            }

        }
        , 300L);
    }

    @Override
    protected void setImageResource() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddCultivationResultActivity_.super.setImageResource();
            }

        }
        , 0L);
    }

    @Override
    protected void setTime(final TextView tv_time, final String time) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddCultivationResultActivity_.super.setTime(tv_time, time);
            }

        }
        , 0L);
    }

    @Override
    protected void setPop() {
        // setPop waits 500 ms on the main thread before the base method runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddCultivationResultActivity_.super.setPop();
            }

        }
        , 500L);
    }

    @Override
    protected void uplaodOtherFile() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddCultivationResultActivity_.super.uplaodOtherFile();
            }

        }
        , 0L);
    }

    @Override
    protected void refreshData(final int index, final String url) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddCultivationResultActivity_.super.refreshData(index, url);
            }

        }
        , 0L);
    }

    @Override
    protected void showPb(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddCultivationResultActivity_.super.showPb(largePicture, error, pb);
            }

        }
        , 0L);
    }

    @Override
    protected void showPic(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddCultivationResultActivity_.super.showPic(largePicture, error, pb);
            }

        }
        , 0L);
    }

    @Override
    protected void showErr(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddCultivationResultActivity_.super.showErr(largePicture, error, pb);
            }

        }
        , 0L);
    }

    @Override
    protected void progressPics() {
        // progressPics is posted with a 100 ms delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddCultivationResultActivity_.super.progressPics();
            }

        }
        , 100L);
    }

    @Override
    void setCommitEnabled(final int visible) {
        // The visible value is captured as final so the posted task sees the value given at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddCultivationResultActivity_.super.setCommitEnabled(visible);
            }

        }
        , 0L);
    }

    @Override
    protected void getImage(final String url, final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        // getImage runs off the main thread; the views it receives are only passed through, and
        // updates to them go through showPb, showPic and showErr, which post back to the main
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddCultivationResultActivity_.super.getImage(url, largePicture, error, pb);
                } catch (Throwable e) {
                    // Any throwable from the background body is handed to the process's default
                    // uncaught handler instead of being lost inside the executor; the same pattern
                    // repeats in the tasks below.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void getVolumn(final String[] sounds_) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddCultivationResultActivity_.super.getVolumn(sounds_);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void uploadPic(final String path, final int index) {
        // uploadPic, uploadRecord and uploadFile each carry the grid index of the item so the base
        // class can match the result to its slot.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddCultivationResultActivity_.super.uploadPic(path, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void uploadRecord(final String filepath, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddCultivationResultActivity_.super.uploadRecord(filepath, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void uploadFile(final String filepath, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddCultivationResultActivity_.super.uploadFile(filepath, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void stuReleaseCultivation() {
        // Submission runs in the background; its task has the same empty id and zero delay as the
        // upload tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddCultivationResultActivity_.super.stuReleaseCultivation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder whose extra methods return the same builder, so calls chain before
     * startForResult or start.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddCultivationResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), AddCultivationResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddCultivationResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then framework fragment, then an Activity
            // context; the result comes back to the fragment or activity that started it.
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
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is ignored and a plain start is done.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context for follow-up calls after launch.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ position(int position) {
            // The cast is needed because extra returns the generic builder type; the value lands
            // under POSITION_EXTRA for injectExtras_.
            return ((IntentBuilder_) super.extra(POSITION_EXTRA, position));
        }

        public IntentBuilder_ child(Child child) {
            return ((IntentBuilder_) super.extra(CHILD_EXTRA, child));
        }

        public IntentBuilder_ cultivationId(String cultivationId) {
            return ((IntentBuilder_) super.extra(CULTIVATION_ID_EXTRA, cultivationId));
        }

    }

}
