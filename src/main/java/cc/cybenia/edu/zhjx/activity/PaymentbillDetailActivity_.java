/*
 * Extends PaymentbillDetailActivity with AndroidAnnotations wiring. onCreate creates prefs, app,
 * util and service, lets the superclass onCreate run, then sets the bill-detail layout. That
 * layout change makes the notifier call onViewChanged, which binds the pull-to-refresh list and
 * the status views, attaches the time and back click handlers, and calls initData. setHintText,
 * setHintView, getNetDataErr and runInUIThread are moved onto the main thread, and
 * runInBackgroundThread onto a background executor. IntentBuilder_ starts this activity, and
 * Holder2_ and Holder_ are row views for the child popup list and the bill list.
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
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService_;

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

public final class PaymentbillDetailActivity_
  extends PaymentbillDetailActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * Listeners registered while this is the global notifier are called on every setContentView
   * overload below.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Class-keyed store behind getBean and putBean; one bean per class, with the last put winning.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap();
  
  public void onCreate(Bundle savedInstanceState)
  {
    // The activity's own notifier is made current before init_ so the
    // registerOnViewChangedListener call there attaches to it, and the old one is restored once
    // super.onCreate returns.
    OnViewChangedNotifier previousNotifier0 = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    // Fields are filled before super.onCreate so the superclass body already sees prefs, app, util
    // and service.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier0);
    // Setting the layout last fires onViewChanged, and with it initData, only after the superclass
    // onCreate is complete.
    setContentView(R.layout.activity_paymentbill_detail);
  }
  
  public <T extends View> T internalFindViewById(int id)
  {
    // Returns null when the id is absent from the current content view.
    return findViewById(id);
  }
  
  private void init_(Bundle savedInstanceState)
  {
    this.prefs = new MyPrefs_(this);
    // Attaches to the notifier that onCreate has just made current.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.app = MyApplication_.getInstance();
    this.util = AndroidUtil_.getInstance_(this);
    this.service = new HomeWorkService_(this);
  }
  
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifying after every content change means a second setContentView rebinds all fields and
    // listeners and runs initData again.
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
  
  public static PaymentbillDetailActivity_.IntentBuilder_ intent(Context context)
  {
    return new PaymentbillDetailActivity_.IntentBuilder_(context);
  }
  
  public static PaymentbillDetailActivity_.IntentBuilder_ intent(Fragment fragment)
  {
    return new PaymentbillDetailActivity_.IntentBuilder_(fragment);
  }
  
  public static PaymentbillDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment)
  {
    return new PaymentbillDetailActivity_.IntentBuilder_(supportFragment);
  }
  
  public <T> T getBean(Class<T> beanClass)
  {
    // Null when no bean of that class was put; the unchecked cast means a wrong type fails only at
    // the caller.
    return (T)this.beans_.get(beanClass);
  }
  
  public <T> void putBean(Class<T> beanClass, T bean)
  {
    this.beans_.put(beanClass, bean);
  }
  
  public void onViewChanged(HasViews hasViews)
  {
    // listView must be a PullToRefreshListView in the layout, or this cast throws
    // ClassCastException.
    this.listView = ((PullToRefreshListView)hasViews.internalFindViewById(R.id.listView));
    this.rl_blankpage = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_blankpage));
    this.rl_noNet = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_noNet));
    this.rl_load = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_load));
    this.rl_title_child = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_title_child));
    this.rl_unbindchild = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_unbindchild));
    this.iv_load = ((ImageView)hasViews.internalFindViewById(R.id.iv_load));
    this.tv_back_name = ((TextView)hasViews.internalFindViewById(R.id.tv_back_name));
    this.empty_list_view = ((TextView)hasViews.internalFindViewById(R.id.empty_list_view));
    this.tv_choose_time = ((TextView)hasViews.internalFindViewById(R.id.tv_choose_time));
    View view_back = hasViews.internalFindViewById(R.id.back);
    // Only the time picker and back views get handlers here, each only if present in the layout.
    if (this.tv_choose_time != null) {
      this.tv_choose_time.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PaymentbillDetailActivity_.this.tv_choose_time();
        }
      });
    }
    if (view_back != null) {
      view_back.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PaymentbillDetailActivity_.this.back();
        }
      });
    }
    // Runs after every field is bound, so initData can rely on them.
    initData();
  }
  
  void setHintText()
  {
    // Posted to the main thread with zero delay; the caller returns before setHintText has run.
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        PaymentbillDetailActivity_.super.setHintText();
      }
    }, 0L);
  }
  
  /**
   * The three ints are captured as final and reach the superclass setHintView unchanged on the
   * main thread.
   */
  void setHintView(final int noChild, final int noData, final int noNet)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        PaymentbillDetailActivity_.super.setHintView(noChild, noData, noNet);
      }
    }, 0L);
  }
  
  /**
   * The runnable is not run here; it is handed to the superclass runInUIThread, which itself is
   * invoked on the main thread.
   */
  public void runInUIThread(final Runnable runnable)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        PaymentbillDetailActivity_.super.runInUIThread(runnable);
      }
    }, 0L);
  }
  
  /**
   * Lets a background path report a failed load; the superclass handler runs on the main thread.
   */
  public void getNetDataErr()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run()
      {
        PaymentbillDetailActivity_.super.getNetDataErr();
      }
    }, 0L);
  }
  
  public void runInBackgroundThread(final Runnable runnable)
  {
    // The superclass runInBackgroundThread is invoked on an executor thread with the given
    // runnable; the caller does not wait.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute()
      {
        try
        {
          PaymentbillDetailActivity_.super.runInBackgroundThread(runnable);
        }
        catch (Throwable e)
        {
          // Any throwable is passed to the default uncaught exception handler along with the
          // worker thread rather than staying inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
  
  public static class IntentBuilder_
    extends ActivityIntentBuilder<PaymentbillDetailActivity_.IntentBuilder_>
  {
    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;
    
    public IntentBuilder_(Context context)
    {
      super(context, PaymentbillDetailActivity_.class);
    }
    
    public IntentBuilder_(Fragment fragment)
    {
      // Uses the fragment's activity as context and keeps the fragment so a result can be sent
      // back to it.
      super(fragment.getActivity(), PaymentbillDetailActivity_.class);
      this.fragment_ = fragment;
    }
    
    public IntentBuilder_(androidx.fragment.app.Fragment fragment)
    {
      super(fragment.getActivity(), PaymentbillDetailActivity_.class);
      this.fragmentSupport_ = fragment;
    }
    
    public PostActivityStarter startForResult(int requestCode)
    {
      // Tries the support fragment, then the platform fragment, then an Activity context, then any
      // other context. For instance, intent(supportFragment).startForResult(3) sends request code
      // 3 through the support fragment, so that fragment receives the result.
      if (this.fragmentSupport_ != null) {
        this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment_ != null) {
        this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else {
        // A plain context cannot take a result, so the activity is started without the request
        // code.
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
  }
  
  public static final class Holder2_
    extends PaymentbillDetailActivity.Holder2
    implements HasViews, OnViewChangedListener
  {
    /**
     * Prevents inflating the child popup row a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    
    public Holder2_(Context context)
    {
      super(context);
      init_();
    }
    
    public static PaymentbillDetailActivity.Holder2 build(Context context)
    {
      Holder2_ instance = new Holder2_(context);
      // A row made in code gets no framework onFinishInflate, so build calls it to inflate the
      // layout and bind tv_title.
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
      // The previous notifier is restored right after registering, so only this row's own notifier
      // holds it.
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
  
  /**
   * Row view for one bill in the list; create it with build so its layout is inflated.
   */
  public static final class Holder_
    extends PaymentbillDetailActivity.Holder
    implements HasViews, OnViewChangedListener
  {
    /**
     * Ensures the bill row layout is inflated only once, even when both build and the framework
     * call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    
    public Holder_(Context context)
    {
      super(context);
      init_();
    }
    
    public static PaymentbillDetailActivity.Holder build(Context context)
    {
      Holder_ instance = new Holder_(context);
      // Triggers inflation and binding of tv_num, tv_time and tv_title before the row is returned.
      instance.onFinishInflate();
      return instance;
    }
    
    public void onFinishInflate()
    {
      if (!this.alreadyInflated_)
      {
        this.alreadyInflated_ = true;
        inflate(getContext(), R.layout.item_paymentbill, this);
        this.onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }
    
    private void init_()
    {
      // Registers this row on its own notifier, then puts the previous notifier back for the
      // enclosing activity.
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
      // Each field is null if the bill row layout lacks that id.
      this.tv_num = ((TextView)hasViews.internalFindViewById(R.id.tv_num));
      this.tv_time = ((TextView)hasViews.internalFindViewById(R.id.tv_time));
      this.tv_title = ((TextView)hasViews.internalFindViewById(R.id.tv_title));
    }
  }
}
