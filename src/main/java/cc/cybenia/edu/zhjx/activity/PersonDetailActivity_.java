/*
 * Subclass that carries out PersonDetailActivity's annotations at runtime. onCreate creates the
 * preferences, application, util and REST service objects. Setting the layout then binds the
 * views, wires the back click and calls initData. getDetailData is rerouted to a background
 * executor and setView to the main thread, and each one runs the parent's body. IntentBuilder_
 * launches this class from a Context, a platform Fragment or a support Fragment.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.PersonDetail;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.SettingServices_;
import cc.cybenia.edu.zhjx.view.CircleImageView;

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

public final class PersonDetailActivity_ extends PersonDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Holds the listeners registered during init_ and notifies them each time content is set,
     * which is what triggers view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store behind getBean and putBean, keyed by class; a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registerOnViewChangedListener call inside
        // init_ attaches to it. The previous notifier is restored right after super.onCreate, so
        // other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are injected before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds views and then calls initData, so
        // the profile request starts from this line.
        setContentView(R.layout.activity_person_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type for an id fails with ClassCastException at the
        // typed cast in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        settingService = new SettingServices_(this);
    }

    /**
     * All three setContentView overloads notify listeners after the content changes, so views are
     * rebound whichever form is used.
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

    public static PersonDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PersonDetailActivity_.IntentBuilder_(context);
    }

    public static PersonDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PersonDetailActivity_.IntentBuilder_(fragment);
    }

    public static PersonDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PersonDetailActivity_.IntentBuilder_(supportFragment);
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
        // Each lookup returns null if the layout lacks that id, and the field then stays null.
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        tv_account = ((TextView) hasViews.internalFindViewById(R.id.tv_account));
        tv_nickname = ((TextView) hasViews.internalFindViewById(R.id.tv_nickname));
        tv_relation = ((TextView) hasViews.internalFindViewById(R.id.tv_relation));
        tv_qq = ((TextView) hasViews.internalFindViewById(R.id.tv_qq));
        tv_wechat = ((TextView) hasViews.internalFindViewById(R.id.tv_wechat));
        tv_address = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        head_self = ((CircleImageView) hasViews.internalFindViewById(R.id.head_self));
        // The back view is looked up only to attach its click; if it is missing, no listener is
        // set and no field keeps it.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonDetailActivity_.this.back();
                }
            });
        }
        // Runs last, after every view field has been bound.
        initData();
    }

    @Override
    void setView(final PersonDetail detail) {
        // Posts the parent's setView to the main thread with zero delay, so the background request
        // can call it and the views change a moment later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PersonDetailActivity_.super.setView(detail);
            }
        }, 0L);
    }

    @Override
    void getDetailData() {
        // Runs the parent's request on the background executor. Any Throwable that escapes it is
        // passed to the default uncaught exception handler, so it is not silently dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PersonDetailActivity_.super.getDetailData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch Intent for this activity; the two fragment fields record which kind of
     * caller, if any, the builder came from.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PersonDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment itself so that a
            // result can be routed back to it.
            super(fragment.getActivity(), PersonDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PersonDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context, so the result goes to the caller that created the builder. The
            // support-fragment path passes only the intent and request code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
