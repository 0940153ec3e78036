/*
 * Wires the photo detail screen to the AndroidAnnotations runtime. Before the parent's onCreate
 * runs, it fills the parent's fields from preferences, singletons and Intent extras. Once the
 * layout is set, it binds views and click handlers and then calls initData. Parent methods meant
 * for a given thread are overridden here to repost the parent's body onto the main thread or a
 * background executor, so callers may invoke them from any thread. IntentBuilder_ is the launcher
 * that writes the same four extra keys that injectExtras_ reads back.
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
import cc.cybenia.edu.zhjx.http.OwnChildsService_;
import cc.cybenia.edu.zhjx.http.UpLoadSevice_;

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

/**
 * The fields assigned below (prefs, app, util, the services, the views and the extras) are
 * declared in the parent, which must keep them non-private for these assignments to compile.
 */
public final class TakePhotoDetaiActivity_
    extends TakePhotoDetaiActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by injectExtras_, which reads them, and IntentBuilder_, which writes
     * them; changing a key on one side only leaves the matching field unset on launch.
     */
    public final static String FUS_ID_EXTRA = "fusId";
    public final static String STUDENTPIC_EXTRA = "studentpic";
    public final static String SCHOOL_ID_EXTRA = "schoolId";
    public final static String STUDENT_ID_EXTRA = "studentId";
    /**
     * This notifier belongs to this instance; listeners registered while it is the installed
     * global notifier are called back whenever a content view is set here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are looked up by exact class key through getBean and putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that the registration inside init_ lands on
        // this activity's own notifier and not on whatever notifier was installed globally.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so prefs, services and extras are already set when the
        // parent's onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier limits the swap to this setup and leaves later
        // registrations elsewhere untouched.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which runs onViewChanged; views are bound
        // and initData runs only at this point, after the parent's onCreate has finished.
        setContentView(R.layout.activity_take_photo_detai);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a field whose type differs from the inflated view's class
        // fails with ClassCastException at the assignment in onViewChanged.
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // This registers with the notifier installed by onCreate, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Extras are injected before the services are built; no step here depends on the services
        // existing.
        injectExtras_();
        upLoadSevice = new UpLoadSevice_(this);
        ownChildsService = new OwnChildsService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners, so setting a new layout later binds
        // the fields again and calls initData again.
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

    public static TakePhotoDetaiActivity_ .IntentBuilder_ intent(Context context) {
        return new TakePhotoDetaiActivity_ .IntentBuilder_(context);
    }

    public static TakePhotoDetaiActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new TakePhotoDetaiActivity_ .IntentBuilder_(fragment);
    }

    public static TakePhotoDetaiActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TakePhotoDetaiActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >
    T getBean(Class<T> clazz) {
        // Returns null when no bean was stored under exactly this class.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >
    void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if its id is absent from the layout; the click wiring below checks
        // for null before attaching listeners.
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        tv_upload = hasViews.internalFindViewById(R.id.tv_upload);
        tv_state = hasViews.internalFindViewById(R.id.tv_state);
        re_takephoto = hasViews.internalFindViewById(R.id.re_takephoto);
        re_root = hasViews.internalFindViewById(R.id.re_root);
        re_state = hasViews.internalFindViewById(R.id.re_state);
        iv_headPhot = hasViews.internalFindViewById(R.id.iv_headPhot);
        // The back view is only needed for its listener, so it is kept as a local variable rather
        // than a field.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (tv_upload!= null) {
            tv_upload.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TakePhotoDetaiActivity_ .this.tv_upload();
                }
            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TakePhotoDetaiActivity_ .this.back();
                }
            }
            );
        }
        // initData is called last, so it sees every view field already bound.
        initData();
    }

    private void injectExtras_() {
        // When the Intent carries no extras, the fields keep whatever values they already hold.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present. For example, a new Intent
            // carrying only studentId replaces studentId and leaves the earlier fusId, studentpic
            // and schoolId in place.
            if (extras_.containsKey(FUS_ID_EXTRA)) {
                fusId = extras_.getString(FUS_ID_EXTRA);
            }
            if (extras_.containsKey(STUDENTPIC_EXTRA)) {
                studentpic = extras_.getString(STUDENTPIC_EXTRA);
            }
            if (extras_.containsKey(SCHOOL_ID_EXTRA)) {
                schoolId = extras_.getString(SCHOOL_ID_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getString(STUDENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras here keeps the fields in step with an Intent that replaces the
        // original one after creation.
        injectExtras_();
    }

    @Override
    void setState(final int imgResId) {
        // The parent's setState is queued on the main thread with no delay. The call returns at
        // once and the view update happens later, so it is safe to call from the background
        // methods below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TakePhotoDetaiActivity_ .super.setState(imgResId);
            }
        }
        , 0);
    }

    @Override
    void setheadImg(final String fusid) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TakePhotoDetaiActivity_ .super.setheadImg(fusid);
            }
        }
        , 0);
    }

    @Override
    void showPopWindow(final int resId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TakePhotoDetaiActivity_ .super.showPopWindow(resId);
            }
        }
        , 0);
    }

    @Override
    void UpdateChildIcon(final String studentId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TakePhotoDetaiActivity_ .super.UpdateChildIcon(studentId);
            }
        }
        , 0);
    }

    @Override
    void getPhotoState() {
        // The parent's getPhotoState runs on a background executor thread, and this call returns
        // before that work starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TakePhotoDetaiActivity_ .super.getPhotoState();
                } catch (Throwable e) {
                    // Any failure in the background body is handed to the default
                    // uncaught-exception handler, so it is reported as if the thread had crashed
                    // instead of disappearing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void uploadPic(final String examId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TakePhotoDetaiActivity_ .super.uploadPic(examId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void updateBindedStudent(final String studentId, final String examId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TakePhotoDetaiActivity_ .super.updateBindedStudent(studentId, examId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TakePhotoDetaiActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TakePhotoDetaiActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's hosting activity serves as the launch context; the fragment itself is
            // kept so it can receive the result.
            super(fragment.getActivity(), TakePhotoDetaiActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TakePhotoDetaiActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence is: support fragment first, then platform fragment, then an
            // Activity context. Any other context starts the activity without waiting for a
            // result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is not used on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public TakePhotoDetaiActivity_ .IntentBuilder_ fusId(String fusId) {
            // Stored under the same key that injectExtras_ reads into fusId.
            return super.extra(FUS_ID_EXTRA, fusId);
        }

        public TakePhotoDetaiActivity_ .IntentBuilder_ studentpic(String studentpic) {
            return super.extra(STUDENTPIC_EXTRA, studentpic);
        }

        public TakePhotoDetaiActivity_ .IntentBuilder_ schoolId(String schoolId) {
            return super.extra(SCHOOL_ID_EXTRA, schoolId);
        }

        public TakePhotoDetaiActivity_ .IntentBuilder_ studentId(String studentId) {
            return super.extra(STUDENT_ID_EXTRA, studentId);
        }

    }

}
