/*
 * Extends ScoreActivity to wire up its fields, views and threads. onCreate installs this
 * activity's own view-change notifier while init_ creates prefs, app, utils and the two services.
 * setContentView then inflates activity_rewards and fires onViewChanged, which looks up the views,
 * attaches click handlers and calls afterView last. UI methods are re-posted through
 * UiThreadExecutor; getTerms, isIntent and runInBackgroundThread run the parent's body on
 * BackgroundExecutor and pass any Throwable to the default uncaught exception handler.
 * IntentBuilder_ starts this screen from a Context or either Fragment type, and the three holder
 * classes inflate a list-item layout once and bind its text views.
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
import cc.cybenia.edu.zhjx.bean.Reward;
import cc.cybenia.edu.zhjx.bean.Term;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService_;
import cc.cybenia.edu.zhjx.http.RecentDevService_;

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

public final class ScoreActivity_ extends ScoreActivity implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Collects listeners registered while it is the current notifier; the setContentView overrides
	 * use it to tell this activity that its view hierarchy exists.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Backs getBean and putBean; a class never put yields null, and putting the same class again
	 * replaces the earlier instance.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this activity's notifier current so the registration inside init_ lands on it; the
		// previous notifier is kept for restoring afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate so prefs, app, utils and both services are already set when
		// the parent's onCreate body runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Restores the earlier notifier so registrations made elsewhere later do not attach to
		// this activity's notifier.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Comes after super.onCreate, and the override below fires onViewChanged, so view fields
		// and afterView are ready only from here on; the parent's onCreate runs with views still
		// unbound.
		setContentView(R.layout.activity_rewards);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Used by onViewChanged through HasViews; an id absent from the current layout gives null.
		return findViewById(id);
	}

	/**
	 * Prefs and both services are new per activity instance, while app and utils come from
	 * getInstance calls.
	 */
	private void init_(Bundle savedInstanceState) {
		prefs = new MyPrefs_(this);
		// Registers with whichever notifier is current, which onCreate has just set to
		// onViewChangedNotifier_.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		app = MyApplication_.getInstance();
		utils = AndroidUtil_.getInstance_(this);
		service = new RecentDevService_(this);
		childsService = new OwnChildsService_(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each setContentView variant notifies only after the parent has set the view, so lookups
		// see the new hierarchy; calling any of them again rebinds every view and runs afterView
		// again.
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
	 * Returns a builder whose intent targets ScoreActivity_, so callers start this subclass rather
	 * than the parent class.
	 */
	public static ScoreActivity_.IntentBuilder_ intent(Context context) {
		return new ScoreActivity_.IntentBuilder_(context);
	}

	public static ScoreActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
		return new ScoreActivity_.IntentBuilder_(fragment);
	}

	public static ScoreActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new ScoreActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public <T> T getBean(Class<T> clazz) {
		// Unchecked cast: the stored object is assumed to match the requested class, as putBean's
		// signature keeps it.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each cast assumes the view type used in activity_rewards; an id missing from the layout
		// leaves its field null.
		pullListView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView);
		rl_title_child = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_child);
		rl_select_term = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_select_term);
		rl_select = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_select);
		rl_blankpage = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage);
		rl_load = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_load);
		rl_noNet = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet);
		rl_unbindchild = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_unbindchild);
		tv_back_name = (TextView) hasViews.internalFindViewById(R.id.tv_back_name);
		tv_child = (TextView) hasViews.internalFindViewById(R.id.tv_child);
		tv_select_term = (TextView) hasViews.internalFindViewById(R.id.tv_select_term);
		tv_num = (TextView) hasViews.internalFindViewById(R.id.tv_num);
		tv_type_namemsg = (TextView) hasViews.internalFindViewById(R.id.tv_type_namemsg);
		iv_spinner = (ImageView) hasViews.internalFindViewById(R.id.iv_spinner);
		iv_trem_spinner = (ImageView) hasViews.internalFindViewById(R.id.iv_trem_spinner);
		iv_load = (ImageView) hasViews.internalFindViewById(R.id.iv_load);
		View view_back = hasViews.internalFindViewById(R.id.back);
		// Listeners are attached only to views that were found, so a missing view silently gets no
		// click handling.
		if (rl_select_term != null) {
			rl_select_term.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					rl_select_term();
				}
			});
		}
		if (rl_title_child != null) {
			rl_title_child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					rl_title_child();
				}
			});
		}
		if (view_back != null) {
			view_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					back();
				}
			});
		}
		// Runs last, once every field and listener above is set, so afterView can rely on them.
		afterView();
	}

	@Override
	void setamin(final int flag) {
		// Hands the parent's setamin to the main thread with no delay, so background work such as
		// getTerms can call it to update views.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ScoreActivity_.super.setamin(flag);
			}
		}, 0L);
	}

	@Override
	void setHintView(final int type) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ScoreActivity_.super.setHintView(type);
			}
		}, 0L);
	}

	@Override
	void getRewards(final Term[] terms, final int position) {
		// The Term array and position are captured for a later run on the main thread; changes
		// made to the array before it runs are seen by the parent.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ScoreActivity_.super.getRewards(terms, position);
			}
		}, 0L);
	}

	@Override
	void setEmpty(final int flag) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ScoreActivity_.super.setEmpty(flag);
			}
		}, 0L);
	}

	@Override
	void setPopWindow() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ScoreActivity_.super.setPopWindow();
			}
		}, 0L);
	}

	@Override
	void netError() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ScoreActivity_.super.netError();
			}
		}, 0L);
	}

	@Override
	void refresUi(final Child child) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ScoreActivity_.super.refresUi(child);
			}
		}, 0L);
	}

	/**
	 * Public like runInUIThread, so callers outside this class get the same main-thread dispatch.
	 */
	@Override
	public void getNetDataErr() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ScoreActivity_.super.getNetDataErr();
			}
		}, 0L);
	}

	@Override
	void setNum(final String str) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ScoreActivity_.super.setNum(str);
			}
		}, 0L);
	}

	/**
	 * Wraps the caller's Runnable once more, so the parent's runInUIThread receives it already on
	 * the main thread.
	 */
	@Override
	public void runInUIThread(final Runnable runnable) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ScoreActivity_.super.runInUIThread(runnable);
			}
		}, 0L);
	}

	@Override
	void getTerms() {
		// Returns at once; the parent's getTerms body runs on a BackgroundExecutor thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ScoreActivity_.super.getTerms();
				} catch (Throwable e) {
					// Forwards any failure to the process-wide default handler instead of leaving
					// it inside the executor task.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void isIntent(final Reward reward) {
		// The parent's isIntent runs with the captured Reward off the main thread, so it must not
		// touch views directly.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ScoreActivity_.super.isIntent(reward);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void runInBackgroundThread(final Runnable runnable) {
		// The caller's Runnable reaches the parent's runInBackgroundThread already on a background
		// thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ScoreActivity_.super.runInBackgroundThread(runnable);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ScoreActivity_.IntentBuilder_> {

		/**
		 * At most one of these is set, chosen by the constructor; startForResult checks the
		 * support fragment first so the result goes back to that fragment.
		 */
		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ScoreActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// Uses the fragment's activity as context and keeps the fragment so startForResult can
			// deliver the result to it.
			super(fragment.getActivity(), ScoreActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), ScoreActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_ != null) {
				// The support-fragment path starts without lastOptions, unlike the other two
				// paths.
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else if (fragment_ != null) {
				fragment_.startActivityForResult(intent, requestCode, lastOptions);
			} else {
				// An Activity context gets a result through ActivityCompat; any other context
				// cannot receive one, so the activity is started plainly and requestCode is
				// ignored.
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
				} else {
					context.startActivity(intent, lastOptions);
				}
			}
			return new PostActivityStarter(context);
		}
	}

	public static final class Holder_ extends Holder implements HasViews, OnViewChangedListener {

		/**
		 * Makes inflation happen once even if onFinishInflate is reached both from build and from
		 * the framework.
		 */
		private boolean alreadyInflated_ = false;

		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

		public Holder_(Context context) {
			super(context);
			init_();
		}

		/**
		 * build calls onFinishInflate itself because a holder created in code is not inflated from
		 * XML, which would otherwise leave its layout and fields empty.
		 */
		public static Holder build(Context context) {
			Holder_ instance = new Holder_(context);
			instance.onFinishInflate();
			return instance;
		}

		@Override
		public void onFinishInflate() {
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				// Inflates list_item_reward into this view, then the notify binds the five text
				// views below.
				inflate(getContext(), R.layout.list_item_reward, this);
				onViewChangedNotifier_.notifyViewChanged(this);
			}
			super.onFinishInflate();
		}

		private void init_() {
			// Same install, register and restore sequence as onCreate, so this holder listens only
			// on its own notifier.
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
			// A text view missing from list_item_reward leaves its field null.
			tv_name = (TextView) hasViews.internalFindViewById(R.id.tv_name);
			tv_score = (TextView) hasViews.internalFindViewById(R.id.tv_score);
			tv_ranking = (TextView) hasViews.internalFindViewById(R.id.tv_ranking);
			tv_redpoint = (TextView) hasViews.internalFindViewById(R.id.tv_redpoint);
			tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
		}
	}

	public static final class Holder2_ extends Holder2 implements HasViews, OnViewChangedListener {

		private boolean alreadyInflated_ = false;

		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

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
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				// Holder2_ inflates listview_popwindow_item_child and binds only tv_title from it.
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
			// Only the title view is bound; a missing id leaves tv_title null.
			tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
		}
	}

	public static final class Holder1_ extends Holder1 implements HasViews, OnViewChangedListener {

		private boolean alreadyInflated_ = false;

		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

		public Holder1_(Context context) {
			super(context);
			init_();
		}

		public static Holder1 build(Context context) {
			Holder1_ instance = new Holder1_(context);
			instance.onFinishInflate();
			return instance;
		}

		@Override
		public void onFinishInflate() {
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				// Uses the same listview_popwindow_item_child layout as Holder2_, so the two
				// differ only in the parent class they fill.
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
			// Binds tv_title on the Holder1 parent, as Holder2_ does for Holder2.
			tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
		}
	}
}
