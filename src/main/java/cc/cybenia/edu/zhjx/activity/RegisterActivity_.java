/*
 * Wires RegisterActivity into the Android lifecycle. Before the parent's onCreate, init_ injects
 * the preferences, application, utility and service objects and registers two receivers: one for a
 * registration-success action and one for the logout action. Both receivers are unregistered in
 * onDestroy. Setting the layout fires onViewChanged, which binds the form fields and attaches the
 * next and back handlers. Progress and data-storing calls are posted to the main thread while
 * getServer runs on a background thread, each delegating to the parent. A nested builder creates
 * the intents that start this activity.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.RegisterService_;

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

public final class RegisterActivity_ extends RegisterActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Current notifier only during init_ and the parent's onCreate, so the listener registration
     * in init_ attaches here; setContentView fires it afterwards.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class for getBean and putBean; putting the same class again replaces the
     * earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Filter for the registration-success action; it is paired with destoryActivity2Receiver_, not
     * with the receiver whose name matches.
     */
    private final IntentFilter registSuccessFinishFilter = new IntentFilter();
    /**
     * Calls destoryActivity2 each time the registration-success action arrives.
     */
    private final BroadcastReceiver destoryActivity2Receiver_ = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            destoryActivity2();
        }

    }
    ;
    private final IntentFilter destoryActivityFilter = new IntentFilter();
    /**
     * Calls destoryActivity on the logout action. Separate receivers keep the two actions routed
     * to different methods.
     */
    private final BroadcastReceiver destoryActivityReceiver_ = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            destoryActivity();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ comes before the parent's onCreate, so fields and receivers exist when it runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which triggers onViewChanged and binds the
        // views.
        setContentView(R.layout.activity_register);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApplication_ .getInstance();
        util = AndroidUtil_ .getInstance_(this);
        // Actions are added before registering, because a filter with no action matches no
        // broadcast.
        registSuccessFinishFilter.addAction("RegistSuccessFinish");
        destoryActivityFilter.addAction("cc.cybenia.edu.zhjx.loginout");
        service = new RegisterService_(this);
        // Each receiver is registered with its own filter; onDestroy must unregister both.
        registerReceiver(destoryActivity2Receiver_, registSuccessFinishFilter);
        registerReceiver(destoryActivityReceiver_, destoryActivityFilter);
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
    public < T > T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public < T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields stay null until a layout is set, and a widget of a different type throws
        // ClassCastException.
        invitecode = ((EditText) hasViews.internalFindViewById(R.id.invitecode));
        phonecount = ((EditText) hasViews.internalFindViewById(R.id.phonecount));
        password = ((EditText) hasViews.internalFindViewById(R.id.password));
        confirmPSW = ((EditText) hasViews.internalFindViewById(R.id.confirmPSW));
        et_name = ((EditText) hasViews.internalFindViewById(R.id.et_name));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        View view_tv_next = hasViews.internalFindViewById(R.id.tv_next);
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Null-checked, so a layout lacking tv_next or back still loads, just without that
        // handler.
        if ((view_tv_next!= null)) {
            view_tv_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.tv_next();
                }
            });
        }
        if ((view_back!= null)) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.back();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered before the parent's teardown, mirroring init_; keep each
        // registration and its unregistration in step.
        unregisterReceiver(destoryActivity2Receiver_);
        unregisterReceiver(destoryActivityReceiver_);
        super.onDestroy();
    }

    @Override
    void setProgressHint(final int progress) {
        // Posted to the main thread with no delay, so the background getServer task can update
        // progress; the caller returns before it runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterActivity_ .super.setProgressHint(progress);
            }
        }
        , 0);
    }

    @Override
    public void storeData(final String schoolCode, final String pwd, final String cphone, final String uname) {
        // Public, and also posted to the main thread, so storing the form data happens on that
        // thread whatever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterActivity_ .super.storeData(schoolCode, pwd, cphone, uname);
            }
        }
        , 0);
    }

    @Override
    void getServer(final String ucode, final String pwd, final String cphone, final String uname) {
        // Runs the parent's getServer on a background thread; the arguments are final so the task
        // can capture them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RegisterActivity_ .super.getServer(ucode, pwd, cphone, uname);
                } catch (Throwable e_) {
                    // Throwables are forwarded to the default uncaught-exception handler rather
                    // than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        }
        );
    }

    /**
     * Builds intents that target this activity; it adds no extras of its own.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // Takes its context from the fragment's activity, so the fragment must be attached.
            super(fragment.getActivity(), RegisterActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an Activity context,
            // so the result returns to the starter.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity gets a plain start, and requestCode is
                        // ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
