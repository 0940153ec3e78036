/*
 * Reads the url and titleName extras, builds the outside-page screen from activity_listen_fm and
 * wires its back button. init_ registers the activity as a view listener and copies the extras
 * into the fields before super.onCreate, so both are set when the layout is applied.
 * setContentView then fires onViewChanged, which binds webView and tv_back_name, attaches the
 * click and calls afterViews. IntentBuilder_ puts the two extras under the keys declared here and
 * starts the screen from a Context or a fragment.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public final class ListenFmActivity_ extends ListenFmActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and the builder. A caller that builds the intent by hand
     * must use these strings; the builder does this for you, e.g.
     * ListenFmActivity_.intent(ctx).url(u).titleName(t).start().
     */
    public static final String URL_EXTRA = "url";
    public static final String TITLE_NAME_EXTRA = "titleName";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier points at this activity's own only while init_ and super.onCreate
        // run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_listen_fm);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A view of another type fails with ClassCastException where the result is
        // assigned, and an absent id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras are read here, before super.onCreate and before the layout is set, so
        // afterViews always sees url and titleName already filled.
        injectExtras_();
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

    public static ListenFmActivity_.IntentBuilder_ intent(Context context) {
        return new ListenFmActivity_.IntentBuilder_(context);
    }

    public static ListenFmActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ListenFmActivity_.IntentBuilder_(fragment);
    }

    public static ListenFmActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ListenFmActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        // The back view is looked up only to attach its click. If the layout lacks it, no listener
        // is set and a tap never calls back.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListenFmActivity_.this.back();
                }
            });
        }
        // afterViews runs last, once webView and tv_back_name are assigned.
        afterViews();
    }

    /**
     * Only keys present in the intent are copied, so a missing key leaves its field at the
     * previous value, which is null on a fresh activity. An intent with no extras changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(TITLE_NAME_EXTRA)) {
                titleName = extras_.getString(TITLE_NAME_EXTRA);
            }
        }
    }

    /**
     * An intent set through setIntent re-reads the extras, so url and titleName follow it. The
     * page already loaded is not reloaded here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ListenFmActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ListenFmActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ListenFmActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ListenFmActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: androidx Fragment, then platform Fragment, then an Activity context,
            // then a plain start that ignores requestCode.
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
         * Stores the value under URL_EXTRA and returns this builder so calls can be chained;
         * titleName below does the same with TITLE_NAME_EXTRA.
         */
        public ListenFmActivity_.IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

        public ListenFmActivity_.IntentBuilder_ titleName(String titleName) {
            return super.extra(TITLE_NAME_EXTRA, titleName);
        }

    }

}
