/*
 * Extends OnlinePaymentActivity with AndroidAnnotations wiring. onCreate builds prefs, app, util
 * and service, lets the superclass onCreate run, then sets the layout. Setting the layout makes
 * the notifier call onViewChanged, which binds the view fields, attaches click handlers and calls
 * initData. setPopWindow and refreshUi are moved onto the main thread and getData onto a
 * background executor, each calling the superclass body there. IntentBuilder_ starts this activity
 * from a Context or a Fragment. Holder2_ is a row view that inflates the child popup item layout
 * once and binds its title.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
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
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService_;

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

public final class OnlinePaymentActivity_
  extends OnlinePaymentActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * Notifier owned by this activity; listeners registered while it is the current global notifier
   * are called each time a content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs getBean and putBean, keyed by class, so a later put for the same class replaces the
   * earlier bean.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap();
  
  public void onCreate(Bundle savedInstanceState)
  {
    // The global notifier is swapped for this activity's own before init_, so the registration
    // made there lands on onViewChangedNotifier_. The previous notifier is restored after
    // super.onCreate, so views created later do not register here.
    OnViewChangedNotifier previousNotifier0 = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    // Runs before super.onCreate so prefs, app, util and service are already set when the
    // superclass onCreate body runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier0);
    // Comes last because it triggers notifyViewChanged, so onViewChanged and its initData call
    // happen only after the superclass onCreate has finished.
    setContentView(R.layout.activity_online_payment);
  }
  
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  private void init_(Bundle savedInstanceState)
  {
    this.prefs = new MyPrefs_(this);
    // Registers with whichever notifier is current, which onCreate has made
    // onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.app = MyApplication_.getInstance();
    this.util = AndroidUtil_.getInstance_(this);
    this.service = new HomeWorkService_(this);
  }
  
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each overload notifies after the content changes, so setting content again rebinds every
    // view field and listener and calls initData again.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public static OnlinePaymentActivity_.IntentBuilder_ intent(Context context)
  {
    return new OnlinePaymentActivity_.IntentBuilder_(context);
  }
  
  public static OnlinePaymentActivity_.IntentBuilder_ intent(Fragment fragment)
  {
    return new OnlinePaymentActivity_.IntentBuilder_(fragment);
  }
  
  public static OnlinePaymentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment)
  {
    return new OnlinePaymentActivity_.IntentBuilder_(supportFragment);
  }
  
  public <T> T getBean(Class<T> beanClass)
  {
    // Returns null when nothing was put for that class; the cast is unchecked, so a mismatched
    // bean fails only where the caller uses it.
    return (T)this.beans_.get(beanClass);
  }
  
  public <T> void putBean(Class<T> beanClass, T bean)
  {
    this.beans_.put(beanClass, bean);
  }
  
  public void onViewChanged(HasViews hasViews)
  {
    // Each field gets the view with that id, or null if the layout lacks it.
    this.iv_load = ((ImageView)hasViews.internalFindViewById(R.id.iv_load));
    this.iv_spinner = ((ImageView)hasViews.internalFindViewById(R.id.iv_spinner));
    this.tv_back_name = ((TextView)hasViews.internalFindViewById(R.id.tv_back_name));
    this.empty_list_view = ((TextView)hasViews.internalFindViewById(R.id.empty_list_view));
    this.tv_child = ((TextView)hasViews.internalFindViewById(R.id.tv_child));
    this.tv_num_bill = ((TextView)hasViews.internalFindViewById(R.id.tv_num_bill));
    this.tv_num_phone = ((TextView)hasViews.internalFindViewById(R.id.tv_num_phone));
    this.tv_choose_time = ((TextView)hasViews.internalFindViewById(R.id.tv_choose_time));
    this.rl_blankpage = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_blankpage));
    this.rl_noNet = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_noNet));
    this.rl_load = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_load));
    this.rl_title_child = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_title_child));
    this.rl_unbindchild = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_unbindchild));
    View view_re_bill = hasViews.internalFindViewById(R.id.re_bill);
    View view_re_phone = hasViews.internalFindViewById(R.id.re_phone);
    View view_back = hasViews.internalFindViewById(R.id.back);
    // Click handlers are attached only for views present in the layout; a missing view is skipped
    // rather than failing.
    if (view_re_bill != null) {
      view_re_bill.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          OnlinePaymentActivity_.this.re_bill();
        }
      });
    }
    if (view_re_phone != null) {
      view_re_phone.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          OnlinePaymentActivity_.this.re_phone();
        }
      });
    }
    if (this.tv_choose_time != null) {
      this.tv_choose_time.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          OnlinePaymentActivity_.this.tv_choose_time();
        }
      });
    }
    if (this.rl_title_child != null) {
      this.rl_title_child.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          OnlinePaymentActivity_.this.rl_title_child();
        }
      });
    }
    if (view_back != null) {
      view_back.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          OnlinePaymentActivity_.this.back();
        }
      });
    }
    // Called after all fields and handlers are bound, so initData can rely on them.
    initData();
  }
  
  void setPopWindow()
  {
    // The superclass body is posted to the main thread with no delay, so this call returns before
    // setPopWindow has run.
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        OnlinePaymentActivity_.super.setPopWindow();
      }
    }, 0L);
  }
  
  void refreshUi(final Child child)
  {
    // child is captured as final and passed unchanged to the superclass refreshUi on the main
    // thread.
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        OnlinePaymentActivity_.super.refreshUi(child);
      }
    }, 0L);
  }
  
  void getData()
  {
    // Runs the superclass getData on a background executor thread; the caller does not wait for
    // it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute()
      {
        try
        {
          OnlinePaymentActivity_.super.getData();
        }
        catch (Throwable e)
        {
          // Any throwable, errors included, goes to the default uncaught exception handler with
          // the worker thread instead of staying inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public static class IntentBuilder_
    extends ActivityIntentBuilder<OnlinePaymentActivity_.IntentBuilder_>
  {
    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;
    
    public IntentBuilder_(Context context)
    {
      super(context, OnlinePaymentActivity_.class);
    }
    
    public IntentBuilder_(Fragment fragment)
    {
      // The fragment's activity becomes the context, and the fragment is kept so startForResult
      // can route the result back to it.
      super(fragment.getActivity(), OnlinePaymentActivity_.class);
      this.fragment_ = fragment;
    }
    
    public IntentBuilder_(androidx.fragment.app.Fragment fragment)
    {
      super(fragment.getActivity(), OnlinePaymentActivity_.class);
      this.fragmentSupport_ = fragment;
    }
    
    public PostActivityStarter startForResult(int requestCode)
    {
      // Chooses the starter in this order: support fragment, platform fragment, Activity context,
      // other context. For example, intent(activity).startForResult(7) takes the ActivityCompat
      // branch, and the result returns to that activity with request code 7.
      if (this.fragmentSupport_ != null) {
        this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment_ != null) {
        this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else {
        // A context that is not an Activity cannot receive a result, so requestCode is dropped and
        // the activity is just started.
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
  }
  
  public static final class Holder2_
    extends OnlinePaymentActivity.Holder2
    implements HasViews, OnViewChangedListener
  {
    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs both from build and from
     * the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    
    public Holder2_(Context context)
    {
      super(context);
      init_();
    }
    
    public static OnlinePaymentActivity.Holder2 build(Context context)
    {
      Holder2_ instance = new Holder2_(context);
      // Called by hand because a view built in code does not get onFinishInflate from layout
      // inflation; this inflates the row and binds tv_title.
      instance.onFinishInflate();
      return instance;
    }
    
    public void onFinishInflate()
    {
      if (!this.alreadyInflated_)
      {
        this.alreadyInflated_ = true;
        inflate(getContext(), R.layout.listview_popwindow_item_child, this);
        this.onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }
    
    private void init_()
    {
      // Swaps in this view's notifier only long enough to register itself, then restores the
      // previous one so the enclosing activity's registrations are unaffected.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    
    public <T extends View> T internalFindViewById(int id)
    {
      return findViewById(id);
    }
    
    public void onViewChanged(HasViews hasViews)
    {
      this.tv_title = ((TextView)hasViews.internalFindViewById(R.id.tv_title));
    }
  }
}
