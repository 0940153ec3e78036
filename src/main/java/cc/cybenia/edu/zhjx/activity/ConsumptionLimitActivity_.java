/*
 * Extends ConsumptionLimitActivity with the wiring its AndroidAnnotations setup calls for: it
 * builds the prefs, application, util and HomeWorkService_ collaborators, reads the imitMoney
 * extra, binds views and click handlers, and moves selected methods onto the UI thread or a
 * background thread. Control runs from onCreate to init_, then super.onCreate, then
 * setContentView, whose notifyViewChanged triggers onViewChanged, which looks up views and calls
 * initData last. The nested IntentBuilder_ is how callers start this screen with the limit amount
 * attached.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService_;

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

public final class ConsumptionLimitActivity_
    extends ConsumptionLimitActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key under which the limit amount travels in the launching Intent; injectExtras_ and
     * IntentBuilder_.imitMoney both use it, so they stay in step only through this constant.
     */
    public final static String IMIT_MONEY_EXTRA = "imitMoney";
    /**
     * Holds listeners registered while it is the current notifier and tells them once a content
     * view is set; here only this activity registers, during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs the BeanHolder contract with one bean per class key; a second putBean for the same
     * class replaces the first, and getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate so
        // registerOnViewChangedListener calls made during them land on this activity's notifier;
        // the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored still fires onViewChanged, because the
        // overrides below notify onViewChangedNotifier_ directly; views and initData are ready
        // only after this line.
        setContentView(R.layout.activity_consumption_limit);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Order matters: collaborators are built before injectExtras_, and all of it runs before
     * super.onCreate, so the parent's onCreate already sees imitMoney from the Intent when the
     * extra is present.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new HomeWorkService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies only after the parent has installed the views, so
        // internalFindViewById can find them inside onViewChanged.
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

    public static ConsumptionLimitActivity_ .IntentBuilder_ intent(Context context) {
        return new ConsumptionLimitActivity_ .IntentBuilder_(context);
    }

    public static ConsumptionLimitActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ConsumptionLimitActivity_ .IntentBuilder_(fragment);
    }

    public static ConsumptionLimitActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new ConsumptionLimitActivity_ .IntentBuilder_(fragmentSupport);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >
    T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >
    void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is not in the current layout; the field is then left
        // null, and the click listeners below are attached only to views that were found.
        re_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_root));
        ll_seeting = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_seeting));
        ll_seet = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_seet));
        tv_setting = ((TextView) hasViews.internalFindViewById(R.id.tv_setting));
        tv_setting_cancle = ((TextView) hasViews.internalFindViewById(R.id.tv_setting_cancle));
        tv_money = ((TextView) hasViews.internalFindViewById(R.id.tv_money));
        ed_num = ((EditText) hasViews.internalFindViewById(R.id.ed_num));
        // The back view is not kept in a field; it is only needed here to attach the handler that
        // calls back().
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (tv_setting!= null) {
            tv_setting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConsumptionLimitActivity_.this.tv_setting();
                }

            }
            );
        }
        if (tv_setting_cancle!= null) {
            tv_setting_cancle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConsumptionLimitActivity_.this.tv_setting_cancle();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConsumptionLimitActivity_.this.back();
                }

            }
            );
        }
        // initData runs last, so the parent sees every bound field and listener when it starts its
        // work.
        initData();
    }

    private void injectExtras_() {
        // With no extras, or no imitMoney key, imitMoney is left unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMIT_MONEY_EXTRA)) {
                imitMoney = extras_.getInt(IMIT_MONEY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading extras again after setIntent makes imitMoney follow whichever Intent was set
        // last.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void noAmountUi() {
        // With an empty id and a zero delay, the parent's method is handed to the main thread, so
        // callers such as the background tasks below may call this wrapper from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConsumptionLimitActivity_. super.noAmountUi();
            }

        }
        , 0L);
    }

    @Override
    void AmountUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConsumptionLimitActivity_. super.AmountUi();
            }

        }
        , 0L);
    }

    @Override
    void finishPage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConsumptionLimitActivity_. super.finishPage();
            }

        }
        , 0L);
    }

    @Override
    void isSet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConsumptionLimitActivity_. super.isSet();
            }

        }
        , 0L);
    }

    @Override
    void toast(final String t) {
        // t is captured as final so the Runnable can pass it on when it runs on the main thread;
        // setMoney below does the same with money.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConsumptionLimitActivity_. super.toast(t);
            }

        }
        , 0L);
    }

    @Override
    void setMoney(final String money) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConsumptionLimitActivity_. super.setMoney(money);
            }

        }
        , 0L);
    }

    @Override
    void canNum() {
        // The parent's canNum runs as a BackgroundExecutor task, so this call returns to the
        // caller at once while the work proceeds off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ConsumptionLimitActivity_. super.canNum();
                } catch (Throwable e) {
                    // A Throwable from the parent is handed to the default uncaught-exception
                    // handler instead of ending with the task, so failures surface as they would
                    // on any thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void setNum() {
        // setNum follows the same background pattern as canNum, including passing failures to the
        // default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ConsumptionLimitActivity_. super.setNum();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Starts this screen from the kind of caller it was built with: a support Fragment is used
     * first, then a framework Fragment, then the Context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConsumptionLimitActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConsumptionLimitActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ConsumptionLimitActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ConsumptionLimitActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
         * Stores the amount under IMIT_MONEY_EXTRA, which injectExtras_ reads when the activity is
         * created; the builder is returned for chaining.
         */
        public ConsumptionLimitActivity_ .IntentBuilder_ imitMoney(int imitMoney) {
            return super.extra(IMIT_MONEY_EXTRA, imitMoney);
        }

    }

}
