/*
 * Extends AskForLeaveActivity to supply its dependencies, intent extras, view bindings and thread
 * routing. onCreate sets up preferences, the application instance, a utility helper, three service
 * objects and the extras before the superclass onCreate runs, and then inflates the layout.
 * Inflating fires onViewChanged, which looks up every view, attaches click and check listeners
 * that call the superclass handlers, and then calls afterViews. Overrides send the screen-update
 * methods to the main thread, while getDict and requestSubmit run on a background thread. The
 * nested IntentBuilder_ lets callers set the four string extras and start the screen.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Dict;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.AskForLeaveService_;
import cc.cybenia.edu.zhjx.http.CommonService_;
import cc.cybenia.edu.zhjx.http.DictService_;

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

public final class AskForLeaveActivity_ extends AskForLeaveActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public final static String CHILD_ID_EXTRA = "childId";
    public final static String FUS_ID_EXTRA = "fusId";
    public final static String CLAZZ_ID_EXTRA = "clazzId";
    public final static String NAME_EXTRA = "name";
    /**
     * Collects the listeners registered during init_ and calls them whenever content is set; here
     * this activity is the only listener registered on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds objects stored through putBean, keyed by their class. getBean returns null for a class
     * that was never stored, and a second putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that the registration inside init_ is
        // added to it; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the preferences, services and extras are already set when
        // the superclass onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged, so views are bound, listeners attached and
        // afterViews run only after super.onCreate has returned.
        setContentView(R.layout.activity_askforleave);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A wrong view type fails only at the explicit cast in
        // onViewChanged, where it throws a ClassCastException.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApp and app both receive the same application instance.
        myApp = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Reads the extras here, before the superclass onCreate, so clazzId, childId, fusId and
        // name from the starting intent are already available there.
        injectExtras_();
        service = new DictService_(this);
        service_ask = new AskForLeaveService_(this);
        com_service = new CommonService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant sends this notification, so any later call binds all views
        // again, attaches the listeners again and runs afterViews a second time.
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

    public static AskForLeaveActivity_.IntentBuilder_ intent(Context context) {
        return new AskForLeaveActivity_.IntentBuilder_(context);
    }

    public static AskForLeaveActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AskForLeaveActivity_.IntentBuilder_(fragment);
    }

    public static AskForLeaveActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AskForLeaveActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    void sendMes(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AskForLeaveActivity_.super.sendMes(msg);
            }
        }, 0);
    }

    @Override
    void setSubmitUnable(final int i) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AskForLeaveActivity_.super.setSubmitUnable(i);
            }
        }, 0);
    }

    @Override
    void netStatues(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AskForLeaveActivity_.super.netStatues(type);
            }
        }, 0);
    }

    @Override
    void closePage() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AskForLeaveActivity_.super.closePage();
            }
        }, 0);
    }

    @Override
    void setPopWindow(final Dict[] enumDicts) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AskForLeaveActivity_.super.setPopWindow(enumDicts);
            }
        }, 0);
    }

    @Override
    void settextView(final Dict dict) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AskForLeaveActivity_.super.settextView(dict);
            }
        }, 0);
    }

    @Override
    void getDict() {
        // Runs the superclass getDict on a BackgroundExecutor thread, so this call returns at
        // once. A Throwable from it goes to the default uncaught exception handler instead of
        // staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.getDict();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void requestSubmit(final String leaveInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.requestSubmit(leaveInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout has no view with that id, and the listeners
        // below are attached only to views that were found.
        et_text = (EditText) hasViews.internalFindViewById(R.id.et_text);
        tv_type = (TextView) hasViews.internalFindViewById(R.id.tv_type);
        tv_time_hint = (TextView) hasViews.internalFindViewById(R.id.tv_time_hint);
        tv_starttime = (TextView) hasViews.internalFindViewById(R.id.tv_starttime);
        tv_endtime = (TextView) hasViews.internalFindViewById(R.id.tv_endtime);
        tv_name = (TextView) hasViews.internalFindViewById(R.id.tv_name);
        tv_start_time_hint = (TextView) hasViews.internalFindViewById(R.id.tv_start_time_hint);
        rl_leave_type = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_leave_type);
        rl_progress = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress);
        rl_leave_time = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_leave_time);
        re_leave_time = (RelativeLayout) hasViews.internalFindViewById(R.id.re_leave_time);
        cb_numday = (CheckBox) hasViews.internalFindViewById(R.id.cb_numday);
        cb_normal = (CheckBox) hasViews.internalFindViewById(R.id.cb_normal);
        re_start_time = (RelativeLayout) hasViews.internalFindViewById(R.id.re_start_time);
        re_end_time = (RelativeLayout) hasViews.internalFindViewById(R.id.re_end_time);
        view_line2 = hasViews.internalFindViewById(R.id.view_line2);
        view_start_time = hasViews.internalFindViewById(R.id.view_start_time);
        view_end_time = hasViews.internalFindViewById(R.id.view_end_time);
        submit = (TextView) hasViews.internalFindViewById(R.id.submit);
        // The back view stays in this local variable and is used only to attach the back handler.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (rl_leave_time != null) {
            // A tap on this row calls intentSame; the end-time and start-time rows below call
            // inten and intenS.
            rl_leave_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AskForLeaveActivity_.this.intentSame();
                }
            });
        }
        if (re_end_time != null) {
            re_end_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AskForLeaveActivity_.this.inten();
                }
            });
        }
        if (re_start_time != null) {
            re_start_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AskForLeaveActivity_.this.intenS();
                }
            });
        }
        if (submit != null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AskForLeaveActivity_.this.submit();
                }
            });
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AskForLeaveActivity_.this.back();
                }
            });
        }
        if (rl_leave_type != null) {
            rl_leave_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AskForLeaveActivity_.this.leaveType();
                }
            });
        }
        if (cb_normal != null) {
            // The checked state is ignored, so cb_normal runs on both checking and unchecking.
            // Android also fires this listener when code calls setChecked with a new value.
            cb_normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AskForLeaveActivity_.this.cb_normal();
                }
            });
        }
        if (cb_numday != null) {
            cb_numday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AskForLeaveActivity_.this.cb_numday();
                }
            });
        }
        // Called last so every view field above is assigned before afterViews reads it.
        afterViews();
    }

    private void injectExtras_() {
        // A field is overwritten only when its key is present. With no extras, or with a missing
        // key, the field keeps its current value, and a non-String value under a key reads as
        // null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLAZZ_ID_EXTRA)) {
                clazzId = extras_.getString(CLAZZ_ID_EXTRA);
            }
            if (extras_.containsKey(CHILD_ID_EXTRA)) {
                childId = extras_.getString(CHILD_ID_EXTRA);
            }
            if (extras_.containsKey(FUS_ID_EXTRA)) {
                fusId = extras_.getString(FUS_ID_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Puts extras on an Intent aimed at this class and starts it from a Context, a platform
     * fragment or a support fragment.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<AskForLeaveActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, by the matching fragment constructor; startForResult uses
         * it so that fragment receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AskForLeaveActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment has to be attached when
            // the builder is created.
            super(fragment.getActivity(), AskForLeaveActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AskForLeaveActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then an Activity context;
            // any other context starts the screen with no result. The support-fragment path does
            // not pass lastOptions. For example, a builder made from an application context with
            // startForResult(5) reaches startActivity, and request code 5 goes unused.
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

        public AskForLeaveActivity_.IntentBuilder_ clazzId(String clazzId) {
            // Stored under the key that injectExtras_ reads, so the value arrives in clazzId. Each
            // setter returns the builder so calls can be chained.
            return super.extra(CLAZZ_ID_EXTRA, clazzId);
        }

        public AskForLeaveActivity_.IntentBuilder_ childId(String childId) {
            return super.extra(CHILD_ID_EXTRA, childId);
        }

        public AskForLeaveActivity_.IntentBuilder_ fusId(String fusId) {
            return super.extra(FUS_ID_EXTRA, fusId);
        }

        public AskForLeaveActivity_.IntentBuilder_ name(String name) {
            return super.extra(NAME_EXTRA, name);
        }

    }
}
