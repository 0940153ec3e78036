/*
 * Extends ChannelActivity. It fills the parent's preference, application, utility and news-service
 * fields before the parent's onCreate runs, and attaches the back button once a layout is set. It
 * also sends each UI or background method to its thread. onCreate makes this instance's notifier
 * current, so init_ can register the activity with it. Every setContentView overload then fires
 * that notifier, which calls onViewChanged. The UI methods run on the main thread. The
 * subscription and list methods run on a background executor. Any Throwable they throw goes to the
 * thread's default uncaught-exception handler.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.bean.ChannelItem;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NewsServices_;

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

public final class ChannelActivity_ extends ChannelActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the view listeners for this activity only. It works because onCreate makes it the
     * current notifier while init_ registers listeners.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * A per-activity bean store keyed by class. Storing a second bean under the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent sets its own layout (R.layout.channel) in onCreate; onViewChanged runs from there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields and the view listener are ready
        // by the time the parent's onCreate uses them or sets its layout.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whichever notifier was current before. Registrations from other activities
        // then stay separate from this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type fails only where the result is used. An id
        // missing from the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers with whatever notifier is current. In onCreate that is onViewChangedNotifier_,
        // so this call must stay inside the replace/restore window.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        utils = AndroidUtil_.getInstance_(this);
        newsServices = new NewsServices_(this);
        // Runs last, after every injected field above has been assigned.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after super has inflated the layout, so listeners can find the new views. The
        // same holds for the two overloads below.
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
     * Entry points for building a start intent. The Fragment variants let the result come back to
     * that fragment.
     */
    public static ChannelActivity_.IntentBuilder_ intent(Context context) {
        return new ChannelActivity_.IntentBuilder_(context);
    }

    public static ChannelActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChannelActivity_.IntentBuilder_(fragment);
    }

    public static ChannelActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ChannelActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Attaches the click handler only when the current layout has an R.id.back view.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChannelActivity_.this.back();
                }
            });
        }
    }

    @Override
    void initData() {
        // Hands the parent's initData to the main thread via UiThreadExecutor, so callers on a
        // background thread can still touch views. runAdd, runRemove and runExchange below work
        // the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChannelActivity_.super.initData();
            }
        }, 0L);
    }

    @Override
    void runAdd(final ChannelItem channel, final int position, final View view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChannelActivity_.super.runAdd(channel, position, view);
            }
        }, 0L);
    }

    @Override
    void runRemove(final ChannelItem channel, final int position, final View view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChannelActivity_.super.runRemove(channel, position, view);
            }
        }, 0L);
    }

    @Override
    void runExchange(final int from, final int to) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChannelActivity_.super.runExchange(from, to);
            }
        }, 0L);
    }

    @Override
    void OwnList() {
        // Runs the parent's OwnList on the background executor and returns at once. The parent's
        // result reaches the UI only through the parent's own calls, such as the main-thread
        // methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChannelActivity_.super.OwnList();
                } catch (Throwable e) {
                    // Passes any failure to the default uncaught-exception handler, so it surfaces
                    // just as a crash on a normal thread would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void addSubscription(final ChannelItem item, final int position, final View view) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChannelActivity_.super.addSubscription(item, position, view);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void removeSubscription(final ChannelItem item, final int position, final View view) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChannelActivity_.super.removeSubscription(item, position, view);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void sortSubscription(final String ids, final int from, final int to) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChannelActivity_.super.sortSubscription(ids, from, to);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChannelActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor built the
         * builder. startForResult uses them to pick who receives the result.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChannelActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment needs to be
            // attached when the builder is made.
            super(fragment.getActivity(), ChannelActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChannelActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the first caller that can receive a result, in this order: the support
            // fragment, then the platform fragment, then an Activity context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive a result, so the activity is started
                        // normally and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
