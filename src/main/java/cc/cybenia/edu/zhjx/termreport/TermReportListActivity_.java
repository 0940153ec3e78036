/*
 * Adds dependency injection, view binding, thread dispatch and launch helpers on top of
 * TermReportListActivity. In onCreate, init_ fills prefs, app, util, service and the titleName
 * extra before the base onCreate runs. setContentView then fires this activity's notifier, which
 * calls onViewChanged to bind the views, attach click handlers and finally call initData. Several
 * base methods are overridden so their bodies run through the UI thread executor or the background
 * executor. IntentBuilder_ starts the screen with its extra, and Holder_ and Holder2_ inflate and
 * bind the row layouts used by the base class.
 */
package cc.cybenia.edu.zhjx.termreport;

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
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.TermReportService_;
import cc.cybenia.edu.zhjx.view.CircleImageView;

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

public final class TermReportListActivity_
    extends TermReportListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Same key that injectExtras_ reads and IntentBuilder_.titleName writes, so a caller can put
     * the extra without spelling the string.
     */
    public static final String TITLE_NAME_EXTRA = "titleName";
    /**
     * Owned by this activity. It collects listeners registered while it is swapped in during
     * onCreate, and every setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one while init_ runs, so registerOnViewChangedListener
        // inside init_ lands here; the previous notifier is put back right after, even if it was
        // null.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after init_ and after the notifier is restored. The notification it fires reaches
        // onViewChanged and then initData, so that code already sees prefs, service and titleName
        // set.
        setContentView(R.layout.activity_termreportlist);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, and a missing id gives null.
        return ((T) findViewById(id));
    }

    /**
     * Order matters. The listener is registered on the notifier swapped in by onCreate, and the
     * extras are read before service is built.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new TermReportService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the base call, so the new layout's views can be found.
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
     * Entry point for launching, for example intent(context).titleName("Term 1").start(); each
     * overload picks the launcher used later.
     */
    public static TermReportListActivity_.IntentBuilder_ intent(Context context) {
        return new TermReportListActivity_.IntentBuilder_(context);
    }

    public static TermReportListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TermReportListActivity_.IntentBuilder_(fragment);
    }

    public static TermReportListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TermReportListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class never stored; putBean with a class already present replaces the
        // earlier bean.
        return((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id. Only the three clickable views
        // are null-checked before listeners are attached.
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
        iv_select_date = ((ImageView) hasViews.internalFindViewById(R.id.iv_select_date));
        // Kept local because it is only needed to attach the back handler.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (rl_title_child != null) {
            rl_title_child.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_title_child();
                }

            }
            );
        }
        if (iv_select_date != null) {
            iv_select_date.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_select_date();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        // Called last so the base class's initData sees every field bound above.
        initData();
    }

    private void injectExtras_() {
        // With no extras, or no titleName key, titleName keeps its current value rather than being
        // cleared.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("titleName")) {
                titleName = extras_.getString("titleName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so titleName follows the replacement intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    void setHintView(final int all,final  int unbind,final  int nonet) {
        // Passes the work to the UI thread executor with an empty id and zero delay. Calling
        // TermReportListActivity_.super reaches the base body instead of re-entering this
        // override. The same pattern repeats in the methods below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermReportListActivity_.super.setHintView(all, unbind, nonet);
            }

        }
        , 0);
    }

    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermReportListActivity_.super.setPopWindow();
            }

        }
        , 0);
    }

    void refreshUi(final Child child) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermReportListActivity_.super.refreshUi(child);
            }

        }
        , 0);
    }

    void setamin(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermReportListActivity_.super.setamin(type);
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermReportListActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermReportListActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TermReportListActivity_.super.setHintText();
            }

        }
        , 0);
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Runs the base body on the background executor with an empty id, zero delay and empty
        // serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TermReportListActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    // Forwards any Throwable to the default uncaught-exception handler, so a
                    // failure is handled like an uncaught exception.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for TermReportListActivity_ and remembers which fragment, if any,
     * should receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TermReportListActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, TermReportListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() supplies the context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), TermReportListActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), TermReportListActivity_.class);
            fragmentSupport = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment, then platform fragment, then an Activity context. A
            // support fragment started the builder, so it receives the result and no options are
            // passed. A plain non-Activity context can only start the screen, so requestCode is
            // dropped there.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        public TermReportListActivity_.IntentBuilder_ titleName(String titleName) {
            // Writes under the key injectExtras_ reads, so the value reaches titleName on arrival.
            return super.extra("titleName", titleName);
        }

    }

    /**
     * Row view: inflates list_item_homework into itself and binds its text, avatar and icon fields
     * through its own notifier.
     */
    public static final class Holder_
        extends TermReportListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static TermReportListActivity.Holder build(Context context) {
            TermReportListActivity_.Holder_ instance = new TermReportListActivity_.Holder_(context);
            // Calls onFinishInflate itself because a holder built in code is never inflated from
            // XML, which would otherwise trigger that callback.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag makes the layout inflate and fields bind once, even if onFinishInflate is
            // called again.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_homework, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps in the holder's own notifier only long enough to register itself, then
            // restores the caller's, so an activity's registration is left alone.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_course_child = ((TextView) hasViews.internalFindViewById(R.id.tv_course_child));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
            tv_red_point = ((TextView) hasViews.internalFindViewById(R.id.tv_red_point));
            iv_childhead = ((CircleImageView) hasViews.internalFindViewById(R.id.iv_childhead));
            iv_release = ((ImageView) hasViews.internalFindViewById(R.id.iv_release));
        }

    }

    /**
     * Item view for the child list: inflates listview_popwindow_item_child and binds only
     * tv_title, with the same once-only inflate and notifier swap as Holder_.
     */
    public static final class Holder2_
        extends TermReportListActivity.Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static TermReportListActivity.Holder2 build(Context context) {
            TermReportListActivity_.Holder2_ instance = new TermReportListActivity_.Holder2_(context);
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

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

}
