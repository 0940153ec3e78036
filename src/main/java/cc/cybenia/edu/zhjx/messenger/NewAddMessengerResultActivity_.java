/*
 * Wraps the messenger result activity with helper wiring, intent extras, view binding, broadcast
 * handling and thread dispatch. On creation it builds its helper objects, reads the intent extras
 * and registers two broadcast receivers. Once the layout is set, the view-changed notifier calls
 * back into onViewChanged, which binds views, attaches click listeners and runs initData. Some
 * superclass methods are rerouted: UI work is posted to the main thread, and picture, signature
 * and release work runs on a background executor. A nested builder assembles the launching intent,
 * and a nested Holder_ inflates and binds one grid cell.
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
import cc.cybenia.android.view.MyRadioButton;
import cc.cybenia.android.view.MyRadioGroup;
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

public final class NewAddMessengerResultActivity_
		extends NewAddMessengerResultActivity
		implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * Extra keys. IntentBuilder_ writes the same literal strings and injectExtras_ reads through
	 * these constants, so a renamed key must change in both places.
	 */
	public final static String CHILD_EXTRA = "child";
	public final static String POSITION_EXTRA = "position";
	public final static String MESSENGER_ID_EXTRA = "messengerId";
	public final static String VOTE_STATUS_EXTRA = "voteStatus";
	/**
	 * Holds this activity as a listener registered in init_, so each setContentView call can
	 * trigger onViewChanged.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Per-class object store behind getBean and putBean; putting a second object under the same
	 * class replaces the first.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();
	private final IntentFilter intentFilter1_ = new IntentFilter();
	/**
	 * Forwards the "add_messenger_result_remove" broadcast to notifyGridview. It is registered in
	 * init_ and unregistered in onDestroy.
	 */
	private final BroadcastReceiver notifyGridviewReceiver_ = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			notifyGridview(intent);
		}
	};
	private final IntentFilter intentFilter2_ = new IntentFilter();
	/**
	 * Forwards the "set_messenger_imageview_hint" broadcast to setHintView, with the same register
	 * and unregister points as the receiver above.
	 */
	private final BroadcastReceiver setHintViewReceiver_ = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			setHintView(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this activity's notifier makes the registerOnViewChangedListener call inside
		// init_ attach to it rather than to whichever notifier was current. The previous notifier
		// is restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set last, so extras and helper fields already exist when onViewChanged
		// runs initData.
		setContentView(R.layout.activity_add_messenger_result_new);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast; a mismatched target type only fails with ClassCastException at the
		// caller's assignment.
		return (T) findViewById(id);
	}

	/**
	 * Extras are read before the services are built, and the receivers are registered at the end,
	 * so a later broadcast finds prefs, app, the utilities and both services already set.
	 */
	private void init_(Bundle savedInstanceState) {
		this.prefs = new MyPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		this.app = MyApplication_.getInstance();
		this.util = AndroidUtil_.getInstance_(this);
		this.pictureUtil = PictureUtil_.getInstance_(this);
		injectExtras_();
		intentFilter1_.addAction("add_messenger_result_remove");
		intentFilter2_.addAction("set_messenger_imageview_hint");
		this.upLoadSevice = new UpLoadSevice_(this);
		this.service = new MessengerService_(this);
		// These receivers stay registered until onDestroy, so they also fire while the activity is
		// paused or stopped.
		registerReceiver(notifyGridviewReceiver_, intentFilter1_);
		registerReceiver(setHintViewReceiver_, intentFilter2_);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView variant re-runs view binding, so setting a layout again rebinds the
		// fields and runs initData again.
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

	public static NewAddMessengerResultActivity_.IntentBuilder_ intent(Context context) {
		return new NewAddMessengerResultActivity_.IntentBuilder_(context);
	}

	public static NewAddMessengerResultActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new NewAddMessengerResultActivity_.IntentBuilder_(fragment);
	}

	public static NewAddMessengerResultActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new NewAddMessengerResultActivity_.IntentBuilder_(supportFragment);
	}

	/**
	 * Returns null when nothing was put under that class.
	 */
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup returns null when the id is absent from the current layout. Only tv_cancle_hint
		// and tv_commit are null-checked here before use.
		tv_commit = (TextView) hasViews.internalFindViewById(R.id.tv_commit);
		tv_word_count = (TextView) hasViews.internalFindViewById(R.id.tv_word_count);
		et_content = (EditText) hasViews.internalFindViewById(R.id.et_content);
		gridview = (DragGridView) hasViews.internalFindViewById(R.id.gridview);
		rl_parent = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_parent);
		re_et_content = (RelativeLayout) hasViews.internalFindViewById(R.id.re_et_content);
		mrg = (MyRadioGroup) hasViews.internalFindViewById(R.id.mrg);
		mrb0 = (MyRadioButton) hasViews.internalFindViewById(R.id.mrb0);
		mrb1 = (MyRadioButton) hasViews.internalFindViewById(R.id.mrb1);
		mrb2 = (MyRadioButton) hasViews.internalFindViewById(R.id.mrb2);
		iv_rb0 = (ImageView) hasViews.internalFindViewById(R.id.iv_rb0);
		iv_rb1 = (ImageView) hasViews.internalFindViewById(R.id.iv_rb1);
		iv_rb2 = (ImageView) hasViews.internalFindViewById(R.id.iv_rb2);
		iv_autograph = (ImageView) hasViews.internalFindViewById(R.id.iv_autograph);
		rl_progress_bar = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_bar);
		View view_tv_cancle_hint = hasViews.internalFindViewById(R.id.tv_cancle_hint);
		if (view_tv_cancle_hint!= null) {
			view_tv_cancle_hint.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					tv_cancle_hint();
				}
			}
			);
		}
		if (tv_commit!= null) {
			tv_commit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					tv_commit();
				}
			}
			);
		}
		// Runs after every field above is bound, once per setContentView call.
		initData();
	}

	/**
	 * A key that is missing leaves its field at the current value, and a null bundle changes
	 * nothing.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(POSITION_EXTRA)) {
				position = extras_.getInt(POSITION_EXTRA);
			}
			if (extras_.containsKey(CHILD_EXTRA)) {
				// The stored Serializable is cast directly, so a value that is not a Child throws
				// ClassCastException here.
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

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads extras from the replacement intent; keys it lacks keep the values taken from
		// the earlier intent.
		injectExtras_();
	}

	@Override
	public void onDestroy() {
		// Both receivers are released before the superclass teardown. Each is registered exactly
		// once in init_.
		unregisterReceiver(notifyGridviewReceiver_);
		unregisterReceiver(setHintViewReceiver_);
		super.onDestroy();
	}

	@Override
	void bottomwindow(final View view) {
		// The superclass method runs on the main thread through UiThreadExecutor, and the caller
		// does not wait for it. The same pattern is used for setCommitEnabled, changeCommit and
		// showPop.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				NewAddMessengerResultActivity_.super.bottomwindow(view);
			}
		}
		, 0L);
	}

	@Override
	void setCommitEnabled(final int count) {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				NewAddMessengerResultActivity_.super.setCommitEnabled(count);
			}
		}
		, 0L);
	}

	@Override
	void changeCommit() {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				NewAddMessengerResultActivity_.super.changeCommit();
			}
		}, 0L);
	}

	@Override
	void showPop(final int posi) {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				NewAddMessengerResultActivity_.super.showPop(posi);
			}
		}, 0L);
	}

	@Override
	public void selectPic(final int posi) {
		// The superclass work runs on a BackgroundExecutor thread, so the caller returns at once.
		// Any Throwable is passed to the default uncaught-exception handler instead of being lost
		// on that thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			public void execute() {
				try {
					NewAddMessengerResultActivity_.super.selectPic(posi);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	@Override
	void uploadAutograph(final String autographPath) {
		// Runs the signature upload off the main thread, using the same error routing as
		// selectPic.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			public void execute() {
				try {
					NewAddMessengerResultActivity_.super.uploadAutograph(autographPath);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	@Override
	void stuReleaseCultivation() {
		// Runs the release call off the main thread, using the same error routing as selectPic.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			public void execute() {
				try {
					NewAddMessengerResultActivity_.super.stuReleaseCultivation();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	/**
	 * Fluent builder for the launching intent. The constructor used decides whether a support
	 * fragment, a platform fragment or a plain context starts the activity.
	 */
	public static class IntentBuilder_
		extends ActivityIntentBuilder<NewAddMessengerResultActivity_.IntentBuilder_> {

		private Fragment fragment_;

		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, NewAddMessengerResultActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), NewAddMessengerResultActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), NewAddMessengerResultActivity_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * Precedence is support fragment first, then platform fragment, then an Activity context.
		 * A support fragment gets no launch options, while the other two paths pass lastOptions.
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
						// A context that is not an Activity starts the screen with plain
						// startActivity, so requestCode is dropped and no result comes back.
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		public NewAddMessengerResultActivity_.IntentBuilder_ position(int position) {
			// These literal keys match the *_EXTRA constants that injectExtras_ reads.
			return super.extra("position", position);
		}

		public NewAddMessengerResultActivity_.IntentBuilder_ child(Child child) {
			return super.extra("child", child);
		}

		public NewAddMessengerResultActivity_.IntentBuilder_ messengerId(String messengerId) {
			return super.extra("messengerId", messengerId);
		}

		public NewAddMessengerResultActivity_.IntentBuilder_ voteStatus(String voteStatus) {
			return super.extra("voteStatus", voteStatus);
		}

	}

	/**
	 * One grid cell view. It inflates grid_item_add_pic into itself and binds the upload image,
	 * the delete button and the progress bar.
	 */
	public static final class Holder_
		extends NewAddMessengerResultActivity.Holder
		implements HasViews, OnViewChangedListener {

		/**
		 * Guard flag, so the layout is inflated and bound only once even if onFinishInflate is
		 * called again.
		 */
		private boolean alreadyInflated_ = false;
		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

		public Holder_(Context context) {
			super(context);
			init_();
		}

		/**
		 * A view created in code is not inflated from XML, so build calls onFinishInflate itself
		 * to inflate and bind the cell.
		 */
		public static NewAddMessengerResultActivity.Holder build(Context context) {
			NewAddMessengerResultActivity_.Holder_ instance = new NewAddMessengerResultActivity_.Holder_(context);
			instance.onFinishInflate();
			return instance;
		}

		@Override
		public void onFinishInflate() {
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				inflate(getContext(), R.layout.grid_item_add_pic, this);
				onViewChangedNotifier_.notifyViewChanged(this);
			}
			super.onFinishInflate();
		}

		private void init_() {
			// Uses the same notifier swap as the activity's onCreate, so the registration targets
			// this holder's own notifier and the previous one is restored.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
			OnViewChangedNotifier.registerOnViewChangedListener(this);
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		@Override
		public <T extends View> T internalFindViewById(int id) {
			return (T) findViewById(id);
		}

		@Override
		public void onViewChanged(HasViews hasViews) {
			// These are bound from the holder's inflated layout. Both the delete image and the
			// progress bar get click listeners, which call iv_delete_file() and progress().
			iv_upload_file = (ImageView) hasViews.internalFindViewById(R.id.iv_upload_file);
			iv_delete_file = (ImageView) hasViews.internalFindViewById(R.id.iv_delete_file);
			progress = (ProgressBar) hasViews.internalFindViewById(R.id.progress);
			if (iv_delete_file!= null) {
				iv_delete_file.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						iv_delete_file();
					}
				}
				);
			}
			if (progress!= null) {
				progress.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						progress();
					}
				}
				);
			}
		}

	}

}
