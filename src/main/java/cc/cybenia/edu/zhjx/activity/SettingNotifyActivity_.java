/*
 * Extends SettingNotifyActivity to fill its preference, application, utility and service fields,
 * bind its views and click handlers, and run two of its methods on a background thread. onCreate
 * runs init_ before the parent's onCreate, then sets its layout, which triggers onViewChanged
 * through this instance's notifier. onViewChanged binds a checkbox, a text view and a progress
 * layout, attaches ten click handlers through the click helper and ends with afterViews.
 * delDeviceToken and setFlags return at once and run the parent's body on BackgroundExecutor.
 * IntentBuilder_ starts the screen from a context or from either kind of fragment.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.SettingServices_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingNotifyActivity_ extends SettingNotifyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. It is made current during init_ so that this activity's
     * registration lands on it and not on another screen's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean. A repeated class overwrites the earlier bean,
     * and an unknown class yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the notifier that was current so it can be restored after init_ has registered
        // this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent's onCreate already sees filled fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. It still reaches onViewChanged,
        // because setContentView notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_setting_notify);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // pref and myPrefs get two separate MyPrefs_ objects rather than one shared instance.
        pref = new MyPrefs_(this);
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        settingService = new SettingServices_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call re-runs onViewChanged. setOnClickListener replaces any earlier listener, so
        // handlers are replaced rather than stacked, but afterViews runs again.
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

    public static SettingNotifyActivity_.IntentBuilder_ intent(Context context) {
        return new SettingNotifyActivity_.IntentBuilder_(context);
    }

    public static SettingNotifyActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SettingNotifyActivity_.IntentBuilder_(fragment);
    }

    public static SettingNotifyActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SettingNotifyActivity_.IntentBuilder_(supportFragment);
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
        // The three fields are bound before the click wiring and afterViews, so those can use
        // them. A missing id leaves a field null.
        cb_notification = ((CheckBox) hasViews.internalFindViewById(R.id.cb_notification));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        // The order of these calls does not matter. An id absent from the layout is skipped inside
        // click.
        click(hasViews, R.id.tv_loginout, this::tv_loginout);
        click(hasViews, R.id.messagelist_rl, this::messagelist_rl);
        click(hasViews, R.id.rl_chat_us, this::rl_chat_us);
        click(hasViews, R.id.rl_sdk_detail, this::rl_sdk_detail);
        click(hasViews, R.id.write_rl, this::write_rl);
        // cb_notification is both a field and a click target. A CheckBox toggles its checked state
        // before its click listener runs, so the handler reads the new state.
        click(hasViews, R.id.cb_notification, this::cb_notification);
        click(hasViews, R.id.rl_unbind, this::rl_unbind);
        click(hasViews, R.id.back, this::back);
        click(hasViews, R.id.rl_about_soft, this::rl_about_soft);
        click(hasViews, R.id.rl_password, this::rl_password);
        // Called last so every field and listener is already in place.
        afterViews();
    }

    /**
     * Looks the view up once and wraps the method reference in a listener. A missing view is
     * skipped without error, so a layout that drops an id silently loses that action.
     */
    private static void click(HasViews hasViews, int id, Runnable action) {
        View view = hasViews.internalFindViewById(id);
        if (view != null) {
            view.setOnClickListener(v -> action.run());
        }
    }

    @Override
    void delDeviceToken() {
        // Returns at once. The parent's delDeviceToken runs later on a BackgroundExecutor thread,
        // so code after this call cannot count on it having finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SettingNotifyActivity_.super.delDeviceToken();
                } catch (Throwable e) {
                    // Routes the throwable to the default uncaught handler so it is reported
                    // rather than lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setFlags(final int flag) {
        // flag is captured in the task. As with delDeviceToken, the caller continues before the
        // parent's setFlags has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SettingNotifyActivity_.super.setFlags(flag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingNotifyActivity_.IntentBuilder_>
    {

        /**
         * At most one of these fields is set, by the constructor that was used.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingNotifyActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment should be attached
            // when the builder is made.
            super(fragment.getActivity(), SettingNotifyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SettingNotifyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment, platform fragment, Activity context, plain context.
            // The support path omits lastOptions, and the last branch uses startActivity, so no
            // result is delivered for requestCode.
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
}
