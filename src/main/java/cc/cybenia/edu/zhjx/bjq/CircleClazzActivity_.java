/*
 * Extends CircleClazzActivity with the wiring its fields and handlers depend on. It creates the
 * preferences, application, utility and service objects. It registers a receiver that reloads the
 * list whenever the "stu_release_circle_clazz_success" broadcast arrives. Once the content view is
 * set, it binds layout views and click handlers. Several parent methods are overridden so each
 * call is posted to the UI thread or to BackgroundExecutor and then forwarded to the parent body.
 * Two nested view classes inflate list-row layouts once and bind their children the same way, and
 * a nested builder starts this activity from a context or either fragment type.
 */
package cc.cybenia.edu.zhjx.bjq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.CircleClazzService_;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

public final class CircleClazzActivity_
    extends CircleClazzActivity
    implements HasViews, BeanHolder, OnViewChangedListener
{

    /**
     * init_ registers this activity on this notifier, and each setContentView overload fires it,
     * which runs onViewChanged to fill the view fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store behind getBean and putBean, keyed by class, so it holds one bean per class; a later
     * putBean for the same class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Holds only the release-success action added in init_, so refreshListReceiver_ reacts to
     * nothing else.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Registered in init_ and unregistered in onDestroy, so list refreshes can only happen between
     * those two calls.
     */
    private final BroadcastReceiver refreshListReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // registerReceiver is called without a Handler, so this runs on the main thread and
            // refreshList may touch views directly.
            CircleClazzActivity_ .this.refreshList();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so that init_'s registerOnViewChangedListener lands on
        // this activity's own notifier. The previous notifier is put back after super.onCreate so
        // other objects keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires notifyViewChanged, which binds every view field and then
        // calls afterViews; anything reading those fields has to run after this line.
        setContentView(R.layout.activity_circle_clazz);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; it yields null for an id absent from the current content
        // view, which the listener setup below checks for.
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so prefs, app, util, pictureUtil and service are already
     * assigned when the parent's onCreate executes.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        intentFilter1_.addAction("stu_release_circle_clazz_success");
        service = new CircleClazzService_(this);
        // The action is added to the filter first; registering an empty filter would match no
        // broadcast.
        this.registerReceiver(refreshListReceiver_, intentFilter1_);
    }

    /**
     * All three overloads notify after the view is set, so any way of replacing the content
     * rebinds the fields and calls afterViews again.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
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
     * Each factory returns a builder whose context is either the caller or, for fragments, the
     * fragment's host activity.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in init_; without it the receiver would stay registered
        // after the activity is destroyed.
        this.unregisterReceiver(refreshListReceiver_);
        super.onDestroy();
    }

    @Override
    public<T> T getBean(Class<T> beansClass) {
        // Unchecked cast: it returns null when nothing was put for that class, and a wrongly typed
        // bean only fails where the caller uses the result.
        return ((T) beans_.get(beansClass));
    }

    @Override
    public<T> void putBean(Class<T> beansClass, T bean) {
        beans_.put(beansClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These casts assume the layout's view types; a mismatch throws ClassCastException here,
        // while a missing id just leaves the field null.
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        tv_child = ((TextView) hasViews.internalFindViewById(R.id.tv_child));
        tv_release = ((TextView) hasViews.internalFindViewById(R.id.tv_release));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_title_child = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild));
        iv_spinner = ((ImageView) hasViews.internalFindViewById(R.id.iv_spinner));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        rl_progress_bar = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_bar));
        // Each listener is attached only if its view was found, so a layout without that id leaves
        // the click unhandled instead of crashing.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CircleClazzActivity_ .this.back();
                }

            }
            );
        }
        if (tv_release != null) {
            tv_release.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CircleClazzActivity_ .this.tv_release();
                }

            }
            );
        }
        if (rl_title_child!= null) {
            rl_title_child.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CircleClazzActivity_ .this.rl_title_child();
                }

            }
            );
        }
        // Called last so afterViews sees every field and listener above already in place.
        afterViews();
    }

    /**
     * Builds the explicit intent for this activity and chooses how to launch it from whatever it
     * was created with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, CircleClazzActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Keeps the fragment as well as its host activity, so startForResult can deliver the
            // result to the fragment itself.
            super(fragment.getActivity(), CircleClazzActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CircleClazzActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then platform fragment, then an Activity context.
            // The support-fragment branch passes no lastOptions. Only the final branch drops the
            // result: built from a non-Activity context, requestCode is ignored and a plain
            // startActivity is made.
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
     * Each UI-thread override posts its body through UiThreadExecutor with zero delay, so callers
     * on any thread may use it. Parameters are final so the Runnable can capture them.
     */
    @Override
    void setamin(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superSetamin(type);
            }

        }, 0L);
    }

    /**
     * Private bridge that lets the anonymous Runnable reach the parent implementation; every
     * wrapped method below follows the same pattern.
     */
    private void superSetamin(int type) {
        super.setamin(type);
    }

    @Override
    void setUnbindChildView(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superSetUnbindChildView(type);
            }

        }, 0L);
    }

    private void superSetUnbindChildView(int type) {
        super.setUnbindChildView(type);
    }

    @Override
    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superSetPopWindow();
            }

        }, 0L);
    }

    private void superSetPopWindow() {
        super.setPopWindow();
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The wrapper itself is posted, so the given runnable reaches the parent's runInUIThread
        // only when this queued task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superRunInUIThread(runnable);
            }

        }, 0L);
    }

    private void superRunInUIThread(Runnable runnable) {
        super.runInUIThread(runnable);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superGetNetDataErr();
            }

        }, 0L);
    }

    private void superGetNetDataErr() {
        super.getNetDataErr();
    }

    @Override
    void refreshUi(final Child child) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superRefreshUi(child);
            }

        }, 0L);
    }

    private void superRefreshUi(Child child) {
        super.refreshUi(child);
    }

    @Override
    void setGreatEnable(final ImageView iv, final boolean enable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superSetGreatEnable(iv, enable);
            }

        }, 0L);
    }

    private void superSetGreatEnable(ImageView iv, boolean enable) {
        super.setGreatEnable(iv, enable);
    }

    @Override
    void setGreat(final int posi, final ImageView iv, final TextView tv_great_list, final RelativeLayout rl_great_list, final ImageView iv_class_arrow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superSetGreat(posi, iv, tv_great_list, rl_great_list, iv_class_arrow);
            }

        }, 0L);
    }

    private void superSetGreat(int posi, ImageView iv, TextView tv_great_list, RelativeLayout rl_great_list, ImageView iv_class_arrow) {
        super.setGreat(posi, iv, tv_great_list, rl_great_list, iv_class_arrow);
    }

    @Override
    void setPorgress(final int visiable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superSetPorgress(visiable);
            }

        }, 0L);
    }

    private void superSetPorgress(int visiable) {
        super.setPorgress(visiable);
    }

    @Override
    void removeData(final int posi) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superRemoveData(posi);
            }

        }, 0L);
    }

    private void superRemoveData(int posi) {
        super.removeData(posi);
    }

    @Override
    void setNoDataHint(final int visiable, final int visiable2) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superSetNoDataHint(visiable, visiable2);
            }

        }, 0L);
    }

    private void superSetNoDataHint(int visiable, int visiable2) {
        super.setNoDataHint(visiable, visiable2);
    }

    @Override
    void setViewHint(final ImageView imageView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                superSetViewHint(imageView);
            }

        }, 0L);
    }

    private void superSetViewHint(ImageView imageView) {
        super.setViewHint(imageView);
    }

    /**
     * Runs on a BackgroundExecutor thread. Any Throwable is passed to the default
     * uncaught-exception handler, so a failure surfaces as it would on an ordinary thread instead
     * of staying inside the executor.
     */
    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    superRunInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    private void superRunInBackgroundThread(Runnable runnable) {
        super.runInBackgroundThread(runnable);
    }

    @Override
    void isGreat(final int posi, final ImageView iv, final TextView tv_great_list, final RelativeLayout rl_great_list, final ImageView iv_class_arrow) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    superIsGreat(posi, iv, tv_great_list, rl_great_list, iv_class_arrow);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    private void superIsGreat(int posi, ImageView iv, TextView tv_great_list, RelativeLayout rl_great_list, ImageView iv_class_arrow) {
        super.isGreat(posi, iv, tv_great_list, rl_great_list, iv_class_arrow);
    }

    @Override
    void deleteClazzCircle(final int id, final int posi) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    superDeleteClazzCircle(id, posi);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    private void superDeleteClazzCircle(int id, int posi) {
        super.deleteClazzCircle(id, posi);
    }

    @Override
    void setImageloaderHint(final ImageView imageView) {
        // The second Task argument is a delay in milliseconds: this task starts 3000 ms after the
        // call, while the other background tasks here use 0.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000L, "") {


            @Override
            public void execute() {
                try {
                    superSetImageloaderHint(imageView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    private void superSetImageloaderHint(ImageView imageView) {
        super.setImageloaderHint(imageView);
    }

    /**
     * View class for one popup list row: it inflates listview_popwindow_item_child into itself and
     * binds tv_title.
     */
    public static final class Holder2_
        extends Holder2
        implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private boolean alreadyInflated_ = false;

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * For instances made in code: no inflater calls onFinishInflate, so build calls it by hand
         * to inflate the layout and bind the fields.
         */
        public static Holder2 build(Context context) {
            Holder2_ instance = new Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @SuppressLint({
            "WrongViewCast"
        })
        @Override
        public void onFinishInflate() {
            // The guard stops a second inflation when onFinishInflate runs both from build and
            // from the framework.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.listview_popwindow_item_child, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Notifiers are swapped only around the registration, so this view joins its own
            // notifier and the caller's current notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }
    /**
     * View class for one list row, using the same inflate-once pattern. Clicks on tv_delete,
     * iv_great and rl_share are routed to Holder's methods of the same names.
     */
    public static final class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @SuppressLint({
            "WrongViewCast"
        })
        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_circle_clazz, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // These fields are only set once onFinishInflate has inflated the layout; before that
            // they are null.
            portrait = ((CircleImageView) hasViews.internalFindViewById(R.id.portrait));
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_delete = ((TextView) hasViews.internalFindViewById(R.id.tv_delete));
            tv_great_list = ((TextView) hasViews.internalFindViewById(R.id.tv_great_list));
            ll_image = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_image));
            iv_great = ((ImageView) hasViews.internalFindViewById(R.id.iv_great));
            iv_class_arrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_class_arrow));
            rl_great_list = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_great_list));
            iv_single_pic = ((ImageView) hasViews.internalFindViewById(R.id.iv_single_pic));
            rl_share = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_share));
            iv_share = ((ImageView) hasViews.internalFindViewById(R.id.iv_share));
            tv_share_title = ((TextView) hasViews.internalFindViewById(R.id.tv_share_title));
            tv_share_content = ((TextView) hasViews.internalFindViewById(R.id.tv_share_content));
            // Listeners are attached only for views present in the row layout, mirroring the
            // activity's null checks.
            if (tv_delete != null) {
                tv_delete.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder_ .this.tv_delete();
                    }

                }
                );
            }
            if (iv_great!= null) {
                iv_great.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder_ .this.iv_great();
                    }

                }
                );
            }
            if (rl_share != null) {
                rl_share.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder_ .this.rl_share();
                    }

                }
                );
            }
        }

    }
}
