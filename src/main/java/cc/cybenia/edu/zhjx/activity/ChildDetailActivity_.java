/*
 * Prepares ChildDetailActivity for use by building its prefs, services and intent extras, binding
 * its views and click handlers, and moving selected methods onto the main thread or a background
 * executor. In onCreate it installs its own OnViewChangedNotifier, runs init_, calls the
 * superclass onCreate, restores the previous notifier, and then sets the layout. Setting the
 * layout fires notifyViewChanged, which calls onViewChanged to look up views, attach handlers and
 * finally call initData. Each overridden worker method wraps the superclass call in a main-thread
 * Runnable or a BackgroundExecutor task. IntentBuilder_ builds the launching Intent with the four
 * extras read by injectExtras_.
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
import cc.cybenia.edu.zhjx.bean.CertificatedetailBean;
import cc.cybenia.edu.zhjx.bean.MyChild;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService_;
import cc.cybenia.edu.zhjx.http.UpLoadSevice_;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChildDetailActivity_
        extends ChildDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /** 学生ID **/
    public static final String STUDENT_ID_EXTRA = "studentId";
    /** 学校ID **/
    public static final String SCHOOL_ID_EXTRA = "schoolId";
    /**
     * Extra key for the fusId field; injectExtras_ reads it and IntentBuilder_.fusId writes it.
     */
    public static final String FUS_ID_EXTRA = "fusId";
    /** 学生头像地址 **/
    public static final String STUDENTPIC_EXTRA = "studentpic";

    /**
     * Holds the listeners registered during init_, and is fired by every setContentView overload
     * below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for the BeanHolder methods; a class that was never put maps to null in the
     * HashMap.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> ,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so prefs, app, util, the services and the extras fields are
        // already set when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; it triggers onViewChanged and therefore initData,
        // which runs after super.onCreate has finished.
        setContentView(R.layout.activity_childdetail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; if the caller expects the wrong view type, the ClassCastException
        // appears at the caller's assignment.
        return ((T) findViewById(id));
    }

    /**
     * Extras come from getIntent(), so fields reflect the intent that launched the activity until
     * setIntent replaces it.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        ownChildsService = new OwnChildsService_(this);
        upLoadSevice = new UpLoadSevice_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the superclass has installed the layout, so the lookups in
        // onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * This overload and the next also notify, so replacing the content with a View rebinds every
     * field and runs initData again.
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
     * Entry point for launching, e.g. intent(ctx).studentId(id).schoolId(sid) returns a builder
     * whose Intent targets ChildDetailActivity_.
     */
    public static ChildDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ChildDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Takes the platform android.app.Fragment; startForResult then delivers the result to that
     * fragment.
     */
    public static ChildDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ChildDetailActivity_.IntentBuilder_(supportFragment);
    }

    public static ChildDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ChildDetailActivity_.IntentBuilder_(fragment);
    }

    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the current layout lacks that id.
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_school_account = ((TextView) hasViews.internalFindViewById(R.id.tv_school_account));
        tv_school = ((TextView) hasViews.internalFindViewById(R.id.tv_school));
        tv_school_clazz = ((TextView) hasViews.internalFindViewById(R.id.tv_school_clazz));
        tv_school_dorm = ((TextView) hasViews.internalFindViewById(R.id.tv_school_dorm));
        tv_school_teacher = ((TextView) hasViews.internalFindViewById(R.id.tv_school_teacher));
        rl_school_dorm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_school_dorm));
        rl_certificate = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_certificate));
        head_self = ((CircleImageView) hasViews.internalFindViewById(R.id.head_self));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        iv_sex = ((ImageView) hasViews.internalFindViewById(R.id.iv_sex));
        // The back view is only given a listener and is not stored in a field.
        View view_back = hasViews.internalFindViewById(R.id.back);

        // The null checks let a layout without head_self or back skip the listener instead of
        // throwing.
        if (head_self!= null) {
            head_self.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChildDetailActivity_.this.head_self();
                }
            });
        }

        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChildDetailActivity_.this.back();
                }
            });
        }
        // Called last, so initData sees every view field assigned and both listeners attached.
        initData();
    }

    /**
     * Only keys present in the bundle overwrite a field; absent keys or a null bundle leave the
     * earlier value in place, so a new intent carrying only studentId keeps the old studentpic.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FUS_ID_EXTRA)) {
                fusId = extras_.getString(FUS_ID_EXTRA);
            }
            if (extras_.containsKey(SCHOOL_ID_EXTRA)) {
                schoolId = extras_.getString(SCHOOL_ID_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getString(STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(STUDENTPIC_EXTRA)) {
                studentpic = extras_.getString(STUDENTPIC_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras from the new intent but does not call initData again.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the superclass setAdapet to the main thread with no delay, so background code may call
     * it to update views.
     */
    void setAdapet(final List<CertificatedetailBean.DataBean> certificatedetailBean) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChildDetailActivity_.super.setAdapet(certificatedetailBean);
            }
        }, 0L);
    }

    /**
     * Same main-thread hand-off for setView with the loaded child.
     */
    void setView(final MyChild cc) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChildDetailActivity_.super.setView(cc);
            }
        }, 0L);
    }

    /**
     * Same main-thread hand-off for UpdateChildIcon with the image path.
     */
    void UpdateChildIcon(final String path) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChildDetailActivity_.super.UpdateChildIcon(path);
            }
        }, 0L);
    }

    /**
     * Same main-thread hand-off for setrl_certificateGone; visit is passed through unchanged.
     */
    void setrl_certificateGone(final int visit) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChildDetailActivity_.super.setrl_certificateGone(visit);
            }
        }, 0L);
    }

    /**
     * Runs the superclass getChildInfo on a BackgroundExecutor task; any Throwable goes to the
     * default uncaught-exception handler, so it is reported rather than lost inside the executor.
     */
    void getChildInfo() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChildDetailActivity_.super.getChildInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background wrapper for getCertificates, with the same error forwarding.
     */
    void getCertificates(final String studentCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChildDetailActivity_.super.getCertificates(studentCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background wrapper for uploadPic, with the same error forwarding.
     */
    void uploadPic(final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChildDetailActivity_.super.uploadPic(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background wrapper for updateBindedStudent, with the same error forwarding.
     */
    void updateBindedStudent(final String id, final String portrait) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ChildDetailActivity_.super.updateBindedStudent(id, portrait);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for the launching Intent; each setter returns this builder so calls can be
     * chained.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ChildDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on the constructor used; startForResult uses
         * it to choose who receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChildDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChildDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChildDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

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
            // Returned so the caller can chain a transition after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stores fusId under FUS_ID_EXTRA.
         */
        public ChildDetailActivity_.IntentBuilder_ fusId(String fusId) {
            return super.extra(FUS_ID_EXTRA, fusId);
        }

        /**
         * 学校ID
         */
        public ChildDetailActivity_.IntentBuilder_ schoolId(String schoolId) {
            return super.extra(SCHOOL_ID_EXTRA, schoolId);
        }

        /**
         * 学生ID
         */
        public ChildDetailActivity_.IntentBuilder_ studentId(String studentId) {
            return super.extra(STUDENT_ID_EXTRA, studentId);
        }

        /**
         * 学生头像地址
         */
        public ChildDetailActivity_.IntentBuilder_ studentpic(String studentpic) {
            return super.extra(STUDENTPIC_EXTRA, studentpic);
        }

    }

}
