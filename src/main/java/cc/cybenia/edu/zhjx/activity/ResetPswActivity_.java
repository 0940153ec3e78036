/*
 * Subclass that wires ResetPswActivity's fields, views and thread rules. onCreate creates the
 * preferences, application, service and util objects. Setting the layout then binds the three
 * password fields, the progress view and the submit button, attaches click and text-change
 * listeners, and calls initData. setProgressbar, back, setDate, submit and finishActivity are
 * posted to the main thread. resetPsw runs the parent's password request on a background executor.
 * IntentBuilder_ starts the activity from a Context or either kind of Fragment.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public final class ResetPswActivity_ extends ResetPswActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Receives the listener registered in init_ and fires it whenever setContentView is called,
     * which binds the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; storing twice under one class keeps only the
     * latest.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current only while init_ registers with it; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Uses the activity_changepsw layout; this call binds the views and runs initData.
        setContentView(R.layout.activity_changepsw);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Registration must happen here, while this activity's notifier is current, or the views would
     * never be bound.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        service = new SettingServices_(this);
        util = AndroidUtil_.getInstance_(this);
    }

    /**
     * Every setContentView overload notifies after the content changes, so views are rebound
     * however the layout is set.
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

    public static ResetPswActivity_.IntentBuilder_ intent(Context context) {
        return new ResetPswActivity_.IntentBuilder_(context);
    }

    public static ResetPswActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ResetPswActivity_.IntentBuilder_(fragment);
    }

    public static ResetPswActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ResetPswActivity_.IntentBuilder_(supportFragment);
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
        // Each field stays null if the layout has no matching id, and the listener blocks below
        // then skip it.
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        et_oldpsw = ((EditText) hasViews.internalFindViewById(R.id.et_oldpsw));
        et_newpsw = ((EditText) hasViews.internalFindViewById(R.id.et_newpsw));
        et_confpsw = ((EditText) hasViews.internalFindViewById(R.id.et_confpsw));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        submit = ((TextView) hasViews.internalFindViewById(R.id.submit));
        // The back and submit clicks go through the overrides below, so each parent method is
        // posted to the main thread rather than run inside the click.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResetPswActivity_.this.back();
                }
            });
        }
        if (submit!= null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResetPswActivity_.this.submit();
                }
            });
        }
        // Each of the three password fields calls its matching method after every edit, including
        // text set by code; the before-change and on-change callbacks do nothing.
        if (et_oldpsw!= null) {
            et_oldpsw.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ResetPswActivity_.this.et_oldpsw();
                }
            });
        }
        if (et_newpsw!= null) {
            et_newpsw.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ResetPswActivity_.this.et_newpsw();
                }
            });
        }
        if (et_confpsw!= null) {
            et_confpsw.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ResetPswActivity_.this.et_confpsw();
                }
            });
        }
        // initData runs only after all views and listeners are attached.
        initData();
    }

    @Override
    void setProgressbar(final int what) {
        // Posts the parent's setProgressbar to the main thread with zero delay, so resetPsw's
        // background thread can call it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResetPswActivity_.super.setProgressbar(what);
            }
        }, 0L);
    }

    @Override
    void back() {
        // back is posted too, so a caller finishes its own work before the parent's back runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResetPswActivity_.super.back();
            }
        }, 0L);
    }

    @Override
    void setDate(final int what) {
        // The int argument is captured as a final copy and passed unchanged to the parent's
        // setDate on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResetPswActivity_.super.setDate(what);
            }
        }, 0L);
    }

    @Override
    void submit() {
        // Runs the parent's submit on a later main-thread turn, after the click handler has
        // returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResetPswActivity_.super.submit();
            }
        }, 0L);
    }

    @Override
    void finishActivity() {
        // Lets finishActivity be called from the background request; the parent's body always runs
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResetPswActivity_.super.finishActivity();
            }
        }, 0L);
    }

    @Override
    void resetPsw(final String s1, final String s2) {
        // Both strings are captured and the parent's resetPsw runs on the background executor.
        // Anything it throws goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ResetPswActivity_.super.resetPsw(s1, s2);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Creates the launch Intent for ResetPswActivity_; at most one of the two fragment fields is
     * set, depending on which constructor was used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ResetPswActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ResetPswActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so a result
            // can be delivered to it.
            super(fragment.getActivity(), ResetPswActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ResetPswActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks the support fragment, then the platform fragment, then an Activity context,
            // so the result returns to the original caller.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity there is nothing to receive a result, so the request
                        // code is ignored and the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned after the start so the caller can chain follow-up calls on the context.
            return new PostActivityStarter(context);
        }
    }
}
