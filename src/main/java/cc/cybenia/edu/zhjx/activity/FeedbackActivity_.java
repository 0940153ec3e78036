/*
 * Extends FeedbackActivity to supply its dependencies, bind its views and click handlers, and move
 * chosen methods onto the main thread or a background pool. onCreate fills the injected fields
 * before the parent's onCreate runs. Setting the content view then fires the notifier, which calls
 * onViewChanged to look up views, attach listeners and finally call afterViews. Overridden UI
 * methods post the parent's version to the main thread, while the loading, sending, removing and
 * uploading methods run the parent's version on the AndroidAnnotations background executor. A
 * nested builder starts this screen, and three nested row views each inflate their own layout
 * once.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Feedback;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.UpLoadSevice_;

import java.util.ArrayList;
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

/**
 * The activity that is meant to be started, since only it fills FeedbackActivity's fields and
 * wires its views; the parent alone leaves them unset.
 */
public final class FeedbackActivity_ extends FeedbackActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Collects the listeners registered while init_ runs and tells them once a content view
     * exists; its only listener here is this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class: getBean returns null for a class never put, and putting the same
     * class again replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ lands here and not in whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent's onCreate already sees prefs, app, service and
        // utilities set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so views built later, such as list rows, register with
        // their own notifier and not with this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the restore. Because of the override below, this call triggers
        // onViewChanged, which ends in afterViews.
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of another type fails with ClassCastException only where
        // the result is assigned, as in onViewChanged.
        return ((T) findViewById(id));
    }

    /**
     * Called from onCreate only. Each bean is made or fetched for this activity before any view
     * exists.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        service = new UpLoadSevice_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
    }

    /**
     * Each setContentView variant notifies after the parent call, so calling any of them again
     * looks up the views anew, attaches fresh listeners and runs afterViews again.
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

    /**
     * Start with intent(context).start() or startForResult(code); the overloads below remember the
     * fragment so the result goes back to it.
     */
    public static FeedbackActivity_.IntentBuilder_ intent(Context context) {
        return new FeedbackActivity_.IntentBuilder_(context);
    }

    public static FeedbackActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FeedbackActivity_.IntentBuilder_(fragment);
    }

    public static FeedbackActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new FeedbackActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class was put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields stay null when the layout lacks the id; only the click wiring below checks
        // for that.
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        ll_chatlist_parent = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_chatlist_parent));
        chatList = ((ListView) hasViews.internalFindViewById(R.id.chatList));
        send = ((TextView) hasViews.internalFindViewById(R.id.send));
        chatInput = ((EditText) hasViews.internalFindViewById(R.id.chatInput));
        View view_iv_select = hasViews.internalFindViewById(R.id.iv_select);
        // A listener is attached only when the view exists, so a layout without iv_select,
        // tv_title or send simply has no handler for it.
        if (view_iv_select!= null) {
            view_iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedbackActivity_.this.rl_select();
                }
            });
        }
        View view_tv_title = hasViews.internalFindViewById(R.id.tv_title);
        if (view_tv_title!= null) {
            view_tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedbackActivity_.this.title();
                }
            });
        }
        if (send!= null) {
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedbackActivity_.this.fl();
                }
            });
        }
        // Runs last, after every field is bound and every listener set, so afterViews can use all
        // of them.
        afterViews();
    }

    @Override
    void showProgress(final boolean bln) {
        // Posts the parent's method to the main thread with no delay. The caller, often a
        // background task, returns at once, and the work runs later in posting order.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches FeedbackActivity's version directly; calling
                // showProgress here would post again forever.
                FeedbackActivity_.super.showProgress(bln);
            }
        }, 0L);
    }

    @Override
    void setList(final ArrayList<Feedback> data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FeedbackActivity_.super.setList(data);
            }
        }, 0L);
    }

    @Override
    void notifyData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FeedbackActivity_.super.notifyData();
            }
        }, 0L);
    }

    /**
     * removeMsg is the main-thread step, while remove further down runs on the background pool.
     */
    @Override
    void removeMsg(final int id) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FeedbackActivity_.super.removeMsg(id);
            }
        }, 0L);
    }

    @Override
    void addPicMsg(final String pic, final int id) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FeedbackActivity_.super.addPicMsg(pic, id);
            }
        }, 0L);
    }

    @Override
    void getListData() {
        // An empty id and serial put no ordering between tasks, so two calls may run at the same
        // time and finish in any order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FeedbackActivity_.super.getListData();
                } catch (Throwable e) {
                    // Errors are passed to the process-wide default handler and are not dropped
                    // with the pool thread, so a failure here is reported like a crash of the app.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void addMsg(final String content, final String pic, final int id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FeedbackActivity_.super.addMsg(content, pic, id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void remove(final int id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FeedbackActivity_.super.remove(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void uploadPic(final String path, final int id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FeedbackActivity_.super.uploadPic(path, id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent for FeedbackActivity_ and remembers which fragment, if any, should receive
     * a result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FeedbackActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeedbackActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FeedbackActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FeedbackActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then an Activity context.
            // The support path passes no options bundle.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // With a plain non-Activity context, no result can come back, so
                        // requestCode is ignored and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain a transition on the same context.
            return new PostActivityStarter(context);
        }
    }

    /**
     * The row for a received message; the long-press handlers set below forward to the parent
     * row's content and receiveIamge methods.
     */
    public static final class Holder0_
        extends FeedbackActivity.Holder0
        implements HasViews, OnViewChangedListener
    {

        /**
         * onFinishInflate can run both from build and from the framework when the view comes from
         * XML; the flag makes the layout inflate once while super.onFinishInflate still runs each
         * time.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        /**
         * A view made in code never gets onFinishInflate from the framework, so build calls it
         * itself to inflate and bind before returning.
         */
        public static FeedbackActivity.Holder0 build(Context context) {
            FeedbackActivity_.Holder0_ instance = new FeedbackActivity_.Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflating with this as the root attaches the row's children directly to the
                // holder, where findViewById then finds them.
                inflate(getContext(), R.layout.item_feedback_receive, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The swap makes this row register with its own notifier, which onFinishInflate fires,
            // and then puts back the notifier that was current, such as the activity's during its
            // onCreate.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            content = ((TextView) hasViews.internalFindViewById(R.id.content));
            receiveIamge = ((ImageView) hasViews.internalFindViewById(R.id.receiveIamge));
            time = ((TextView) hasViews.internalFindViewById(R.id.time));
            userpic = ((ImageView) hasViews.internalFindViewById(R.id.userpic));
            View view_content = hasViews.internalFindViewById(R.id.content);
            if (view_content!= null) {
                view_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Holder0_.this.content();
                        // Returning true consumes the long press, so no click or context menu
                        // follows it.
                        return true;
                    }
                });
            }
            View view_receiveIamge = hasViews.internalFindViewById(R.id.receiveIamge);
            if (view_receiveIamge!= null) {
                view_receiveIamge.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Holder0_.this.receiveIamge();
                        return true;
                    }
                });
            }
        }
    }

    /**
     * The row for a sent picture; a long press on the image calls the parent row's image method.
     */
    public static final class Holder1_
        extends FeedbackActivity.Holder1
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder1_(Context context) {
            super(context);
            init_();
        }

        public static FeedbackActivity.Holder1 build(Context context) {
            FeedbackActivity_.Holder1_ instance = new FeedbackActivity_.Holder1_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the sent-image layout, whose sendStatus view is bound below along with
                // the image, time and userpic.
                inflate(getContext(), R.layout.item_feedback_send_image, this);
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
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            image = ((ImageView) hasViews.internalFindViewById(R.id.image));
            time = ((TextView) hasViews.internalFindViewById(R.id.time));
            userpic = ((ImageView) hasViews.internalFindViewById(R.id.userpic));
            sendStatus = ((FrameLayout) hasViews.internalFindViewById(R.id.sendStatus));
            View view_image = hasViews.internalFindViewById(R.id.image);
            if (view_image!= null) {
                view_image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Holder1_.this.image();
                        return true;
                    }
                });
            }
        }
    }

    /**
     * The row for sent text; a long press on the text calls the parent row's content method.
     */
    public static final class Holder2_
        extends FeedbackActivity.Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static FeedbackActivity.Holder2 build(Context context) {
            FeedbackActivity_.Holder2_ instance = new FeedbackActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the sent-text layout; it has no image view, only content, time, userpic
                // and sendStatus.
                inflate(getContext(), R.layout.item_feedback_send_text, this);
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
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            content = ((TextView) hasViews.internalFindViewById(R.id.content));
            time = ((TextView) hasViews.internalFindViewById(R.id.time));
            userpic = ((ImageView) hasViews.internalFindViewById(R.id.userpic));
            sendStatus = ((FrameLayout) hasViews.internalFindViewById(R.id.sendStatus));
            View view_content = hasViews.internalFindViewById(R.id.content);
            if (view_content!= null) {
                view_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Holder2_.this.content();
                        return true;
                    }
                });
            }
        }
    }
}
