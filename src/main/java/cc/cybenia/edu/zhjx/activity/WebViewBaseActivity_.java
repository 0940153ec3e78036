/*
 * Extends the web view screen with set-up that runs around its lifecycle. On creation it builds
 * preferences, helpers and the upload service, copies intent extras into fields and registers a
 * broadcast receiver. It binds views only after a content view is set. Many overridden methods
 * hand the inherited body to the main thread or to a background executor instead of running it in
 * place, so callers on any thread may invoke them. The nested builder fills an intent with the
 * four extras and starts this screen from a context or a fragment.
 */
package cc.cybenia.edu.zhjx.activity;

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
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.UpLoadSevice_;
import cc.cybenia.edu.zhjx.utils.Downloader_;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.io.File;
import java.io.Serializable;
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

public final class WebViewBaseActivity_
  extends WebViewBaseActivity
  implements HasViews, OnViewChangedListener, BeanHolder
{

  /**
   * Extra keys shared by the builder's setters and injectExtras_, so a value stored under one is
   * read back into the field of the same name.
   */
  public final static String CHILD_EXTRA = "child";
  public final static String FROM_EXTRA = "from";
  public final static String SHOWTITLE_EXTRA = "showtitle";
  public final static String URL_EXTRA = "url";
  /**
   * Per-instance notifier; listeners registered while it is installed as the current notifier are
   * the ones told when a content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Holds at most one bean per class key; putBean with an existing key replaces the earlier bean.
   */
  private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());
  /**
   * Filled with its single action in init_ before the receiver is registered with it.
   */
  private final IntentFilter intentFilter1_ = new IntentFilter();
  /**
   * Lives from init_ until onDestroy, which unregisters it; each matching broadcast calls
   * closeRecordPage on the main thread, where receivers run.
   */
  private final BroadcastReceiver closeRecordPageReceiver_ = new BroadcastReceiver() {


      @Override
      public void onReceive(Context context, Intent intent) {
        closeRecordPage();
      }

  }
  ;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes the registration in init_ attach this activity to its own notifier instead of
    // any other. The previous notifier is restored once creation ends.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so fields, extras and the receiver are ready before the base
    // class uses them or sets its layout.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the caller's expected view type is trusted, and a mismatch surfaces as a
    // ClassCastException at the assignment site.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new MyPrefs_(this);
    prefs = new MyPrefs_(this);
    // Registers against the notifier installed in onCreate, so onViewChanged fires when
    // setContentView below notifies.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = MyApplication_.getInstance();
    util = AndroidUtil_.getInstance_(this);
    downloader = Downloader_.getInstance_(this, null);
    pictureUtil = PictureUtil_.getInstance_(this);
    // Extras are copied before the upload service exists and before the receiver is registered, so
    // later steps can already read url, from, showtitle and child.
    injectExtras_();
    intentFilter1_.addAction("cc.cybenia.edu.close_record_page");
    upLoadSevice = new UpLoadSevice_(this);
    this.registerReceiver(closeRecordPageReceiver_, intentFilter1_);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding runs after the layout is inflated; calling it earlier would find no views and leave
    // the fields null.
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

  public static WebViewBaseActivity_.IntentBuilder_ intent(Context context) {
    return new WebViewBaseActivity_.IntentBuilder_(context);
  }

  public static WebViewBaseActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new WebViewBaseActivity_.IntentBuilder_(fragment);
  }

  public static WebViewBaseActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new WebViewBaseActivity_.IntentBuilder_(fragment);
  }

  @Override
  public <T> T getBean(Class<T> clazz) {
    // Returns null when no bean was stored for the class; the cast is unchecked.
    return ((T) beans_.get(clazz));
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup yields null if the current layout lacks that id, which is why tv_edit is checked
    // before a listener is attached.
    pullWebview = ((PullToRefreshWebView) hasViews.internalFindViewById(R.id.pullWebview));
    rl_title = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title));
    tv_edit = ((TextView) hasViews.internalFindViewById(R.id.tv_edit));
    tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
    rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
    if (tv_edit!= null) {
      tv_edit.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            tv_edit();
          }

      }
      );
    }
  }

  private void injectExtras_() {
    // Only keys present in the bundle overwrite fields. A missing bundle or key leaves the earlier
    // value, so a new intent without "url" keeps the old url.
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SHOWTITLE_EXTRA)) {
        showtitle = extras_.getString(SHOWTITLE_EXTRA);
      }
      if (extras_.containsKey(FROM_EXTRA)) {
        from = extras_.getString(FROM_EXTRA);
      }
      if (extras_.containsKey(URL_EXTRA)) {
        url = extras_.getString(URL_EXTRA);
      }
      if (extras_.containsKey(CHILD_EXTRA)) {
        // The value was stored as Serializable by the builder's child setter and is cast back to
        // Child here.
        child = ((Child) extras_.getSerializable(CHILD_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads extras so fields follow the replacement intent rather than the one the activity
    // started with.
    injectExtras_();
  }

  @Override
  public void onDestroy() {
    // Unregistered before super.onDestroy, pairing the registration made in init_.
    this.unregisterReceiver(closeRecordPageReceiver_);
    super.onDestroy();
  }

  @Override
  void showEditBtn(final String id) {
    // Posts the inherited body to the main thread; the call returns before the body runs, even
    // when made from the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.showEditBtn(id);
        }

    }
    , 0);
  }

  @Override
  void goBack() {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.goBack();
        }

    }
    , 0);
  }

  @Override
  void loadUrl(final String url) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.loadUrl(url);
        }

    }
    , 0);
  }

  @Override
  void uploadImage(final String btnid) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.uploadImage(btnid);
        }

    }
    , 0);
  }

  @Override
  void uiClose(final boolean refresh) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.uiClose(refresh);
        }

    }
    , 0);
  }

  @Override
  void showFile(final String filepath, final String filename, final String btnid) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.showFile(filepath, filename, btnid);
        }

    }
    , 0);
  }

  @Override
  public void runInUIThread(final Runnable runnable) {
    // The given runnable reaches the inherited method only after this hop to the main thread, so
    // it is queued twice.
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.runInUIThread(runnable);
        }

    }
    , 0);
  }

  @Override
  void setProgressHint(final int i) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.setProgressHint(i);
        }

    }
    , 0);
  }

  @Override
  void downloaderFile(final String url) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.downloaderFile(url);
        }

    }
    , 0);
  }

  @Override
  void openFile(final File file) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.openFile(file);
        }

    }
    , 0);
  }

  @Override
  public void isClickable(final String prop) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.isClickable(prop);
        }

    }
    , 0);
  }

  @Override
  void changeTitleHint(final String type, final String title, final String prop) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.changeTitleHint(type, title, prop);
        }

    }
    , 0);
  }

  @Override
  void showFiles(final String files) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.showFiles(files);
        }

    }
    , 0);
  }

  @Override
  public void stopTimer() {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.stopTimer();
        }

    }
    , 0);
  }

  @Override
  void setHintTime(final int i) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.setHintTime(i);
        }

    }
    , 0);
  }

  @Override
  public void startTimer(final TextView textView, final int count, final ImageView imgView) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.startTimer(textView, count, imgView);
        }

    }
    , 0);
  }

  @Override
  void setViewHint(final ImageView imageView) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.setViewHint(imageView);
        }

    }
    , 0);
  }

  @Override
  void goLogin(final String phone) {
    UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          WebViewBaseActivity_.super.goLogin(phone);
        }

    }
    , 0);
  }

  @Override
  void uploadFiles(final String path, final String filename, final String btnid) {
    // Runs the inherited upload on a background executor with no delay. Any throwable is passed to
    // the thread's default uncaught-exception handler instead of being dropped silently.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


        @Override
        public void execute() {
          try {
            WebViewBaseActivity_.super.uploadFiles(path, filename, btnid);
          } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
          }
        }

    }
    );
  }

  @Override
  public void runInBackgroundThread(final Runnable runnable) {
    // Wraps the inherited method in a background task; errors from the runnable end up in the
    // default uncaught-exception handler like those of the other background methods.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


        @Override
        public void execute() {
          try {
            WebViewBaseActivity_.super.runInBackgroundThread(runnable);
          } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
          }
        }

    }
    );
  }

  @Override
  void getpdf(final String url) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


        @Override
        public void execute() {
          try {
            WebViewBaseActivity_.super.getpdf(url);
          } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
          }
        }

    }
    );
  }

  @Override
  void download(final String path) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


        @Override
        public void execute() {
          try {
            WebViewBaseActivity_.super.download(path);
          } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
          }
        }

    }
    );
  }

  @Override
  void setImageloaderHint(final ImageView imageView) {
    // Unlike the other background tasks, this one is scheduled with a delay of 3000 milliseconds
    // before the inherited body runs.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000, "") {


        @Override
        public void execute() {
          try {
            WebViewBaseActivity_.super.setImageloaderHint(imageView);
          } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
          }
        }

    }
    );
  }

  /**
   * Builds the intent for this activity with the four extras and remembers which kind of fragment,
   * if any, started it, so a result is routed back there.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<WebViewBaseActivity_.IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, WebViewBaseActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity serves as the context, so the fragment must be attached when
      // the builder is made.
      super(fragment.getActivity(), WebViewBaseActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), WebViewBaseActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Precedence is support fragment, then platform fragment, then an Activity context. Any
      // other context starts the screen with no result, and requestCode is ignored.
      if (fragmentSupport_!= null) {
        // This branch passes no launch options, unlike the platform fragment and Activity
        // branches, which pass lastOptions.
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

    public WebViewBaseActivity_.IntentBuilder_ showtitle(String showtitle) {
      return ((WebViewBaseActivity_.IntentBuilder_) super.extra(SHOWTITLE_EXTRA, showtitle));
    }

    public WebViewBaseActivity_.IntentBuilder_ from(String from) {
      return ((WebViewBaseActivity_.IntentBuilder_) super.extra(FROM_EXTRA, from));
    }

    public WebViewBaseActivity_.IntentBuilder_ url(String url) {
      return ((WebViewBaseActivity_.IntentBuilder_) super.extra(URL_EXTRA, url));
    }

    public WebViewBaseActivity_.IntentBuilder_ child(Child child) {
      // Stored as Serializable, which injectExtras_ reads back with getSerializable.
      return ((WebViewBaseActivity_.IntentBuilder_) super.extra(CHILD_EXTRA, ((Serializable) child)));
    }

  }

}
