/*
 * Completes AboutSoftActvity at runtime. init_ installs preferences, the application object, a
 * utility, a Downloader and an AppService, then onCreate inflates activity_about_soft. That
 * inflation calls onViewChanged, which binds the view fields, attaches the six click handlers and
 * calls inintData. The popup, progress, install and hint methods are handed to the UI thread, and
 * checkAppUpdate runs on a BackgroundExecutor worker. IntentBuilder_ launches the screen with no
 * extras of its own.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.AppService_;
import cc.cybenia.edu.zhjx.utils.Downloader_;

import java.io.File;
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

public final class AboutSoftActvity_
    extends AboutSoftActvity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; it fires after every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * BeanHolder storage keyed by class; an absent class yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so init_'s registration lands on it, and restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are injected before super.onCreate so the base onCreate can already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView notifies, so views are bound and inintData runs right
        // after this inflation.
        setContentView(R.layout.activity_about_soft);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        // Registration goes to the notifier made current in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        updateAppService = new AppService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so a new content view rebinds the fields, re-attaches the
        // listeners and calls inintData again.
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
     * Static launch entry points; the builder carries no extras specific to this screen.
     */
    public static AboutSoftActvity_.IntentBuilder_ intent(Context context) {
        return new AboutSoftActvity_.IntentBuilder_(context);
    }

    public static AboutSoftActvity_.IntentBuilder_ intent(Fragment fragment) {
        return new AboutSoftActvity_.IntentBuilder_(fragment);
    }

    public static AboutSoftActvity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AboutSoftActvity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class <T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class <T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Each UI method hands the base call to the UI thread with a 0 ms delay;
     * AboutSoftActvity_.super avoids re-entering the override.
     */
    @Override
    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AboutSoftActvity_.super.setPopWindow();
            }
        }
        , (0 *1000));
    }

    @Override
    void setTv_progress(final int progress) {
        // The progress value is captured as final and applied on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AboutSoftActvity_.super.setTv_progress(progress);
            }
        }
        , (0 *1000));
    }

    @Override
    void installAPK(final File apkFile) {
        // The apkFile reference is captured and passed unchanged to the base installAPK on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AboutSoftActvity_.super.installAPK(apkFile);
            }
        }
        , (0 *1000));
    }

    @Override
    void setHintContent(final int versionCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AboutSoftActvity_.super.setHintContent(versionCode);
            }
        }
        , (0 *1000));
    }

    @Override
    void checkAppUpdate() {
        // checkAppUpdate runs on a worker thread; its results reach the screen through
        // setHintContent and the other UI-thread overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // A Throwable from the base call is forwarded to the default uncaught
                    // exception handler.
                    AboutSoftActvity_.super.checkAppUpdate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound by cast; a missing id leaves the field null.
        tv_version = ((TextView) hasViews.internalFindViewById(R.id.tv_version));
        tv_hint_update = ((TextView) hasViews.internalFindViewById(R.id.tv_hint_update));
        rl_score_app = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_score_app));
        re_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_root));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        // The five views used only for clicks stay local instead of becoming fields.
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_update_app = hasViews.internalFindViewById(R.id.rl_update_app);
        View view_icp = hasViews.internalFindViewById(R.id.tv_icp);
        View view_user_agreement = hasViews.internalFindViewById(R.id.tv_userAgreement);
        View view_user_private = hasViews.internalFindViewById(R.id.tv_userPrivacy);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        if (view_update_app!= null) {
            view_update_app.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_update_app();
                }
            });
        }
        if (view_icp!= null) {
            view_icp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_icp();
                }
            });
        }
        // rl_score_app is both a bound field and a click target, so the field is used directly.
        if (rl_score_app!= null) {
            rl_score_app.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_score_app();
                }
            });
        }
        if (view_user_agreement!= null) {
            view_user_agreement.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_userAgreement();
                }
            });
        }
        if (view_user_private!= null) {
            view_user_private.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_userPrivacy();
                }
            });
        }
        // inintData runs after all fields and listeners are set.
        inintData();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AboutSoftActvity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AboutSoftActvity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AboutSoftActvity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AboutSoftActvity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launches via the support fragment, then the platform fragment, then an Activity context;
         * any other context falls back to startActivity, and requestCode is then ignored.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This path omits lastOptions, so builder options are not passed.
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
            // Returns a starter wrapping the context for any follow-up transition.
            return new PostActivityStarter(context);
        }

    }

}
