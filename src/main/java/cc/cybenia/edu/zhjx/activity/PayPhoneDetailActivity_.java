/*
 * Wires a PayPhoneDetailActivity subclass to its collaborators, views, extras and threads. In
 * onCreate it swaps in its own view-change notifier while init_ builds prefs, application, util
 * and service objects and reads the "titleName" extra, then restores the previous notifier once
 * the superclass onCreate returns. Setting the content view afterwards fires onViewChanged, which
 * binds the view fields, hooks the back button and calls initData. Several overridden methods hand
 * the parent's work to the main-thread or background executor. Nested classes build launch intents
 * and provide two row views that inflate their layout once and bind their own fields.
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

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService_;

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

public final class PayPhoneDetailActivity_
    extends PayPhoneDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key read into titleName by injectExtras_; IntentBuilder_.titleName writes the same literal
     * key, so the two must stay equal.
     */
    public final static String TITLE_NAME_EXTRA = "titleName";
    /**
     * Collects this activity as a listener during init_ and calls its onViewChanged each time one
     * of the setContentView overloads runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class, so each class holds at most one bean
     * and a second put replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier before init_ makes registerOnViewChangedListener add this activity
        // to its own notifier, and restoring it after super.onCreate puts the previous holder back
        // for whatever registers next.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so the superclass onCreate runs while every
        // view field is still unbound; the setContentView override then triggers onViewChanged
        // and, through it, initData.
        setContentView(R.layout.activity_pay_phone);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so prefs, app, util, service and titleName are already set when
     * the superclass code runs.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new OwnChildsService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the layout is attached, so the lookups in
        // onViewChanged can resolve their ids.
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

    public static PayPhoneDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new PayPhoneDetailActivity_ .IntentBuilder_(context);
    }

    public static PayPhoneDetailActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PayPhoneDetailActivity_ .IntentBuilder_(fragment);
    }

    public static PayPhoneDetailActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PayPhoneDetailActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends Object> T getBean(Class<T> beanClass) {
        // The unchecked cast holds only because putBean stores each bean under its own class; a
        // class that was never put returns null.
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null, since findViewById returns null; a
        // view of another type throws ClassCastException at the cast.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_title_child = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child));
        rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        iv_spinner = ((ImageView) hasViews.internalFindViewById(R.id.iv_spinner));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        tv_child = ((TextView) hasViews.internalFindViewById(R.id.tv_child));
        View view_back = hasViews.internalFindViewById(R.id.back);
        // The back view is optional, so the click handler is attached only when the layout
        // contains it.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayPhoneDetailActivity_.this.back();
                }

            }
            );
        }
        // initData is called last so every field above is bound before loading starts; it runs
        // again after each later setContentView call.
        initData();
    }

    /**
     * titleName is overwritten only when the key is present, so an intent without the extra leaves
     * the earlier value in place.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_NAME_EXTRA)) {
                titleName = extras_.getString(TITLE_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps titleName in step with the replacement intent.
        injectExtras_();
    }

    @Override
    void setHintText() {
        // Queues the parent's setHintText on the main-thread executor with no delay, so the list
        // loader may call it from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayPhoneDetailActivity_.super.setHintText();
            }

        }
        , 0L);
    }

    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        // The three visibility arguments are captured as final and passed to the parent's
        // setHintView on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayPhoneDetailActivity_.super.setHintView(noChild, noData, noNet);
            }

        }
        , 0L);
    }

    @Override
    void setamin(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayPhoneDetailActivity_.super.setamin(type);
            }

        }
        , 0L);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // Runs the parent's runInUIThread, and with it the given runnable, through the main-thread
        // executor.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayPhoneDetailActivity_.super.runInUIThread(r);
            }

        }
        , 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayPhoneDetailActivity_.super.getNetDataErr();
            }

        }
        , 0L);
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // Runs the parent's runInBackgroundThread as a task on the background executor instead of
        // the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PayPhoneDetailActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler, so a
                    // failing task is reported rather than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Remembers which fragment, if any, it was built from, so startForResult can deliver the
     * result to that fragment rather than to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PayPhoneDetailActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PayPhoneDetailActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Takes the fragment's activity as its context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), PayPhoneDetailActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PayPhoneDetailActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of choice: support fragment, then platform fragment, then an Activity context;
         * with a builder made from a plain Context, such as the application, startActivity is used
         * and the request code is ignored.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This branch passes no options bundle, unlike the other two result paths.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the same key injectExtras_ reads, and returns the builder so
         * calls can be chained.
         */
        public PayPhoneDetailActivity_ .IntentBuilder_ titleName(String titleName) {
            return super.extra("titleName", titleName);
        }

    }

    /**
     * Row view for the item_call_package layout, binding the package detail fields declared by its
     * parent Holder.
     */
    public static final class Holder_
        extends PayPhoneDetailActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * A view built in code gets no onFinishInflate call from an XML inflater, so build calls
         * it itself to inflate the layout and bind the fields.
         */
        public static PayPhoneDetailActivity.Holder build(Context context) {
            PayPhoneDetailActivity_ .Holder_ instance = new PayPhoneDetailActivity_ .Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // alreadyInflated_ makes inflation happen once, even if onFinishInflate is called
            // again when the view also comes from XML.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_call_package, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registering under its own notifier while swapped in ensures only this holder
            // receives the notification after its own inflation.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            package_name_tv = ((TextView) hasViews.internalFindViewById(R.id.package_name_tv));
            wx_voice_tv = ((TextView) hasViews.internalFindViewById(R.id.wx_voice_tv));
            wx_video_tv = ((TextView) hasViews.internalFindViewById(R.id.wx_video_tv));
            phone_tv = ((TextView) hasViews.internalFindViewById(R.id.phone_tv));
            pay_tv = ((TextView) hasViews.internalFindViewById(R.id.pay_tv));
            app_tv = ((TextView) hasViews.internalFindViewById(R.id.app_tv));
            package_use_month_tv = ((TextView) hasViews.internalFindViewById(R.id.package_use_month_tv));
            package_time_tv = ((TextView) hasViews.internalFindViewById(R.id.package_time_tv));
            im_tv = ((TextView) hasViews.internalFindViewById(R.id.im_tv));
            content = ((TextView) hasViews.internalFindViewById(R.id.content));
            ll_month = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_month));
            iv_detail = ((ImageView) hasViews.internalFindViewById(R.id.iv_detail));
        }

    }

    /**
     * Row view for the listview_popwindow_item_child layout, binding the single tv_title field
     * used by Holder2.show.
     */
    public static final class Holder2_
        extends PayPhoneDetailActivity.Holder2
        implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private boolean alreadyInflated_ = false;

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static PayPhoneDetailActivity.Holder2 build(Context context) {
            PayPhoneDetailActivity_ .Holder2_ instance = new PayPhoneDetailActivity_ .Holder2_(context) ;
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.listview_popwindow_item_child, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

}
