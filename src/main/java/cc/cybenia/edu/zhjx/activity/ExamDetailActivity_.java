/*
 * Prepares ExamDetailActivity for use by building its prefs, app, util and NotifyListService_,
 * injecting four string extras and binding the list, hint and title views. The startup order is
 * the same as the activity's: a scoped notifier is installed around init_ and super.onCreate, and
 * the layout is set afterwards. That fires onViewChanged, which binds the views, hooks up back and
 * calls initData. UI-facing overrides, including runInUIThread and getNetDataErr, are posted to
 * the main thread, while getExamScoreDetail and runInBackgroundThread run on BackgroundExecutor.
 * IntentBuilder_ launches the screen, and Holder_ is a list-item view that inflates its own layout
 * once and binds six score TextViews.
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
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NotifyListService_;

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

public final class ExamDetailActivity_
        extends ExamDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra key for homeworkId; injectExtras_ reads it and IntentBuilder_.homeworkId writes it.
     */
    public static final String HOMEWORK_ID_EXTRA = "homeworkId";
    /** 学生ID **/
    public static final String STUDENT_ID_EXTRA = "studentId";
    /** 学校ID **/
    public static final String SCHOOL_ID_EXTRA = "schoolId";
    /** 学生名 **/
    public static final String STUDENT_NAME_EXTRA = "studentName";
    /**
     * Collects the listeners registered in init_, and is fired by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean and putBean; an unknown class yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> ,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so service and the extras fields are set when the superclass
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the restore triggers onViewChanged and then initData.
        setContentView(R.layout.activity_exam_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong expected type fails at the caller's assignment.
        return ((T) findViewById(id));
    }

    /**
     * Extras are read from getIntent() before the service is created; neither step depends on the
     * other here.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new NotifyListService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the layout is installed, so the lookups in onViewChanged succeed.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * This and the next overload also notify, so setting content by View rebinds the fields and
     * reruns initData.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Launch entry point, e.g. intent(ctx).homeworkId(h).studentId(s) returns a builder targeting
     * ExamDetailActivity_.
     */
    public static cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.IntentBuilder_ intent(Context context) {
        return new cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Takes the platform android.app.Fragment, which will receive the result of startForResult.
     */
    public static cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.IntentBuilder_(supportFragment);
    }

    public static cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.IntentBuilder_(fragment);
    }

    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Fields stay null when the layout lacks an id.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        titlebar = ((RelativeLayout) hasViews.internalFindViewById(R.id.titlebar));
        rl_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_root));
        // The back view is only given a click listener and is not kept in a field.
        View view_back= (View) hasViews.internalFindViewById(R.id.back);

        // The null check lets a layout without a back view skip the listener.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExamDetailActivity_.this.back();
                }
            });
        }

        // Runs after every view field is assigned and the back listener is attached.
        initData();
    }

    /**
     * A key missing from the bundle leaves its field unchanged, and a null bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(HOMEWORK_ID_EXTRA)) {
                homeworkId = extras_.getString(HOMEWORK_ID_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getString(STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(SCHOOL_ID_EXTRA)) {
                schoolId = extras_.getString(SCHOOL_ID_EXTRA);
            }
            if (extras_.containsKey(STUDENT_NAME_EXTRA)) {
                studentName = extras_.getString(STUDENT_NAME_EXTRA);
            }
        }
    }

    /**
     * Refreshes the extras from the new intent without calling initData.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the superclass setHintView to the main thread with no delay; type is passed through.
     */
    void setHintView(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExamDetailActivity_.super.setHintView(type);
            }
        }, 0L);
    }

    /**
     * Main-thread hand-off for setamin with the same type argument.
     */
    void setamin(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExamDetailActivity_.super.setamin(type);
            }
        }, 0L);
    }

    /**
     * Main-thread hand-off for initListView, so its view setup can be requested from a background
     * task.
     */
    void initListView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExamDetailActivity_.super.initListView();
            }
        }, 0L);
    }

    /**
     * Main-thread hand-off for setData with the fetched Result.
     */
    void setData(final Result r) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExamDetailActivity_.super.setData(r);
            }
        }, 0L);
    }

    /**
     * Only switches to the main thread and then hands run to the superclass; run itself is not
     * invoked here.
     */
    public void runInUIThread(final Runnable run) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExamDetailActivity_.super.runInUIThread(run);
            }
        }, 0L);
    }

    /**
     * Main-thread hand-off for getNetDataErr, so a failed background request can update views.
     */
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExamDetailActivity_.super.getNetDataErr();
            }
        }, 0L);
    }

    /**
     * Runs the superclass method on BackgroundExecutor; any Throwable goes to the default
     * uncaught-exception handler.
     */
    public void runInBackgroundThread(final Runnable run) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExamDetailActivity_.super.runInBackgroundThread(run);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background wrapper for getExamScoreDetail, with the same error forwarding.
     */
    void getExamScoreDetail() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExamDetailActivity_.super.getExamScoreDetail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }


    /**
     * Fluent Intent builder; each setter stores one extra and returns this builder.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.IntentBuilder_>
    {

        /**
         * Set by at most one constructor; startForResult checks the androidx fragment first, then
         * this one.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Precedence: androidx fragment, then platform fragment, then an Activity context. Any
         * other context starts the activity without a result and ignores requestCode, and the
         * androidx branch does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
            // Lets the caller chain a transition after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * 作业ID
         */
        public cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.IntentBuilder_ homeworkId(String homeworkId) {
            return super.extra(HOMEWORK_ID_EXTRA, homeworkId);
        }

        /**
         * 学生ID
         */
        public cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.IntentBuilder_ studentId(String studentId) {
            return super.extra(STUDENT_ID_EXTRA, studentId);
        }

        /**
         * 学校ID
         */
        public cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.IntentBuilder_ schoolId(String schoolId) {
            return super.extra(SCHOOL_ID_EXTRA, schoolId);
        }

        /**
         * 学生名
         */
        public cc.cybenia.edu.zhjx.activity.ExamDetailActivity_.IntentBuilder_ studentName(String studentName) {
            return super.extra(STUDENT_NAME_EXTRA, studentName);
        }

    }

    /**
     * List-item view for one course's score and rank; build() gives a ready view for code, and the
     * same class works when inflated from XML.
     */
    public static final class Holder_
            extends cc.cybenia.edu.zhjx.activity.ExamDetailActivity.Holder
            implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice: build() calls onFinishInflate directly, and the
         * framework also calls it after XML inflation, so the item layout is added only once.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        /**
         * Registers this holder with its own notifier during construction, before any inflation
         * can fire it.
         */
        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Constructs the view and inflates it immediately, so the returned view has its TextViews
         * bound.
         */
        public static cc.cybenia.edu.zhjx.activity.ExamDetailActivity.Holder build(Context context) {
            ExamDetailActivity_.Holder_ instance = new ExamDetailActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Passing this as the root attaches the item layout's views as children of the
                // holder.
                inflate(getContext(), R.layout.list_item_exam_detail, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // Called on every invocation, including when the guard skips inflation.
            super.onFinishInflate();
        }

        private void init_() {
            // The swap covers only the registration call, so this holder's listener never lands on
            // a notifier belonging to an activity being created.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        /**
         * Binds the six score TextViews only; unlike the activity, it does not call initData.
         */
        public void onViewChanged(HasViews hasViews) {
            tv_course_score_item = ((TextView) hasViews.internalFindViewById(R.id.tv_course_score_item));
            tv_course_name_item = ((TextView) hasViews.internalFindViewById(R.id.tv_course_name_item));
            tv_grade_rank_item = ((TextView) hasViews.internalFindViewById(R.id.tv_grade_rank_item));
            tv_clazz_rank_item = ((TextView) hasViews.internalFindViewById(R.id.tv_clazz_rank_item));
            tv_class_first_item = ((TextView) hasViews.internalFindViewById(R.id.tv_class_first_item));
            tv_clazz_average_item = ((TextView) hasViews.internalFindViewById(R.id.tv_clazz_average_item));
        }

    }

}
