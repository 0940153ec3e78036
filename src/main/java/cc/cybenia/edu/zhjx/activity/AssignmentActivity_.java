/*
 * Extends AssignmentActivity to supply its dependencies, intent extras, view bindings and thread
 * routing. onCreate sets up preferences, the application instance, the extras and an
 * AskForLeaveService_ before the superclass onCreate runs, and then inflates the layout. Inflating
 * fires onViewChanged, which looks up the views, hooks the back button and calls afterView.
 * Overrides send the view-update methods to the main thread, while showTileNum, initNeteData and
 * initNeteDataOther run on a background thread. IntentBuilder_ starts the screen with three int
 * extras and one string extra.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.FindStudentScoreBean;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.fragment.AssignmentFragment;
import cc.cybenia.edu.zhjx.http.AskForLeaveService_;
import cc.cybenia.edu.zhjx.view.LineChartView;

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

public final class AssignmentActivity_ extends AssignmentActivity implements BeanHolder, HasViews, OnViewChangedListener {

	public final static String SCHOOL_ID_EXTRA = "schoolId";
	public final static String EXAM_ID_EXTRA = "examId";
	public final static String STUDENT_ID_EXTRA = "studentId";
	public final static String STUDENT_NAME_EXTRA = "studentName";
	/**
	 * Gets this activity as its listener during onCreate and calls onViewChanged each time content
	 * is set.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping the current notifier makes the registration in init_ attach to this instance;
		// the old notifier is restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout here binds the views and runs afterView after super.onCreate has
		// finished.
		setContentView(R.layout.activity_assignment);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		prefs = new MyPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		myApp = MyApplication_.getInstance();
		// Extras are read before the service is created and before the superclass onCreate, so
		// examId, studentId, schoolId and studentName are ready there.
		injectExtras_();
		ask_service = new AskForLeaveService_(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Any later setContentView call repeats the binding and runs afterView again.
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

	public static AssignmentActivity_.IntentBuilder_ intent(Context context) {
		return new AssignmentActivity_.IntentBuilder_(context);
	}

	public static AssignmentActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new AssignmentActivity_.IntentBuilder_(fragment);
	}

	public static AssignmentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new AssignmentActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public <T> T getBean(Class<T> key) {
		// Returns null for a class never stored through putBean.
		return (T) beans_.get(key);
	}

	@Override
	public <T> void putBean(Class<T> key, T value) {
		beans_.put(key, value);
	}

	@Override
	void setAllData(final String studentData) {
		// Posts the superclass body to the main thread so it can be called from the background
		// methods below with the data string.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AssignmentActivity_.super.setAllData(studentData);
			}
		}, 0);
	}

	@Override
	void setTitle(final String msg) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AssignmentActivity_.super.setTitle(msg);
			}
		}, 0);
	}

	@Override
	void nodataGone() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AssignmentActivity_.super.nodataGone();
			}
		}, 0);
	}

	@Override
	void commitFragment(final AssignmentFragment fragment) {
		// Hands the fragment object, uncopied, to the superclass method on the main thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AssignmentActivity_.super.commitFragment(fragment);
			}
		}, 0);
	}

	@Override
	void file() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AssignmentActivity_.super.file();
			}
		}, 0);
	}

	@Override
	void flashVisit() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AssignmentActivity_.super.flashVisit();
			}
		}, 0);
	}

	@Override
	void setData(final FindStudentScoreBean.DataBean bean) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AssignmentActivity_.super.setData(bean);
			}
		}, 0);
	}

	@Override
	void initPointLineData(final LineChartView lineChart, final RelativeLayout.LayoutParams params1) {
		// The chart view and its layout params are captured as final references and used on the
		// main thread, where views are changed.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AssignmentActivity_.super.initPointLineData(lineChart, params1);
			}
		}, 0);
	}

	@Override
	void adapterNotif(final FindStudentScoreBean.DataBean bean) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AssignmentActivity_.super.adapterNotif(bean);
			}
		}, 0);
	}

	@Override
	void showTileNum() {
		// Runs the superclass showTileNum on a background thread and returns at once; a Throwable
		// goes to the default uncaught exception handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					AssignmentActivity_.super.showTileNum();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void initNeteData() {
		// Uses the same background hand-off as showTileNum; initNeteDataOther below is submitted
		// the same way as its own task.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					AssignmentActivity_.super.initNeteData();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void initNeteDataOther() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					AssignmentActivity_.super.initNeteDataOther();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup yields null when the layout lacks that id, and only the back view's listener
		// is guarded against that.
		recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
		recy_project = (RecyclerView) hasViews.internalFindViewById(R.id.recy_project);
		listView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.listView);
		rl_nodata = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata);
		re_loading = (RelativeLayout) hasViews.internalFindViewById(R.id.re_loading);
		iv_loading = (ImageView) hasViews.internalFindViewById(R.id.iv_loading);
		tv_originalScore = (TextView) hasViews.internalFindViewById(R.id.tv_originalScore);
		tv_Beyondall = (TextView) hasViews.internalFindViewById(R.id.tv_Beyondall);
		tv_Beyonclass = (TextView) hasViews.internalFindViewById(R.id.tv_Beyonclass);
		tv_Beyontop = (TextView) hasViews.internalFindViewById(R.id.tv_Beyontop);
		tv_Beyonaverage = (TextView) hasViews.internalFindViewById(R.id.tv_Beyonaverage);
		tv_originalScoreGrade = (TextView) hasViews.internalFindViewById(R.id.tv_originalScoreGrade);
		tv_BeyondallGrade = (TextView) hasViews.internalFindViewById(R.id.tv_BeyondallGrade);
		tv_BeyonclassGrade = (TextView) hasViews.internalFindViewById(R.id.tv_BeyonclassGrade);
		tv_BeyontopGrade = (TextView) hasViews.internalFindViewById(R.id.tv_BeyontopGrade);
		tv_BeyonaverageGrade = (TextView) hasViews.internalFindViewById(R.id.tv_BeyonaverageGrade);
		tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
		tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
		// The back view is looked up only to attach the iv_back handler and is not kept in a
		// field.
		View view_ = hasViews.internalFindViewById(R.id.iv_back);
		if (view_ != null) {
			view_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AssignmentActivity_.this.iv_back();
				}
			});
		}
		// Runs after every field above has been assigned.
		afterView();
	}

	private void injectExtras_() {
		// Three extras are read with getInt. A missing key leaves the field unchanged, and under
		// Bundle rules a key holding a non-int value reads as 0.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(EXAM_ID_EXTRA)) {
				examId = extras_.getInt(EXAM_ID_EXTRA);
			}
			if (extras_.containsKey(STUDENT_ID_EXTRA)) {
				studentId = extras_.getInt(STUDENT_ID_EXTRA);
			}
			if (extras_.containsKey(SCHOOL_ID_EXTRA)) {
				schoolId = extras_.getInt(SCHOOL_ID_EXTRA);
			}
			if (extras_.containsKey(STUDENT_NAME_EXTRA)) {
				studentName = extras_.getString(STUDENT_NAME_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	/**
	 * Builds the intent for this class from a Context or a fragment, with typed setters for the
	 * four extras.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<AssignmentActivity_.IntentBuilder_> {

		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, AssignmentActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment has to be attached, because getActivity supplies the context.
			super(fragment.getActivity(), AssignmentActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), AssignmentActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Prefers a support fragment, then a platform fragment, then an Activity context, so
			// the result returns to the caller; any other context starts the screen without a
			// result. For example, a builder made from a Service with startForResult(3) reaches
			// startActivity, and code 3 goes unused.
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

		public AssignmentActivity_.IntentBuilder_ examId(int examId) {
			// Stored as an int under the key that injectExtras_ reads with getInt, so the types
			// match and the value arrives in examId.
			return super.extra(EXAM_ID_EXTRA, examId);
		}

		public AssignmentActivity_.IntentBuilder_ studentId(int studentId) {
			return super.extra(STUDENT_ID_EXTRA, studentId);
		}

		public AssignmentActivity_.IntentBuilder_ schoolId(int schoolId) {
			return super.extra(SCHOOL_ID_EXTRA, schoolId);
		}

		public AssignmentActivity_.IntentBuilder_ studentName(String studentName) {
			return super.extra(STUDENT_NAME_EXTRA, studentName);
		}

	}
}
