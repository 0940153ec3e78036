/*
 * Extends SdkDetaiActivity with view binding, a per-activity bean map and a launch builder.
 * onCreate makes this activity's own OnViewChangedNotifier current while init_ registers the
 * activity as its listener and the parent's onCreate runs. It then restores the previous notifier
 * and sets the layout. The setContentView override fires onViewChanged, which looks up
 * tv_title_name, wires the back view to back() and finally calls afterview(). IntentBuilder_
 * starts the activity from a Context, a platform Fragment or a support Fragment.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.edu.zhjx.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SdkDetaiActivity_ extends SdkDetaiActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_ so the static registration lands in
        // onViewChangedNotifier_ and not in whichever notifier was current. The old notifier is
        // put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored. The setContentView override below then notifies
        // listeners, so the views exist before onViewChanged looks them up.
        setContentView(R.layout.activity_sdk_detai);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type T decides the cast, so an id whose view has
        // another type fails with a ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the base call, so replacing the content in
        // any way re-runs onViewChanged and rebinds the fields to the new views.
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

    public static SdkDetaiActivity_ .IntentBuilder_ intent(Context context) {
        return new SdkDetaiActivity_ .IntentBuilder_(context);
    }

    public static SdkDetaiActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SdkDetaiActivity_ .IntentBuilder_(fragment);
    }

    public static SdkDetaiActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SdkDetaiActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class never passed to putBean. A second putBean with the same class
        // replaces the first bean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        View view_back = hasViews.internalFindViewById(R.id.back);
        // The back view is optional in the layout. Without it no click handler is set, and only
        // the title binding and afterview() run.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SdkDetaiActivity_ .this.back();
                }
            });
        }
        // Called last so afterview() already sees tv_title_name assigned.
        afterview();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SdkDetaiActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SdkDetaiActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the intent's context, and the fragment is kept
            // so results can be routed back to it.
            super(fragment.getActivity(), SdkDetaiActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SdkDetaiActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start target is chosen in order: support fragment, then platform fragment, then
            // an Activity context, so a fragment that asked gets the result itself. The support
            // path passes no options bundle. Only a non-Activity context falls through to plain
            // startActivity, where requestCode is dropped and no result comes back.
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

}
