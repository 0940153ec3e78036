/*
 * Activity subclass that injects a list of Data from the launching intent, sets the notice layout,
 * binds the title, pull-to-refresh list and unbind-child views, wires the back button and calls
 * afterViews. It registers with its own OnViewChangedNotifier before super.onCreate. The
 * setContentView overloads fire that notifier, so binding happens after the base onCreate.
 * IntentBuilder_ writes the data extra that injectExtras_ reads back. Holder_ is a list item view
 * that inflates the school-website item layout into itself and binds a single text view.
 */
package cc.cybenia.edu.zhjx.mhwz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Data;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SchoolWebsiteActivity_ extends SchoolWebsiteActivity implements HasViews, OnViewChangedListener {

    /**
     * This key is shared by IntentBuilder_.data and injectExtras_.
     */
    public final static String DATA_EXTRA = "data";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected while this activity's notifier is current and before super.onCreate,
        // so the base onCreate already sees data; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, which binds views and then calls afterViews.
        setContentView(R.layout.activity_notice);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so another setContentView rebinds views and calls afterViews
        // again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // data is left unchanged when there are no extras or no data key; the unchecked cast only
        // checks for ArrayList, not the element type.
        if (extras_ != null && extras_.containsKey(DATA_EXTRA)) {
            data = (ArrayList<Data>) extras_.getSerializable(DATA_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // This keeps data in step with a replaced intent, under the same present-key rule.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_back_name = (TextView) hasViews.internalFindViewById(R.id.tv_back_name);
        listView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.listView);
        rl_unbindchild = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild);
        // The back control uses the niv_back id and is optional; without it no click handler is
        // set.
        View view_back = hasViews.internalFindViewById(R.id.niv_back);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        afterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, SchoolWebsiteActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result; any other Context starts the activity plainly
            // and the request code is dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ data(ArrayList<Data> data) {
            // ArrayList is Serializable, so the list can be passed as an extra without a cast.
            return super.extra(DATA_EXTRA, data);
        }
    }

    public static final class Holder_ extends SchoolWebsiteActivity.Holder implements HasViews, OnViewChangedListener {

        /**
         * Set on the first onFinishInflate so a second call neither inflates nor notifies again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // Registering inside the swap ties this holder to its own notifier, which
            // onFinishInflate fires after inflating.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public static SchoolWebsiteActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            // Holders built in code need this explicit call to inflate list_item_school_website
            // and bind tv_school_name.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_school_website, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_school_name = (TextView) hasViews.internalFindViewById(R.id.tv_school_name);
        }
    }
}
