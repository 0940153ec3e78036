/*
 * Wires up `InformationFragment`. `init_` creates the prefs, application, util and service objects
 * before `super.onCreate`. The layout is inflated if the base returns no view. After
 * `onViewCreated`, the views are found, click handlers are attached and `initData` is called. UI
 * methods are reposted to the UI thread and the network methods run on a background executor. As a
 * result, `getOwnChannelList` blocks off the main thread, and its `setHintView`, `setamin` and
 * `InitMenu` calls come back to the UI thread. `onDestroyView` drops the view references, and
 * `builder` creates instances with arguments.
 */
package cc.cybenia.edu.zhjx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.ChannelItem;
import cc.cybenia.edu.zhjx.common.MyApplication_;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NewsServices_;
import cc.cybenia.edu.zhjx.view.ColumnHorizontalScrollView;
import cc.cybenia.edu.zhjx.view.NoScrollViewPager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InformationFragment_
    extends InformationFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for `getBean`/`putBean`, keyed by class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the listener registration in `init_` attaches
        // here; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before `onCreateView` and after `onDestroyView`.
        return contentView_ == null?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class does not supply a view, so `fragment_information` is inflated when
        // `super` returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_information, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is gone. A later view goes through
        // `onViewChanged` again, which finds them anew.
        contentView_ = null;
        iv_portrait = null;
        button_more_columns = null;
        shade_left = null;
        shade_right = null;
        mColumnHorizontalScrollView = null;
        mRadioGroup_content = null;
        ll_more_columns = null;
        rl_column = null;
        mViewPager = null;
        titlebar = null;
        rl_root = null;
        iv_load = null;
        rl_load = null;
        rl_noNet = null;
        my_store = null;
    }

    /**
     * Runs before `super.onCreate`, while the fragment is already attached, so `getActivity` can
     * be used here.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(getActivity());
        newsServices = new NewsServices_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires `onViewChanged` on this fragment, because `init_` registered it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InformationFragment_ .FragmentBuilder_ builder() {
        return new InformationFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Handlers are attached only to views the layout contains. `initData` runs last because it
     * uses the loading views and the services set earlier.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_portrait = ((ImageView) hasViews.internalFindViewById(R.id.iv_portrait));
        button_more_columns = ((ImageView) hasViews.internalFindViewById(R.id.button_more_columns));
        shade_left = ((ImageView) hasViews.internalFindViewById(R.id.shade_left));
        shade_right = ((ImageView) hasViews.internalFindViewById(R.id.shade_right));
        mColumnHorizontalScrollView = ((ColumnHorizontalScrollView) hasViews.internalFindViewById(R.id.mColumnHorizontalScrollView));
        mRadioGroup_content = ((LinearLayout) hasViews.internalFindViewById(R.id.mRadioGroup_content));
        ll_more_columns = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_more_columns));
        rl_column = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_column));
        mViewPager = ((NoScrollViewPager) hasViews.internalFindViewById(R.id.mViewPager));
        titlebar = ((RelativeLayout) hasViews.internalFindViewById(R.id.titlebar));
        rl_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_root));
        iv_load = ((ImageView) hasViews.internalFindViewById(R.id.iv_load));
        rl_load = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_load));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        my_store = ((ImageView) hasViews.internalFindViewById(R.id.my_store));
        if (iv_portrait!= null) {
            iv_portrait.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationFragment_.this.iv_portrait();
                }

            }
            );
        }
        if (my_store!= null) {
            my_store.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationFragment_.this.my_store();
                }

            }
            );
        }
        initData();
    }

    /**
     * Handed to the UI-thread executor with no delay, so the background network methods can call
     * it.
     */
    @Override
    void setHintView(final int a) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InformationFragment_.super.setHintView(a);
            }

        }
        , 0L);
    }

    @Override
    void setamin(final int a) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InformationFragment_.super.setamin(a);
            }

        }
        , 0L);
    }

    @Override
    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InformationFragment_.super.setPopWindow();
            }

        }
        , 0L);
    }

    @Override
    void InitMenu(final ChannelItem[] data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InformationFragment_.super.InitMenu(data);
            }

        }
        , 0L);
    }

    @Override
    void sortSubscription(final String subscriptionIds) {
        // Runs the request and the reload that follows on a background thread. Any `Throwable`
        // goes to the default uncaught-exception handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InformationFragment_.super.sortSubscription(subscriptionIds);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Blocking calls run off the UI thread. The `InitMenu`, `setHintView` and `setamin` calls
     * inside it reach the overrides here and return to the UI thread.
     */
    @Override
    void getOwnChannelList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InformationFragment_.super.getOwnChannelList();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * `build` creates the subclass and gives it the arguments collected by the builder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<InformationFragment_ .FragmentBuilder_, InformationFragment>
    {


        @Override
        public InformationFragment build() {
            InformationFragment_ fragment_ = new InformationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
