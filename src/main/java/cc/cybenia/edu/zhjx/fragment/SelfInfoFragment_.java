/*
 * Completes SelfInfoFragment at run time. onCreate fills its prefs, app, util and both service
 * fields against the host activity. onCreateView supplies fragment_self_info unless the superclass
 * returns its own view, and onViewCreated fires this instance's notifier so onViewChanged binds
 * lv_mychild and then calls initData. getDetailData and runInBackgroundThread hand the superclass
 * body to a BackgroundExecutor worker, while setImagehead, setNmae and runInUIThread queue it for
 * the main thread, so every one of them returns to its caller at once. Holder2_ is an
 * item_self_child row that inflates and binds itself the same way.
 */
package cc.cybenia.edu.zhjx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService_;
import cc.cybenia.edu.zhjx.http.SettingServices_;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wires views, services and prefs into SelfInfoFragment; network reads run in the background and
 * view updates on the main thread.
 */
public final class SelfInfoFragment_ extends SelfInfoFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. onCreate makes it the current static one while init_ registers this
     * fragment, so the registration lands here and not on a notifier another component has active.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and
     * internalFindViewById returns null in both windows.
     */
    private View contentView_;
    /**
     * Beans for BeanHolder, keyed by class. A second putBean for the same class replaces the
     * first, and getBean for a class never put gives null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Entry point for creating the fragment: build() makes a SelfInfoFragment_, the type that
     * carries the injection and thread handling.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and put back after super.onCreate, so only the
        // registration done in init_ goes to this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields are already set while the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins. Only null falls back to fragment_self_info,
        // inflated with attachToRoot false because the fragment manager adds it to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_self_info, container, false);
        }
        return contentView_;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists. This happens on every onViewCreated, so a view
        // rebuilt after a back-stack return is rebound and initData runs again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and list references lets the old view tree be collected while the
        // fragment instance lives on.
        contentView_ = null;
        lv_mychild = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Everything here is built from getActivity(), so init_ relies on onCreate running after
        // the fragment is attached.
        pref = new MyPrefs_(getActivity());
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(getActivity());
        childsService = new OwnChildsService_(getActivity());
        settingService = new SettingServices_(getActivity());
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast expects lv_mychild to be a PullToRefreshListView in fragment_self_info.
        // initData is called only after this binding.
        lv_mychild = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.lv_mychild));
        initData();
    }

    @Override
    void getDetailData() {
        // The superclass body runs on a BackgroundExecutor worker with no delay, and the caller
        // returns at once. Any Throwable is passed to the default uncaught-exception handler
        // instead of ending in the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SelfInfoFragment_.super.getDetailData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setImagehead(final String url) {
        // Queued for the main thread with no delay, so the call returns before the image is set.
        // url is final so the later run can read it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SelfInfoFragment_.super.setImagehead(url);
            }
        }, 0L);
    }

    @Override
    void setNmae() {
        // Same queuing as setImagehead: a call from a worker thread only schedules the superclass
        // update on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SelfInfoFragment_.super.setNmae();
            }
        }, 0L);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SelfInfoFragment_.super.runInUIThread(r);
            }
        }, 0L);
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SelfInfoFragment_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SelfInfoFragment> {

        @Override
        public SelfInfoFragment build() {
            // Builds the subclass, not SelfInfoFragment, so the onCreate wiring above applies.
            // args holds whatever was set on the builder.
            SelfInfoFragment_ fragment_ = new SelfInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static final class Holder2_ extends SelfInfoFragment.Holder2 implements HasViews, OnViewChangedListener {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private boolean alreadyInflated_ = false;

        public Holder2_(Context context) {
            super(context);
            // Same notifier swap as onCreate: this row registers with its own notifier, then the
            // previous one is restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public static SelfInfoFragment.Holder2 build(Context context) {
            Holder2_ instance = new Holder2_(context);
            // A row created in code is never inflated from XML, so onFinishInflate is called here
            // by hand to load item_self_child.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag stops a second inflate when onFinishInflate also runs during XML inflation,
            // which would add item_self_child twice.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates item_self_child with this view as the parent, then notifies so
                // onViewChanged binds iv_head, tv_hint and tv_ischoose.
                inflate(getContext(), R.layout.item_self_child, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Searches only this row's children, which exist after onFinishInflate has inflated
            // them.
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            iv_head = ((CircleImageView) hasViews.internalFindViewById(R.id.iv_head));
            tv_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_hint));
            tv_ischoose = ((TextView) hasViews.internalFindViewById(R.id.tv_ischoose));
        }
    }
}
