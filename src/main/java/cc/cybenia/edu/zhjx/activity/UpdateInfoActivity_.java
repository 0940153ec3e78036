/*
 * Wires UpdateInfoActivity for running. It fills the injected fields and the title and content
 * extras, binds the layout's views and clicks once the content view is set, and moves
 * finishActivity to the UI thread and updateDetailData to a background thread. onCreate installs
 * this instance's notifier before init_, so the listener registration lands on it, and restores
 * the previous notifier after super.onCreate. The later setContentView fires onViewChanged, which
 * binds the views and ends with initData. IntentBuilder_ builds the starting Intent and stores
 * title and content under the same keys that injectExtras_ reads.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public final class UpdateInfoActivity_ extends UpdateInfoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them, so each pair must stay equal.
     */
    public static final String TITLE_EXTRA = "title";
    public static final String CONTENT_EXTRA = "content";
    /**
     * Owned by this instance; it collects the listener that init_ registers and is notified on
     * every setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans keyed by their class; one entry per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is installed, any registerOnViewChangedListener call goes to it; the
        // returned notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so prefs, app, util, settingService and the extras are
        // already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the previous notifier is restored, but notifyViewChanged is called on this
        // instance's own notifier, which still holds the listener from init_.
        setContentView(R.layout.activity_update_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: asking for the wrong view type fails with a ClassCastException at
        // the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        // Registers on the notifier currently installed, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        settingService = new SettingServices_(this);
        // Extras are read last, after the services exist.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds every view and runs initData again.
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
     * For example, intent(ctx).title("QQ").content("123") yields an Intent that injectExtras_
     * reads back into title and content.
     */
    public static UpdateInfoActivity_.IntentBuilder_ intent(Context context) {
        return new UpdateInfoActivity_.IntentBuilder_(context);
    }

    public static UpdateInfoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new UpdateInfoActivity_.IntentBuilder_(fragment);
    }

    public static UpdateInfoActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new UpdateInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        // Putting the same class again replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; the null checks below then skip attaching that
        // listener.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        tv_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_hint));
        et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        back = ((RelativeLayout) hasViews.internalFindViewById(R.id.back));
        tv_submit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        if (back!= null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateInfoActivity_.this.back();
                }
            });
        }
        if (tv_submit!= null) {
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateInfoActivity_.this.tv_submit();
                }
            });
        }
        // Called only after all six views are bound, so initData can use them.
        initData();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only keys that are present overwrite a field, so an Intent without a key keeps the
            // value from the earlier one.
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(CONTENT_EXTRA)) {
                content = extras_.getString(CONTENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new Intent replaces the old one, so its extras are injected again into title and
        // content.
        injectExtras_();
    }

    @Override
    void finishActivity() {
        // Posts the parent's finishActivity to the UI thread with an empty id and no delay, so
        // callers may call it from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UpdateInfoActivity_.super.finishActivity();
            }
        }, 0L);
    }

    @Override
    void updateDetailData(final String qq, final String weixin, final String address, final String portrait) {
        // Runs the parent's update off the UI thread; the parameters are final so the task can
        // capture them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UpdateInfoActivity_.super.updateDetailData(qq, weixin, address, portrait);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler rather
                    // than being lost with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent for this screen and starts it from a Context or from either kind of
     * Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<UpdateInfoActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UpdateInfoActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // A fragment supplies its activity as the context; the fragment is kept so that
            // startForResult can route the result back to it.
            super(fragment.getActivity(), UpdateInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), UpdateInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then platform fragment, then an Activity context;
            // otherwise a plain start drops requestCode and no result comes back.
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
         * Stored under TITLE_EXTRA, the key injectExtras_ reads.
         */
        public UpdateInfoActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        /**
         * Stored under CONTENT_EXTRA, the key injectExtras_ reads.
         */
        public UpdateInfoActivity_.IntentBuilder_ content(String content) {
            return super.extra(CONTENT_EXTRA, content);
        }
    }
}
