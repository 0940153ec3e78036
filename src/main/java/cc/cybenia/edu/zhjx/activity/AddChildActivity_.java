/*
 * Extends AddChildActivity to fill in its services, find its views, attach click handlers and move
 * two methods onto the UI thread or a background thread. onCreate makes this instance's notifier
 * current while init_ sets prefs, app, util and service and registers this class as listener. It
 * then runs the parent onCreate, restores the previous notifier and inflates activity_addchild.
 * Every setContentView overload then notifies, so onViewChanged binds the views, attaches the
 * handlers and calls initData once the layout exists. IntentBuilder_ builds the Intent that opens
 * this class from a Context or from either kind of Fragment.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService_;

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

public final class AddChildActivity_
    extends AddChildActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Holds the listener registered in init_; notifyViewChanged on it runs onViewChanged after
     * each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean store for this instance, keyed by class; getBean returns null for a class that was
     * never put, and a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public <T> T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so that registerOnViewChangedListener in init_ attaches to
        // it; the previous one is restored after super.onCreate so later registrations go
        // elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so prefs, app, util and service are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires onViewChanged; until this line every view
        // field is still null.
        setContentView(R.layout.activity_addchild);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has installed the layout, so the lookups in onViewChanged
        // can find the views.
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

    public static AddChildActivity_ .IntentBuilder_ intent(Context context) {
        return new AddChildActivity_ .IntentBuilder_(context);
    }

    public static AddChildActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AddChildActivity_ .IntentBuilder_(fragment);
    }

    public static AddChildActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AddChildActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout has no such id, and the field is then left null.
        this.et_id = ((EditText) hasViews.internalFindViewById(R.id.et_id));
        this.tv_next = ((TextView) hasViews.internalFindViewById(R.id.tv_next));
        this.tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        this.rl_progress_bar = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_bar));
        // back is not kept in a field; it is used only to attach the click handler below.
        View view = hasViews.internalFindViewById(R.id.back);
        {
            View view_ = view;
            // Skips the listener when the view is absent, so a layout without this id does not
            // throw here.
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddChildActivity_ .this.back();
                    }

                }
                );
            }
        }
        {
            View view_ = this.tv_next;
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddChildActivity_ .this.tv_next();
                    }

                }
                );
            }
        }
        // Called after all fields and handlers are set; because every setContentView notifies, a
        // later setContentView call runs it again.
        initData();
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        service = new OwnChildsService_(this);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type shows up as a ClassCastException where the result is
        // assigned.
        return(T) findViewById(id);
    }

    @Override
    void setHint(final int visiable) {
        // Posts the parent's setHint to the main thread with no delay, so it can be called from a
        // background task and still touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddChildActivity_ .super.setHint(visiable);
            }

        }, 0);
    }

    @Override
    void bindStuByFamilyUser(final String idCard) {
        // Runs the parent's method on a background thread and returns at once without a result;
        // view changes made from inside it must go through a UI-thread method such as setHint.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddChildActivity_ .super.bindStuByFamilyUser(idCard);
                } catch (Throwable e) {
                    // Passes any throwable from the parent method to the default uncaught handler,
                    // so it is not lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an Intent that targets AddChildActivity_; the constructor used decides which fragment
     * field is set, and that field picks the start call in startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddChildActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, AddChildActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the Context, so the fragment has to be attached
            // when the builder is made.
            super(fragment.getActivity(), AddChildActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddChildActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then the Context; the
            // support-fragment call does not take lastOptions, so those options are dropped on
            // that path.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity Context cannot receive a result, so the request code is
                        // dropped and a plain start is done.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
