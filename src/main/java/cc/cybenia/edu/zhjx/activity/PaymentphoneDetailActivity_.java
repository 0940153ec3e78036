/*
 * Subclass of PaymentphoneDetailActivity that supplies its dependencies, views and threading.
 * init_ creates prefs, app, util and service before super.onCreate runs. Setting the
 * activity_payment_phone layout then fires onViewChanged, which looks up the screen's views,
 * attaches click handlers and finally calls initData. Several UI update methods are overridden to
 * post the parent's version to the main thread through UiThreadExecutor, and runInBackgroundThread
 * hands work to BackgroundExecutor. The file also holds a class-keyed bean map and an intent
 * builder that can start from an activity, a framework fragment or a support fragment. Holder_ is
 * a list-item view that inflates item_paymentphone_detail only once.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService_;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

public final class PaymentphoneDetailActivity_
        extends PaymentphoneDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class: putBean replaces any earlier bean of the same class, and getBean returns
     * null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach this activity to its own
        // notifier. The earlier notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged, so initData only runs once every view field below has
        // been looked up.
        setContentView(R.layout.activity_payment_phone);
    }

    /**
     * Returns null when the id isn't in the current layout. Callers below either cast that null
     * into a field or skip the listener.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // These four are assigned before super.onCreate, so they're set before any lifecycle code
        // of the parent runs.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        service = new HomeWorkService_(this);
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

    public static PaymentphoneDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PaymentphoneDetailActivity_.IntentBuilder_(context);
    }

    public static PaymentphoneDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PaymentphoneDetailActivity_.IntentBuilder_(fragment);
    }

    public static PaymentphoneDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PaymentphoneDetailActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout's view has the declared type. A different type would throw
        // ClassCastException here, while a missing id just leaves the field null.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        iv_spinner = ((ImageView) hasViews.internalFindViewById(R.id.iv_spinner));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_title_child = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child));
        rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        ll_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_view));
        tv_choose_time = ((TextView) hasViews.internalFindViewById(R.id.tv_choose_time));
        tv_dosage = ((TextView) hasViews.internalFindViewById(R.id.tv_dosage));
        tv_consumption = ((TextView) hasViews.internalFindViewById(R.id.tv_consumption));
        tv_Recharge = ((TextView) hasViews.internalFindViewById(R.id.tv_Recharge));
        view_1 = ((TextView) hasViews.internalFindViewById(R.id.view_1));
        view_2 = ((TextView) hasViews.internalFindViewById(R.id.view_2));
        view_3 = ((TextView) hasViews.internalFindViewById(R.id.view_3));
        package_title_tv = ((TextView) hasViews.internalFindViewById(R.id.package_title_tv));
        look_detail_tv = ((TextView) hasViews.internalFindViewById(R.id.look_detail_tv));
        tv_top = ((TextView) hasViews.internalFindViewById(R.id.tv_top));
        package_tv = ((TextView) hasViews.internalFindViewById(R.id.package_tv));
        tv_num_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_num_phone));
        tv_1 = ((TextView) hasViews.internalFindViewById(R.id.tv_1));
        tv_2 = ((TextView) hasViews.internalFindViewById(R.id.tv_2));
        tv_newPackageDate = ((TextView) hasViews.internalFindViewById(R.id.tv_newPackageDate));
        re_notpackage = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_notpackage));
        rview = ((RecyclerView) hasViews.internalFindViewById(R.id.rview));
        // Views with click handlers are looked up again into locals. A missing id means no handler
        // is attached and nothing fails.
        View view_tv_choose_time = hasViews.internalFindViewById(R.id.tv_choose_time);
        if (view_tv_choose_time != null) {
            view_tv_choose_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_choose_time();
                }
            });
        }
        View view_look_detail_tv = hasViews.internalFindViewById(R.id.look_detail_tv);
        if (view_look_detail_tv != null) {
            view_look_detail_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    look_detail_tv();
                }
            });
        }
        View view_tv_2 = hasViews.internalFindViewById(R.id.tv_2);
        if (view_tv_2 != null) {
            view_tv_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_2();
                }
            });
        }
        // re_consumption, re_Recharge, re_dosage and iv_back have no field. They're looked up only
        // to attach their click handlers.
        View view_re_consumption = hasViews.internalFindViewById(R.id.re_consumption);
        if (view_re_consumption != null) {
            view_re_consumption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    re_consumption();
                }
            });
        }
        View view_re_Recharge = hasViews.internalFindViewById(R.id.re_Recharge);
        if (view_re_Recharge != null) {
            view_re_Recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    re_Recharge();
                }
            });
        }
        View view_re_dosage = hasViews.internalFindViewById(R.id.re_dosage);
        if (view_re_dosage != null) {
            view_re_dosage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    re_dosage();
                }
            });
        }
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_back();
                }
            });
        }
        // Called last, so initData sees every field set above.
        initData();
    }

    @Override
    void setnumber(final String callBalance, final String voiMins, final String wcvoiMins, final String wcvidMins, final String telMins, final String newPackageDate) {
        // Posts the parent's setnumber with the same six strings to the main thread. The call
        // returns before that code runs, so background work can call it directly; the captured
        // arguments are final for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PaymentphoneDetailActivity_.super.setnumber(callBalance, voiMins, wcvoiMins, wcvidMins, telMins, newPackageDate);
            }
        }, 0L);
    }

    @Override
    void settv_detail(final String str) {
        // Same pattern as setnumber: the parent's settv_detail runs later on the main thread with
        // str.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PaymentphoneDetailActivity_.super.settv_detail(str);
            }
        }, 0L);
    }

    @Override
    void settv_topGone(final int existPackage) {
        // Posts the parent's settv_topGone with existPackage to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PaymentphoneDetailActivity_.super.settv_topGone(existPackage);
            }
        }, 0L);
    }

    @Override
    void setHintText() {
        // Posts the parent's setHintText to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PaymentphoneDetailActivity_.super.setHintText();
            }
        }, 0L);
    }

    @Override
    void re_titleVisit(final int state) {
        // Posts the parent's re_titleVisit with state to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PaymentphoneDetailActivity_.super.re_titleVisit(state);
            }
        }, 0L);
    }

    @Override
    void setHintView(final int a, final int b, final int c) {
        // Posts the parent's setHintView with a, b and c unchanged to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PaymentphoneDetailActivity_.super.setHintView(a, b, c);
            }
        }, 0L);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The parent's runInUIThread, not just the runnable, is what gets posted, so that method
        // itself runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PaymentphoneDetailActivity_.super.runInUIThread(runnable);
            }
        }, 0L);
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The parent's runInBackgroundThread runs on a BackgroundExecutor thread. Any Throwable
        // from it is passed to the default uncaught-exception handler with the current thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PaymentphoneDetailActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PaymentphoneDetailActivity_.IntentBuilder_> {

        /**
         * At most one of these two is set, depending on the constructor. Both stay null when the
         * builder is made from a Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PaymentphoneDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so a result
            // can be routed back to it.
            super(fragment.getActivity(), PaymentphoneDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PaymentphoneDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in this order: support fragment, framework fragment, activity, then a plain
            // start. The support-fragment branch doesn't pass lastOptions, and the last branch
            // starts without a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

    /**
     * Item view for one detail row. Its four text fields are filled by onViewChanged once the item
     * layout is inflated.
     */
    public final static class Holder_
            extends PaymentphoneDetailActivity.Holder
            implements HasViews, OnViewChangedListener {

        /**
         * Guards inflation. build() calls onFinishInflate by hand, and the framework calls it
         * again when this view comes from XML, so the layout is added only the first time.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * A view built in code isn't inflated from XML, so onFinishInflate is called here to load
         * the layout and bind the fields before the instance is returned.
         */
        public static PaymentphoneDetailActivity.Holder build(Context context) {
            PaymentphoneDetailActivity_.Holder_ instance = new PaymentphoneDetailActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // The item layout's children are attached under this view. The notifier then runs
                // onViewChanged to look up the four text views.
                inflate(getContext(), R.layout.item_paymentphone_detail, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The notifier is swapped in only for the registration, so this holder listens on its
            // own notifier. Whatever notifier was current before, such as one an activity's
            // onCreate swapped in, is then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        /**
         * The fields stay null until onFinishInflate has inflated the layout, and any id absent
         * from the item layout leaves its field null.
         */
        public void onViewChanged(HasViews hasViews) {
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_time_content = ((TextView) hasViews.internalFindViewById(R.id.tv_time_content));
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        }
    }
}
