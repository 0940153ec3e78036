/*
 * Runs the syllabus screen's setup. onCreate fills prefs, myApp, util and service and copies three
 * child-selection strings from the launching intent before super.onCreate, then sets the syllabus
 * layout. Each setContentView overload fires onViewChanged, which binds the views, hooks the back
 * and title_week clicks and calls afterViews. getWeeks and runInBackgroundThread run on
 * BackgroundExecutor workers, while setamin, refresh, setWeekText, showPage and runInUIThread are
 * queued for the main thread. IntentBuilder_ writes the same three extras under the keys
 * injectExtras_ reads and starts the activity from a context, a platform fragment or a support
 * fragment.
 */
package cc.cybenia.edu.zhjx.kcb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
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

public final class SyllabusActivity_ extends SyllabusActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * These keys are shared by IntentBuilder_ and injectExtras_. If one side's key changes, the
     * activity finds no matching key and leaves its field unset.
     */
    public final static String SELECT_CHILD_ID_EXTRA = "selectChildId";
    public final static String SELECT_CHILDFUS_ID_EXTRA = "selectChildfusId";
    public final static String SELECT_CHILD_SCHOOL_ID_EXTRA = "selectChildSchoolId";
    /**
     * Made current only while init_ registers this activity. setContentView later notifies it
     * directly.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans by class: putBean replaces an existing bean of the same class, and getBean returns
     * null when none was put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration in init_ attach to this activity's
        // own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so extras and injected helpers are set while the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored. This works because the overriding
        // setContentView notifies this activity's own notifier directly, so view binding and
        // afterViews run only after super.onCreate has finished.
        setContentView(R.layout.syllabus);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until a content view is set.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Extras are read here, before super.onCreate, so the three ids are available from the
        // start.
        injectExtras_();
        service = new SyllabusService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any later setContentView call rebinds every view, re-hooks
        // the clicks and runs afterViews again.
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

    public static SyllabusActivity_.IntentBuilder_ intent(Context context) {
        return new SyllabusActivity_.IntentBuilder_(context);
    }

    public static SyllabusActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SyllabusActivity_.IntentBuilder_(fragment);
    }

    public static SyllabusActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SyllabusActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The target type comes from each field's declared type. A layout view of another type
        // fails with a ClassCastException at that assignment.
        rl_noNet = hasViews.internalFindViewById(R.id.rl_noNet);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        rl_load = hasViews.internalFindViewById(R.id.rl_load);
        rl_unbindchild = hasViews.internalFindViewById(R.id.rl_unbindchild);
        ll_view = hasViews.internalFindViewById(R.id.ll_view);
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        week = hasViews.internalFindViewById(R.id.week);
        tablelayout = hasViews.internalFindViewById(R.id.tablelayout);
        pullListView = hasViews.internalFindViewById(R.id.pullListView);
        iv_spinner = hasViews.internalFindViewById(R.id.iv_spinner);
        iv_load = hasViews.internalFindViewById(R.id.iv_load);
        title_week = hasViews.internalFindViewById(R.id.title_week);
        // back is not kept in a field. It is looked up only to attach the click that calls back().
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SyllabusActivity_.this.back();
                }
            }
            );
        }
        if (title_week!= null) {
            title_week.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SyllabusActivity_.this.title_week();
                }
            }
            );
        }
        // Runs last, after all views are bound and both listeners are attached.
        afterViews();
    }

    private void injectExtras_() {
        // With no extras at all, the three fields keep whatever values they already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked on its own, so an absent key leaves its field unchanged rather
            // than setting it to null.
            if (extras_.containsKey(SELECT_CHILD_ID_EXTRA)) {
                selectChildId = extras_.getString(SELECT_CHILD_ID_EXTRA);
            }
            if (extras_.containsKey(SELECT_CHILDFUS_ID_EXTRA)) {
                selectChildfusId = extras_.getString(SELECT_CHILDFUS_ID_EXTRA);
            }
            if (extras_.containsKey(SELECT_CHILD_SCHOOL_ID_EXTRA)) {
                selectChildSchoolId = extras_.getString(SELECT_CHILD_SCHOOL_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras after setIntent. Only keys present in the new intent overwrite fields:
        // for example, a new intent with only selectChildId changes that field and keeps the other
        // two.
        injectExtras_();
    }

    @Override
    void getWeeks() {
        // The call returns at once. The superclass's getWeeks runs on a worker, and failures go to
        // the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SyllabusActivity_.super.getWeeks();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setamin(final int flag) {
        // flag is final so the queued main-thread run uses the value passed at the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SyllabusActivity_.super.setamin(flag);
            }
        }, 0);
    }

    @Override
    void refresh() {
        // Queued behind main-thread work already posted, so a refresh requested from a worker runs
        // after earlier queued updates.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SyllabusActivity_.super.refresh();
            }
        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // The caller continues at once, and r reaches the superclass's runInUIThread later on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SyllabusActivity_.super.runInUIThread(r);
            }
        }, 0);
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SyllabusActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setWeekText(final String weekText) {
        // A worker can pass the week label here. The text is set later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SyllabusActivity_.super.setWeekText(weekText);
            }
        }, 0);
    }

    @Override
    void showPage(final boolean isShow) {
        // isShow is captured for the queued run, which changes the views on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SyllabusActivity_.super.showPage(isShow);
            }
        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SyllabusActivity_.IntentBuilder_>
    {
        /**
         * At most one of these two is set, by the constructor used. Together they decide which
         * object starts the activity in startForResult.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SyllabusActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses fragment.getActivity() as the context, so the fragment must already be attached
            // when the builder is made.
            super(fragment.getActivity(), SyllabusActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SyllabusActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context, so the result returns to whichever one started the activity. lastOptions is
            // not passed on the support-fragment path, and a context that is not an Activity only
            // calls startActivity, which ignores requestCode.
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
            // The returned starter is built from the same context, including on the fragment
            // paths.
            return new PostActivityStarter(context);
        }

        public SyllabusActivity_.IntentBuilder_ selectChildId(String selectChildId) {
            // Stores the value under the key that injectExtras_ reads and returns this builder for
            // chaining.
            return super.extra(SELECT_CHILD_ID_EXTRA, selectChildId);
        }

        public SyllabusActivity_.IntentBuilder_ selectChildfusId(String selectChildfusId) {
            return super.extra(SELECT_CHILDFUS_ID_EXTRA, selectChildfusId);
        }

        public SyllabusActivity_.IntentBuilder_ selectChildSchoolId(String selectChildSchoolId) {
            return super.extra(SELECT_CHILD_SCHOOL_ID_EXTRA, selectChildSchoolId);
        }
    }

    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {
        private boolean alreadyInflated_ = false;
        /**
         * Used only to bind this row, so notifying it cannot reach the activity's listener.
         */
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // Registration happens in the constructor, before build() or XML inflation triggers
            // onFinishInflate.
            init_();
        }

        /**
         * A row made in code gets no inflation callback, so onFinishInflate is called here to
         * inflate item_syllabus right away.
         */
        public static Holder build(Context context) {
            SyllabusActivity_.Holder_ instance = new SyllabusActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag makes the inflate happen once, even if onFinishInflate is called by both
            // build() and XML inflation.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_syllabus, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The previous static notifier is restored right after registration, leaving other
            // components' notifiers as they were.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Looks only inside this row, among the children that item_syllabus added.
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds time, kc1 to kc7 and iv_conflict1 to iv_conflict7 using each field's declared
            // type. A missing id leaves that field null.
            time = hasViews.internalFindViewById(R.id.time);
            kc1 = hasViews.internalFindViewById(R.id.kc1);
            kc2 = hasViews.internalFindViewById(R.id.kc2);
            kc3 = hasViews.internalFindViewById(R.id.kc3);
            kc4 = hasViews.internalFindViewById(R.id.kc4);
            kc5 = hasViews.internalFindViewById(R.id.kc5);
            kc6 = hasViews.internalFindViewById(R.id.kc6);
            kc7 = hasViews.internalFindViewById(R.id.kc7);
            iv_conflict1 = hasViews.internalFindViewById(R.id.iv_conflict1);
            iv_conflict2 = hasViews.internalFindViewById(R.id.iv_conflict2);
            iv_conflict3 = hasViews.internalFindViewById(R.id.iv_conflict3);
            iv_conflict4 = hasViews.internalFindViewById(R.id.iv_conflict4);
            iv_conflict5 = hasViews.internalFindViewById(R.id.iv_conflict5);
            iv_conflict6 = hasViews.internalFindViewById(R.id.iv_conflict6);
            iv_conflict7 = hasViews.internalFindViewById(R.id.iv_conflict7);
        }
    }
}
