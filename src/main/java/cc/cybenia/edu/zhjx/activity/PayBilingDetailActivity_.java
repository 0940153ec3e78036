/*
 * Subclass of PayBilingDetailActivity that supplies its services, preferences and intent extras,
 * binds its views and click handlers, and moves selected methods onto the UI thread or a
 * background executor. onCreate swaps in this instance's notifier and runs init_ before
 * super.onCreate, then restores the previous notifier. The later setContentView call fires
 * onViewChanged, which looks up the views, attaches the clicks and finally calls initData.
 * Overrides such as gone, setTv and toastMessage post the superclass body to UiThreadExecutor,
 * while re_pay and runInBackgroundThread run it on BackgroundExecutor. IntentBuilder_ starts the
 * screen with "arrears" and "id" extras, and Holder_ inflates and binds one item_paydetail row.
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

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.UpdatePayStatusEntity;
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

public final class PayBilingDetailActivity_
    extends PayBilingDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the writer side (IntentBuilder_.arrears and id) and the reader side
     * (injectExtras_), so both must keep the same string.
     */
    public final static String ARREARS_EXTRA = "arrears";
    public final static String ID_EXTRA = "id";
    /**
     * Collects the listeners registered in init_ and calls them each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage behind getBean and putBean, keyed by class, so there is at most one bean per class
     * and a second put replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this instance's notifier installed, the registerOnViewChangedListener(this) call in
        // init_ attaches here. Putting the previous notifier back afterwards leaves the shared
        // static slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so prefs, app, util, service and the extras are
        // already set when the base class's onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so views are bound and initData runs
        // only after super.onCreate has finished.
        setContentView(R.layout.activity_paybiling_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails with ClassCastException where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before the service is built; the service is the last field set.
        injectExtras_();
        service = new HomeWorkService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so the fields are re-bound whenever the content
        // view is replaced.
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
     * Entry points for launching this screen; each returns a builder on which arrears and id can
     * be chained before starting.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public<T > T getBean(Class<T> clazz) {
        // Returns null when nothing was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; only the four click targets below
        // are null-checked before use.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_title_child = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        tv_choose_time = ((TextView) hasViews.internalFindViewById(R.id.tv_choose_time));
        tv_choose_type = ((TextView) hasViews.internalFindViewById(R.id.tv_choose_type));
        tv_repayment = ((TextView) hasViews.internalFindViewById(R.id.tv_repayment));
        tv_success = ((TextView) hasViews.internalFindViewById(R.id.tv_success));
        tv_fail = ((TextView) hasViews.internalFindViewById(R.id.tv_fail));
        tv_refund = ((TextView) hasViews.internalFindViewById(R.id.tv_refund));
        tv_sumnum = ((TextView) hasViews.internalFindViewById(R.id.tv_sumnum));
        tv_arrears = ((TextView) hasViews.internalFindViewById(R.id.tv_arrears));
        iv_loading = ((ImageView) hasViews.internalFindViewById(R.id.iv_loading));
        // The back view is kept only locally, because it is needed just to attach its click
        // handler.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (tv_choose_time!= null) {
            tv_choose_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayBilingDetailActivity_.this.tv_choose_time();
                }

            }
            );
        }
        if (tv_choose_type!= null) {
            tv_choose_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayBilingDetailActivity_.this.tv_choose_type();
                }

            }
            );
        }
        if (tv_repayment!= null) {
            tv_repayment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayBilingDetailActivity_.this.tv_repayment();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayBilingDetailActivity_.this.back();
                }

            }
            );
        }
        // Called last, so initData sees every field and listener in place.
        initData();
    }

    private void injectExtras_() {
        // With no extras the fields keep their current values. A key that is present but maps to
        // null sets the field to null.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ARREARS_EXTRA)) {
                this.arrears = extras_.getString(ARREARS_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                this.id = extras_.getString(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so a replacing intent updates arrears and id; keys absent from the
        // new intent leave the old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void gone() {
        // Posts the superclass body to the main thread with no delay, so callers on a background
        // thread can safely touch views through this method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.gone();
            }

        }
        , 0L);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.setHintText();
            }

        }
        , 0L);
    }

    @Override
    void setBtgone() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.setBtgone();
            }

        }
        , 0L);
    }

    @Override
    void setTv(final  String addressName, final  String status, final  String time, final  String payname, final  String payTime, final  int payType) {
        // The parameters are final so the Runnable can capture them and pass them unchanged to the
        // superclass.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.setTv(addressName, status, time, payname, payTime, payType);
            }

        }
        , 0L);
    }

    @Override
    void setHintView(final  int listSize, final  int blankPageVisiablity, final  int noNetVisiablity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.setHintView(listSize, blankPageVisiablity, noNetVisiablity);
            }

        }
        , 0L);
    }

    @Override
    void toastMessage(final  UpdatePayStatusEntity updatePayStatusEntity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.toastMessage(updatePayStatusEntity);
            }

        }
        , 0L);
    }

    @Override
    void setRepay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.setRepay();
            }

        }
        , 0L);
    }

    @Override
    public void runInUIThread(final  Runnable runnable) {
        // Wraps the superclass runInUIThread in a main-thread task, so the given Runnable is
        // handed over from the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.runInUIThread(runnable);
            }

        }
        , 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.getNetDataErr();
            }

        }
        , 0L);
    }

    @Override
    void re_pay() {
        // The superclass body runs off the main thread. Any Throwable it throws is passed to the
        // default uncaught-exception handler instead of staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PayBilingDetailActivity_.super.re_pay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final  Runnable runnable) {
        // Same background dispatch as re_pay, applied to the superclass runInBackgroundThread with
        // the caller's Runnable.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PayBilingDetailActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for PayBilingDetailActivity_ and starts it from a context, a
     * platform fragment or an androidx fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Each constructor sets at most one of these two fields; startForResult uses them to pick
         * who starts the activity.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PayBilingDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context; the fragment itself is kept so a result
            // goes back to it.
            super(fragment.getActivity(), PayBilingDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PayBilingDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: androidx fragment, then platform fragment, then an Activity context. Any
            // other context uses plain startActivity, which drops the request code, so no result
            // comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            // The returned starter wraps the builder's context for follow-up calls after launch.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ arrears(String arrears) {
            // Stored under ARREARS_EXTRA, which injectExtras_ reads back into the arrears field.
            return super.extra(ARREARS_EXTRA, arrears);
        }

        public IntentBuilder_ id(String id) {
            return super.extra(ID_EXTRA, id);
        }

    }

    /**
     * List-row view for the payment detail list. It inflates item_paydetail into itself and binds
     * the row's text and image fields.
     */
    public static final class Holder_
        extends PayBilingDetailActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice, because both build and the framework can call
         * onFinishInflate.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Creating a row in code bypasses XML inflation, so build calls onFinishInflate itself to
         * inflate and bind the views.
         */
        public static PayBilingDetailActivity.Holder build(Context context) {
            PayBilingDetailActivity_.Holder_ holder_ = new PayBilingDetailActivity_.Holder_(context);
            holder_.onFinishInflate();
            return holder_;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_paydetail, this);
                // Binding happens right after inflation, so the fields are set before
                // super.onFinishInflate runs.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same notifier swap as in the activity's onCreate, so the registration lands on this
            // row's own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_addressname = ((TextView) hasViews.internalFindViewById(R.id.tv_addressname));
            tv_money = ((TextView) hasViews.internalFindViewById(R.id.tv_money));
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_pay_time = ((TextView) hasViews.internalFindViewById(R.id.tv_pay_time));
            uc_paytype = ((ImageView) hasViews.internalFindViewById(R.id.uc_paytype));
            iv_line = ((ImageView) hasViews.internalFindViewById(R.id.iv_line));
        }

    }

}
