/*
 * Extends GoodHabitActivity with injected preferences, application and utility singletons, view
 * binding and click routing. onCreate registers the activity on its own notifier, runs the
 * parent's onCreate, then sets activity_good_habit. Setting the layout triggers onViewChanged,
 * which binds the title, tab and child-selection views, attaches four click handlers and calls
 * afterViews last. initFragment, setPopWindow and refresUi are redirected through the main-thread
 * executor, so they may be called from any thread. IntentBuilder_ starts the screen with no
 * extras, and Holder1_ is a self-inflating row holding a single title view.
 */
package cc.cybenia.edu.zhjx.hxg;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodHabitActivity_
    extends GoodHabitActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired by every setContentView overload, so onViewChanged rebinds the fields after each
     * layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is current only while init_ registers the activity and the
        // parent's onCreate runs. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields and afterViews become available only from this call onward.
        setContentView(cc.cybenia.edu.zhjx.R.layout.activity_good_habit);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T comes from the caller's assignment, so a mismatched widget type fails
        // there with ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Injected before super.onCreate, so these fields are usable in the parent's onCreate.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        utils = AndroidUtil_.getInstance_(this);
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

    public static GoodHabitActivity_.IntentBuilder_ intent(Context context) {
        return new GoodHabitActivity_.IntentBuilder_(context);
    }

    public static GoodHabitActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GoodHabitActivity_.IntentBuilder_(fragment);
    }

    public static GoodHabitActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment support) {
        return new GoodHabitActivity_.IntentBuilder_(support);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the layout leaves its field null. Only the views that get click
        // handlers below are null-checked.
        tv_child = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_child));
        iv_spinner = ((ImageView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.iv_spinner));
        tv_home_name = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_home_name));
        tv_school_name = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_school_name));
        tv_select_line_home = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_select_line_home));
        tv_select_line_school = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_select_line_school));
        fl_fragment = ((FrameLayout) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.fl_fragment));
        tv_back_name = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_back_name));
        rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.rl_unbindchild));
        rl_selector = ((RelativeLayout) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.rl_selector));
        rl_title_child = ((RelativeLayout) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.rl_title_child));
        {
            // back has no field; its view is found only to attach the click handler.
            View view = hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        GoodHabitActivity_.this.back();
                    }

                }
                );
            }
        }
        if (tv_home_name!= null) {
            tv_home_name.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GoodHabitActivity_.this.tv_home_name();
                }

            }
            );
        }
        if (tv_school_name!= null) {
            tv_school_name.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GoodHabitActivity_.this.tv_school_name();
                }

            }
            );
        }
        if (rl_title_child!= null) {
            rl_title_child.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GoodHabitActivity_.this.rl_title_child();
                }

            }
            );
        }
        // Runs after all fields and handlers are set, and again whenever a new content view is
        // set.
        afterViews();
    }

    @Override
    void initFragment() {
        // Posts the parent body to the main thread. The call returns before that body runs.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                GoodHabitActivity_.super.initFragment();
            }

        }
        , 0);
    }

    @Override
    void setPopWindow() {
        // Same main-thread posting for setPopWindow.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                GoodHabitActivity_.super.setPopWindow();
            }

        }
        , 0);
    }

    @Override
    void refresUi(final Child child) {
        // child is captured as a final reference. The parent sees the object's state when the
        // posted task runs, not when refresUi was called.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                GoodHabitActivity_.super.refresUi(child);
            }

        }
        , 0);
    }

    /**
     * Launch builder with no extra setters; it carries only the context or fragment and the
     * options.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GoodHabitActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GoodHabitActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GoodHabitActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), GoodHabitActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starter precedence: support fragment, framework fragment, activity, then plain
            // context. The plain-context branch cannot deliver a result, and the support branch
            // passes no options.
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

    }

    /**
     * Row view for the child popup list. It inflates listview_popwindow_item_child into itself and
     * binds tv_title.
     */
    public static final class Holder1_
        extends GoodHabitActivity.Holder1
        implements HasViews, OnViewChangedListener
    {

        /**
         * Set on the first onFinishInflate, so the row is inflated once even when build and the
         * framework both call it.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder1_(Context context) {
            super(context);
            init_();
        }

        /**
         * Creates a row and inflates it immediately, for use from code.
         */
        public static GoodHabitActivity.Holder1 build(Context context) {
            GoodHabitActivity_.Holder1_ instance = new GoodHabitActivity_.Holder1_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), cc.cybenia.edu.zhjx.R.layout.listview_popwindow_item_child, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps in the row's own notifier only for the registration, so this row's notifier is
            // the one that calls its onViewChanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        public void onViewChanged(HasViews hasViews) {
            tv_title = ((TextView) hasViews.internalFindViewById(cc.cybenia.edu.zhjx.R.id.tv_title));
        }

    }

}
