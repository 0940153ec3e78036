/*
 * Extends ChatActivity. On creation it copies string extras and an optional Child into the
 * parent's fields and builds its preference, utility and two REST service fields. After the
 * parent's onCreate, it sets the activity_chat layout. That layout change fires this instance's
 * notifier, so onViewChanged binds the views and click handlers and then calls initData.
 * Initialisation therefore needs the views to exist first. The text and picture setters run on the
 * main thread. getData and isIntent run on a background executor, with failures passed to the
 * default uncaught-exception handler.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.view.AutoSplitTextView;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Exam;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NotifyListService_;
import cc.cybenia.edu.zhjx.http.RecentDevService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ChatActivity that injects the extras AbnormalActivity sends, binds views and moves
 * the @Background/@UiThread methods to their threads.
 */
public final class ChatActivity_ extends ChatActivity implements HasViews, OnViewChangedListener {

    /**
     * This becomes the current notifier only during onCreate's init phase. The listener registered
     * there stays attached, so the later setContentView still reaches onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and services are set before super.onCreate, so the parent's onCreate can read
        // titleName, child and the other fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, yet onViewChanged still fires. The
        // overridden setContentView calls onViewChangedNotifier_ directly, not the current global
        // notifier.
        setContentView(R.layout.activity_chat);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Relies on the generic findViewById, which returns null for an id absent from the layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before the services are created, so the extras never depend on them.
        injectExtras_();
        service = new NotifyListService_(this);
        service1 = new RecentDevService_(this);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void injectExtras_() {
        // With no extras bundle, every field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each lookup uses the field's current value as its default, so a missing key leaves
            // that field unchanged. For example, an intent carrying only "url" changes url and
            // nothing else.
            titleName = extras_.getString("titleName", titleName);
            actionId = extras_.getString("actionId", actionId);
            action = extras_.getString("action", action);
            studentid = extras_.getString("studentid", studentid);
            homewrkid = extras_.getString("homewrkid", homewrkid);
            saveDate = extras_.getString("saveDate", saveDate);
            messengerId = extras_.getString("messengerId", messengerId);
            url = extras_.getString("url", url);
            selectChildId = extras_.getString("selectChildId", selectChildId);
            selectfusId = extras_.getString("selectfusId", selectfusId);
            // child is replaced only when the key is present. A key mapped to null still sets
            // child to null.
            if (extras_.containsKey("child")) {
                child = (Child) extras_.getSerializable("child");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras whenever a new intent is set, so the fields follow the latest intent
        // rather than the one that created the activity.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        rl_load = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_load);
        relativeLayout1 = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout1);
        relativeLayout2 = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout2);
        rl_noNet = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet);
        rl_content = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_content);
        rl_contentPic = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_contentPic);
        content = (AutoSplitTextView) hasViews.internalFindViewById(R.id.content);
        contentPic = (AutoSplitTextView) hasViews.internalFindViewById(R.id.contentPic);
        iv_load = (ImageView) hasViews.internalFindViewById(R.id.iv_load);
        iv_detail = (ImageView) hasViews.internalFindViewById(R.id.iv_detail);
        cll_letter = (ScrollView) hasViews.internalFindViewById(R.id.cll_letter);
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Listeners are attached only to views the layout actually contains.
        if (content != null) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    content();
                }
            });
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        // Starts data loading only after every view field above is bound, so initData can use
        // them.
        initData();
    }

    @Override
    void settext(final String con) {
        // Queues the parent's settext on the main thread, so it can be called from getData's
        // background thread. setDetaiPic below does the same.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatActivity_.super.settext(con);
            }
        }, 0L);
    }

    @Override
    void setDetaiPic(final String con, final String pic) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatActivity_.super.setDetaiPic(con, pic);
            }
        }, 0L);
    }

    @Override
    void getData() {
        // The caller returns at once while the parent's getData runs on the background executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatActivity_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void isIntent(final Exam e, final String studentid2, final String schoolid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The catch variable is named t because the parameter e already takes that
                    // name inside this task.
                    ChatActivity_.super.isIntent(e, studentid2, schoolid);
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ChatActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can receive a result. Any other context starts the activity
            // normally and drops requestCode.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
