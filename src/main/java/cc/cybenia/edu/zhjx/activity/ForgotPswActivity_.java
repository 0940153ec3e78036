/*
 * Builds the password-recovery screen from activity_forgot_psw and moves the parent's work onto
 * the right thread. onCreate registers the activity as a view listener, fills the prefs, app, util
 * and sevice fields and runs the parent's onCreate. The setContentView that follows fires
 * onViewChanged, which binds the views, attaches click and text listeners and then calls initData.
 * The UI methods are handed to UiThreadExecutor, and timer, obtainCode and validataCode to
 * BackgroundExecutor; each one then calls the parent's version. IntentBuilder_ starts the screen
 * from a Context, a platform Fragment or an androidx Fragment.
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

public final class ForgotPswActivity_ extends ForgotPswActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * The activity's own notifier. init_ registers the activity on it while it is the static
     * current notifier, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder. It holds at most one bean per class, and a later putBean for
     * the same class replaces the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this activity's own so that the registration in init_
        // lands on it. The previous notifier is put back right after super.onCreate, so it is
        // current again once this method returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The fields are filled before super.onCreate, so anything the parent's onCreate does can
        // already use prefs, app, util and sevice.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the static notifier is restored still fires onViewChanged,
        // because setContentView notifies through the instance field, not the static notifier.
        setContentView(R.layout.activity_forgot_psw);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A view of a different type than the caller expects fails with
        // ClassCastException where the result is assigned, and an absent id gives null.
        return ((T) findViewById(id));
    }

    /**
     * The registration here only reaches this activity's notifier because onCreate has made it
     * current before calling this method.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        sevice = new UpdateAppService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the parent has set the content, so onViewChanged can find
        // the views. Calling setContentView a second time binds the views and runs initData again.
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
     * Entry point for starting the screen, e.g. ForgotPswActivity_.intent(context).start(). The
     * Fragment overloads below keep the fragment so that startForResult launches through it.
     */
    public static ForgotPswActivity_.IntentBuilder_ intent(Context context) {
        return new ForgotPswActivity_.IntentBuilder_(context);
    }

    public static ForgotPswActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ForgotPswActivity_.IntentBuilder_(fragment);
    }

    public static ForgotPswActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ForgotPswActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class has been stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds the views by id. Each listener is attached only when its view exists, so a missing id
     * leaves that field null and skips its wiring instead of failing. initData runs last, after
     * every field has been assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        submit = ((TextView) hasViews.internalFindViewById(R.id.submit));
        tv_obtaincode = ((TextView) hasViews.internalFindViewById(R.id.tv_obtaincode));
        et_account = ((EditText) hasViews.internalFindViewById(R.id.et_account));
        et_code = ((EditText) hasViews.internalFindViewById(R.id.et_code));
        View view_re_back = hasViews.internalFindViewById(R.id.re_back);
        if (view_re_back!= null) {
            view_re_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPswActivity_.this.back();
                }
            });
        }
        if (tv_obtaincode!= null) {
            tv_obtaincode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPswActivity_.this.tv_obtaincode();
                }
            });
        }
        if (submit!= null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPswActivity_.this.submit();
                }
            });
        }
        // et_account() and et_code() run from onTextChanged, so they are called on every
        // keystroke, paste or setText, before afterTextChanged.
        if (et_account!= null) {
            et_account.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ForgotPswActivity_.this.et_account();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        if (et_code!= null) {
            et_code.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ForgotPswActivity_.this.et_code();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        initData();
    }

    @Override
    void back() {
        // The parent's back is handed to UiThreadExecutor with no delay, so it runs on the main
        // thread whichever thread calls it. Every UI method below, through textWatcher, is routed
        // the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPswActivity_.super.back();
            }
        }, 0L);
    }

    @Override
    void tv_obtaincode() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPswActivity_.super.tv_obtaincode();
            }
        }, 0L);
    }

    @Override
    void updateTimeView(final int i) {
        // The parameter is final so the Runnable can capture it. The value reaches the parent's
        // updateTimeView unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPswActivity_.super.updateTimeView(i);
            }
        }, 0L);
    }

    @Override
    void setEnabled(final boolean bool) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPswActivity_.super.setEnabled(bool);
            }
        }, 0L);
    }

    @Override
    void next() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPswActivity_.super.next();
            }
        }, 0L);
    }

    @Override
    void setButton(final int input) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPswActivity_.super.setButton(input);
            }
        }, 0L);
    }

    @Override
    void finishActivity() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPswActivity_.super.finishActivity();
            }
        }, 0L);
    }

    @Override
    void textWatcher() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForgotPswActivity_.super.textWatcher();
            }
        }, 0L);
    }

    @Override
    void timer(final int s) {
        // Runs the parent's timer on a BackgroundExecutor thread with no delay and an empty serial
        // key, so concurrent calls are not queued behind each other. obtainCode and validataCode
        // below follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ForgotPswActivity_.super.timer(s);
                } catch (Throwable e) {
                    // Any Throwable from the parent's method goes to the default
                    // uncaught-exception handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void obtainCode() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ForgotPswActivity_.super.obtainCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void validataCode() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ForgotPswActivity_.super.validataCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Intent builder whose startForResult picks the launcher in a fixed order: androidx Fragment,
     * then platform Fragment, then an Activity context, else a plain Context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ForgotPswActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForgotPswActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The Context is read from the fragment's activity at construction. The fragment is
            // kept so that startForResult launches through it and the result is delivered to it.
            super(fragment.getActivity(), ForgotPswActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ForgotPswActivity_.class);
            fragmentSupport_ = fragment;
        }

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
                        // A non-Activity Context cannot receive a result, so the intent is started
                        // plainly and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter wraps the same context that was used to launch.
            return new PostActivityStarter(context);
        }
    }
}
