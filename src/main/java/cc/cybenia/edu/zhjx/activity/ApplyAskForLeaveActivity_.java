/*
 * Adds dependency setup, view binding, click wiring, a broadcast receiver and thread dispatch to
 * ApplyAskForLeaveActivity. In onCreate, init_ creates the preferences, services and utilities and
 * registers the receiver before the parent's onCreate runs. setContentView then fires the
 * notifier, which calls onViewChanged to bind views and listeners and finally initData. The
 * overridden worker methods send each call either to the main thread or to a background pool
 * before running the parent's version. IntentBuilder_ launches the activity, and Holder5_ and
 * Holder2_ inflate their own row layouts and bind their child views the same way.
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
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.AskForLeaveService_;
import cc.cybenia.edu.zhjx.http.OwnChildsService_;
import cc.cybenia.edu.zhjx.view.CircleImageView;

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

public final class ApplyAskForLeaveActivity_
    extends ApplyAskForLeaveActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_; each setContentView call fires it, which is
     * what leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean; getBean returns null for any class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Gets its single action in init_, before the receiver is registered with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver refrsListReceiver_ = new ApplyAskForLeaveActivity_.RefrsListReceiver_();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener inside init_
        // lands here, and restores the previous one once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so prefs, app, utils and both services are already set when
        // the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; it triggers onViewChanged, so initData runs only
        // once the layout's views are bound.
        setContentView(R.layout.activity_applyaskforleave);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Each onCreate repeats this setup, so every created instance gets fresh service objects and
     * its own receiver registration.
     */
    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = MyApplication_.getInstance();
        this.utils = AndroidUtil_.getInstance_(this);
        // Only broadcasts carrying this exact action reach the receiver and trigger refrsList.
        intentFilter1_.addAction("cc.cybenia.zhjx_holiday");
        this.ask_service = new AskForLeaveService_(this);
        this.childsService = new OwnChildsService_(this);
        // Paired with unregisterReceiver in onDestroy; removing either side unbalances the
        // registration.
        registerReceiver(refrsListReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify after the parent sets the content, so any way of setting the
        // layout rebinds the fields.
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

    public static ApplyAskForLeaveActivity_.IntentBuilder_ intent(Context context) {
        return new ApplyAskForLeaveActivity_.IntentBuilder_(context);
    }

    public static ApplyAskForLeaveActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new ApplyAskForLeaveActivity_.IntentBuilder_(supportFragment);
    }

    public static ApplyAskForLeaveActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ApplyAskForLeaveActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast: a bean stored under a class key is returned as that type without any
        // runtime check here.
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Lookups return null when the layout lacks an id; only the click-listener blocks below
        // guard against that.
        lv_history_leave = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.lv_history_leave));
        rl_title_child = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        tv_child = ((TextView) hasViews.internalFindViewById(R.id.tv_child));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        iv_spinner = ((ImageView) hasViews.internalFindViewById(R.id.iv_spinner));
        {
            // The back view is not kept in a field; it is only looked up to attach the click
            // handler that calls back().
            View view = hasViews.internalFindViewById(R.id.back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        ApplyAskForLeaveActivity_.this.back();
                    }

                }
                );
            }
        }
        {
            if (rl_title_child!= null) {
                rl_title_child.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        ApplyAskForLeaveActivity_.this.rl_title_child();
                    }

                }
                );
            }
        }
        // Called last, so initData can rely on every field above being assigned.
        initData();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the parent's teardown, matching the registration made in init_.
        unregisterReceiver(refrsListReceiver_);
        super.onDestroy();
    }

    @Override
    void setamin(final int show) {
        // Hands the call to the main thread through UiThreadExecutor with no delay, so callers on
        // any thread can use it; the parent's version then runs there. The overrides below use the
        // same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ApplyAskForLeaveActivity_.super.setamin(show);
            }

        }
        , 0);
    }

    @Override
    void runInUi(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // The runnable is passed unchanged to the parent's runInUi, which now executes on
                // the main thread.
                ApplyAskForLeaveActivity_.super.runInUi(runnable);
            }

        }
        , 0);
    }

    @Override
    void applyleave() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // Lets applyleave be called from a background callback while its UI work still
                // runs on the main thread.
                ApplyAskForLeaveActivity_.super.applyleave();
            }

        }
        , 0);
    }

    @Override
    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ApplyAskForLeaveActivity_.super.setPopWindow();
            }

        }
        , 0);
    }

    @Override
    void refresUi(final Child child) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // The child argument is captured as final so the posted task sees the same object
                // the caller passed.
                ApplyAskForLeaveActivity_.super.refresUi(child);
            }

        }
        , 0);
    }

    @Override
    void setEmpty(final int flag) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ApplyAskForLeaveActivity_.super.setEmpty(flag);
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ApplyAskForLeaveActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ApplyAskForLeaveActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    void runInBg(final Runnable runnable) {
        // Runs the parent's runInBg on a BackgroundExecutor pool thread; the empty id and serial
        // mean the task is neither cancellable by id nor queued behind other tasks, and the 0L
        // delay starts it at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ApplyAskForLeaveActivity_.super.runInBg(runnable);
                } catch (Throwable e) {
                    // Passes anything thrown, including from the given runnable, to the default
                    // uncaught-exception handler instead of letting the executor swallow it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    // Same dispatch as runInBg, for the public runInBackgroundThread entry point.
                    ApplyAskForLeaveActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    private class RefrsListReceiver_
        extends BroadcastReceiver
    {


        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive runs on the main thread for a receiver registered this way, so refrsList
            // is entered there.
            ApplyAskForLeaveActivity_.this.refrsList();
        }

    }

    /**
     * Builds the launch intent for this activity; the constructor chosen records which fragment,
     * if any, should receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ApplyAskForLeaveActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ApplyAskForLeaveActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ApplyAskForLeaveActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ApplyAskForLeaveActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the androidx fragment first, then the framework fragment, then an Activity
            // context; the androidx path does not pass lastOptions along.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the request code is
                        // dropped and the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned after any of the branches, so callers can chain follow-up calls on the same
            // context.
            return new PostActivityStarter(context);
        }

    }

    /**
     * Inflates listview_popwindow_item_child into itself and binds tv_title once the layout is in
     * place.
     */
    public final static class Holder5_
        extends ApplyAskForLeaveActivity.Holder5
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder5_(Context context) {
            super(context);
            init_();
        }

        /**
         * For views created in code: constructs the holder, then calls onFinishInflate directly so
         * the layout is inflated and tv_title bound before it is returned.
         */
        public static ApplyAskForLeaveActivity.Holder5 build(Context context) {
            ApplyAskForLeaveActivity_.Holder5_ instance = new ApplyAskForLeaveActivity_.Holder5_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag makes inflation happen once, even if both build and a later framework call
            // reach onFinishInflate.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.listview_popwindow_item_child, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps notifiers only for the registration and restores the old one immediately, so
            // onFinishInflate later notifies just this holder.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        public void onViewChanged(HasViews hasViews) {
            // Left null if the inflated layout has no tv_title.
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

    /**
     * Same inflate-and-bind flow as Holder5_, using list_item_holiday and binding two time/type
     * text views, a status text view and a CircleImageView.
     */
    public final static class Holder2_
        extends ApplyAskForLeaveActivity.Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * Returns the holder already inflated, with all four child fields assigned.
         */
        public static ApplyAskForLeaveActivity.Holder2 build(Context context) {
            ApplyAskForLeaveActivity_.Holder2_ instance = new ApplyAskForLeaveActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Guards against inflating list_item_holiday twice into the same holder.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_holiday, this);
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
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        public void onViewChanged(HasViews hasViews) {
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
            tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
            iv_leave_icon = ((CircleImageView) hasViews.internalFindViewById(R.id.iv_leave_icon));
        }

    }

}
