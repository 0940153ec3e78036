/*
 * Extends TimetableActivity with the wiring it relies on. It creates the preferences, application,
 * utility and service collaborators before the parent's onCreate runs, binds layout views to the
 * parent's fields once the content view is set, and attaches click handlers. Many parent methods
 * are overridden only to move their body onto the main thread or a background executor, so callers
 * can invoke them from any thread. An intent builder launches the activity from a context or
 * either fragment type, and two nested holder classes inflate list-row layouts and bind their text
 * views the same way.
 */
package cc.cybenia.edu.zhjx.kcb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.CommonService_;
import cc.cybenia.edu.zhjx.http.SyllabusService_;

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

public final class TimetableActivity_ extends TimetableActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_; each setContentView override fires it, so
     * onViewChanged runs only after a view hierarchy exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backing store for BeanHolder: one bean per class key, a later putBean for the same class
     * replaces the earlier bean, and getBean for an absent class returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier before init_ makes the registerOnViewChangedListener
        // call inside init_ register on it. The previous notifier is restored after
        // super.onCreate, so objects created later are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so prefs, app, util, service and service_com are already set when the
        // parent's onCreate executes.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the overridden setContentView below, which notifies
        // onViewChangedNotifier_ and so triggers view binding and afterView.
        setContentView(R.layout.activity_timetable);
    }

    /**
     * The cast is unchecked, so the caller's target type decides T. A view of another type fails
     * with ClassCastException where the result is assigned, and an id not in the layout yields
     * null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Registers on whichever notifier is installed at this moment, which onCreate has just set to
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        service = new SyllabusService_(this);
        service_com = new CommonService_(this);
    }

    /**
     * Each overload notifies only after the parent has set the new content, so lookups in
     * onViewChanged see the new hierarchy. Calling any overload again rebinds every field and runs
     * afterView again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each factory returns a builder whose startForResult launches this activity from the given
     * context or fragment.
     */
    public static TimetableActivity_ .IntentBuilder_ intent(Context context) {
        return new TimetableActivity_ .IntentBuilder_(context);
    }

    public static TimetableActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TimetableActivity_ .IntentBuilder_(fragment);
    }

    public static TimetableActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TimetableActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * The cast is unchecked: a bean stored under a class is assumed to be an instance of it.
     */
    @SuppressWarnings(value = { "unchecked" })
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    /**
     * Binds each layout id to the parent field of the same name. An id missing from the current
     * layout leaves its field null, which is why each click listener below is attached only under
     * a null check.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        pullListView = hasViews.internalFindViewById(R.id.pullListView);
        item = hasViews.internalFindViewById(R.id.item);
        tv_pre = hasViews.internalFindViewById(R.id.tv_pre);
        tv_now = hasViews.internalFindViewById(R.id.tv_now);
        tv_next = hasViews.internalFindViewById(R.id.tv_next);
        tv_pre_time = hasViews.internalFindViewById(R.id.tv_pre_time);
        tv_now_time = hasViews.internalFindViewById(R.id.tv_now_time);
        tv_next_time = hasViews.internalFindViewById(R.id.tv_next_time);
        tv_pre_line = hasViews.internalFindViewById(R.id.tv_pre_line);
        tv_now_line = hasViews.internalFindViewById(R.id.tv_now_line);
        tv_next_line = hasViews.internalFindViewById(R.id.tv_next_line);
        tv_child = hasViews.internalFindViewById(R.id.tv_child);
        ll_sleep = hasViews.internalFindViewById(R.id.ll_sleep);
        rl_pre = hasViews.internalFindViewById(R.id.rl_pre);
        rl_now = hasViews.internalFindViewById(R.id.rl_now);
        rl_next = hasViews.internalFindViewById(R.id.rl_next);
        rl_blankpage = hasViews.internalFindViewById(R.id.rl_blankpage);
        rl_load = hasViews.internalFindViewById(R.id.rl_load);
        rl_title_child = hasViews.internalFindViewById(R.id.rl_title_child);
        rl_noNet = hasViews.internalFindViewById(R.id.rl_noNet);
        iv_load = hasViews.internalFindViewById(R.id.iv_load);
        syllabus_of_week = hasViews.internalFindViewById(R.id.syllabus_of_week);
        iv_portrait = hasViews.internalFindViewById(R.id.iv_portrait);
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        ll_view = hasViews.internalFindViewById(R.id.ll_view);
        rl_time_bar = hasViews.internalFindViewById(R.id.rl_time_bar);
        iv_spinner = hasViews.internalFindViewById(R.id.iv_spinner);
        rl_unbindchild = hasViews.internalFindViewById(R.id.rl_unbindchild);
        // The back view has no field and is looked up only to attach its click handler.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimetableActivity_.this.back();
                }

            }
            );
        }
        if (rl_title_child!= null) {
            rl_title_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TimetableActivity_.this.rl_title_child();
                }
            }
            );
        }
        // rl_pre, rl_now and rl_next all call clickHeaderTime. The clicked view passed in is the
        // only thing that tells the three apart.
        if (rl_pre!= null) {
            rl_pre.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimetableActivity_.this.clickHeaderTime(view);
                }

            }
            );
        }
        if (rl_now!= null) {
            rl_now.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimetableActivity_.this.clickHeaderTime(view);
                }

            }
            );
        }
        if (rl_next!= null) {
            rl_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimetableActivity_.this.clickHeaderTime(view);
                }

            }
            );
        }
        if (syllabus_of_week!= null) {
            syllabus_of_week.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimetableActivity_.this.syllabus_of_week();
                }

            }
            );
        }
        // Called last, after every field and listener above is bound, so afterView can rely on
        // them.
        afterView();
    }

    @Override
    void setamin(final int i) {
        // The parent method is queued to the main thread with no delay. This override returns
        // before that work runs, even when it is called on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.setamin(i);
            }
        }, 0);
    }

    /**
     * Queued to the main thread like setamin, so the parent's setPopWindow runs later on that
     * thread and not inside the caller.
     */
    @Override
    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.setPopWindow();
            }
        }, 0);
    }

    @Override
    void setInvisiable(final int flag) {
        // The flag is captured as a final argument so the queued runnable can pass it to the
        // parent unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.setInvisiable(flag);
            }
        }, 0);
    }

    @Override
    void refreshUi(final Child c) {
        // The Child reference is captured when the call is made. Changes made to that object
        // before the queued task runs are seen by the parent's refreshUi.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.refreshUi(c);
            }
        }, 0);
    }

    @Override
    void notifyListView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.notifyListView();
            }
        }, 0);
    }

    @Override
    void initView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.initView();
            }
        }, 0);
    }

    @Override
    public void initHeaderView() {
        // Public entry point, but the header setup itself always runs later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.initHeaderView();
            }
        }, 0);
    }

    @Override
    public void getNetDataErr() {
        // Error handling is queued to the main thread, so a background caller can report a failure
        // without touching views directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.getNetDataErr();
            }
        }, 0);
    }

    @Override
    void setUnbindChildView(final int goneCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.setUnbindChildView(goneCode);
            }
        }, 0);
    }

    @Override
    void setSleepView(final int nightNum) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.setSleepView(nightNum);
            }
        }, 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.showNetBreakView();
            }
        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable run) {
        // Only the hand-off is queued: the parent's runInUIThread receives the runnable on the
        // main thread and decides what to do with it there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.runInUIThread(run);
            }
        }, 0);
    }

    @Override
    void setTextview(final TextView tv_pre, final TextView tv_now, final TextView tv_next, final TextView tv_pre_time, final TextView tv_now_time, final TextView tv_next_time, final TextView tv_pre_line, final TextView tv_now_line, final TextView tv_next_line) {
        // All nine views are captured as final parameters, so the queued task passes the exact
        // views given at call time, not the current field values.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TimetableActivity_.super.setTextview(tv_pre, tv_now, tv_next, tv_pre_time, tv_now_time, tv_next_time, tv_pre_line, tv_now_line, tv_next_line);
            }
        }, 0);
    }

    @Override
    void getDateTime() {
        // Runs the parent's getDateTime on a background worker, so the caller returns at once. Any
        // Throwable is passed to the default uncaught exception handler, so a failure follows the
        // app's crash handling.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TimetableActivity_.super.getDateTime();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable run) {
        // Only the hand-off moves to a worker: the parent's runInBackgroundThread then receives
        // the runnable on that worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TimetableActivity_.super.runInBackgroundThread(run);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Remembers which kind of fragment, if any, the launch came from, so startForResult can route
     * the result back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TimetableActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity serves as the builder's context, and the fragment is
            // kept for result routing.
            super(fragment.getActivity(), TimetableActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TimetableActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routes in order: support fragment, then platform fragment, then an Activity context.
            // For example, a builder made from an androidx fragment with requestCode 7 calls that
            // fragment's startActivityForResult with 7. A context that is not an Activity falls
            // back to plain startActivity, so the requestCode is not used there.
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
            // The returned starter wraps the builder's context, even when the launch went through
            // a fragment.
            return new PostActivityStarter(context);
        }

    }

    /**
     * Syllabus list row. build() constructs the holder and calls onFinishInflate directly, so the
     * row layout is inflated and the five text fields are bound before the instance is returned.
     */
    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Prevents a second inflation when onFinishInflate runs both from build() and from the
         * framework, for a holder inflated from XML.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            TimetableActivity_ .Holder_ instance = new TimetableActivity_ .Holder_(context);
            // Calling this explicitly is what inflates the row for instances created in code
            // rather than from a layout.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Passing this as the root attaches the row layout as children of the holder
                // itself.
                inflate(getContext(), R.layout.list_item_syllabus, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The parent's onFinishInflate runs on every call, including ones where inflation is
            // skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap as the activity: register on this holder's own notifier, then restore
            // whatever was installed before, so an enclosing object's pending registration is left
            // intact.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Fields stay null if the row layout lacks the matching id.
            tv_time = hasViews.internalFindViewById(R.id.tv_time);
            tv_syllabus = hasViews.internalFindViewById(R.id.tv_syllabus);
            tv_round = hasViews.internalFindViewById(R.id.tv_round);
            tv_syllabus_teacher = hasViews.internalFindViewById(R.id.tv_syllabus_teacher);
            tv_location = hasViews.internalFindViewById(R.id.tv_location);
        }

    }

    /**
     * Popup list row built like Holder_: build() forces inflation of the popup row layout and
     * binds only tv_title.
     */
    public final static class Holder2_
        extends Holder2
        implements HasViews, OnViewChangedListener
    {

        /**
         * Ensures the popup row layout is inflated once, however many times onFinishInflate is
         * called.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static Holder2 build(Context context) {
            TimetableActivity_ .Holder2_ instance = new TimetableActivity_ .Holder2_(context);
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
            // Registers on this holder's notifier, then restores the previous one for the caller.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // tv_title is the only view bound, and it stays null if the layout has no such id.
            tv_title = hasViews.internalFindViewById(R.id.tv_title);
        }

    }

}
