/*
 * Subclass that wires up the annotated ActivityFogortPswNext. onCreate sets a fullscreen window
 * and injects prefs, app, util, the update service and the phone extra. Setting the layout then
 * runs onViewChanged, which binds the two input fields and the submit and back views, attaches
 * their handlers and calls initData. setDate is posted to the main thread and resetPsw runs on a
 * background executor. IntentBuilder_ writes the phone extra that injectExtras_ reads back.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.UpdateAppService_;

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

public final class ActivityFogortPswNext_ extends ActivityFogortPswNext
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String PHONE_EXTRA = "phone";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ registers with it, and restores the
        // previous notifier once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, so initData sees the bound views and the injected phone.
        setContentView(R.layout.activity_psw_next);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when the id is absent from the layout; the unchecked cast leaves any type
        // error to the caller's own cast.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        service = new UpdateAppService_(this);
        // Runs inside init_, so phone is already set before super.onCreate.
        injectExtras_();
    }

    /**
     * Every overload notifies after setting the content, so a new content view rebinds the fields
     * and calls initData again.
     */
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

    public static ActivityFogortPswNext_.IntentBuilder_ intent(Context context) {
        return new ActivityFogortPswNext_.IntentBuilder_(context);
    }

    public static ActivityFogortPswNext_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ActivityFogortPswNext_.IntentBuilder_(fragment);
    }

    public static ActivityFogortPswNext_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityFogortPswNext_.IntentBuilder_(supportFragment);
    }

    /**
     * Lookup by class; a class never passed to putBean gives null.
     */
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
        submit = ((TextView) hasViews.internalFindViewById(R.id.submit));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        et_confirm = ((EditText) hasViews.internalFindViewById(R.id.et_confirm));
        et_account = ((EditText) hasViews.internalFindViewById(R.id.et_account));
        // Kept local, because the back view is needed only for its click handler.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityFogortPswNext_.this.back();
                }
            });
        }
        if (submit!= null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityFogortPswNext_.this.submit();
                }
            });
        }
        // onTextChanged fires on every edit, including a programmatic setText, so et_account()
        // reruns on each change; the before and after callbacks do nothing.
        if (et_account!= null) {
            et_account.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ActivityFogortPswNext_.this.et_account();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // The same per-edit hook for the confirmation field, calling et_confirm().
        if (et_confirm!= null) {
            et_confirm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ActivityFogortPswNext_.this.et_confirm();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Runs last, once the views and listeners are in place.
        initData();
    }

    /**
     * A missing phone extra leaves phone as the superclass set it instead of resetting it to null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PHONE_EXTRA)) {
                phone = extras_.getString(PHONE_EXTRA);
            }
        }
    }

    /**
     * Re-reads phone whenever the intent is replaced through setIntent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts super.setDate to the main thread, so it may be called from any thread; state is
     * captured and passed through unchanged.
     */
    @Override
    void setDate(final int state) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityFogortPswNext_.super.setDate(state);
            }
        }, 0L);
    }

    /**
     * Runs the superclass reset on a background executor, keeping the call off the main thread;
     * any Throwable goes to the default uncaught handler instead of being swallowed.
     */
    @Override
    void resetPsw(final String source, final String account, final String password) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ActivityFogortPswNext_.super.resetPsw(source, account, password);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityFogortPswNext_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityFogortPswNext_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityFogortPswNext_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityFogortPswNext_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Delivery order: support fragment, then framework fragment, then an Activity context;
         * other contexts only start the activity and get no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Stored under PHONE_EXTRA, the key that injectExtras_ reads.
         */
        public ActivityFogortPswNext_.IntentBuilder_ phone(String phone) {
            return super.extra(PHONE_EXTRA, phone);
        }
    }
}
