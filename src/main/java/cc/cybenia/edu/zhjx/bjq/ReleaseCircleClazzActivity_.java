/*
 * Subclass that does the wiring the annotations ask for. It creates prefs, app, util and the REST
 * client, reads the child extra, binds views and click listeners once a layout is set, and moves
 * release onto a background task and hideProgress onto the UI thread. Screens start it through
 * intent(context).child(...), which stores the child under CHILD_EXTRA.
 */
package cc.cybenia.edu.zhjx.bjq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.CircleClazzService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReleaseCircleClazzActivity_ extends ReleaseCircleClazzActivity implements HasViews, OnViewChangedListener {

    public final static String CHILD_EXTRA = "child";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this screen's notifier while init_ and super.onCreate run, so listeners
        // registered then go to it; the prior notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so views are bound only after init_ has
        // filled the fields.
        setContentView(R.layout.activity_release_circle_clazz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so every injected field is ready when the parent's setup runs.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads the instance that MyApplication_.onCreate stored.
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new CircleClazzService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies listeners, so views and clicks are bound whichever
        // form is used.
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

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // child is set only when the extra exists; otherwise it keeps its prior value, which is
        // null on first start. In that case release fails while reading the ids, outside its try
        // block.
        if (extras_ != null && extras_.containsKey(CHILD_EXTRA)) {
            child = (Child) extras_.getSerializable(CHILD_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps child in step with any intent passed to setIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        et_content = (EditText) hasViews.internalFindViewById(R.id.et_content);
        rl_progress_bar = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_bar);
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_tv_commit = hasViews.internalFindViewById(R.id.tv_commit);
        // The null checks let a layout without back or tv_commit still load; that view simply gets
        // no listener.
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        if (view_tv_commit != null) {
            view_tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_commit();
                }
            });
        }
    }

    @Override
    void hideProgress() {
        // Posts the parent's hideProgress to the main thread with no delay, so release can call it
        // from its worker thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReleaseCircleClazzActivity_.super.hideProgress();
            }
        }, 0L);
    }

    @Override
    void release(final String content) {
        // Runs the parent's release as a background executor task; any Throwable is handed to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReleaseCircleClazzActivity_.super.release(content);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ReleaseCircleClazzActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From an Activity, the request code is kept and the result comes back to it; from any
            // other context the screen starts plainly and the code is dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ child(Child child) {
            // Stores child as a Serializable extra under "child", the key that injectExtras_
            // reads.
            return super.extra(CHILD_EXTRA, child);
        }
    }
}
