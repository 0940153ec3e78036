/*
 * Extends InformationActivity to fill its preferences, application, utility and news-service
 * fields, bind its column bar, pager, list and status views, and send selected parent methods to
 * the main thread or a background thread. onCreate makes this instance's notifier current while
 * init_ registers the activity, runs the parent onCreate, restores the earlier notifier and then
 * sets the layout. The notification from setContentView runs onViewChanged, which binds views and
 * click handlers and finally calls initData. Holder_ is a list-row view that inflates
 * list_item_news the first time it finishes inflating and binds its four row views the same way.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.ChannelItem;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NewsServices_;
import cc.cybenia.edu.zhjx.view.ColumnHorizontalScrollView;
import cc.cybenia.edu.zhjx.view.NoScrollViewPager;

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

public final class InformationActivity_ extends InformationActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds this activity's view-change listener; it fires after every setContentView overload
     * below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be current before init_ so that the registration lands on it; the previous notifier
        // is put back once the parent onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Sets the layout after the notifier swap; the override notifies this instance's notifier
        // directly, so onViewChanged and then initData still run.
        setContentView(R.layout.activity_information);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Runs before the parent onCreate, so newsServices, prefs, app and util are already set when
     * it executes.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        newsServices = new NewsServices_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call notifies again, so another setContentView would rebind the fields and repeat
        // initData.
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
     * Static launch helpers; the fragment overloads keep the fragment so startForResult can
     * deliver the result to it.
     */
    public static InformationActivity_.IntentBuilder_ intent(Context context) {
        return new InformationActivity_.IntentBuilder_(context);
    }

    public static InformationActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new InformationActivity_.IntentBuilder_(fragment);
    }

    public static InformationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new InformationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave their fields null; only back and my_store are
        // null-checked before listeners are attached.
        shade_left = ((ImageView) hasViews.internalFindViewById(R.id.shade_left));
        shade_right = ((ImageView) hasViews.internalFindViewById(R.id.shade_right));
        mColumnHorizontalScrollView = ((ColumnHorizontalScrollView) hasViews.internalFindViewById(R.id.mColumnHorizontalScrollView));
        mRadioGroup_content = ((LinearLayout) hasViews.internalFindViewById(R.id.mRadioGroup_content));
        ll_more_columns = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_more_columns));
        rl_column = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_column));
        mViewPager = ((NoScrollViewPager) hasViews.internalFindViewById(R.id.mViewPager));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        my_store = ((ImageView) hasViews.internalFindViewById(R.id.my_store));
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationActivity_.this.back();
                }
            }
            );
        }
        if (my_store!= null) {
            my_store.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationActivity_.this.my_store();
                }
            }
            );
        }
        // Runs only after every field and both click handlers are set, so initData may use any
        // bound view.
        initData();
    }

    @Override
    void setHintTextView(final int id) {
        // Queues the parent call with the captured id on the main thread and returns without
        // waiting, so the call is safe to make from a worker.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InformationActivity_.super.setHintTextView(id);
            }
        }
        , 0);
    }

    @Override
    void setHintView(final int value, final int value2) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InformationActivity_.super.setHintView(value, value2);
            }
        }
        , 0);
    }

    @Override
    void InitMenu(final ChannelItem[] channels) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InformationActivity_.super.InitMenu(channels);
            }
        }
        , 0);
    }

    /**
     * The runnable itself is not run here: the parent runInUIThread is called on the main thread
     * and decides what happens to it.
     */
    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InformationActivity_.super.runInUIThread(runnable);
            }
        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        // Lets a background load report a failure; the parent error handling then runs on the main
        // thread, where it can touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InformationActivity_.super.getNetDataErr();
            }
        }
        , 0);
    }

    @Override
    void sortSubscription(final String channel) {
        // The parent method runs on BackgroundExecutor's pool; a Throwable from it is passed to
        // the default uncaught-exception handler instead of vanishing in the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InformationActivity_.super.sortSubscription(channel);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getOwnChannelList() {
        // Loads the channel list off the main thread; the menu is built by InitMenu, which posts
        // back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InformationActivity_.super.getOwnChannelList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Only the parent runInBackgroundThread runs on the worker; whether it runs the runnable
        // is up to that method.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InformationActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // An unregistered class gives null; storing again with the same class replaces the earlier
        // bean.
        return ((T) beans_ .get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Builds the launch intent for this activity; unlike the other activity's builder it has no
     * extra setters.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<InformationActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, depending on the constructor; both stay null when built
         * from a Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InformationActivity_.class );
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), InformationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), InformationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of precedence: support fragment (lastOptions not passed), framework fragment,
            // Activity context, then plain startActivity, where the request code is dropped and no
            // result arrives.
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

    }

    /**
     * Row view whose fields live in InformationActivity.Holder; build is the way to create one in
     * code, because it triggers inflation itself.
     */
    public static final class Holder_
        extends InformationActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Stops a second onFinishInflate from inflating list_item_news into this view again and
         * duplicating its children.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            // init_ runs after the parent constructor, so the listener is in place before
            // onFinishInflate can notify.
            super(context);
            init_();
        }

        public static InformationActivity.Holder build(Context context) {
            InformationActivity_.Holder_ instance_ = new InformationActivity_.Holder_(context);
            // A view created in code gets no onFinishInflate call from a layout inflater, so build
            // calls it by hand to inflate and bind the row.
            instance_.onFinishInflate();
            return instance_;
        }

        @Override
        public void onFinishInflate() {
            // The first call inflates the row layout into this view and binds tv_dscri, tv_source,
            // tv_time and iv_icon; later calls skip this but still reach the parent method.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_news, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The swap is brief: the holder is registered on its own notifier, and the notifier
            // that was current before is restored at once so the caller is unaffected.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Searches this row's own children, so the ids resolve within the inflated
            // list_item_news layout.
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binding is unchecked, so an id that is absent in list_item_news leaves its field
            // null and a view of the wrong type throws ClassCastException.
            tv_dscri = ((TextView) hasViews.internalFindViewById(R.id.tv_dscri));
            tv_source = ((TextView) hasViews.internalFindViewById(R.id.tv_source));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            iv_icon = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
        }

    }

}
