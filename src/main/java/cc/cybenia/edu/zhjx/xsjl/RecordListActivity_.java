/*
 * Extends RecordListActivity with the field and view wiring its annotations ask for. onCreate
 * fills prefs, app and utils and registers the activity as a view-change listener before the base
 * onCreate runs, then sets the record-list layout. Every setContentView variant fires the
 * activity's own notifier, whose onViewChanged looks up the views, attaches click handlers and
 * finally calls afterView. IntentBuilder_ starts the activity. Holder1_ is a self-inflating row
 * for the child picker whose single TextView is bound the same way.
 */
package cc.cybenia.edu.zhjx.xsjl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecordListActivity_ extends RecordListActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier: the listeners registered while it is swapped in during onCreate are
     * the ones told when the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one so the
        // registerOnViewChangedListener call in init_ lands here; the previous notifier is put
        // back right after, so objects built later are not tied to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so prefs, app and utils are already set when the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, yet it still notifies, because
        // setContentView uses the instance field directly; that call binds the views and runs
        // afterView.
        setContentView(R.layout.activity_record_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup that onViewChanged uses through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        utils = AndroidUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each content change rebinds every view field to the new hierarchy; the
        // two overloads below do the same.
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

    /**
     * Returns a fresh builder bound to context, so each call starts from a new intent.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout gives these ids the listed widget types; an id the layout
        // lacks yields null here.
        fl_fragment = (FrameLayout) hasViews.internalFindViewById(R.id.fl_fragment);
        tv_select_line_home = (TextView) hasViews.internalFindViewById(R.id.tv_select_line_home);
        tv_select_line_school = (TextView) hasViews.internalFindViewById(R.id.tv_select_line_school);
        tv_home_name = (TextView) hasViews.internalFindViewById(R.id.tv_home_name);
        tv_school_name = (TextView) hasViews.internalFindViewById(R.id.tv_school_name);
        rl_selector = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_selector);
        tv_back_name = (TextView) hasViews.internalFindViewById(R.id.tv_back_name);
        tv_child = (TextView) hasViews.internalFindViewById(R.id.tv_child);
        rl_unbindchild = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild);
        rl_title_child = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child);
        iv_spinner = (ImageView) hasViews.internalFindViewById(R.id.iv_spinner);
        // back is only needed for its click, so it is not kept in a field.
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids just loses that click instead of throwing.
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        if (tv_home_name != null) {
            tv_home_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_home_name();
                }
            });
        }
        if (tv_school_name != null) {
            tv_school_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_school_name();
                }
            });
        }
        if (rl_title_child != null) {
            rl_title_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_title_child();
                }
            });
        }
        // afterView comes last so it sees every field above already bound.
        afterView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, RecordListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result, so with any other context the request code is
            // dropped and the activity starts plainly with the same options.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

    public static final class Holder1_ extends RecordListActivity.Holder1 implements HasViews, OnViewChangedListener {

        /**
         * Guards against inflating the row layout twice when onFinishInflate is called both by
         * build and again by the framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder1_(Context context) {
            super(context);
            // Same swap-and-restore as the activity's onCreate, so only this holder's notifier
            // records the holder as its listener.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public static RecordListActivity.Holder1 build(Context context) {
            Holder1_ instance = new Holder1_(context);
            // onFinishInflate is called by hand because a holder made in code is not inflated from
            // XML; without this call the row would stay empty and tv_title null.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout into this holder itself, then binds tv_title from it.
                inflate(getContext(), R.layout.listview_popwindow_item_child, this);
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
            tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        }
    }
}
