/*
 * Extends MessengerListActivity with dependency setup, launch-extra reading, view binding, click
 * wiring, a broadcast receiver and thread routing for selected methods. In onCreate, init_ creates
 * prefs, app, util and service, reads the titleName and action extras, and registers the receiver
 * before the parent's onCreate runs. setContentView then notifies onViewChanged, which binds
 * views, attaches click handlers and finally calls initData. Overridden methods hand their
 * parent's implementation to the main thread through UiThreadExecutor, or to a worker through
 * BackgroundExecutor. IntentBuilder_ builds launch intents, and Holder_ and Holder2_ are list-row
 * views that inflate their layout once and bind its children.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.MessengerService_;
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

public final class MessengerListActivity_
  extends MessengerListActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * These keys are shared by injectExtras_ and IntentBuilder_, so an Intent built by hand must use
   * the same strings for the values to arrive.
   */
  public final static String TITLE_NAME_EXTRA = "titleName";
  public final static String ACTION_EXTRA = "action";
  /**
   * This activity's own notifier; notifyViewChanged on it calls back onViewChanged on every
   * listener registered while it was the current notifier.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans are keyed by class; getBean returns null for a class that was never put.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
  private final IntentFilter intentFilter1_ = new IntentFilter();
  /**
   * Forwards every matching broadcast to hindCommit, whose override then reposts the work to the
   * main thread. It is registered in init_ and unregistered in onDestroy.
   */
  private final BroadcastReceiver hindCommitReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      hindCommit(intent);
    }

  }
  ;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this notifier current means the registerOnViewChangedListener call inside init_
    // attaches to it. The previous notifier is restored after the parent's onCreate so later
    // registrations do not land here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the parent's onCreate, so view fields are still null while that
    // method runs. Setting it triggers onViewChanged and then initData, by which time injected
    // fields and extras are already set.
    setContentView(R.layout.activity_messenger_list);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // findViewById returns null for an id absent from the layout, which is why onViewChanged
    // null-checks the views it adds listeners to.
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new MyPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = MyApplication_.getInstance();
    util = AndroidUtil_.getInstance_(this);
    // Extras are read before the parent's onCreate, so titleName and action are available to it.
    injectExtras_();
    intentFilter1_.addAction("stu_release_messenger_success");
    service = new MessengerService_(this);
    // The receiver is registered on every creation; the matching unregisterReceiver in onDestroy
    // keeps the pair balanced.
    registerReceiver(hindCommitReceiver_, intentFilter1_);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView variant notifies, so a second call re-binds all view fields, adds fresh
    // click listeners and runs initData again.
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

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  @Override
  @SuppressWarnings("unchecked")
  public<T >T getBean(Class<T> beanClass) {
    // The cast is unchecked, so a bean stored under the wrong class fails with ClassCastException
    // only where the caller uses the result.
    return ((T)beans_.get(beanClass));
  }

  @Override
  public<T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A layout element of a different type makes these casts throw ClassCastException, while a
    // missing id leaves the field null.
    listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
    rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
    rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
    rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
    rl_title_child = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child));
    rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild));
    iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
    iv_spinner = ((ImageView) hasViews.internalFindViewById(R.id.iv_spinner));
    tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
    empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
    tv_child = ((TextView) hasViews.internalFindViewById(R.id.tv_child));
    iv_select_date = ((ImageView) hasViews.internalFindViewById(R.id.iv_select_date));
    View view_back = hasViews.internalFindViewById(R.id.back);
    // Only the three clickable views are null-checked; the other fields are assigned whether or
    // not they exist.
    if (rl_title_child != null) {
      rl_title_child.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          MessengerListActivity_.this.rl_title_child();
        }

      }
      );
    }
    if (iv_select_date!= null) {
      iv_select_date.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          MessengerListActivity_.this.iv_select_date();
        }

      }
      );
    }
    if (view_back!= null) {
      view_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          MessengerListActivity_.this.back();
        }

      }
      );
    }
    // initData runs last, once every field above is bound, so it may use any of them.
    initData();
  }

  private void injectExtras_() {
    // getExtras is null when the activity was started without extras. Each key is applied only if
    // present, so an absent key leaves the field's current value unchanged.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(TITLE_NAME_EXTRA)) {
        titleName = extras_.getString(TITLE_NAME_EXTRA);
      }
      if (extras_.containsKey(ACTION_EXTRA)) {
        action = extras_.getString(ACTION_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reading the extras lets a new intent overwrite titleName or action. Keys missing from the
    // new intent keep their earlier values.
    injectExtras_();
  }

  @Override
  public void onDestroy() {
    // The receiver is removed before the parent's teardown so no broadcast reaches an activity
    // that is being destroyed.
    unregisterReceiver(hindCommitReceiver_);
    super.onDestroy();
  }

  @Override
  void setHintView(final int noChild, final int noData, final int noNet) {
    // The parent's implementation is posted to the main thread through UiThreadExecutor rather
    // than called here, so it runs after this method has returned. Background callers can
    // therefore use these methods to touch views.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MessengerListActivity_ .super .setHintView(noChild, noData, noNet);
      }
    }
    , 0L);
  }

  @Override
  void setPopWindow() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MessengerListActivity_ .super .setPopWindow();
      }
    }
    , 0L);
  }

  @Override
  void refreshUi(final Child c) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MessengerListActivity_ .super .refreshUi(c);
      }
    }
    , 0L);
  }

  @Override
  void setamin(final int type) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MessengerListActivity_ .super .setamin(type);
      }
    }
    , 0L);
  }

  @Override
  public void runInUIThread(final Runnable run) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MessengerListActivity_ .super .runInUIThread(run);
      }
    }
    , 0L);
  }

  @Override
  public void getNetDataErr() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MessengerListActivity_ .super .getNetDataErr();
      }
    }
    , 0L);
  }

  @Override
  void setHintText() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MessengerListActivity_ .super .setHintText();
      }
    }
    , 0L);
  }

  @Override
  void hindCommit(final Intent intent) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MessengerListActivity_ .super .hindCommit(intent);
      }
    }
    , 0L);
  }

  @Override
  public void runInBackgroundThread(final Runnable run) {
    // The parent's implementation runs on a BackgroundExecutor task rather than the calling
    // thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          MessengerListActivity_ .super .runInBackgroundThread(run);
        } catch (Throwable e) {
          // Any Throwable is passed to the default uncaught-exception handler, so failures surface
          // as they would on a crashing thread instead of being lost inside the executor task.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  /**
   * Builds the launch Intent for this activity and sets the extras that injectExtras_ reads back.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_>
  {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MessengerListActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The context comes from fragment.getActivity(), so the fragment must be attached to an
      // activity when the builder is created.
      super(fragment.getActivity(), MessengerListActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), MessengerListActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * The launcher is chosen in this order: support fragment, framework fragment, Activity
     * context, and finally plain startActivity. In the last case no result is delivered, and the
     * support-fragment branch starts without lastOptions.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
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

    public IntentBuilder_ titleName(String titleName) {
      // The value is stored under TITLE_NAME_EXTRA and lands in the activity's titleName field
      // through injectExtras_.
      return super.extra(TITLE_NAME_EXTRA, titleName);
    }

    @Override
    public IntentBuilder_ action(String action) {
      return super.extra(ACTION_EXTRA, action);
    }

  }

  /**
   * Row view that inflates list_item_homework into itself and binds the row's text and image
   * fields.
   */
  public static final class Holder_
      extends cc.cybenia.edu.zhjx.messenger.MessengerListActivity.Holder
      implements HasViews, OnViewChangedListener
  {

    /**
     * build calls onFinishInflate directly, and the framework may also call it, so this flag keeps
     * the layout from being inflated twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Holder_(Context context) {
      super(context);
      init_();
    }

    /**
     * Calling onFinishInflate right after construction means a row created in code has its
     * children bound before it is returned.
     */
    public static cc.cybenia.edu.zhjx.messenger.MessengerListActivity.Holder build(Context context) {
      Holder_ instance = new Holder_(context);
      instance.onFinishInflate();
      return instance;
    }

    @Override
    public void onFinishInflate() {
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        inflate(getContext(), R.layout.list_item_homework, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }

    private void init_() {
      // The holder's own notifier is made current only while registering, so its onViewChanged is
      // tied to it. Restoring the previous notifier leaves any enclosing activity's registration
      // untouched.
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
      // Every row field is assigned from the inflated layout; an id missing there leaves that
      // field null.
      tv_course_child = ((TextView) hasViews.internalFindViewById(R.id.tv_course_child));
      tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
      tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
      tv_red_point = ((TextView) hasViews.internalFindViewById(R.id.tv_red_point));
      iv_childhead = ((CircleImageView) hasViews.internalFindViewById(R.id.iv_childhead));
      iv_release = ((ImageView) hasViews.internalFindViewById(R.id.iv_release));
    }

  }

  /**
   * Popup-list row view that follows the same inflate-once and bind pattern, using
   * listview_popwindow_item_child.
   */
  public static final class Holder2_
      extends cc.cybenia.edu.zhjx.messenger.MessengerListActivity.Holder2
      implements HasViews, OnViewChangedListener
  {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Holder2_(Context context) {
      super(context);
      init_();
    }

    public static cc.cybenia.edu.zhjx.messenger.MessengerListActivity.Holder2 build(Context context) {
      Holder2_ instance = new Holder2_(context);
      instance.onFinishInflate();
      return instance;
    }

    @Override
    public void onFinishInflate() {
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        inflate(getContext(), R.layout.listview_popwindow_item_child, this);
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
      return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
      // tv_title is the only view this row binds.
      tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
    }

  }

}
