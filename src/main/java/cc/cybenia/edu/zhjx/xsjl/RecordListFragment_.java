/*
 * Subclasses RecordListFragment to wire up its dependencies, views and threading. onCreate injects
 * preferences, the application, a utility object and the record service, and registers a receiver
 * that closes the record page. onViewCreated then binds layout views into the parent's fields and
 * calls afterViews. Several parent methods are overridden so that their bodies run on the UI
 * thread or on a background executor. The nested holders inflate list item layouts and bind their
 * child views, and FragmentBuilder_ creates instances that carry an arguments bundle.
 */
package cc.cybenia.edu.zhjx.xsjl;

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
import cc.cybenia.edu.zhjx.http.RecordService_;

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

public final class RecordListFragment_
        extends RecordListFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that the listener registration inside init_
        // attaches this fragment to its own notifier. The previous notifier is restored at the
        // end, so any outer notifier in use is left unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields and the filter's action already
        // exist when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The receiver is registered on the hosting activity using intentFilter1_, which gets its
        // action in init_. The matching unregister happens in onDestroy.
        getActivity().registerReceiver(closeRecordPageReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence. Only when the parent returns null is
        // fragment_record inflated, unattached, because the fragment manager adds the returned
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_record, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, which binds the views and then calls afterViews, so
        // afterViews only runs once contentView_ exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T>T getBean(Class<T> beanClass) {
        // This is an unchecked cast of whatever was stored for the class. It yields null when no
        // bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T>void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so a field ends up null when contentView_
        // is null or the id is absent from the layout. A view of a different type under the same
        // id throws ClassCastException here.
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        afterViews();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(closeRecordPageReceiver_);
        super.onDestroy();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(getActivity());
        // Only broadcasts carrying this action reach closeRecordPageReceiver_, which calls
        // closeRecordPage.
        intentFilter1_.addAction("cc.cybenia.edu.close_record_page");
        service = new RecordService_(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, for example on the back stack. Clearing these
        // references releases the destroyed hierarchy, and the next onCreateView and onViewCreated
        // bind fresh views.
        contentView_ = null;
        rl_noNet = null;
        rl_load = null;
        rl_blankpage = null;
        iv_load = null;
        listView = null;
    }

    /**
     * The filter starts empty and receives its single action in init_, which runs before the
     * registerReceiver call in onCreate.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver closeRecordPageReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            RecordListFragment_.this.closeRecordPage();
        }

    }
            ;

    @Override
    void setamin(final int type) {
        // The parent's setamin body is passed to the main-thread executor with zero delay, so it
        // runs on the UI thread whichever thread calls it. The type argument is captured as a
        // final value for the runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecordListFragment_.super.setamin(type);
            }

        }
                , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The same main-thread routing applies to runInUIThread, getNetDataErr, setPop,
        // setHintView, removeData and notifyPop. Each passes the parent call, with its captured
        // arguments, to UiThreadExecutor.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecordListFragment_.super.runInUIThread(runnable);
            }

        }
                , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecordListFragment_.super.getNetDataErr();
            }

        }
                , 0);
    }

    @Override
    void setPop() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecordListFragment_.super.setPop();
            }

        }
                , 0);
    }

    @Override
    void setHintView(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecordListFragment_.super.setHintView(type);
            }

        }
                , 0);
    }

    @Override
    void removeData(final int posi) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecordListFragment_.super.removeData(posi);
            }

        }
                , 0);
    }

    @Override
    void notifyPop() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecordListFragment_.super.notifyPop();
            }

        }
                , 0);
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The parent body runs on BackgroundExecutor's worker thread instead of the caller's. Any
        // Throwable is handed to the default uncaught-exception handler of that worker thread, so
        // the failure is reported rather than silently lost inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RecordListFragment_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void deleteRecord(final int id, final int posi) {
        // deleteRecord and getPendingStatus follow the same pattern. Their parent bodies run on a
        // worker thread, so any view updates they make must go through the UI-thread methods
        // above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RecordListFragment_.super.deleteRecord(id, posi);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getPendingStatus() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RecordListFragment_.super.getPendingStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Item view for list_item_record. The constructor registers the view with its own notifier,
     * and the first onFinishInflate inflates the layout and fires that notifier. onViewChanged
     * then binds the time, type, delete and two hint views, and routes clicks on the delete image
     * to iv_record_delete().
     */
    public static final class Holder2_
            extends Holder2
            implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * Views created in code are not inflated from XML, so the framework never calls
         * onFinishInflate for them. build calls it directly to inflate and bind before returning.
         */
        public static Holder2 build(Context context) {
            RecordListFragment_.Holder2_ instance = new RecordListFragment_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag makes inflation and binding happen only once, even if onFinishInflate is
            // called a second time, for example by build and again by the framework.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_record, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // This uses the same swap-register-restore sequence as the fragment's onCreate. The
            // registration lands on this holder's own notifier, which onFinishInflate later fires.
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
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_record_type = ((TextView) hasViews.internalFindViewById(R.id.tv_record_type));
            iv_record_delete = ((ImageView) hasViews.internalFindViewById(R.id.iv_record_delete));
            iv_record_hint1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_record_hint1));
            iv_record_hint2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_record_hint2));
            // The click listener is only attached when the inflated layout actually contains the
            // delete image.
            if (iv_record_delete!= null) {
                iv_record_delete.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder2_.this.iv_record_delete();
                    }

                }
                );
            }
        }

    }

    /**
     * Item view for listview_popwindow_item_child. It follows Holder2_'s sequence: register in the
     * constructor, inflate once in onFinishInflate (called directly by build), then bind tv_title.
     */
    public static final class Holder3_
            extends Holder3
            implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder3_(Context context) {
            super(context);
            init_();
        }

        public static Holder3 build(Context context) {
            RecordListFragment_.Holder3_ instance = new RecordListFragment_.Holder3_(context);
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
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

    public static class FragmentBuilder_
            extends FragmentBuilder<RecordListFragment_.FragmentBuilder_, RecordListFragment>
    {


        /**
         * Arguments collected through the inherited builder methods in args are attached to a new
         * RecordListFragment_. Using this subclass is what brings the injection and threading
         * overrides above into play.
         */
        @Override
        public RecordListFragment build() {
            RecordListFragment_ fragment_ = new RecordListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
