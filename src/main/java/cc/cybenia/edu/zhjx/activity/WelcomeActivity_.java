/*
 * Extends WelcomeActivity to supply its dependencies, bind its views and move some of its methods
 * onto other threads. onCreate fills the fields in init_, runs the parent's onCreate, then sets
 * the welcome layout. That setContentView call notifies onViewChanged, which looks up the views,
 * wires the click on tv_time_hint and finally calls afterviews(). The UI-facing overrides post the
 * parent's method to the main thread, while checkAppUpdate and getAd run the parent's method on a
 * background thread, so either kind may be called from any thread.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.AppService_;
import cc.cybenia.edu.zhjx.utils.Downloader_;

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

public final class WelcomeActivity_ extends WelcomeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Notifier for this activity. It is current only while init_ runs, so the listener registered
     * there attaches to it, and it fires after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class, read and written through getBean and putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current and keeps the previous one, so the registration
        // in init_ lands here; the previous one is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before super.onCreate, so the parent's onCreate already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, yet still reaches onViewChanged, because the
        // overrides below notify onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // prefs and myPrefs each get their own MyPrefs_ instance built on this activity.
        prefs = new MyPrefs_(this);
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        downloader = Downloader_.getInstance_(this);
        service = new AppService_(this);
        util = AndroidUtil_.getInstance_(this);
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies afterwards, so onViewChanged, and with it
        // afterviews(), runs again on each call.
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

    public static WelcomeActivity_.IntentBuilder_ intent(Context context) {
        return new WelcomeActivity_.IntentBuilder_(context);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Yields null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the current layout has no view with that id.
        tv_time_hint = hasViews.internalFindViewById(R.id.tv_time_hint);
        rl_ad = hasViews.internalFindViewById(R.id.rl_ad);
        welcome_ad = hasViews.internalFindViewById(R.id.welcome_ad);
        iv_location = hasViews.internalFindViewById(R.id.iv_location);
        rl_backgroud = hasViews.internalFindViewById(R.id.rl_backgroud);
        // The click listener is attached only when the view exists in the layout.
        if (tv_time_hint!= null) {
            tv_time_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WelcomeActivity_.this.tv_time_hint();
                }
            }
            );
        }
        // Called last so afterviews() sees every view bound above.
        afterviews();
    }

    @Override
    void setAdShow(final String data) {
        // Queues the parent's method on the main thread with no delay and an empty id, so a
        // background caller can update views; the argument is captured as a final. setTimeHint,
        // setPopWindow, setTv_progress and toLogin below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WelcomeActivity_.super.setAdShow(data);
            }
        }, 0L);
    }

    @Override
    void setTimeHint(final int time) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WelcomeActivity_.super.setTimeHint(time);
            }
        }, 0L);
    }

    @Override
    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WelcomeActivity_.super.setPopWindow();
            }
        }, 0L);
    }

    @Override
    void setTv_progress(final int p) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WelcomeActivity_.super.setTv_progress(p);
            }
        }, 0L);
    }

    @Override
    void toLogin() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WelcomeActivity_.super.toLogin();
            }
        }, 0L);
    }

    @Override
    void checkAppUpdate() {
        // Runs the parent's method on a background thread with no delay and an empty id and
        // serial, so the call returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // Any Throwable from the parent's method goes to the thread's default uncaught
                // exception handler instead of being thrown out of the task.
                try {
                    WelcomeActivity_.super.checkAppUpdate();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getAd() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WelcomeActivity_.super.getAd();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WelcomeActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, WelcomeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Started from an Activity, the result comes back to it under requestCode. From any
            // other Context the activity is started plainly, requestCode is dropped and no result
            // is delivered.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
