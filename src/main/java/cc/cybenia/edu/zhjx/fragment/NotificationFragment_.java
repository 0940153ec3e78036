/*
 * Supplies NotificationFragment's wiring. In onCreate it creates the prefs, application, service
 * and utility objects and registers a receiver for "cc.cybenia.edu.zhjx.updateNotify" that calls
 * update. onCreateView inflates fragment_notification, and onViewCreated fires onViewChanged,
 * which binds the views and calls initData. Methods that touch views are overridden to queue the
 * parent's body on the UI thread, while runInBackgroundThread hands work to BackgroundExecutor.
 * Holder_ inflates list_item_notify and binds each row's views the same way.
 */
package cc.cybenia.edu.zhjx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NotifyListService_;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationFragment_
		extends NotificationFragment
		implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Collects the listeners registered during init_; onViewCreated later fires them.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private View contentView_;
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this fragment's notifier so that the registration in init_ attaches here, then
		// restores the previous notifier afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so the two calls must
		// stay paired.
		getActivity().registerReceiver(updateReceiver_, intentFilter1_);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_notification, container, false);
		}
		return contentView_;
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before the view is created and after onDestroyView clears contentView_.
		return (contentView_==null)?null:((T) contentView_.findViewById(id));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// View binding and initData happen here, so every new view of the fragment triggers a
		// fresh load.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these references stops the destroyed view from being held. Parent methods that
		// reach the views afterwards find null.
		contentView_ = null;
		lv_history_notify = null;
		rl_blankpage = null;
		rl_load = null;
		rl_noNet = null;
		rl_unbindchild = null;
		iv_load = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// The action is added before onCreate registers the receiver, because init_ runs first.
		intentFilter1_.addAction("cc.cybenia.edu.zhjx.updateNotify");
		prefs = new MyPrefs_(getActivity());
		app = MyApplication_.getInstance();
		service = new NotifyListService_(getActivity());
		utils = AndroidUtil_.getInstance_(getActivity());
	}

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
		lv_history_notify = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.lv_history_notify));
		rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
		rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
		rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
		rl_unbindchild = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild));
		iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
		initData();
	}

	private final IntentFilter intentFilter1_ = new IntentFilter();

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(updateReceiver_);
		super.onDestroy();
	}

	private final BroadcastReceiver updateReceiver_ = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Each broadcast refreshes the list through update, which is queued on the UI thread.
			NotificationFragment_.this.update();
		}

	}
			;

	@Override
	void setamin(final int num) {
		// The parent's body is queued on the main thread with no delay, so callers on any thread
		// return at once and the view changes happen in call order.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				NotificationFragment_.super.setamin(num);
			}
		}, 0L);
	}

	@Override
	void update() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				NotificationFragment_.super.update();
			}
		}, 0L);
	}

	@Override
	void dismiss(final int num) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				NotificationFragment_.super.dismiss(num);
			}
		}, 0L);
	}

	@Override
	void listVisibale(final int visibale) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				NotificationFragment_.super.listVisibale(visibale);
			}
		}, 0L);
	}

	@Override
	void setViewVisiable(final int num1, final int num2, final int num3) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				NotificationFragment_.super.setViewVisiable(num1, num2, num3);
			}
		}, 0L);
	}

	@Override
	public void getNetDataErr() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				NotificationFragment_.super.getNetDataErr();
			}
		}, 0L);
	}

	@Override
	public void runInUIThread(final Runnable r) {
		// The runnable is queued on the main thread, where the parent runs it inline.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				NotificationFragment_.super.runInUIThread(r);
			}
		}, 0L);
	}

	@Override
	public void runInBackgroundThread(final Runnable r) {
		// Work runs on BackgroundExecutor. Any Throwable is passed to the default
		// uncaught-exception handler so it is not lost inside the executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					NotificationFragment_.super.runInBackgroundThread(r);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, NotificationFragment> {

		@Override
		public NotificationFragment build() {
			// Builds the subclass so that the wiring above is present, and passes along the
			// builder's arguments.
			NotificationFragment_ fragment_ = new NotificationFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

	}

	public static final class Holder_
			extends NotificationFragment.Holder
			implements HasViews, OnViewChangedListener {

		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
		/**
		 * Guards against inflating twice, because build calls onFinishInflate itself and the
		 * framework may call it again.
		 */
		private boolean alreadyInflated_ = false;

		public Holder_(Context context) {
			super(context);
			init_();
		}

		public static NotificationFragment.Holder build(Context context) {
			Holder_ instance = new Holder_(context);
			// The row is not inflated from XML, so onFinishInflate is called here to inflate the
			// layout and bind the fields.
			instance.onFinishInflate();
			return instance;
		}

		@Override
		public void onFinishInflate() {
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				inflate(getContext(), R.layout.list_item_notify, this);
				onViewChangedNotifier_.notifyViewChanged(this);
			}
			super.onFinishInflate();
		}

		private void init_() {
			// Uses the same notifier swap as the fragment, so this row registers on its own
			// notifier only.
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
			type = ((TextView) hasViews.internalFindViewById(R.id.type));
			action = ((TextView) hasViews.internalFindViewById(R.id.action));
			date = ((TextView) hasViews.internalFindViewById(R.id.date));
			tv_redpoint = ((TextView) hasViews.internalFindViewById(R.id.tv_redpoint));
			portrait = ((CircleImageView) hasViews.internalFindViewById(R.id.portrait));
		}

	}

}
