/*
 * Adds startup wiring, view binding and thread dispatch around PayMoneyDetailActivity. onCreate
 * swaps in this activity's OnViewChangedNotifier so that init_ can fill prefs, app, the intent
 * extras and service before super.onCreate runs. setContentView then fires the notifier, and
 * onViewChanged binds the views, attaches the two click listeners and calls initData. The
 * overridden view-update methods are posted to the UI thread, and getData and re_pay are moved
 * onto BackgroundExecutor. IntentBuilder_ builds the launch intent with the id and schoolId
 * extras.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.PayMoneyDeailBean;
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

public final class PayMoneyDetailActivity_ extends PayMoneyDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by IntentBuilder_ when writing and injectExtras_ when reading; renaming
     * one side alone would leave id or schoolId unset.
     */
    public static final String ID_EXTRA = "id";
    public static final String SCHOOL_ID_EXTRA = "schoolId";
    /**
     * Collects the listeners registered during init_ and calls them on every setContentView; each
     * instance has its own notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry keyed by exact Class, so a lookup by a supertype or interface will not find a
     * bean stored under its concrete class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registerOnViewChangedListener in init_ reaches
        // this activity's notifier; it is restored right after super.onCreate so later
        // registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate so the injected fields are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so initData runs only after prefs, app,
        // service and the extras have all been set.
        setContentView(R.layout.activity_pay_money_detail);
    }

    /**
     * Unchecked cast: asking for the wrong view type does not fail here but throws
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers with whichever notifier is current, which is only this activity's own because
        // onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        // Extras are read before the service is created, so both are ready before any view
        // callback runs.
        injectExtras_();
        service = new HomeWorkService_(this);
    }

    /**
     * Each setContentView variant notifies after the layout is replaced, so every field is rebound
     * and initData runs again on each call.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Returns null when no bean was stored for that exact class.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanType) {
        return (T) beans_.get(beanType);
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanType, bean);
    }

    /**
     * Any id missing from the current layout leaves its field null. That is why the two click
     * listeners below are attached only when their views were found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        ll_success = hasViews.internalFindViewById(R.id.ll_success);
        ll_refund = hasViews.internalFindViewById(R.id.ll_refund);
        ll_arrears = hasViews.internalFindViewById(R.id.ll_arrears);
        tv_project = hasViews.internalFindViewById(R.id.tv_project);
        tv_order = hasViews.internalFindViewById(R.id.tv_order);
        tv_time = hasViews.internalFindViewById(R.id.tv_time);
        tv_pay_time = hasViews.internalFindViewById(R.id.tv_pay_time);
        tv_su_tv1 = hasViews.internalFindViewById(R.id.tv_su_tv1);
        tv_su_tv2 = hasViews.internalFindViewById(R.id.tv_su_tv2);
        tv_refund_number = hasViews.internalFindViewById(R.id.tv_refund_number);
        tv_refund_time = hasViews.internalFindViewById(R.id.tv_refund_time);
        tv_Recharge = hasViews.internalFindViewById(R.id.tv_Recharge);
        tv_project1 = hasViews.internalFindViewById(R.id.tv_project1);
        tv_order1 = hasViews.internalFindViewById(R.id.tv_order1);
        tv_money = hasViews.internalFindViewById(R.id.tv_money);
        tv_time1 = hasViews.internalFindViewById(R.id.tv_time1);
        tv_pay_time1 = hasViews.internalFindViewById(R.id.tv_pay_time1);
        tv_num = hasViews.internalFindViewById(R.id.tv_num);
        text_type = hasViews.internalFindViewById(R.id.text_type);
        tv_pay_zfb1 = hasViews.internalFindViewById(R.id.tv_pay_zfb1);
        tv_pay_zfb = hasViews.internalFindViewById(R.id.tv_pay_zfb);
        tv_pay_time_t = hasViews.internalFindViewById(R.id.tv_pay_time_t);
        tv_project2 = hasViews.internalFindViewById(R.id.tv_project2);
        tv_order2 = hasViews.internalFindViewById(R.id.tv_order2);
        tv_time2 = hasViews.internalFindViewById(R.id.tv_time2);
        tv_reason2 = hasViews.internalFindViewById(R.id.tv_reason2);
        tv_reason3 = hasViews.internalFindViewById(R.id.tv_reason3);
        re_tv_pay_zfb = hasViews.internalFindViewById(R.id.re_tv_pay_zfb);
        re_loading = hasViews.internalFindViewById(R.id.re_loading);
        ll_root = hasViews.internalFindViewById(R.id.ll_root);
        iv_loading = hasViews.internalFindViewById(R.id.iv_loading);
        // The back view is kept only in this local variable; it is used for its click listener and
        // never stored in a field.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (tv_Recharge != null) {
            tv_Recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_Recharge();
                }
            });
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        // initData is called last so that every view field above is already bound when it runs.
        initData();
    }

    /**
     * A missing bundle or key leaves the field at its earlier value instead of clearing it. For
     * example, a new intent carrying only "id" keeps the old schoolId.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getString(ID_EXTRA);
            }
            if (extras_.containsKey(SCHOOL_ID_EXTRA)) {
                schoolId = extras_.getString(SCHOOL_ID_EXTRA);
            }
        }
    }

    /**
     * A replacement intent injects its extras again, so id and schoolId follow the newest intent,
     * subject to the keep-if-absent rule above.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * This and the other view-update overrides below post the parent's method to the main thread
     * with zero delay. A background caller returns at once and the view change happens later, in
     * posting order.
     */
    @Override
    void lodingGone() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayMoneyDetailActivity_.super.lodingGone();
            }
        }, 0L);
    }

    @Override
    void toastMessage(final String str) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayMoneyDetailActivity_.super.toastMessage(str);
            }
        }, 0L);
    }

    @Override
    void setTv_Recharge() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayMoneyDetailActivity_.super.setTv_Recharge();
            }
        }, 0L);
    }

    @Override
    void setPopDisimis() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayMoneyDetailActivity_.super.setPopDisimis();
            }
        }, 0L);
    }

    /**
     * title and type are captured as finals so the posted Runnable sees the values from the time
     * of the call.
     */
    @Override
    void setTitle(final String title, final int type) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayMoneyDetailActivity_.super.setTitle(title, type);
            }
        }, 0L);
    }

    @Override
    void setLl_success(final PayMoneyDeailBean.DataBean data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayMoneyDetailActivity_.super.setLl_success(data);
            }
        }, 0L);
    }

    @Override
    void setLl_refund(final PayMoneyDeailBean.DataBean data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayMoneyDetailActivity_.super.setLl_refund(data);
            }
        }, 0L);
    }

    @Override
    void setContenGone(final boolean s) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayMoneyDetailActivity_.super.setContenGone(s);
            }
        }, 0L);
    }

    @Override
    void setLl_fail(final PayMoneyDeailBean.DataBean data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayMoneyDetailActivity_.super.setLl_fail(data);
            }
        }, 0L);
    }

    @Override
    void setLl_arrears(final PayMoneyDeailBean.DataBean data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayMoneyDetailActivity_.super.setLl_arrears(data);
            }
        }, 0L);
    }

    /**
     * The parent's getData runs on BackgroundExecutor instead of the caller's thread. Any
     * Throwable is passed to the thread's default uncaught-exception handler rather than being
     * swallowed.
     */
    @Override
    void getData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PayMoneyDetailActivity_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background dispatch and error forwarding as getData, applied to the parent's re_pay.
     */
    @Override
    void re_pay() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PayMoneyDetailActivity_.super.re_pay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Only one of the two fragment fields is set, depending on the constructor; it decides who
     * starts the activity in startForResult.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PayMoneyDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context is taken from the fragment's host activity, so the fragment must already
            // be attached when the builder is created.
            super(fragment.getActivity(), PayMoneyDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PayMoneyDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Priority is support fragment, then framework fragment, then an Activity context. Any
         * other context falls back to startActivity, which drops requestCode, so no result comes
         * back. The support-fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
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
         * Stored under ID_EXTRA, which injectExtras_ reads into the id field.
         */
        public IntentBuilder_ id(String id) {
            return super.extra(ID_EXTRA, id);
        }

        /**
         * Stored under SCHOOL_ID_EXTRA, which injectExtras_ reads into schoolId.
         */
        public IntentBuilder_ schoolId(String schoolId) {
            return super.extra(SCHOOL_ID_EXTRA, schoolId);
        }
    }
}
