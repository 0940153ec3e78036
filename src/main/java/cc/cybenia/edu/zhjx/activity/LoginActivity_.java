/*
 * Builds the login screen from activity_login, binds its views and routes the parent's calls to
 * the main thread or a background thread. init_ makes the window fullscreen and fills the prefs,
 * config, app, service and util fields before super.onCreate. setContentView then fires
 * onViewChanged, which binds nine views, wires nine click targets and two text watchers through
 * small helpers, and calls initData. UI work goes through ui and the remaining calls through
 * background, each running the parent's method. Holder2_ is a view that inflates selectlogin_old
 * into itself and binds its title.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.im.AppConfig_;
import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.LoginService_;
import cc.cybenia.edu.zhjx.http.SettingServices_;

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

public final class LoginActivity_ extends LoginActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is current only while init_ and super.onCreate run, so the
        // listener registration in init_ reaches it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and before any content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // prefs and pref are two separate MyPrefs_ objects built on the same context.
        prefs = new MyPrefs_(this);
        pref = new MyPrefs_(this);
        config = new AppConfig_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        service = new LoginService_(this);
        settingService = new SettingServices_(this);
        util = AndroidUtil_.getInstance_(this);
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

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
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
        // The fields are assigned without casts because each return type is inferred from its
        // field. A view of the wrong type fails here with ClassCastException.
        tv_sendMsg = hasViews.internalFindViewById(R.id.tv_sendMsg);
        tv_changeLogin = hasViews.internalFindViewById(R.id.tv_changeLogin);
        loginName = hasViews.internalFindViewById(R.id.loginName);
        loginPassword = hasViews.internalFindViewById(R.id.loginPassword);
        loginButton = hasViews.internalFindViewById(R.id.loginButton);
        rl_progress = hasViews.internalFindViewById(R.id.rl_progress);
        re_help = hasViews.internalFindViewById(R.id.re_help);
        cb_select = hasViews.internalFindViewById(R.id.cb_select);
        portrait = hasViews.internalFindViewById(R.id.portrait);
        onClick(tv_sendMsg, new Runnable() { public void run() { LoginActivity_.this.tv_sendMsg(); } });
        onClick(tv_changeLogin, new Runnable() { public void run() { LoginActivity_.this.tv_changeLogin(); } });
        // rl_checkbox, tv_agree_content, tv_prive_content and btn_forget are looked up only to
        // attach their clicks and are not kept in fields.
        onClick(hasViews.internalFindViewById(R.id.rl_checkbox), new Runnable() { public void run() { LoginActivity_.this.rl_checkbox(); } });
        // A tap on re_help runs tv_assistance and a tap on btn_forget runs forgetpwd, so these
        // handler names differ from their view names.
        onClick(re_help, new Runnable() { public void run() { LoginActivity_.this.tv_assistance(); } });
        onClick(hasViews.internalFindViewById(R.id.tv_agree_content), new Runnable() { public void run() { LoginActivity_.this.tv_agree_content(); } });
        onClick(hasViews.internalFindViewById(R.id.tv_prive_content), new Runnable() { public void run() { LoginActivity_.this.tv_prive_content(); } });
        onClick(hasViews.internalFindViewById(R.id.btn_forget), new Runnable() { public void run() { LoginActivity_.this.forgetpwd(); } });
        onClick(loginButton, new Runnable() { public void run() { LoginActivity_.this.loginButton(); } });
        onClick(portrait, new Runnable() { public void run() { LoginActivity_.this.portrait(); } });
        // Both watchers call their method from afterTextChanged, once per edit, after the text has
        // changed.
        afterTextChange(loginName, new Runnable() { public void run() { LoginActivity_.this.loginName(); } });
        afterTextChange(loginPassword, new Runnable() { public void run() { LoginActivity_.this.loginPassword(); } });
        initData();
    }

    /**
     * Skips null views, so an id missing from the layout leaves its handler unbound instead of
     * failing.
     */
    private static void onClick(View view, final Runnable method) {
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    method.run();
                }
            }
            );
        }
    }

    private static void afterTextChange(TextView view, final Runnable method) {
        if (view!= null) {
            view.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    method.run();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            }
            );
        }
    }

    private static void ui(Runnable runnable) {
        // Hands the task to UiThreadExecutor with no delay and an empty id. Every UI override
        // below goes through this helper.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    private static void background(final Runnable runnable) {
        // Runs the task on BackgroundExecutor with no delay and no serial key. A Throwable is
        // passed to the default uncaught-exception handler instead of vanishing in the pool.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    runnable.run();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void Countdown() {
        ui(new Runnable() { public void run() { LoginActivity_.super.Countdown(); } });
    }

    @Override
    void setEnable(final boolean b) {
        ui(new Runnable() { public void run() { LoginActivity_.super.setEnable(b); } });
    }

    @Override
    void setButton(final Integer b) {
        // The parameter is a boxed Integer, and the value, null included, is captured and passed
        // to the parent unchanged.
        ui(new Runnable() { public void run() { LoginActivity_.super.setButton(b); } });
    }

    @Override
    void tomain() {
        ui(new Runnable() { public void run() { LoginActivity_.super.tomain(); } });
    }

    @Override
    void initUpdatePswPop() {
        ui(new Runnable() { public void run() { LoginActivity_.super.initUpdatePswPop(); } });
    }

    @Override
    void hintSuccess() {
        ui(new Runnable() { public void run() { LoginActivity_.super.hintSuccess(); } });
    }

    @Override
    void initJudgePswPop(final String s) {
        ui(new Runnable() { public void run() { LoginActivity_.super.initJudgePswPop(s); } });
    }

    @Override
    void initJudgePswPop(final String s, final int type) {
        // The overload that carries type reaches the two-argument parent method, and the one above
        // it the one-argument method, both on the main thread.
        ui(new Runnable() { public void run() { LoginActivity_.super.initJudgePswPop(s, type); } });
    }

    @Override
    void initBanAccountPop(final String s) {
        ui(new Runnable() { public void run() { LoginActivity_.super.initBanAccountPop(s); } });
    }

    @Override
    void senMsg() {
        background(new Runnable() { public void run() { LoginActivity_.super.senMsg(); } });
    }

    @Override
    void login(final String account, final String password) {
        // account and password are captured by the Runnable and passed to the parent's login on a
        // worker thread, so the caller returns at once.
        background(new Runnable() { public void run() { LoginActivity_.super.login(account, password); } });
    }

    @Override
    void getConfig() {
        background(new Runnable() { public void run() { LoginActivity_.super.getConfig(); } });
    }

    @Override
    void changePassword(final String uuid, final String p1, final String p2) {
        // The three strings go unchanged to the parent's changePassword on a background thread.
        background(new Runnable() { public void run() { LoginActivity_.super.changePassword(uuid, p1, p2); } });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There is only a Context constructor. An Activity context gets a launch that returns
            // a result; any other context gets a plain start that ignores requestCode.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

    public final static class Holder2_
        extends LoginActivity.Holder2
        implements HasViews, OnViewChangedListener
    {
        /**
         * Keeps onFinishInflate from inflating twice when both build and the framework call it.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * A holder built from code has no XML inflation, so build calls onFinishInflate to inflate
         * selectlogin_old and bind tv_title before returning it.
         */
        public static LoginActivity.Holder2 build(Context context) {
            LoginActivity_.Holder2_ instance = new LoginActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.selectlogin_old, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Called from the constructor. It registers the holder on its own notifier by making that
         * notifier current for one call, then restores the previous one.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Only tv_title is bound; it stays null if the layout lacks that id.
            tv_title = hasViews.internalFindViewById(R.id.tv_title);
        }
    }
}
