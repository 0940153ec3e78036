/*
 * Extends the store screen with dependency setup, view binding, a broadcast hookup and thread
 * routing for chosen methods. During onCreate, init_ creates the collaborators and registers a
 * receiver whose broadcasts call updateList. Then setContentView fires onViewChanged, which binds
 * views and click handlers and finally calls initData. The receiver is removed in onDestroy.
 * IntentBuilder_ builds the intent that opens this screen, and Holder_ is a list-row view that
 * inflates its layout once and binds its own child views.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Result_News;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NewsServices_;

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

public final class MyStoreActivity_ extends MyStoreActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds the listeners that init_ registers; every setContentView overload below notifies them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class, so putBean replaces any earlier bean of the same class, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * The receiver is registered in the constructor-like init_ and passes every matching intent
     * straight to updateList.
     */
    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyStoreActivity_.this.updateList(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared notifier is swapped in so that the registerOnViewChangedListener call inside
        // init_ lands on this activity's own notifier. It is restored afterwards so later
        // registrations elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that prefs, app, utils and newsServices are already
        // set when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This is the step that triggers onViewChanged, so views are bound and initData runs only
        // after super.onCreate has returned.
        setContentView(R.layout.activity_mystore);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatched type fails with ClassCastException at the caller's
        // assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        utils = AndroidUtil_.getInstance_(this);
        // Only broadcasts with exactly this action string reach updateListReceiver_.
        intentFilter1_.addAction("toNewsFragmentiscollection");
        newsServices = new NewsServices_(this);
        // This registration is paired with unregisterReceiver in onDestroy. Removing either side
        // leaks the receiver or makes unregisterReceiver throw.
        registerReceiver(updateListReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call re-runs onViewChanged, which rebinds the views, adds fresh click listeners and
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

    public static MyStoreActivity_.IntentBuilder_ intent(Context context) {
        return new MyStoreActivity_.IntentBuilder_(context);
    }

    public static MyStoreActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MyStoreActivity_.IntentBuilder_(fragment);
    }

    public static MyStoreActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MyStoreActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the current layout lacks that id. Only the three views
        // given click handlers are null-checked before use.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        ll_del_share = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_del_share));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        tv_del = ((TextView) hasViews.internalFindViewById(R.id.tv_del));
        tv_complete = ((TextView) hasViews.internalFindViewById(R.id.tv_complete));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyStoreActivity_.this.back();
                }
            });
        }
        if (tv_del!= null) {
            tv_del.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyStoreActivity_.this.tv_del();
                }
            });
        }
        if (tv_complete!= null) {
            tv_complete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyStoreActivity_.this.tv_complete();
                }
            });
        }
        // initData is called last so that it sees every field bound above.
        initData();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the base teardown, so no broadcast reaches
        // updateList once the activity is being destroyed.
        unregisterReceiver(updateListReceiver_);
        super.onDestroy();
    }

    @Override
    void setamin(final int type) {
        // This override posts the base setamin onto the main thread with no delay, so callers on
        // background threads can invoke it. sethint, notifylistUi and getNetDataErr below use the
        // same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyStoreActivity_.super.setamin(type);
            }
        }
        , 0);
    }

    @Override
    void sethint(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyStoreActivity_.super.sethint(type);
            }
        }
        , 0);
    }

    @Override
    void notifylistUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyStoreActivity_.super.notifylistUi();
            }
        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyStoreActivity_.super.getNetDataErr();
            }
        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // r is handed to the base runInUIThread from inside a main-thread task, so it passes
        // through two dispatches before running.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyStoreActivity_.super.runInUIThread(r);
            }
        }
        , 0);
    }

    @Override
    void cancelStore() {
        // The base cancelStore runs on the background executor. Any throwable goes to the default
        // uncaught-exception handler instead of being lost inside the worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyStoreActivity_.super.cancelStore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The base runInBackgroundThread is itself invoked from a background task,
                    // with the same failure forwarding as cancelStore.
                    MyStoreActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyStoreActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor was used; when
         * both are null, the plain context path is taken.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyStoreActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), MyStoreActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MyStoreActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment first, then framework fragment, then an Activity
            // context. This lets the result come back to whichever component started the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped here and the screen is simply started. For example,
                        // startForResult(5) from an application context starts it with no result
                        // callback.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

    /**
     * List-row view for the store list. It inflates list_item_mystore into itself, binds the row's
     * text, image, background and checkbox views, and routes loadPic onto the main thread.
     */
    public static final class Holder_
        extends MyStoreActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * This flag guarantees a single inflation, even though build calls onFinishInflate itself
         * and the framework may call it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_(context);
        }

        /**
         * Rows built in code are not inflated from XML, so build forces onFinishInflate to inflate
         * the layout and bind the views before returning.
         */
        public static MyStoreActivity.Holder build(Context context) {
            MyStoreActivity_.Holder_ holderInstance_ = new MyStoreActivity_.Holder_(context);
            holderInstance_.onFinishInflate();
            return holderInstance_;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflating with this as root attaches the row layout as the holder's children,
                // which lets findViewById in internalFindViewById locate them.
                inflate(getContext(), R.layout.list_item_mystore, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_(Context context) {
            // The same swap-and-restore as the activity's onCreate confines this holder's listener
            // registration to its own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_dscri = ((TextView) hasViews.internalFindViewById(R.id.tv_dscri));
            tv_source = ((TextView) hasViews.internalFindViewById(R.id.tv_source));
            tv_channel = ((TextView) hasViews.internalFindViewById(R.id.tv_channel));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            rl_background = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_background));
            iv_icon = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
            isCheck = ((CheckBox) hasViews.internalFindViewById(R.id.isCheck));
            // Only the checkbox is null-checked, because it is the only row view that gets a
            // listener. Its clicks call the base isCheck.
            if (isCheck!= null) {
                isCheck.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder_.this.isCheck();
                    }
                });
            }
        }

        @Override
        void loadPic(final Result_News r) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder_.super.loadPic(r);
                }
            }
            , 0);
        }

    }

}
