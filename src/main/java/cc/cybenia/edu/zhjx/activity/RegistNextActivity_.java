/*
 * Wires RegistNextActivity into the Android lifecycle. Before the parent's onCreate runs, onCreate
 * injects the preferences, application, utility and service objects, reads the "info" extra and
 * registers a receiver for the logout action; it then sets the layout. Setting the layout fires
 * onViewChanged, which binds the form widgets, attaches click handlers and finally calls initData,
 * so the view fields are only usable after setContentView. The overridden helper methods reroute
 * calls to the parent's implementations: UI updates are posted to the main thread, and the
 * register and relation requests run on a background thread. A nested builder creates the intents
 * that start this activity.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.RegisterService_;

import java.io.Serializable;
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

public final class RegistNextActivity_ extends RegistNextActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra key used by both injectExtras_ and IntentBuilder_.info, so the sender and this
     * activity always agree on it.
     */
    public static final String INFO_EXTRA = "info";
    /**
     * Per-activity notifier. onCreate makes it the current notifier so that init_ registers this
     * activity as its listener, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one entry per class, so a second put for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Gets its single action in init_ before the receiver is registered with it.
     */
    private final IntentFilter destoryActivityFilter = new IntentFilter();
    /**
     * Calls destoryActivity whenever the logout action arrives. It is registered in init_ and
     * unregistered in onDestroy, so those two calls must stay paired.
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
        // This notifier is current only while init_ and the parent's onCreate run; the previous
        // one is restored afterwards, so listeners registered elsewhere don't attach here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so fields, extras and the receiver are ready when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored; the overridden setContentView
        // still notifies onViewChangedNotifier_ directly, which triggers onViewChanged.
        setContentView(R.layout.activity_registernext);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the current layout.
        return super.findViewById(id);
    }

    /**
     * Only injects dependencies and touches no views, because no layout has been set yet.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApplication_ .getInstance();
        utils = AndroidUtil_ .getInstance_(this);
        // Extras are read here at creation and read again by setIntent.
        injectExtras_();
        destoryActivityFilter.addAction("cc.cybenia.edu.zhjx.loginout");
        service = new RegisterService_(this);
        registerReceiver(destoryActivityReceiver_, destoryActivityFilter);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is in place, so onViewChanged can find the new views; the two
        // overloads below do the same.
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
        // Unchecked cast; returns null when nothing was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public < T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are cast directly, so a layout widget of a different type throws
        // ClassCastException here.
        wechat_count = ((EditText) hasViews.internalFindViewById(R.id.wechat_count));
        qq_count = ((EditText) hasViews.internalFindViewById(R.id.qq_count));
        studentname = ((EditText) hasViews.internalFindViewById(R.id.studentname));
        studentId = ((EditText) hasViews.internalFindViewById(R.id.studentId));
        sp_relation = ((Spinner) hasViews.internalFindViewById(R.id.sp_relation));
        register = ((TextView) hasViews.internalFindViewById(R.id.register));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        tv_relation = ((TextView) hasViews.internalFindViewById(R.id.tv_relation));
        // The back button and the relation row are needed only for their clicks, so they stay
        // local variables.
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_rl_relation = hasViews.internalFindViewById(R.id.rl_relation);
        // A view that is missing just gets no listener, so a layout without one of these ids still
        // loads.
        if ((view_back!= null)) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegistNextActivity_.this.back();
                }
            });
        }
        if ((register!= null)) {
            register.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The no-argument click handler; the nine-argument register overridden below
                    // is a separate method.
                    RegistNextActivity_.this.register();
                }
            });
        }
        if ((view_rl_relation!= null)) {
            view_rl_relation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegistNextActivity_.this.rl_relation();
                }
            });
        }
        // Runs last, after every field and listener is bound, and again on any later
        // setContentView call, since each call fires this method.
        initData();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no "info" key, info keeps its previous value.
        if (extras_!= null) {
            if (extras_.containsKey(INFO_EXTRA)) {
                // Assumes the sender stored a StringBuffer, as IntentBuilder_.info does; any other
                // Serializable type throws ClassCastException.
                this.info = ((StringBuffer)(extras_.getSerializable(INFO_EXTRA)));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so info follows the replacement intent.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in init_. Unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(destoryActivityReceiver_);
        super.onDestroy();
    }

    @Override
    void setProgressHint(final int progress) {
        // Posts the parent's update to the main thread with no delay, so the background register
        // and getRelation tasks can call it; the caller returns before the update runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistNextActivity_ .super.setProgressHint(progress);
            }
        }
        , 0);
    }

    @Override
    void setButton(final int change) {
        // Also posted to the main thread, so the button can change from the background tasks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistNextActivity_ .super.setButton(change);
            }
        }
        , 0);
    }

    @Override
    void toLogin() {
        // Posted to the main thread's queue, so it runs after UI updates that the same thread
        // posted earlier.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistNextActivity_ .super.toLogin();
            }
        }
        , 0);
    }

    @Override
    void setDefaultValue() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistNextActivity_ .super.setDefaultValue();
            }
        }
        , 0);
    }

    @Override
    void setText(final String relation) {
        // The relation string is captured as a final so that the posted task can read it later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistNextActivity_ .super.setText(relation);
            }
        }
        , 0);
    }

    @Override
    void setSpinnerData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistNextActivity_ .super.setSpinnerData();
            }
        }
        , 0);
    }

    @Override
    void register(final String ucode, final String pwd, final String cphone, final String uname, final String isDes, final String schoolCode, final String studentName, final String studentCard, final String studentRelat) {
        // Runs the parent's register off the main thread. The parameters are final so the task can
        // capture them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RegistNextActivity_ .super.register(ucode, pwd, cphone, uname, isDes, schoolCode, studentName, studentCard, studentRelat);
                } catch (Throwable e_) {
                    // Any Throwable goes to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        }
        );
    }

    @Override
    void getRelation(final int count) {
        // The relation lookup also runs in the background; count is passed through unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RegistNextActivity_ .super.getRelation(count);
                } catch (Throwable e_) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        }
        );
    }

    /**
     * Builds intents that target this activity; extras set through it are read back by
     * injectExtras_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegistNextActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two fragment fields is set, by whichever constructor was used;
         * startForResult checks them to decide who launches.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegistNextActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity supplies the context, so the fragment must be attached when
            // this is called.
            super(fragment.getActivity(), RegistNextActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RegistNextActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context,
            // so the result returns to whichever component started the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so this falls
                        // back to a plain start and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public RegistNextActivity_ .IntentBuilder_ info(StringBuffer info) {
            // StringBuffer is Serializable, so it goes into the intent as-is under INFO_EXTRA.
            return super.extra(INFO_EXTRA, (Serializable) info);
        }

    }

}
