/*
 * Extends SettingActivity to fill in its collaborators, bind its views and move some of its
 * methods onto the main thread or a background thread. onCreate fills the preference, application,
 * utility and service fields through init_ before the parent's onCreate runs, then sets the
 * settings layout. Each setContentView overload fires this instance's notifier, whose registered
 * listener is this activity, so onViewChanged looks up the list, back button and head image and
 * then calls initData. setImagehead and runInUIThread hand the parent's body to the main thread,
 * while getDetailData and runInBackgroundThread run it on BackgroundExecutor. IntentBuilder_
 * starts the screen from a context or from either kind of fragment, and Holder2_ is a list-item
 * view that inflates its own layout.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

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
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingActivity_ extends SettingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. onCreate makes it the current notifier while init_
     * registers the activity, so later notifyViewChanged calls reach this onViewChanged and not a
     * listener that belongs to another screen.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for BeanHolder, keyed by class. A putBean with a class already present replaces
     * the earlier bean, and getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once
        // registration is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the fields are already set if the parent's onCreate
        // reads them. It also has to run while onViewChangedNotifier_ is current, so that its
        // register call lands on this activity's notifier.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier. A listener registered after this point would go to that
        // notifier, not to onViewChangedNotifier_.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers notifyViewChanged, so the views are bound and initData
        // has run by the time onCreate returns.
        setContentView(R.layout.activity_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller assigns to decides T. A view whose real type differs
        // fails with ClassCastException at that assignment, and an id missing from the layout
        // yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // A new preferences wrapper and new service objects are built on every onCreate, while the
        // application comes from the getInstance accessor.
        pref = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        childsService = new OwnChildsService_(this);
        settingService = new SettingServices_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because every overload notifies, a second setContentView runs onViewChanged again,
        // rebinding the fields and calling initData once more.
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
     * Callers chain builder calls on the result and finish with start or startForResult. The
     * fragment overloads let a result return to that fragment.
     */
    public static SettingActivity_.IntentBuilder_ intent(Context context) {
        return new SettingActivity_.IntentBuilder_(context);
    }

    public static SettingActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SettingActivity_.IntentBuilder_(fragment);
    }

    public static SettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SettingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before initData so that it sees bound views. An id absent from the
        // layout leaves its field null.
        lv_mychild = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.lv_mychild));
        back = ((ImageView) hasViews.internalFindViewById(R.id.back));
        head_self = ((CircleImageView) hasViews.internalFindViewById(R.id.head_self));
        // The listener is attached only when the layout has a back view, so a layout without one
        // does not throw here.
        if (back != null) {
            back.setOnClickListener(v -> back());
        }
        initData();
    }

    @Override
    void setImagehead(final String url) {
        // Posts the parent's body to the main thread with no delay and does not wait for it, so
        // this may be called from a worker thread while the view work still happens on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SettingActivity_.super.setImagehead(url);
            }
        }, 0L);
    }

    @Override
    public void runInUIThread(final Runnable run) {
        // The given runnable reaches the parent's runInUIThread only on the main thread, after
        // this call has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SettingActivity_.super.runInUIThread(run);
            }
        }, 0L);
    }

    @Override
    void getDetailData() {
        // Runs the parent's loading on BackgroundExecutor's threads and returns at once, keeping
        // that work off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SettingActivity_.super.getDetailData();
                } catch (Throwable e) {
                    // A throwable is passed to the default uncaught handler so it is reported like
                    // a thread crash instead of disappearing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable run) {
        // Same pattern as getDetailData: the parent receives the runnable on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SettingActivity_.super.runInBackgroundThread(run);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Holds at most one fragment. The constructor that was used decides where startForResult sends
     * the request.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment should be attached when
            // the builder is created.
            super(fragment.getActivity(), SettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in order: support fragment, platform fragment, Activity context, any other
            // context. The support path passes no launch options, and the last branch uses plain
            // startActivity, so requestCode is dropped and no result comes back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

    /**
     * List-item view. The constructor registers it on its own notifier, and build inflates
     * item_setting_child into it and binds tv_hint and iv_head.
     */
    public static final class Holder2_ extends SettingActivity.Holder2 implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            // Swap, register, restore: the holder's listener goes to its own notifier and leaves
            // the activity's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        /**
         * Code that creates this view directly, rather than from XML, must use build. Nothing else
         * calls onFinishInflate for such a view, and that call is what inflates the content.
         */
        public static SettingActivity.Holder2 build(Context context) {
            Holder2_ instance = new Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag makes inflation happen once, even if onFinishInflate is called again after
            // build.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Using this as the root adds the layout's views as children of the holder, and
                // the notify that follows binds the child fields.
                inflate(getContext(), R.layout.item_setting_child, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_hint));
            iv_head = ((CircleImageView) hasViews.internalFindViewById(R.id.iv_head));
        }
    }
}
