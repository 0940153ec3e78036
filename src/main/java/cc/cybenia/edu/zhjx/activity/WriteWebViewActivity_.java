/*
 * Subclass of WriteWebViewActivity that wires in what its annotations ask for. During onCreate it
 * creates the MyPrefs_ instance and reads the "title" and "url" extras. Once setContentView
 * installs activity_write_account, onViewChanged looks up mWebView and tv_title_name, connects the
 * back view to back() and calls afterView. IntentBuilder_ starts the activity with those extras
 * from a Context or from either Fragment type.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WriteWebViewActivity_
    extends WriteWebViewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String TITLE_EXTRA = "title";
    public static final String URL_EXTRA = "url";
    /**
     * Receives view-change registrations for this instance; notified by each setContentView
     * override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration made in init_ lands on it, then
        // restores the previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after prefs and extras are ready, so afterView, reached through the overridden
        // setContentView, can use them.
        setContentView(R.layout.activity_write_account);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong target type fails with ClassCastException at the caller.
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies, so onViewChanged and afterView run again whenever the
     * content is replaced.
     */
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

    public static WriteWebViewActivity_.IntentBuilder_ intent(Context context) {
        return new WriteWebViewActivity_.IntentBuilder_(context);
    }

    public static WriteWebViewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WriteWebViewActivity_.IntentBuilder_(fragment);
    }

    public static WriteWebViewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new WriteWebViewActivity_.IntentBuilder_(fragment);
    }

    /**
     * Beans are keyed by class; an absent class returns null.
     */
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either field is null if its id is missing from the current layout; the back listener is
        // attached only when the back view exists.
        this.mWebView = ((WebView) hasViews.internalFindViewById(R.id.mWebView));
        this.tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        back();
                    }

                }
            );
        }
        afterView();
    }

    /**
     * A missing key leaves the field as it was, so with no extras title and url stay null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("title")) {
                this.title = extras_.getString("title");
            }
            if (extras_.containsKey("url")) {
                this.url = extras_.getString("url");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again so title and url follow the newest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WriteWebViewActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WriteWebViewActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WriteWebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WriteWebViewActivity_.class);
            this.fragment_ = fragment;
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
            return new PostActivityStarter(context);
        }

        /**
         * Stores the extra under the "title" key that injectExtras_ reads, as does url below under
         * "url".
         */
        public WriteWebViewActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public WriteWebViewActivity_.IntentBuilder_ url(String url) {
            return super.extra("url", url);
        }

    }

}
