/*
 * Extends TrackActivity to supply its preferences, utility, application and two service objects,
 * bind its views and clicks, and move some methods onto the main thread or a background thread.
 * onCreate runs init_ before the parent's onCreate and then sets the activity_my_child_history
 * layout. The resulting notifyViewChanged calls onViewChanged, which binds twelve view fields,
 * wires the back and title clicks and calls initData. setamin, setEmpty, runInUi and setListView
 * post the parent's body to the main thread, while runInBg hands it to BackgroundExecutor, so work
 * running in the background can reach views through the main-thread methods. IntentBuilder_
 * launches the screen, and Holder5_ and Holder3_ are item views that inflate item_list_actionchild
 * and item_behavior_trace.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.ChildAttence_;
import cc.cybenia.edu.zhjx.http.OwnChildsService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrackActivity_ extends TrackActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * This activity's own notifier. It is current only while init_ registers the activity, and
     * setContentView notifies it directly afterwards.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store for BeanHolder. A put with an existing class overwrites the earlier bean, and a get
     * for an unknown class returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved so the previous notifier can be restored once this activity has registered on its
        // own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before super.onCreate, so the parent's onCreate can already use prefs,
        // utils and the services.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back before setContentView. Binding still works because setContentView notifies
        // onViewChangedNotifier_ itself.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, so views are bound and initData has run before onCreate returns.
        setContentView(R.layout.activity_my_child_history);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // T is inferred from the receiving field. A view of another type fails with
        // ClassCastException at that assignment, and an id missing from the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // prefs, actionService and childsService are new objects on each onCreate, while app comes
        // from the getInstance accessor.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        utils = AndroidUtil_.getInstance_(this);
        app = MyApplication_.getInstance();
        actionService = new ChildAttence_(this);
        childsService = new OwnChildsService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every overload means a later setContentView rebinds all fields, replaces
        // the click listeners and calls initData again.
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
     * Entry point for launching: chain builder calls on the result, then start or startForResult.
     * The fragment overloads route the result to that fragment.
     */
    public static TrackActivity_.IntentBuilder_ intent(Context context) {
        return new TrackActivity_.IntentBuilder_(context);
    }

    public static TrackActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TrackActivity_.IntentBuilder_(fragment);
    }

    public static TrackActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TrackActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when no bean was put for the class.
     */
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
        // No casts here: the type of each field fixes T through inference, so a layout view of
        // another type fails at runtime on that line.
        rl_noNet = hasViews.internalFindViewById(R.id.rl_noNet);
        rl_unbindchild = hasViews.internalFindViewById(R.id.rl_unbindchild);
        rl_blankpage = hasViews.internalFindViewById(R.id.rl_blankpage);
        iv_load = hasViews.internalFindViewById(R.id.iv_load);
        rl_load = hasViews.internalFindViewById(R.id.rl_load);
        lv_history = hasViews.internalFindViewById(R.id.lv_history);
        rl_title_child = hasViews.internalFindViewById(R.id.rl_title_child);
        iv_spinner = hasViews.internalFindViewById(R.id.iv_spinner);
        tv_child = hasViews.internalFindViewById(R.id.tv_child);
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        rl_search = hasViews.internalFindViewById(R.id.rl_search);
        et_search = hasViews.internalFindViewById(R.id.et_search);
        // The back view is held only in a local variable, since it is needed just to attach the
        // listener.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackActivity_.this.back();
                }
            }
            );
        }
        // rl_title_child is both a stored field and a click target. The null check keeps layouts
        // without it from throwing.
        if (rl_title_child!= null) {
            rl_title_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackActivity_.this.rl_title_child();
                }
            }
            );
        }
        // Runs after every field is bound, so initData sees the views or null for ids the layout
        // lacks.
        initData();
    }

    @Override
    void setamin(final int flag) {
        // Posts the parent's setamin to the main thread with no delay. flag is captured in the
        // runnable, and the caller does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackActivity_.super.setamin(flag);
            }
        }, 0);
    }

    @Override
    void setEmpty(final int flag) {
        // Like setamin: setEmpty may be called from a worker thread, and the parent's body runs
        // later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackActivity_.super.setEmpty(flag);
            }
        }, 0);
    }

    @Override
    void runInUi(final Runnable runnable) {
        // The runnable handed in is passed to the parent's runInUi on the main thread, after this
        // method has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackActivity_.super.runInUi(runnable);
            }
        }, 0);
    }

    @Override
    void setListView() {
        // The list update is moved to the main thread, so it can follow background work that
        // produced the data.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackActivity_.super.setListView();
            }
        }, 0);
    }

    @Override
    void runInBg(final Runnable runnable) {
        // Runs the parent's runInBg on a BackgroundExecutor thread and returns immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TrackActivity_.super.runInBg(runnable);
                } catch (Throwable e) {
                    // A throwable from the background body goes to the default uncaught handler,
                    // so it is reported rather than swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Records at most one fragment. The one set by the constructor decides how startForResult
     * launches.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TrackActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TrackActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context is taken from fragment.getActivity(), so the fragment should be attached
            // when this is called.
            super(fragment.getActivity(), TrackActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TrackActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, platform fragment, Activity context, other
            // context. The support path passes no options, and a non-Activity context uses
            // startActivity, which gives no result for requestCode.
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

    /**
     * Item view for the list. init_ registers it on its own notifier, and build inflates
     * item_list_actionchild and binds tv_title.
     */
    public final static class Holder5_
        extends TrackActivity.Holder5
        implements HasViews, OnViewChangedListener
    {
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder5_(Context context) {
            super(context);
            // Registration happens in the constructor, so the listener is in place before
            // onFinishInflate fires a notify.
            init_();
        }

        /**
         * Use build when creating the view in code. The explicit onFinishInflate call is what
         * inflates the layout, since no XML inflation would trigger it.
         */
        public static TrackActivity.Holder5 build(Context context) {
            TrackActivity_.Holder5_ instance = new TrackActivity_.Holder5_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Once-only guard: a second onFinishInflate skips inflation and only calls super.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflating into this adds the layout's views as children of the holder. The
                // notify that follows binds tv_title from them.
                inflate(getContext(), R.layout.item_list_actionchild, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps in the holder's notifier just long enough to register, leaving whichever
            // notifier was current untouched afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Return type inferred from the caller's field, as in the activity.
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Null when item_list_actionchild has no view with this id.
            tv_title = hasViews.internalFindViewById(R.id.tv_title);
        }
    }

    /**
     * Item view for the trace list. Construction registers it, and build inflates
     * item_behavior_trace, binds fifteen fields and wires the iv_spinner click.
     */
    public final static class Holder3_
        extends TrackActivity.Holder3
        implements HasViews, OnViewChangedListener
    {
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder3_(Context context) {
            super(context);
            init_();
        }

        /**
         * Same contract as Holder5_.build: the inflation is triggered by the onFinishInflate call
         * here.
         */
        public static TrackActivity.Holder3 build(Context context) {
            TrackActivity_.Holder3_ instance = new TrackActivity_.Holder3_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Prevents a second inflation of item_behavior_trace if onFinishInflate runs more than
            // once.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // The layout's views become children of the holder, and the notify then assigns
                // the fields below.
                inflate(getContext(), R.layout.item_behavior_trace, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registration goes to this holder's notifier, and the previous notifier is restored
            // afterwards.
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
            // Each field takes its type from its declaration. An id missing from the layout leaves
            // that field null.
            iv_spinner = hasViews.internalFindViewById(R.id.iv_spinner);
            iv_location = hasViews.internalFindViewById(R.id.iv_location);
            rl_time = hasViews.internalFindViewById(R.id.rl_time);
            rl_content_pic = hasViews.internalFindViewById(R.id.rl_content_pic);
            rl_content = hasViews.internalFindViewById(R.id.rl_content);
            re_root = hasViews.internalFindViewById(R.id.re_root);
            iv_photo = hasViews.internalFindViewById(R.id.iv_photo);
            tv_photo_time = hasViews.internalFindViewById(R.id.tv_photo_time);
            tv_photo_type = hasViews.internalFindViewById(R.id.tv_photo_type);
            tv_time = hasViews.internalFindViewById(R.id.tv_time);
            tv_type = hasViews.internalFindViewById(R.id.tv_type);
            tv_time_hint = hasViews.internalFindViewById(R.id.tv_time_hint);
            tv_linshu = hasViews.internalFindViewById(R.id.tv_linshu);
            tv_time_content = hasViews.internalFindViewById(R.id.tv_time_content);
            tv_site = hasViews.internalFindViewById(R.id.tv_site);
            // iv_spinner is both bound and clickable. A click runs the holder's own iv_spinner
            // method, not the activity's.
            if (iv_spinner!= null) {
                iv_spinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackActivity_.Holder3_.this.iv_spinner();
                    }
                }
                );
            }
        }
    }
}
