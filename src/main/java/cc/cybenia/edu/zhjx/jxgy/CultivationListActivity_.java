/*
 * Sets up the cultivation list screen on top of CultivationListActivity. On creation it builds
 * prefs, app, util and service, reads the titleName and action extras, and registers a receiver
 * for "stu_release_cultivation_success"; onDestroy unregisters that receiver. Once the layout is
 * set, the notifier calls onViewChanged, which binds views and click handlers and then calls
 * initData. Several superclass methods are re-routed so their bodies run on the UI thread, and
 * runInBackgroundThread runs on a background executor. IntentBuilder_ starts the screen with its
 * two extras, and Holder_ and Holder2_ are list-row views that inflate their own layouts.
 */
package cc.cybenia.edu.zhjx.jxgy;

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
import cc.cybenia.edu.zhjx.http.HomeWorkService_;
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

public final class CultivationListActivity_ extends CultivationListActivity
		implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Listeners registered while this notifier is installed are the ones called when this
	 * activity's content view changes.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Beans keyed by their class; getBean returns null for any class that was never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installing this activity's notifier first makes the registerOnViewChangedListener call
		// inside init_ attach to it. The previous notifier is restored after super.onCreate so
		// later registrations elsewhere go to their own notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout fires notifyViewChanged, which leads to onViewChanged and initData,
		// so initData always runs after init_ has filled prefs, service and the extras.
		setContentView(R.layout.activity_cultivation_list);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Extras are injected here, before the layout is set, so titleName and action are already
	 * known when initData runs.
	 */
	private void init_(Bundle savedInstanceState) {
		this.prefs = new MyPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		app = MyApplication_.getInstance();
		util = AndroidUtil_.getInstance_(this);
		injectExtras_();
		// The action must be on the filter before registerReceiver below, which reads the filter
		// at registration.
		intentFilter1_.addAction("stu_release_cultivation_success");
		service = new HomeWorkService_(this);
		registerReceiver(hindCommitReceiver_, intentFilter1_);
	}

	/**
	 * All three setContentView overloads notify after the superclass call, so views are bound
	 * whichever overload is used.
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
	 * Each builder starts from a different caller; the fragment forms record the fragment so
	 * startForResult can deliver the result to it.
	 */
	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(android.app.Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	@SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

	@SuppressWarnings("unchecked")
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	/**
	 * Lookups return null for ids absent from the current layout, so click listeners are attached
	 * only to views that were found, and the other fields may stay null. initData is called last
	 * so it sees every bound view.
	 */
	public void onViewChanged(HasViews hasViews) {
		listView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.listView);
		rl_blankpage = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage);
		rl_noNet = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet);
		rl_load = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_load);
		rl_title_child = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child);
		rl_unbindchild = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild);
		iv_load = (ImageView) hasViews.internalFindViewById(R.id.iv_load);
		iv_spinner = (ImageView) hasViews.internalFindViewById(R.id.iv_spinner);
		tv_back_name = (TextView) hasViews.internalFindViewById(R.id.tv_back_name);
		empty_list_view = (TextView) hasViews.internalFindViewById(R.id.empty_list_view);
		tv_child = (TextView) hasViews.internalFindViewById(R.id.tv_child);
		View view_iv_select_date = hasViews.internalFindViewById(R.id.iv_select_date);
		View view_back = hasViews.internalFindViewById(R.id.back);
		if (rl_title_child != null) {
			rl_title_child.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					CultivationListActivity_.this.rl_title_child();
				}
			});
		}
		if (view_iv_select_date != null) {
			view_iv_select_date.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					CultivationListActivity_.this.iv_select_date();
				}
			});
		}
		if (view_back != null) {
			view_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					CultivationListActivity_.this.back();
				}
			});
		}
		initData();
	}

	public final static String TITLE_NAME_EXTRA = "titleName";
	public final static String ACTION_EXTRA = "action";

	/**
	 * If the intent has no extras, or a key is absent, the field keeps whatever value it already
	 * had.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(TITLE_NAME_EXTRA)) {
				titleName = extras_.getString(TITLE_NAME_EXTRA);
			}
			if (extras_.containsKey(ACTION_EXTRA)) {
				action = extras_.getString(ACTION_EXTRA);
			}
		}
	}

	/**
	 * A replacement intent re-reads titleName and action, but the views are not rebound and
	 * initData does not run again.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	/**
	 * Field initializers run before onCreate, so the filter and receiver already exist when init_
	 * uses them.
	 */
	private final IntentFilter intentFilter1_ = new IntentFilter();

	private final BroadcastReceiver hindCommitReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CultivationListActivity_.this.hindCommit(intent);
		}
	};

	/**
	 * Pairs with the registerReceiver in init_; the receiver is removed before the superclass
	 * tears the activity down.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(hindCommitReceiver_);
		super.onDestroy();
	}

	/**
	 * Each of these overrides posts the superclass body to the UI thread with no delay, so a
	 * caller on any thread returns before that body runs.
	 */
	void setHintText() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CultivationListActivity_.super.setHintText();
			}
		}, 0);
	}

	/**
	 * The three arguments are captured as finals so the posted runnable sees the values passed at
	 * call time.
	 */
	void setHintView(final int noChild, final int noData, final int noNet) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CultivationListActivity_.super.setHintView(noChild, noData, noNet);
			}
		}, 0);
	}

	void setPopWindow() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CultivationListActivity_.super.setPopWindow();
			}
		}, 0);
	}

	void refreshUi(final Child c) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CultivationListActivity_.super.refreshUi(c);
			}
		}, 0);
	}

	void setamin(final int lv) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CultivationListActivity_.super.setamin(lv);
			}
		}, 0);
	}

	/**
	 * The superclass runInUIThread itself is posted to the UI thread, so the given runnable runs
	 * only after that queued task is reached.
	 */
	public void runInUIThread(final Runnable runnable) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CultivationListActivity_.super.runInUIThread(runnable);
			}
		}, 0);
	}

	public void getNetDataErr() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CultivationListActivity_.super.getNetDataErr();
			}
		}, 0);
	}

	/**
	 * The broadcast receiver calls this, so hindCommit's body is handled on the UI thread after
	 * onReceive returns.
	 */
	void hindCommit(final Intent type) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				CultivationListActivity_.super.hindCommit(type);
			}
		}, 0);
	}

	/**
	 * Any Throwable from the superclass body goes to the thread's default uncaught-exception
	 * handler instead of being absorbed by the executor.
	 */
	public void runInBackgroundThread(final Runnable runnable) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			public void execute() {
				try {
					CultivationListActivity_.super.runInBackgroundThread(runnable);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * At most one of the two fragment fields is set, depending on the constructor used; neither is
	 * set when built from a Context.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<CultivationListActivity_.IntentBuilder_> {

		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, CultivationListActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			super(fragment.getActivity(), CultivationListActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), CultivationListActivity_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * The start path is chosen in order: support fragment, platform fragment, Activity
		 * context, and otherwise a plain startActivity, which cannot return a result so
		 * requestCode is dropped there.
		 */
		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_ != null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,
								lastOptions);
					} else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * Uses the same "titleName" key that injectExtras_ reads, so the value reaches the
		 * titleName field of the started screen.
		 */
		public CultivationListActivity_.IntentBuilder_ titleName(String titleName) {
			return (CultivationListActivity_.IntentBuilder_) super.extra("titleName", titleName);
		}

		public CultivationListActivity_.IntentBuilder_ action(String action) {
			return (CultivationListActivity_.IntentBuilder_) super.extra("action", action);
		}

	}

	/**
	 * Row view for the homework-style list item; its fields are bound from list_item_homework once
	 * inflation runs.
	 */
	public static final class Holder_ extends Holder implements HasViews, OnViewChangedListener {

		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
		private boolean alreadyInflated_ = false;

		public Holder_(Context context) {
			super(context);
			init_();
		}

		/**
		 * A view made in code is not inflated from XML, so build calls onFinishInflate itself to
		 * inflate the row and bind its fields.
		 */
		public static Holder build(Context context) {
			Holder_ instance = new Holder_(context);
			instance.onFinishInflate();
			return instance;
		}

		@Override
		public void onFinishInflate() {
			// alreadyInflated_ stops a second call, such as one from the framework, from inflating
			// the layout into this view twice.
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				inflate(getContext(), R.layout.list_item_homework, this);
				onViewChangedNotifier_.notifyViewChanged(this);
			}
			super.onFinishInflate();
		}

		/**
		 * The same notifier swap as the activity's onCreate: registering while this holder's
		 * notifier is installed ties onViewChanged to this holder, and the previous notifier is
		 * then restored.
		 */
		private void init_() {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
			OnViewChangedNotifier.registerOnViewChangedListener(this);
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		@SuppressWarnings("unchecked")
		public <T extends View> T internalFindViewById(int id) {
			return (T) findViewById(id);
		}

		/**
		 * Called through this holder's notifier right after inflation; ids missing from
		 * list_item_homework leave their fields null.
		 */
		public void onViewChanged(HasViews hasViews) {
			tv_course_child = (TextView) hasViews.internalFindViewById(R.id.tv_course_child);
			tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
			tv_content = (TextView) hasViews.internalFindViewById(R.id.tv_content);
			tv_red_point = (TextView) hasViews.internalFindViewById(R.id.tv_red_point);
			iv_childhead = (CircleImageView) hasViews.internalFindViewById(R.id.iv_childhead);
			iv_release = (ImageView) hasViews.internalFindViewById(R.id.iv_release);
		}

	}

	/**
	 * Row view for the popup child list, inflated from listview_popwindow_item_child and built the
	 * same way as Holder_.
	 */
	public static final class Holder2_ extends Holder2 implements HasViews, OnViewChangedListener {

		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
		private boolean alreadyInflated_ = false;

		public Holder2_(Context context) {
			super(context);
			init_();
		}

		public static Holder2 build(Context context) {
			Holder2_ instance = new Holder2_(context);
			instance.onFinishInflate();
			return instance;
		}

		@Override
		public void onFinishInflate() {
			// Same single-inflation guard as Holder_, so repeated onFinishInflate calls bind
			// tv_title only once.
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

		@SuppressWarnings("unchecked")
		public <T extends View> T internalFindViewById(int id) {
			return (T) findViewById(id);
		}

		public void onViewChanged(HasViews hasViews) {
			tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
		}

	}

}
