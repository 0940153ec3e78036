/*
 * Subclass of HomepageFragment that wires it to its views, services and threads. onCreate builds
 * the prefs, app, util and service fields before the superclass runs. It also registers this
 * fragment with its own view-changed notifier. When the view exists, onViewCreated fires that
 * notifier: onViewChanged binds every view by id, attaches click handlers and calls initData. Many
 * package-level methods are overridden to run the superclass body inside a task: UI updates go
 * through UiThreadExecutor and network-style work through BackgroundExecutor. Holder_ applies the
 * same inflate-then-bind pattern to a single list item view.
 */
package cc.cybenia.edu.zhjx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.GetAmountBean;
import cc.cybenia.edu.zhjx.bean.Menu;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NewsServices_;
import cc.cybenia.edu.zhjx.http.NotifyListService_;
import cc.cybenia.edu.zhjx.http.OwnChildsService_;
import cc.cybenia.edu.zhjx.view.CustomViewpager;
import cc.cybenia.edu.zhjx.view.MyViewpager;
import cc.cybenia.edu.zhjx.view.UMExpandLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomepageFragment_ extends HomepageFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view of the fragment. It is null before onCreateView and after onDestroyView, and then
     * internalFindViewById returns null.
     */
    private View contentView_;

    /**
     * Collects the listeners registered during init_; fired once the view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans stored per class for BeanHolder; a second putBean for the same class replaces the
     * first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ lands on it. The
        // previous notifier is restored afterwards. init_ runs before super.onCreate, so the
        // fields it sets are ready when the superclass onCreate uses them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type only fails where the result is used.
        return (contentView_ == null)? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may build its own view; the homepage layout is inflated only when it
        // returns null. attachToRoot is false because the fragment's container attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_homepage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference so the destroyed hierarchy is not held. onViewChanged rebinds
        // them when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        iv_person = null;
        ic_reddot = null;
        iv_occupy = null;
        tv_message_time = null;
        id_message_title = null;
        tv_message = null;
        tv_close = null;
        tv_sumnum_month = null;
        tv_sumnum = null;
        tv_arrears = null;
        tv_qua_num = null;
        mViewPager = null;
        ll_icon = null;
        ll_page_hint = null;
        vp_menu = null;
        rl_head = null;
        titlebar = null;
        re_quota = null;
        re_pay = null;
        re_root = null;
        re_message = null;
        ll_pay = null;
        iv_icon = null;
        tv_name = null;
        rl_ad = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The activity is used as the context for prefs, util and the three services created here.
        this.prefs = new MyPrefs_(getActivity());
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = MyApplication_.getInstance();
        this.util = AndroidUtil_.getInstance_(getActivity());
        this.services = new NewsServices_(getActivity());
        this.childsService = new OwnChildsService_(getActivity());
        this.service = new NotifyListService_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the registered listener, which is this fragment, binding views
        // against contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder that can carry arguments before build() creates the fragment.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class was put; the cast is unchecked.
        return (T)beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup yields null if the layout lacks that id, which is why the click wiring below
        // checks for null.
        iv_person = ((ImageView) hasViews.internalFindViewById(R.id.iv_person));
        ic_reddot = ((ImageView) hasViews.internalFindViewById(R.id.ic_reddot));
        iv_occupy = ((ImageView) hasViews.internalFindViewById(R.id.iv_occupy));
        tv_message_time = ((TextView) hasViews.internalFindViewById(R.id.tv_message_time));
        id_message_title = ((TextView) hasViews.internalFindViewById(R.id.id_message_title));
        tv_message = ((TextView) hasViews.internalFindViewById(R.id.tv_message));
        tv_close = ((TextView) hasViews.internalFindViewById(R.id.tv_close));
        tv_sumnum_month = ((TextView) hasViews.internalFindViewById(R.id.tv_sumnum_month));
        tv_sumnum = ((TextView) hasViews.internalFindViewById(R.id.tv_sumnum));
        tv_arrears = ((TextView) hasViews.internalFindViewById(R.id.tv_arrears));
        tv_qua_num = ((TextView) hasViews.internalFindViewById(R.id.tv_qua_num));
        mViewPager = ((MyViewpager) hasViews.internalFindViewById(R.id.mViewPager));
        ll_icon = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_icon));
        ll_page_hint = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_page_hint));
        vp_menu = ((CustomViewpager) hasViews.internalFindViewById(R.id.vp_menu));
        rl_head = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_head));
        titlebar = ((RelativeLayout) hasViews.internalFindViewById(R.id.titlebar));
        re_quota = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_quota));
        re_pay = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_pay));
        re_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_root));
        re_message = ((UMExpandLayout) hasViews.internalFindViewById(R.id.re_message));
        ll_pay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_pay));
        iv_icon = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        rl_ad = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_ad));
        // Each click handler forwards to the superclass method with the same name as the view.
        if (re_quota!= null) {
            re_quota.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomepageFragment_.this.re_quota();
                }
            });
        }
        if (re_message!= null) {
            re_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomepageFragment_.this.re_message();
                }
            });
        }
        if (tv_close!= null) {
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomepageFragment_.this.tv_close();
                }
            });
        }
        if (re_pay!= null) {
            re_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomepageFragment_.this.re_pay();
                }
            });
        }
        // Runs only after all views are bound and listeners attached, so initData can use any of
        // them.
        initData();
    }

    @Override
    void setre_messageGone() {
        // Hands the superclass body to the main thread with no delay, so it can be called from a
        // background task and still touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomepageFragment_.super.setre_messageGone();
            }
        }
        , 0L);
    }

    @Override
    void initJudgePswPop(final String psw) {
        // psw is captured as final so the queued task sees the value given at call time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomepageFragment_.super.initJudgePswPop(psw);
            }
        }
        , 0L);
    }

    @Override
    void setmViewPagerHead(final int countNum) {
        // countNum is forwarded unchanged to the superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomepageFragment_.super.setmViewPagerHead(countNum);
            }
        }
        , 0L);
    }

    @Override
    void notifyViewPagerView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomepageFragment_.super.notifyViewPagerView();
            }
        }
        , 0L);
    }

    @Override
    void setMenuData(final ArrayList<Menu> sb) {
        // The list reference, not a copy, is handed to the superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomepageFragment_.super.setMenuData(sb);
            }
        }
        , 0L);
    }

    @Override
    void notifyMenuUnread(final ArrayList<Menu> menu) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomepageFragment_.super.notifyMenuUnread(menu);
            }
        }
        , 0L);
    }

    @Override
    void setFooterData() {
        // Same main-thread handoff as the other view updates, with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomepageFragment_.super.setFooterData();
            }
        }
        , 0L);
    }

    @Override
    void setll_pay(final boolean isShow, final GetAmountBean.DataBean data) {
        // Both the flag and the data object are captured for the main-thread call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomepageFragment_.super.setll_pay(isShow, data);
            }
        }
        , 0L);
    }

    @Override
    void setViewPagerLooper() {
        // Also runs on the main thread, like the other view updates.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomepageFragment_.super.setViewPagerLooper();
            }
        }
        , 0L);
    }

    @Override
    void updatePage() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomepageFragment_.super.updatePage();
            }
        }
        , 0L);
    }

    @Override
    void setPopWindow() {
        // Unlike the other main-thread calls here, this one waits 100 ms before running.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomepageFragment_.super.setPopWindow();
            }
        }
        , 100L);
    }

    @Override
    void delDeviceToken() {
        // Runs the superclass body on a background thread with an empty id and serial and no
        // delay, so the caller does not wait.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomepageFragment_.super.delDeviceToken();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught handler, since nothing else on
                    // this thread would see it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void readmessage(final String schoolid, final String id) {
        // schoolid and id are captured as final for the background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomepageFragment_.super.readmessage(schoolid, id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getNewsList() {
        // Same background pattern: the superclass body runs off the main thread, and errors go to
        // the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomepageFragment_.super.getNewsList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getAdList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomepageFragment_.super.getAdList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getChildsList() {
        // Runs off the main thread in the same way as the other background calls.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomepageFragment_.super.getChildsList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void intPay() {
        // Same background handoff, with exceptions routed to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomepageFragment_.super.intPay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void initPayisHaveData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomepageFragment_.super.initPayisHaveData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void initVisit() {
        // Same background handoff, with exceptions routed to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomepageFragment_.super.initVisit();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builder whose build() returns this subclass, so the returned fragment has the wiring above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HomepageFragment>
    {


        @Override
        public HomepageFragment build() {
            HomepageFragment_ fragment_ = new HomepageFragment_();
            // args holds whatever was set on the builder before build().
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    /**
     * View holder for one homepage list item. It inflates recycle_item_homepage into itself and
     * binds four child views through its own notifier.
     */
    public static final class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * onFinishInflate can be reached twice, by build() and by XML inflation, so this guards
         * against inflating the item layout again.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // Registration happens in the constructor, before any inflate, so the notifier has its
            // listener by the time onFinishInflate fires it.
            init_();
        }

        /**
         * For holders created in code: no XML inflation calls onFinishInflate, so it is called
         * here to inflate and bind.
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
                inflate(getContext(), R.layout.recycle_item_homepage, this);
                // Fires only after inflation, so the four lookups in onViewChanged find the new
                // children.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same notifier swap as the fragment's onCreate: register on this holder's notifier,
            // then restore the previous one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            this.util = AndroidUtil_.getInstance_(getContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Searches this holder's own subtree, which holds the inflated item layout.
            return ((T)findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            iv_icon = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_red_point = ((TextView) hasViews.internalFindViewById(R.id.tv_red_point));
            rl_click_child = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_click_child));
        }

    }

}
