/*
 * Extends UnbindChildActivity to give it preferences, the application, a utility and a child
 * service, bind its views, and move four methods onto the right thread. onCreate runs init_ before
 * the parent's onCreate and then sets activity_unbind_child. The notify that follows calls
 * onViewChanged, which binds the title text, list and blank-page layout, wires the back button and
 * calls initData. getChildsList and unbindStudent run the parent's body on BackgroundExecutor, and
 * notifyAdapter and notifyadpter post theirs to the main thread, so background results can reach
 * the list. Holder2_ is the list-item view, inflating item_unbindchild and binding tv_bindchild.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService_;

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

public final class UnbindChildActivity_ extends UnbindChildActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Per-activity notifier. It is current only while init_ registers this activity, and the
     * setContentView overloads notify it directly.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store. A put with a known class replaces the earlier bean, and a get for an
     * unknown class returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Holds the notifier that was current so it can be restored after registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are ready before super.onCreate, so the parent's onCreate can already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so views are bound and initData has run before
        // onCreate returns.
        setContentView(R.layout.activity_unbind_child);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast. The assignment site fails with ClassCastException if the layout's view
        // has another type, and a missing id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // New preference and service objects are created on each onCreate, while app comes from
        // the getInstance accessor.
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        childsService = new OwnChildsService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload re-runs onViewChanged, so a later call rebinds the fields and calls
        // initData again.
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
     * Launch entry: chain builder calls, then start or startForResult. The fragment overloads send
     * any result to that fragment.
     */
    public static UnbindChildActivity_.IntentBuilder_ intent(Context context) {
        return new UnbindChildActivity_.IntentBuilder_(context);
    }

    public static UnbindChildActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new UnbindChildActivity_.IntentBuilder_(fragment);
    }

    public static UnbindChildActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new UnbindChildActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The three fields are bound before initData runs, so it sees them, or null where an id is
        // absent.
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        lv_unbindchildlist = ((ListView) hasViews.internalFindViewById(R.id.lv_unbindchildlist));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        // Kept as a local because only its click listener is needed. The null check covers layouts
        // without a back view.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnbindChildActivity_.this.back();
                }
            });
        }
        initData();
    }

    @Override
    void notifyAdapter(final Child[] child) {
        // Posts the parent's notifyAdapter with the captured array to the main thread and returns
        // without waiting, so a background task can hand over its result.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UnbindChildActivity_.super.notifyAdapter(child);
            }
        }, 0L);
    }

    @Override
    void notifyadpter() {
        // Same hand-off without data: the parent's notifyadpter runs later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UnbindChildActivity_.super.notifyadpter();
            }
        }, 0L);
    }

    @Override
    void getChildsList() {
        // Runs the parent's list loading on a BackgroundExecutor thread and returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UnbindChildActivity_.super.getChildsList();
                } catch (Throwable e) {
                    // Passes a throwable to the default uncaught handler so it surfaces instead of
                    // being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void unbindStudent(final Child child) {
        // child is captured in the task, and the parent's unbindStudent runs later on a background
        // thread, so the caller continues before it finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UnbindChildActivity_.super.unbindStudent(child);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UnbindChildActivity_.IntentBuilder_>
    {

        /**
         * At most one is set, by the constructor used, and it decides the launch path.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UnbindChildActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context is fragment.getActivity(), so the fragment should be attached at this
            // point.
            super(fragment.getActivity(), UnbindChildActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), UnbindChildActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment, platform fragment, Activity context, plain context.
            // The support branch passes no options, and the plain-context branch uses
            // startActivity, so no result arrives for requestCode.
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
    }

    /**
     * List-item view. The constructor registers it on its own notifier, and build inflates
     * item_unbindchild and binds tv_bindchild.
     */
    public static final class Holder2_
        extends UnbindChildActivity.Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * For views created in code: the explicit onFinishInflate call does the inflation that XML
         * would otherwise trigger.
         */
        public static UnbindChildActivity.Holder2 build(Context context) {
            UnbindChildActivity_.Holder2_ instance = new UnbindChildActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Once-only guard, so a repeat onFinishInflate does not add a second copy of the
            // layout.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // The layout's views become children of this holder, then the notify binds
                // tv_bindchild.
                inflate(getContext(), R.layout.item_unbindchild, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swap, register, restore: the holder listens on its own notifier without changing the
            // one that was current.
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
            // Null if item_unbindchild has no view with this id.
            tv_bindchild = ((TextView) hasViews.internalFindViewById(R.id.tv_bindchild));
        }
    }
}
