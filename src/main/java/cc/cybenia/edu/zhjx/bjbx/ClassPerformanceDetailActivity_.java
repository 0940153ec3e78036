/*
 * Subclass of ClassPerformanceDetailActivity that supplies its collaborators, intent extras, view
 * bindings and threading. In onCreate, init_ fills prefs, app, utils, downloader, pictureUtil, the
 * extras and service before the parent's onCreate runs. The setContentView call then makes the
 * notifier call onViewChanged, which binds view fields, attaches click handlers and finally calls
 * afterViews. Selected parent methods are overridden so their bodies run either queued on the main
 * thread or on a background executor. IntentBuilder_ writes extras under the same key constants
 * that injectExtras_ reads, and Holder_ inflates a list-item layout and binds three views in it.
 */
package cc.cybenia.edu.zhjx.bjbx;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.android.view.AutoSplitTextView;
import cc.cybenia.android.view.TagLayout;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Homework;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService_;
import cc.cybenia.edu.zhjx.utils.Downloader_;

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

public final class ClassPerformanceDetailActivity_
  extends ClassPerformanceDetailActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Shared keys: the IntentBuilder_ setters write under these names and injectExtras_ reads them,
   * so renaming one string changes both sides at once.
   */
  public final static String CLASS_PERFORMANCE_ID_EXTRA = "classPerformanceId";
  public final static String CULTIVATION_ID_EXTRA = "cultivationId";
  public final static String FUNCTION_KEY_EXTRA = "functionKey";
  public final static String CHILD_EXTRA = "child";
  public final static String FLAG_EXTRA = "flag";
  public final static String POSITION_EXTRA = "position";
  /**
   * Collects the listeners registered during init_; it fires from every setContentView overload
   * below.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Storage behind getBean/putBean, keyed by class, so each class holds at most one bean and a
   * second put replaces the first.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this activity's notifier as the current one, so the registerOnViewChangedListener
    // call inside init_ attaches to it; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so the parent's onCreate can already use the injected helpers,
    // service and extras.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // View fields stay null until this call, because the overridden setContentView is what
    // triggers onViewChanged.
    setContentView(R.layout.activity_class_performance_detail);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Used by onViewChanged through HasViews; it gives null for an id absent from the current
    // layout, which is why listeners are attached only after null checks.
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new MyPrefs_(this);
    // Registers this activity with the notifier that onCreate installed, so notifyViewChanged
    // later calls onViewChanged here.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = MyApplication_.getInstance();
    utils = AndroidUtil_.getInstance_(this);
    downloader = Downloader_.getInstance_(this, null);
    pictureUtil = PictureUtil_.getInstance_(this);
    // Extras are read before service is built, so both are set by the time the parent's onCreate
    // runs.
    injectExtras_();
    service = new HomeWorkService_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies, so calling setContentView again rebinds every view field, reattaches
    // the listeners and runs afterViews a second time.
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
   * Each entry point returns a builder; the Fragment variants make startForResult deliver the
   * result to that fragment.
   */
  public static ClassPerformanceDetailActivity_.IntentBuilder_ intent(Context context) {
    return new ClassPerformanceDetailActivity_.IntentBuilder_(context);
  }

  public static ClassPerformanceDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new ClassPerformanceDetailActivity_.IntentBuilder_(fragment);
  }

  public static ClassPerformanceDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ClassPerformanceDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public<T >T  getBean(Class<T >beanClass) {
    // Unchecked cast: null comes back when no bean was stored for the class, and a stored value of
    // another type surfaces as ClassCastException at the caller.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public<T >void  putBean(Class<T >beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The casts assume each id has this widget type in the layout; a different type throws
    // ClassCastException, while a missing id leaves the field null.
    tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
    rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
    rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
    rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
    ll_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_view));
    iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
    gridView = ((GridView) hasViews.internalFindViewById(R.id.gridView));
    iv_sigle_vocie = ((ImageView) hasViews.internalFindViewById(R.id.iv_sigle_vocie));
    iv_sigle_pic = ((ImageView) hasViews.internalFindViewById(R.id.iv_sigle_pic));
    tv_time_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_time_hint));
    rl_sigle_vocie = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sigle_vocie));
    ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
    iv_statues = ((ImageView) hasViews.internalFindViewById(R.id.iv_statues));
    tv_title_detail = ((TextView) hasViews.internalFindViewById(R.id.tv_title_detail));
    tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
    tv_teacher = ((TextView) hasViews.internalFindViewById(R.id.tv_teacher));
    tv_content = ((AutoSplitTextView) hasViews.internalFindViewById(R.id.tv_content));
    mFlowLayout = ((TagLayout) hasViews.internalFindViewById(R.id.mFlowLayout));
    empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
    rl_great_name = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_great_name));
    tv_great_name = ((TextView) hasViews.internalFindViewById(R.id.tv_great_name));
    iv_great = ((ImageView) hasViews.internalFindViewById(R.id.iv_great));
    // The back view is kept only in this local, since it is needed just to attach its click
    // handler.
    View view_back = hasViews.internalFindViewById(R.id.back);
    // A handler is attached only when its view exists, so a layout without that id has no handler
    // and raises no error.
    if (rl_sigle_vocie!= null) {
      rl_sigle_vocie.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ClassPerformanceDetailActivity_.this.rl_sigle_vocie();
        }

      }
      );
    }
    if (iv_sigle_pic!= null) {
      iv_sigle_pic.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ClassPerformanceDetailActivity_.this.iv_sigle_pic();
        }

      }
      );
    }
    if (view_back!= null) {
      view_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ClassPerformanceDetailActivity_.this.back();
        }

      }
      );
    }
    if (iv_great!= null) {
      iv_great.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ClassPerformanceDetailActivity_.this.iv_great();
        }

      }
      );
    }
    // Called last, so afterViews sees every field and listener already set, even if some fields
    // are null.
    afterViews();
  }

  private void injectExtras_() {
    // getExtras is null when the intent carries none; then every field keeps its current value.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // The containsKey check leaves a field untouched when its key is absent, while a key present
      // with a null value does set null.
      if (extras_.containsKey(CLASS_PERFORMANCE_ID_EXTRA)) {
        classPerformanceId = extras_.getString(CLASS_PERFORMANCE_ID_EXTRA);
      }
      if (extras_.containsKey(CULTIVATION_ID_EXTRA)) {
        cultivationId = extras_.getString(CULTIVATION_ID_EXTRA);
      }
      if (extras_.containsKey(FUNCTION_KEY_EXTRA)) {
        functionKey = extras_.getString(FUNCTION_KEY_EXTRA);
      }
      if (extras_.containsKey(CHILD_EXTRA)) {
        // The stored value must be a Child; any other Serializable throws ClassCastException here.
        child = ((Child) extras_.getSerializable(CHILD_EXTRA));
      }
      if (extras_.containsKey(FLAG_EXTRA)) {
        // getInt yields 0 when the key holds a value that is not an int.
        flag = extras_.getInt(FLAG_EXTRA);
      }
      if (extras_.containsKey(POSITION_EXTRA)) {
        position = extras_.getInt(POSITION_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads extras from the new intent; keys missing from it keep the values taken from the
    // previous intent.
    injectExtras_();
  }

  @Override
  void setamin(final int type) {
    // The parent body is queued on the main thread with no delay, so this call returns before that
    // body runs, and arguments are captured as finals.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassPerformanceDetailActivity_.super.setamin(type);
      }

    }
    , 0L);
  }

  @Override
  void initListData(final Homework h) {
    // Same main-thread queuing as setamin; the Homework reference is passed on as given, so
    // changes made to it before the queued task runs are visible to the parent.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassPerformanceDetailActivity_.super.initListData(h);
      }

    }
    , 0L);
  }

  @Override
  void setViewVisiable(final int blankpage, final int noNet) {
    // Both visibility arguments are captured at call time and applied later on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassPerformanceDetailActivity_.super.setViewVisiable(blankpage, noNet);
      }

    }
    , 0L);
  }

  @Override
  void setTextHint(final String hintText) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassPerformanceDetailActivity_.super.setTextHint(hintText);
      }

    }
    , 0L);
  }

  @Override
  void greatClickable(final boolean isPraise) {
    // Queued on the main thread like the other view-updating overrides, so callers on a background
    // thread can use it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassPerformanceDetailActivity_.super.greatClickable(isPraise);
      }

    }
    , 0L);
  }

  @Override
  void setGreatHint(final boolean isNet) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassPerformanceDetailActivity_.super.setGreatHint(isNet);
      }

    }
    , 0L);
  }

  @Override
  void isEmpty() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassPerformanceDetailActivity_.super.isEmpty();
      }

    }
    , 0L);
  }

  @Override
  void setViewHint(final ImageView LoadView) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassPerformanceDetailActivity_.super.setViewHint(LoadView);
      }

    }
    , 0L);
  }

  @Override
  void setHintTime(final int time) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassPerformanceDetailActivity_.super.setHintTime(time);
      }

    }
    , 0L);
  }

  @Override
  public void startTimer(final TextView tv, final int conut, final ImageView voive) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassPerformanceDetailActivity_.super.startTimer(tv, conut, voive);
      }

    }
    , 0L);
  }

  @Override
  public void stopTimer() {
    // Queued after any earlier queued startTimer call made from the same thread, because both go
    // through the same main-thread queue.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassPerformanceDetailActivity_.super.stopTimer();
      }

    }
    , 0L);
  }

  @Override
  void readMessage() {
    // Runs the parent body on a background thread with no delay, so that body must not touch views
    // directly; it can use the main-thread overrides above for that.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          ClassPerformanceDetailActivity_.super.readMessage();
        } catch (Throwable e) {
          // The caller has already returned, so a Throwable cannot reach it; it goes to the
          // thread's default uncaught exception handler instead.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void getClassPerformanceDetail() {
    // Same background execution as readMessage, so the detail fetch runs off the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          ClassPerformanceDetailActivity_.super.getClassPerformanceDetail();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void classPerformancePraise(final boolean isGreat) {
    // isGreat is captured as a final and passed unchanged to the parent body on the background
    // thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          ClassPerformanceDetailActivity_.super.classPerformancePraise(isGreat);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void setImageloaderHint(final ImageView LoadView) {
    // Unlike the other background calls, this one waits 3000 ms before the parent body runs on a
    // background thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000L, "") {


      @Override
      public void execute() {
        try {
          ClassPerformanceDetailActivity_.super.setImageloaderHint(LoadView);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * The self type parameter makes the inherited extra calls return IntentBuilder_, so setters can
   * be chained.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<ClassPerformanceDetailActivity_.IntentBuilder_>
  {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    /**
     * For a plain context, startForResult uses the Activity path if the context is an Activity,
     * otherwise a plain startActivity.
     */
    public IntentBuilder_(Context context) {
      super(context, ClassPerformanceDetailActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment must be attached, since its activity becomes the builder's context.
      super(fragment.getActivity(), ClassPerformanceDetailActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ClassPerformanceDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Order of choice: support fragment, then platform fragment, then Activity context; only the
      // last branch ignores requestCode, so no result comes back there. The support fragment
      // branch does not pass lastOptions.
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
      // The returned starter wraps the context, not the fragment, for any follow-up call after
      // launch.
      return new PostActivityStarter(context);
    }

    /**
     * Each setter stores its value under the key that injectExtras_ reads for the matching field.
     */
    public ClassPerformanceDetailActivity_.IntentBuilder_ classPerformanceId(String classPerformanceId) {
      return super.extra(CLASS_PERFORMANCE_ID_EXTRA, classPerformanceId);
    }

    public ClassPerformanceDetailActivity_.IntentBuilder_ cultivationId(String cultivationId) {
      return super.extra(CULTIVATION_ID_EXTRA, cultivationId);
    }

    public ClassPerformanceDetailActivity_.IntentBuilder_ functionKey(String functionKey) {
      return super.extra(FUNCTION_KEY_EXTRA, functionKey);
    }

    public ClassPerformanceDetailActivity_.IntentBuilder_ child(Child child) {
      // Child is stored as a Serializable, matching the getSerializable read in injectExtras_.
      return super.extra(CHILD_EXTRA, child);
    }

    public ClassPerformanceDetailActivity_.IntentBuilder_ flag(int flag) {
      return super.extra(FLAG_EXTRA, flag);
    }

    public ClassPerformanceDetailActivity_.IntentBuilder_ position(int position) {
      return super.extra(POSITION_EXTRA, position);
    }

  }

  /**
   * List-item view holding an image, a progress image and a voice-time label, bound after its
   * layout is inflated.
   */
  public final static class Holder_
      extends ClassPerformanceDetailActivity.Holder
      implements HasViews, OnViewChangedListener
  {

    /**
     * Guards inflation so the layout is added once, even when build has already called
     * onFinishInflate and the framework calls it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Holder_(Context context) {
      super(context);
      init_();
    }

    /**
     * Calls onFinishInflate itself, so a holder created in code has its layout and view fields
     * ready when it is returned.
     */
    public static ClassPerformanceDetailActivity.Holder build(Context context) {
      ClassPerformanceDetailActivity_.Holder_ instance = new ClassPerformanceDetailActivity_.Holder_(context);
      instance.onFinishInflate();
      return instance;
    }

    @Override
    public void onFinishInflate() {
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        // Inflating with this as root attaches the layout's children to the holder, and the notify
        // that follows binds the fields.
        inflate(getContext(), R.layout.list_item_homework_detail, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }

    private void init_() {
      // Registers the holder with its own notifier and then restores the previous one, so only
      // this holder's notify triggers its onViewChanged.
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
      // Each field is null if the list-item layout lacks its id; no listeners are attached here.
      iv_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
      progress = ((ImageView) hasViews.internalFindViewById(R.id.progress));
      tv_voice_time = ((TextView) hasViews.internalFindViewById(R.id.tv_voice_time));
    }

  }

}
