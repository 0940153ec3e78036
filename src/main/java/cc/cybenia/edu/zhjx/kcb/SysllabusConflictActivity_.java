/*
 * Activity subclass that reads the course list and date from its launching intent, sets the
 * syllabus-conflict layout, binds the list, title and back views, and then calls initData. During
 * onCreate it briefly makes its own OnViewChangedNotifier current so that registering itself as a
 * listener lands on that notifier. Every later setContentView call fires that notifier, which
 * binds the views and runs initData. Callers build the launch intent through IntentBuilder_, whose
 * courses and date setters write the same extra keys that injectExtras_ reads. Holder_ is an item
 * view that inflates the item layout into itself and binds three text views.
 */
package cc.cybenia.edu.zhjx.kcb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Course;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SysllabusConflictActivity_ extends SysllabusConflictActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Extra keys are shared by IntentBuilder_ when writing and injectExtras_ when reading;
     * changing one side alone leaves the field unset.
     */
    public final static String COURSES_EXTRA = "courses";
    public final static String DATE_EXTRA = "date";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class and filled through putBean; getBean returns null for
     * a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must bracket init_ so the listener registration goes to this
        // activity's notifier. Extras are injected before super.onCreate, so the base onCreate
        // already sees courses and date, and the previous notifier is put back once it returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so views are bound and initData runs
        // only after super.onCreate has finished.
        setContentView(R.layout.syllabus_conflict);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a view of another type fails with
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so any later setContentView rebinds the
        // fields and runs initData again.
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

    public static SysllabusConflictActivity_.IntentBuilder_ intent(Context context) {
        return new SysllabusConflictActivity_.IntentBuilder_(context);
    }

    public static SysllabusConflictActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SysllabusConflictActivity_.IntentBuilder_(fragment);
    }

    public static SysllabusConflictActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SysllabusConflictActivity_.IntentBuilder_(supportFragment);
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
        // A field stays null if the layout lacks its id; the back view is optional and only gets a
        // click handler when present.
        listview = hasViews.internalFindViewById(R.id.listview);
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SysllabusConflictActivity_.this.back();
                }
            }
            );
        }
        // initData runs last so it can rely on listview and tv_back_name already being bound.
        initData();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is only overwritten when its key is present, so an intent without a key
            // keeps the previous value. The cast checks only for List, not the element type; any
            // other stored value throws ClassCastException here.
            if (extras_.containsKey(COURSES_EXTRA)) {
                courses = ((List<Course> ) extras_.getSerializable(COURSES_EXTRA));
            }
            if (extras_.containsKey(DATE_EXTRA)) {
                date = extras_.getString(DATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting keeps courses and date in step with the newest intent, under the same
        // present-key rule.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SysllabusConflictActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SysllabusConflictActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so a
            // result can be delivered back to it.
            super(fragment.getActivity(), SysllabusConflictActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SysllabusConflictActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch path precedence: support fragment, then platform fragment, then an Activity
            // context. A plain Context cannot receive results, so it starts the activity without a
            // request code. The support-fragment call passes no options bundle.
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

        public SysllabusConflictActivity_.IntentBuilder_ courses(List<Course> courses) {
            // The list is cast to Serializable, so a List implementation that is not Serializable
            // throws ClassCastException here.
            return super.extra(COURSES_EXTRA, ((Serializable) courses));
        }

        public SysllabusConflictActivity_.IntentBuilder_ date(String date) {
            return super.extra(DATE_EXTRA, date);
        }
    }

    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {
        /**
         * Set on the first onFinishInflate so that a second call, for example from the framework,
         * neither inflates nor notifies again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            SysllabusConflictActivity_.Holder_ instance = new SysllabusConflictActivity_.Holder_(context);
            // A holder built in code is not inflated from XML, so build calls onFinishInflate
            // itself to inflate the item layout and bind its views.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_syllabus_conflict, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same notifier swap as the activity: register while this holder's notifier is
            // current, then restore the previous one.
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
            // These are bound right after the item layout is inflated into this holder; a missing
            // id leaves its field null.
            tv1 = hasViews.internalFindViewById(R.id.tv1);
            tv2 = hasViews.internalFindViewById(R.id.tv2);
            tv3 = hasViews.internalFindViewById(R.id.tv3);
        }
    }
}
