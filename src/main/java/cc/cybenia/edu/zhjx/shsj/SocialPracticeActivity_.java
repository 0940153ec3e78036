/*
 * Activity subclass that creates the prefs, application, utility and service objects before the
 * base onCreate, then sets the social-practice layout. When the notifier fires, it binds many
 * views, wires five click targets and calls afterView. The overrides of the view-update methods
 * and the data-read methods do not run their bodies directly: each queues a call to the base
 * implementation on the UI thread or on a background thread and returns at once. IntentBuilder_
 * starts the activity without extras. The three holder classes are built by inflating an item
 * layout into a fresh holder through a shared Inflater helper that also binds their fields.
 */
package cc.cybenia.edu.zhjx.shsj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.SocialPracticeService_;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SocialPracticeActivity that binds views and clicks (method name = view id) and runs
 * the list and filter reads in the background, their view updates on the UI thread.
 */
public final class SocialPracticeActivity_ extends SocialPracticeActivity implements HasViews, OnViewChangedListener {

    /**
     * Fired by the setContentView overloads; onViewChanged is registered with it during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this notifier is current and before super.onCreate, so the base
        // onCreate can already use prefs, app, utils and service.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, so afterView runs only after all fields are bound.
        setContentView(R.layout.activity_social_practice);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        utils = AndroidUtil_.getInstance_(this);
        service = new SocialPracticeService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content changes, so a later setContentView rebinds
        // everything and calls afterView again.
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

    /**
     * Attaches action to the view with the given id if it exists. A missing view is skipped, so a
     * layout without that id simply has no handler.
     */
    private void onClick(int id, final Runnable action) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    action.run();
                }
            });
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rl_title_child = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child);
        rl1 = (RelativeLayout) hasViews.internalFindViewById(R.id.rl1);
        rl_parent = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_parent);
        tv_order = (TextView) hasViews.internalFindViewById(R.id.tv_order);
        tv_select_practice = (TextView) hasViews.internalFindViewById(R.id.tv_select_practice);
        tv_select_institution = (TextView) hasViews.internalFindViewById(R.id.tv_select_institution);
        tv_child = (TextView) hasViews.internalFindViewById(R.id.tv_child);
        tv_back_name = (TextView) hasViews.internalFindViewById(R.id.tv_back_name);
        rl_load = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_load);
        rl_noNet = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet);
        rl_unbindchild = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild);
        rl_blankpage = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage);
        iv_load = (ImageView) hasViews.internalFindViewById(R.id.iv_load);
        iv_spinner = (ImageView) hasViews.internalFindViewById(R.id.iv_spinner);
        iv_order = (ImageView) hasViews.internalFindViewById(R.id.iv_order);
        iv_select_practice = (ImageView) hasViews.internalFindViewById(R.id.iv_select_practice);
        iv_select_institution = (ImageView) hasViews.internalFindViewById(R.id.iv_select_institution);
        listView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.listView);
        // Each click target's id matches the name of the method it runs.
        onClick(R.id.back, this::back);
        onClick(R.id.rl_order, this::rl_order);
        onClick(R.id.rl_select_practice, this::rl_select_practice);
        onClick(R.id.rl_select_institution, this::rl_select_institution);
        onClick(R.id.rl_title_child, this::rl_title_child);
        // Runs last so it can use every bound view.
        afterView();
    }

    private static void ui(Runnable r) {
        // Posts r to the UI-thread executor with an empty id and zero delay; callers do not wait
        // for it.
        UiThreadExecutor.runTask("", r, 0L);
    }

    private static void background(final Runnable r) {
        // The task is given an empty id, zero delay and an empty serial. Any Throwable from r is
        // passed to the default uncaught-exception handler, so failures still reach the
        // process-wide handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    r.run();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setamin(final int type) {
        // The qualified super call runs the base body; calling setamin unqualified would hit this
        // override again and queue itself forever. The same pattern holds for every queued
        // override below.
        ui(() -> SocialPracticeActivity_.super.setamin(type));
    }

    @Override
    void setHintView(final int type) {
        ui(() -> SocialPracticeActivity_.super.setHintView(type));
    }

    @Override
    void setList2Data(final Data[] data) {
        // The array reference is captured, not copied, so changes the caller makes before the
        // queued call runs are seen by the base method.
        ui(() -> SocialPracticeActivity_.super.setList2Data(data));
    }

    @Override
    void setList3Data(final Data[] data) {
        ui(() -> SocialPracticeActivity_.super.setList3Data(data));
    }

    @Override
    public void getNetDataErr() {
        ui(() -> SocialPracticeActivity_.super.getNetDataErr());
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The base runInUIThread is itself invoked on the UI thread, whatever it then does with
        // runnable.
        ui(() -> SocialPracticeActivity_.super.runInUIThread(runnable));
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Likewise, the base runInBackgroundThread is invoked from a background task.
        background(() -> SocialPracticeActivity_.super.runInBackgroundThread(runnable));
    }

    @Override
    void getPracticeType() {
        // The practice-type read runs on a background thread, so the caller returns before any
        // data is loaded.
        background(() -> SocialPracticeActivity_.super.getPracticeType());
    }

    @Override
    void getInstitutionType() {
        background(() -> SocialPracticeActivity_.super.getInstitutionType());
    }

    @Override
    void addBrowse(final int id) {
        // id is captured by value, so the queued call uses the value passed at call time.
        background(() -> SocialPracticeActivity_.super.addBrowse(id));
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, SocialPracticeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can get a result; any other Context starts the activity plainly and
            // ignores the request code.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

    /** Inflates the item layout into the holder and binds its views, as the generated holders do. */
    private static abstract class Inflater implements HasViews, OnViewChangedListener {
        final View view;

        /**
         * The target view must be a ViewGroup, or the cast fails. Inflation happens before
         * onViewChanged, so the anonymous subclass finds the newly added children through
         * internalFindViewById.
         */
        Inflater(View view, int layout) {
            this.view = view;
            View.inflate(view.getContext(), layout, (ViewGroup) view);
            onViewChanged(this);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Lookups are confined to the holder's own view tree.
            return view.findViewById(id);
        }
    }

    public static final class Holder_ extends Holder {
        public Holder_(Context context) {
            super(context);
        }

        public static Holder build(Context context) {
            // The Inflater object is discarded after construction; its only effects are inflating
            // view_child into h and setting h.tv_title.
            final Holder_ h = new Holder_(context);
            new Inflater(h, R.layout.view_child) {
                @Override
                public void onViewChanged(HasViews v) {
                    h.tv_title = v.internalFindViewById(R.id.tv_title);
                }
            };
            return h;
        }
    }

    public static final class Holder2_ extends Holder2 {
        public Holder2_(Context context) {
            super(context);
        }

        public static Holder2 build(Context context) {
            // Same pattern as Holder_, using the selection-item layout.
            final Holder2_ h = new Holder2_(context);
            new Inflater(h, R.layout.view_practice_select_item) {
                @Override
                public void onViewChanged(HasViews v) {
                    h.tv_title = v.internalFindViewById(R.id.tv_title);
                }
            };
            return h;
        }
    }

    public static final class Holder3_ extends Holder3 {
        public Holder3_(Context context) {
            super(context);
        }

        public static Holder3 build(Context context) {
            final Holder3_ h = new Holder3_(context);
            // Binds four fields; any id missing from view_practice_list leaves its field null.
            new Inflater(h, R.layout.view_practice_list) {
                @Override
                public void onViewChanged(HasViews v) {
                    h.iv_icon = v.internalFindViewById(R.id.iv_icon);
                    h.tv_title = v.internalFindViewById(R.id.tv_title);
                    h.tv_area = v.internalFindViewById(R.id.tv_area);
                    h.tv_read_count = v.internalFindViewById(R.id.tv_read_count);
                }
            };
            return h;
        }
    }
}
