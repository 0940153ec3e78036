/*
 * Extends AddMessengerResultActivity to supply its dependencies, extras, views and threading.
 * onCreate swaps in its own view-change notifier while init_ creates prefs, singletons and
 * services, reads the launch extras and registers two broadcast receivers. The later
 * setContentView call fires that notifier, so onViewChanged binds views and click listeners and
 * finally calls initData. Several overridden methods move the superclass work onto the main thread
 * or a background executor. IntentBuilder_ builds the launching intent with the four extras, and
 * Holder_ inflates and binds one grid cell.
 */
package cc.cybenia.edu.zhjx.messenger;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.dragview.DragGridView;
import cc.cybenia.edu.zhjx.http.MessengerService_;
import cc.cybenia.edu.zhjx.http.UpLoadSevice_;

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

public final class AddMessengerResultActivity_
    extends AddMessengerResultActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; IntentBuilder_ writes the same literal strings, so a key
     * renamed here must also change there.
     */
    public final static String CHILD_EXTRA = "child";
    public final static String MESSENGER_ID_EXTRA = "messengerId";
    public final static String POSITION_EXTRA = "position";
    public final static String VOTE_STATUS_EXTRA = "voteStatus";
    /**
     * Collects the listeners registered during init_; calling notifyViewChanged on it is what
     * triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class, so each class holds at most one bean: a second putBean replaces
     * the first, and getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * The action is added in init_ before registerReceiver, because a filter with no actions
     * matches no broadcast.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each matching broadcast intent to notifyGridview; the receiver is registered
     * without a handler, so this runs on the main thread.
     */
    private final BroadcastReceiver notifyGridviewReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            notifyGridview(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver setHintViewReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            setHintView(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registerOnViewChangedListener call in init_ attaches
        // this activity to onViewChangedNotifier_. The previous notifier is restored afterwards,
        // so views created elsewhere don't register with this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored; the override below still fires
        // onViewChangedNotifier_, so views are bound and initData runs before onCreate returns.
        setContentView(R.layout.activity_add_messenger_result);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // Extras are read here, before setContentView, so initData already sees position, child,
        // messengerId and voteStatus when onViewChanged calls it.
        injectExtras_();
        intentFilter1_.addAction("add_messenger_result_remove");
        intentFilter2_.addAction("set_messenger_imageview_hint");
        upLoadSevice = new UpLoadSevice_(this);
        service = new MessengerService_(this);
        // Each registration here is matched by an unregisterReceiver in onDestroy.
        registerReceiver(notifyGridviewReceiver_, intentFilter1_);
        registerReceiver(setHintViewReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so setting the content again re-binds every view
        // field, re-attaches the listeners and runs initData again.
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
     * Entry point for launching this screen; chain the extra setters, then start the activity from
     * the returned builder.
     */
    public static AddMessengerResultActivity_ .IntentBuilder_ intent(Context context) {
        return new AddMessengerResultActivity_ .IntentBuilder_(context);
    }

    public static AddMessengerResultActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AddMessengerResultActivity_ .IntentBuilder_(fragment);
    }

    public static AddMessengerResultActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AddMessengerResultActivity_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * A lookup returns null when the layout lacks that id, and a listener is attached only to
     * views that were found. The cancel-hint view is not kept in a field, only given a click
     * handler. initData is called last, so it can rely on every view field already being assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        tv_commit = ((TextView) hasViews.internalFindViewById(R.id.tv_commit));
        tv_word_count = ((TextView) hasViews.internalFindViewById(R.id.tv_word_count));
        et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        gridview = ((DragGridView) hasViews.internalFindViewById(R.id.gridview));
        rl_parent = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_parent));
        rl_progress_bar = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_bar));
        View view_tv_cancle_hint = hasViews.internalFindViewById(R.id.tv_cancle_hint);
        if (view_tv_cancle_hint!= null) {
            view_tv_cancle_hint.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddMessengerResultActivity_.this.tv_cancle_hint();
                }

            }
            );
        }
        if (tv_commit!= null) {
            tv_commit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddMessengerResultActivity_.this.tv_commit();
                }

            }
            );
        }
        initData();
    }

    /**
     * Only the keys present in the bundle overwrite their fields; missing keys leave the earlier
     * values. With no extras at all, every field stays unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(CHILD_EXTRA)) {
                child = ((Child) extras_.getSerializable(CHILD_EXTRA));
            }
            if (extras_.containsKey(MESSENGER_ID_EXTRA)) {
                messengerId = extras_.getString(MESSENGER_ID_EXTRA);
            }
            if (extras_.containsKey(VOTE_STATUS_EXTRA)) {
                voteStatus = extras_.getString(VOTE_STATUS_EXTRA);
            }
        }
    }

    /**
     * Replacing the intent injects the extras again, but neither onViewChanged nor initData runs,
     * so views showing the old values are not refreshed here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before super.onDestroy, so no broadcast reaches an activity
        // that has been torn down.
        unregisterReceiver(notifyGridviewReceiver_);
        unregisterReceiver(setHintViewReceiver_);
        super.onDestroy();
    }

    @Override
    void setCommitEnabled(final int visibility) {
        // The call is passed to the main thread with zero delay, so code on background tasks such
        // as selectPic or stuReleaseCultivation can use it to touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerResultActivity_.super.setCommitEnabled(visibility);
            }
        }, 0);
    }

    @Override
    void changeCommit() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerResultActivity_.super.changeCommit();
            }
        }, 0);
    }

    @Override
    void showPop(final int whichBtn) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerResultActivity_.super.showPop(whichBtn);
            }
        }, 0);
    }

    @Override
    public void selectPic(final int posi) {
        // The superclass selectPic runs on a background executor, so this method returns before
        // the picture work finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerResultActivity_.super.selectPic(posi);
                } catch (Throwable e) {
                    // Any throwable from the background work goes to the default
                    // uncaught-exception handler, so it is reported rather than lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void stuReleaseCultivation() {
        // The release request runs off the main thread; results reach the UI only through the
        // main-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerResultActivity_.super.stuReleaseCultivation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddMessengerResultActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddMessengerResultActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AddMessengerResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddMessengerResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of precedence: support fragment, then platform fragment, then the activity
            // context. Only the platform-fragment and Activity branches pass lastOptions. A
            // context that is not an Activity can't receive a result, so it starts the activity
            // plainly and requestCode is ignored.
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
         * Each setter stores its value under the same key that injectExtras_ reads.
         */
        public AddMessengerResultActivity_.IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }

        public AddMessengerResultActivity_.IntentBuilder_ child(Child child) {
            return super.extra("child", child);
        }

        public AddMessengerResultActivity_.IntentBuilder_ messengerId(String messengerId) {
            return super.extra("messengerId", messengerId);
        }

        public AddMessengerResultActivity_.IntentBuilder_ voteStatus(String voteStatus) {
            return super.extra("voteStatus", voteStatus);
        }

    }

    /**
     * One grid cell of the picture grid, bound to grid_item_add_pic with delete and progress click
     * handlers.
     */
    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * onFinishInflate is called by hand because a holder created in code is never inflated
         * from XML, and that call is what inflates the layout.
         */
        public static Holder build(Context context) {
            AddMessengerResultActivity_ .Holder_ instance = new AddMessengerResultActivity_ .Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag keeps the layout from being inflated twice if onFinishInflate is called a
            // second time. super.onFinishInflate still runs on every call.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.grid_item_add_pic, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The same swap as in the activity's onCreate registers this holder with its own
            // notifier and then restores the previous one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        /**
         * iv_upload_file gets no click handler here; the delete icon and the progress bar are the
         * clickable parts of the cell, and each listener is attached only if its view was found.
         */
        public void onViewChanged(HasViews hasViews) {
            iv_upload_file = ((ImageView) hasViews.internalFindViewById(R.id.iv_upload_file));
            iv_delete_file = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete_file));
            progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
            if (iv_delete_file!= null) {
                iv_delete_file.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddMessengerResultActivity_.Holder_.this.iv_delete_file();
                    }

                }
                );
            }
            if (progress!= null) {
                progress.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddMessengerResultActivity_.Holder_.this.progress();
                    }

                }
                );
            }
        }

    }

}
