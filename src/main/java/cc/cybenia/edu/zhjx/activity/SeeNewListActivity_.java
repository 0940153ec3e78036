/*
 * Extends SeeNewListActivity to inject its dependencies, intent extras and views, and to move
 * annotated methods onto the right thread. onCreate makes this activity's notifier current while
 * init_ creates prefs, app, util and service and reads the extras, then restores the old notifier
 * and sets the layout. The setContentView override fires onViewChanged, which binds every view
 * field, wires the back view and calls initData. UI-bound methods are posted to the main thread
 * and runInBackgroundThread goes to BackgroundExecutor. IntentBuilder_ writes the extras that
 * injectExtras_ reads, and Holder_ inflates and binds one list row.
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

public final class SeeNewListActivity_
    extends SeeNewListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by injectExtras_ and the builder setters, so a value written with
     * titlename(...) is read back into the titlename field.
     */
    public final static String TITLENAME_EXTRA = "titlename";
    public final static String TITLE_NAME_EXTRA = "titleName";
    public final static String ACTION_EXTRA = "action";
    public final static String TYPE_CODE_EXTRA = "typeCode";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration inside init_ attaches to it.
        // The previous notifier returns after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged through the override below, so initData, and with it the first list
        // refresh, starts from this call.
        setContentView(R.layout.activity_seenew_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Dependencies and extras are all set before super.onCreate. They are therefore in place
        // before initData is reached through setContentView.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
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

    public static SeeNewListActivity_ .IntentBuilder_ intent(Context context) {
        return new SeeNewListActivity_ .IntentBuilder_(context);
    }

    public static SeeNewListActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SeeNewListActivity_ .IntentBuilder_(fragment);
    }

    public static SeeNewListActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SeeNewListActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is bound before initData runs at the end, because initData uses
        // tv_back_name, iv_load and listView right away.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        iv_spinner = ((ImageView) hasViews.internalFindViewById(R.id.iv_spinner));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SeeNewListActivity_ .this.back();
                }
            });
        }
        initData();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys that are present overwrite a field. A missing key leaves its field as it was
        // (null on first launch), and a missing bundle changes nothing.
        if (extras_!= null) {
            if (extras_.containsKey(TITLENAME_EXTRA)) {
                titlename = extras_.getString(TITLENAME_EXTRA);
            }
            if (extras_.containsKey(TITLE_NAME_EXTRA)) {
                titleName = extras_.getString(TITLE_NAME_EXTRA);
            }
            if (extras_.containsKey(ACTION_EXTRA)) {
                action = extras_.getString(ACTION_EXTRA);
            }
            if (extras_.containsKey(TYPE_CODE_EXTRA)) {
                typeCode = extras_.getString(TYPE_CODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again makes a replacement intent update titlename, typeCode and the
        // rest. Fields whose keys are absent in the new intent keep their old values.
        injectExtras_();
    }

    @Override
    void setHintText() {
        // Posts to the main thread with zero delay, so the base method can touch views even when
        // stuHomeworkList calls it from the background load.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeNewListActivity_ .super.setHintText();
            }

        }
        , 0);
    }

    @Override
    void setHintView(final int nOChild, final int unbindChild, final int noChild) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeNewListActivity_ .super.setHintView(nOChild, unbindChild, noChild);
            }

        }
        , 0);
    }

    @Override
    void setamin(final int isanim) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeNewListActivity_ .super.setamin(isanim);
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // Wraps the caller's runnable so it runs on the main thread and not on the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeNewListActivity_ .super.runInUIThread(runnable);
            }
        }, 0);
    }

    @Override
    public void getNetDataErr() {
        // Posted to the main thread so onRefreshComplete, the loader and the hint panels are
        // changed from there even when the failure is reported from the background load.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeNewListActivity_ .super.getNetDataErr();
            }
        }, 0);
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Runs the task on BackgroundExecutor. Any Throwable is passed to the default uncaught
        // exception handler rather than ending silently inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SeeNewListActivity_ .super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SeeNewListActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SeeNewListActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SeeNewListActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SeeNewListActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same start order as every launch here: support fragment, then platform fragment,
            // then Activity context, and for any other context a plain start that drops
            // requestCode.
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
         * Each setter stores its value under the matching key constant and returns this builder,
         * so calls chain.
         */
        public SeeNewListActivity_ .IntentBuilder_ titlename(String titlename) {
            return super.extra(TITLENAME_EXTRA, titlename);
        }

        public SeeNewListActivity_ .IntentBuilder_ titleName(String titleName) {
            return super.extra(TITLE_NAME_EXTRA, titleName);
        }

        @Override
        public SeeNewListActivity_ .IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }

        public SeeNewListActivity_ .IntentBuilder_ typeCode(String typeCode) {
            return super.extra(TYPE_CODE_EXTRA, typeCode);
        }

    }

    public static final class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Guards onFinishInflate so the layout is inflated and bound only once, whichever of
         * build() or the framework calls it first.
         */
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            // Called by hand because a view created in code gets no onFinishInflate from an XML
            // inflater. The call inflates the row layout and binds the fields before show() is
            // used.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates item_seenew_list as children of this view, then notifies so that
                // onViewChanged can find them.
                inflate(getContext(), R.layout.item_seenew_list, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The holder's own notifier is current only for the registration, then the previous
            // one is restored, so an activity's notifier in progress is left unchanged.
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
            // Binds every field that show() writes to, looking each one up in this row's inflated
            // children.
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_school = ((TextView) hasViews.internalFindViewById(R.id.tv_school));
            tv_class = ((TextView) hasViews.internalFindViewById(R.id.tv_class));
            tv_classteacher = ((TextView) hasViews.internalFindViewById(R.id.tv_classteacher));
            tv_dormitory = ((TextView) hasViews.internalFindViewById(R.id.tv_dormitory));
            tv_icon = ((TextView) hasViews.internalFindViewById(R.id.tv_icon));
            re_dormitory = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_dormitory));
            iv_head = ((ImageView) hasViews.internalFindViewById(R.id.iv_head));
        }

    }

}
