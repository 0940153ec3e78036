/*
 * Lifecycle wiring for the good-habit screen. onCreate fills prefs, app, util, pictureUtil and
 * service against the host activity. onCreateView supplies fragment_goodhabit unless the
 * superclass returns its own view, and onViewCreated triggers onViewChanged, which binds the
 * loading, list and no-network views and then calls afterViews. getHabitList, habitDelete and
 * runInBackgroundThread are handed to BackgroundExecutor, while setamin, refresListView,
 * refresRadoView, getNetDataErr, setHintView and runInUIThread are queued for the main thread, so
 * each returns to its caller before its body runs. onDestroyView clears the bound views, and the
 * two holders inflate their own row layouts the first time onFinishInflate runs.
 */
package cc.cybenia.edu.zhjx.hxg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.GoodHabitService_;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of GoodHabitFragment that binds views, injects dependencies and moves the annotated
 * methods onto the UI or background thread. Build it through builder().
 */
public final class GoodHabitFragment_
        extends GoodHabitFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView. It stays null before that call and after onDestroyView, and
     * internalFindViewById checks for that.
     */
    private View contentView_;
    /**
     * Made current only for the span of init_ and super.onCreate in onCreate, so this fragment's
     * registration goes to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class: putBean replaces any earlier bean of the same class, and getBean
     * returns null for an absent class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous static notifier is saved here and restored after super.onCreate, so other
        // components keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields are already set while the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is used as is. Only null falls back to inflating
        // fragment_goodhabit, with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_goodhabit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after each view creation, so a view rebuilt from the back stack
        // is rebound and afterViews runs again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Use this rather than a constructor: the builder creates GoodHabitFragment_, the type that
     * carries the wiring in this class.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T>T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T>void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast expects the matching id in fragment_goodhabit to hold that view type. An id
        // that is missing yields a null field, not an error.
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        // Called last, so afterViews can rely on all four fields being bound.
        afterViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Guards the period before onCreateView and after onDestroyView, when there is no tree to
        // search.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // All helpers are built from getActivity(), so init_ must run once the fragment is
        // attached, as it does from onCreate.
        prefs = new MyPrefs_(getActivity());
        // Must run while onCreate has this fragment's notifier swapped in. Otherwise the listener
        // would register on another notifier and onViewChanged would never fire.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(getActivity());
        pictureUtil = PictureUtil_.getInstance_(getActivity());
        service = new GoodHabitService_(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the view fields lets the destroyed view tree be collected while the fragment
        // instance may live on.
        iv_load = null;
        rl_load = null;
        listView = null;
        rl_noNet = null;
    }

    @Override
    void setamin(final int type) {
        // Queued for the main thread with no delay. type is final so the later run sees the value
        // passed in.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitFragment_.super.setamin(type);
            }

        }
                , 0);
    }

    @Override
    void refresListView() {
        // Android allows list and adapter changes only on the main thread. Queuing here lets a
        // background method such as getHabitList call this directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitFragment_.super.refresListView();
            }

        }
                , 0);
    }

    @Override
    void refresRadoView() {
        // The statistics arrive on the background thread; the radar is drawn on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitFragment_.super.refresRadoView();
            }

        }
                , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // Schedules the superclass's runInUIThread on the main thread. The caller continues
        // without waiting for runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitFragment_.super.runInUIThread(runnable);
            }

        }
                , 0);
    }

    @Override
    public void getNetDataErr() {
        // An error path reached from a worker still changes views only on the main thread, queued
        // behind any earlier posted updates.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitFragment_.super.getNetDataErr();
            }

        }
                , 0);
    }

    @Override
    void setHintView(final int hint) {
        // hint is captured as a final so the queued run uses the value from the moment of the
        // call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitFragment_.super.setHintView(hint);
            }

        }
                , 0);
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The worker catches any Throwable from the superclass body and passes it to the default
        // uncaught-exception handler instead of ending silently in the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GoodHabitFragment_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getHabitList() {
        // Returns at once. The superclass's fetch runs on a BackgroundExecutor worker, and
        // failures go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GoodHabitFragment_.super.getHabitList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void habitDelete(final int habitId) {
        // habitId is final so the worker deletes the id that was passed in, even if the caller
        // moves on at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GoodHabitFragment_.super.habitDelete(habitId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Habit type cell of the add popup's grid.
     */
    public static final class Holder_
            extends Holder
            implements HasViews, OnViewChangedListener
    {

        /**
         * Set on the first onFinishInflate so that build() and XML inflation cannot both inflate
         * the layout.
         */
        private boolean alreadyInflated_ = false;
        /**
         * This cell's own notifier. Only this holder registers on it, so notifyViewChanged binds
         * just this cell.
         */
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // Registers with the notifier before any inflate, so the first onFinishInflate already
            // reaches onViewChanged.
            init_();
        }

        /**
         * A cell made in code gets no inflation callback, so onFinishInflate is called here to
         * load grid_item_add_habit_type.
         */
        public static Holder build(Context context) {
            GoodHabitFragment_.Holder_ instance = new GoodHabitFragment_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates grid_item_add_habit_type with this view as the parent, so the cell's
                // children become this view's children.
                inflate(getContext(), R.layout.grid_item_add_habit_type, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The previous notifier is restored after registration, leaving the fragment's or
            // another component's notifier untouched.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Searches this cell's own children, which exist only after onFinishInflate.
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_habit_name = ((TextView) hasViews.internalFindViewById(R.id.tv_habit_name));
            iv_habit_icon = ((CircleImageView) hasViews.internalFindViewById(R.id.iv_habit_icon));
        }

    }

    /**
     * Habit record row of the list.
     */
    public static final class Holder2_
            extends Holder2
            implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating list_item_goodhabit twice when onFinishInflate is called both
         * by build() and by XML inflation.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static Holder2 build(Context context) {
            // Creates the row and inflates it right away, so every field is bound when the adapter
            // receives it.
            GoodHabitFragment_.Holder2_ instance = new GoodHabitFragment_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // After inflation, the notify call binds the eleven child views and attaches their
                // click handlers.
                inflate(getContext(), R.layout.list_item_goodhabit, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap as the fragment's onCreate: the row registers on its own notifier, and the
            // previous one is put back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Lookups and casts assume list_item_goodhabit's ids and view types. A missing id
            // leaves that field null.
            tv_date_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_date_hint));
            iv_habit_icon = ((CircleImageView) hasViews.internalFindViewById(R.id.iv_habit_icon));
            tv_habit_name = ((TextView) hasViews.internalFindViewById(R.id.tv_habit_name));
            iv_delete_habit = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete_habit));
            rl_content = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_content));
            tv_habit_content = ((TextView) hasViews.internalFindViewById(R.id.tv_habit_content));
            tv_habit_content_all = ((TextView) hasViews.internalFindViewById(R.id.tv_habit_content_all));
            iv_habit_spinner = ((ImageView) hasViews.internalFindViewById(R.id.iv_habit_spinner));
            ll_single_pic = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_single_pic));
            iv_single_pic = ((ImageView) hasViews.internalFindViewById(R.id.iv_single_pic));
            tv_habit_from = ((TextView) hasViews.internalFindViewById(R.id.tv_habit_from));
            // Listeners are attached only to views that exist. Each forwards to the Holder2 method
            // of the same name on this row.
            if (tv_habit_content!= null) {
                tv_habit_content.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder2_.this.tv_habit_content();
                    }

                }
                );
            }
            if (tv_habit_content_all!= null) {
                tv_habit_content_all.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder2_.this.tv_habit_content_all();
                    }

                }
                );
            }
            if (iv_habit_spinner!= null) {
                iv_habit_spinner.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder2_.this.iv_habit_spinner();
                    }

                }
                );
            }
            // A tap on the single picture calls iv_single_pic() of this row only, not of other
            // recycled rows.
            if (iv_single_pic!= null) {
                iv_single_pic.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder2_.this.iv_single_pic();
                    }

                }
                );
            }
        }

    }

    public static class FragmentBuilder_
            extends FragmentBuilder<GoodHabitFragment_.FragmentBuilder_, GoodHabitFragment>
    {


        @Override
        public GoodHabitFragment build() {
            // Instantiates the subclass so onCreate's injection runs. args carries whatever
            // arguments were set through the builder.
            GoodHabitFragment_ fragment_ = new GoodHabitFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
