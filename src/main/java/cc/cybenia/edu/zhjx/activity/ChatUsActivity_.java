/*
 * Subclass of ChatUsActivity that binds views and click handlers through the AndroidAnnotations
 * notifier. onCreate installs its own notifier and registers the activity as its listener before
 * super.onCreate, then restores the previous notifier. Its setContentView calls fire
 * onViewChanged, which finds the title view, attaches the three row handlers and only then calls
 * afterViews, so tv_back_name is set before it is used. IntentBuilder_ starts the activity from a
 * context or from either kind of fragment.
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

public final class ChatUsActivity_ extends ChatUsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in around init_ makes the registration in init_ land on this
        // activity's own notifier and not on an outer one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the previous notifier is restored; the override below still notifies the
        // instance field, so onViewChanged runs here.
        setContentView(R.layout.activity_chat_us);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ChatUsActivity_.IntentBuilder_ intent(Context context) {
        return new ChatUsActivity_.IntentBuilder_(context);
    }

    public static ChatUsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChatUsActivity_.IntentBuilder_(fragment);
    }

    public static ChatUsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ChatUsActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for any class that has not been put.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Each click handler is attached only if its view exists in the layout, so a layout without
     * one of these ids leaves that action unbound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        View view_rl_chat_us = hasViews.internalFindViewById(R.id.rl_chat_us);
        View view_rl_chat_us_email = hasViews.internalFindViewById(R.id.rl_chat_us_email);
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_rl_chat_us!= null) {
            view_rl_chat_us.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_chat_us();
                }

            });
        }
        if (view_rl_chat_us_email!= null) {
            view_rl_chat_us_email.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_chat_us_email();
                }

            });
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            });
        }
        // Called last, after the title view has been looked up.
        afterViews();
    }

    /**
     * At most one of the two fragment fields is set, depending on which constructor built the
     * builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatUsActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatUsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChatUsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChatUsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
