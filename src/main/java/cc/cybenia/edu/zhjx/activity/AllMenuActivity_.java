/*
 * Extends AllMenuActivity to fill in its services, find its views and attach four click handlers,
 * and posts its cancel and list-display methods to the main thread. onCreate makes this instance's
 * notifier current while init_ fills prefs, app and service, then runs the parent onCreate,
 * restores the previous notifier and inflates activity_all_menu. The inflation fires
 * onViewChanged, which binds six view fields, wires handlers for iv_back, tv_edit, tv_cancle and
 * tv_success, and calls initData last. IntentBuilder_ builds the Intent that starts this class
 * from a Context or from either kind of Fragment.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Menu;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NotifyListService_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AllMenuActivity_
    extends AllMenuActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Receives the registration made in init_ and calls onViewChanged after each setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean store for this instance, keyed by class; getBean gives null for a class never put, and
     * putBean replaces an earlier bean of the same class.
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
        // Makes this notifier current so the registration in init_ lands on it; the previous
        // notifier is restored once the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Sets prefs, app and service before the parent onCreate runs, so that method can already
        // use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the override below; view fields stay null until this
        // line.
        setContentView(R.layout.activity_all_menu);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has placed the layout, so the lookups in onViewChanged
        // succeed.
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

    public static AllMenuActivity_ .IntentBuilder_ intent(Context context) {
        return new AllMenuActivity_ .IntentBuilder_(context);
    }

    public static AllMenuActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AllMenuActivity_ .IntentBuilder_(fragment);
    }

    public static AllMenuActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AllMenuActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null and leaves the field null; the handler blocks check for that
        // before attaching.
        this.tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        this.tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        this.tv_edit = ((TextView) hasViews.internalFindViewById(R.id.tv_edit));
        this.tv_cancle = ((TextView) hasViews.internalFindViewById(R.id.tv_cancle));
        this.tv_success = ((TextView) hasViews.internalFindViewById(R.id.tv_success));
        this.iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        {
            // Each handler block reads the field bound just above, so binding must come before
            // these blocks.
            View view = this.iv_back;
            {
                View view_ = view;
                // Skips the handler when the layout has no such view, so nothing throws here.
                if (view_!= null) {
                    view_.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            AllMenuActivity_ .this.iv_back();
                        }

                    }
                    );
                }
            }
        }
        {
            View view = this.tv_edit;
            {
                View view_ = view;
                if (view_!= null) {
                    view_.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            // Each click calls the parent method of the same name on the main
                            // thread.
                            AllMenuActivity_ .this.tv_edit();
                        }

                    }
                    );
                }
            }
        }
        {
            View view = this.tv_cancle;
            {
                View view_ = view;
                if (view_!= null) {
                    view_.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            AllMenuActivity_ .this.tv_cancle();
                        }

                    }
                    );
                }
            }
        }
        {
            View view = this.tv_success;
            {
                View view_ = view;
                if (view_!= null) {
                    view_.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            AllMenuActivity_ .this.tv_success();
                        }

                    }
                    );
                }
            }
        }
        // Runs once the views and handlers are ready; each later setContentView call runs it
        // again.
        initData();
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        // The service is built with this activity as its argument, tying it to this instance.
        service = new NotifyListService_(this);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type becomes a ClassCastException at the assignment.
        return(T) findViewById(id);
    }

    @Override
    void cancle() {
        // Posts the parent's cancle to the main thread with no delay, so it can be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AllMenuActivity_ .super.cancle();
            }

        }, 0);
    }

    @Override
    void initView(final ArrayList<Menu> list) {
        // The list reference is captured and passed unchanged to the parent's initView on the main
        // thread, so changes made to it before the runnable runs are visible there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AllMenuActivity_ .super.initView(list);
            }

        }, 0);
    }

    /**
     * Builds an Intent that targets AllMenuActivity_; the constructor used sets at most one
     * fragment field, and that field decides the start path.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AllMenuActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, AllMenuActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the Context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), AllMenuActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AllMenuActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then the Context; the
            // support-fragment path does not pass lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity Context cannot deliver a result, so the request code is
                        // dropped and a plain start is done.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
