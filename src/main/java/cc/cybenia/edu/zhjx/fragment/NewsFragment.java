/*
 * Shows a news carousel for the logged-in user, with one page per Result_News item and a row of
 * dots marking the current item. Loading starts the first time the fragment becomes visible, from
 * onCreateView or setUserVisibleHint. A worker thread fetches the first page, caches it per user
 * in ACache and posts the list to handler, which stores it in mNewsList2 and calls requestList to
 * rebuild the pages and dots. HomeShufAdapter reports page changes back through select, which
 * wraps the carousel using an extra copy at each end. Local broadcasts update an item's collect
 * flag or trigger a refetch.
 */
package cc.cybenia.edu.zhjx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.im.http.HttpUtils;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.adapter.HomeShufAdapter;
import cc.cybenia.edu.zhjx.bean.NewsListResult;
import cc.cybenia.edu.zhjx.bean.Result_News;
import cc.cybenia.edu.zhjx.utils.DimenUtils;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsFragment extends Fragment implements HomeShufAdapter.OnPageSelectListener {

    /**
     * Page views handed to the adapter. With more than one item it holds n+2 views, built in
     * requestList.
     */
    private List<View> mShufImages;
    private HomeShufAdapter mShufAdapter;
    Activity activity;
    /**
     * Tab label and URL from the fragment arguments. A missing bundle or key gives an empty string
     * in onCreate.
     */
    String name, url;
    /**
     * url1 ends in currentPage=, so appending a page number completes the request URL. getNewsList
     * appends 1.
     */
    public String url_root1, url1;
    WebView mWebView;
    public ViewPager vp_home_shuf;
    public RelativeLayout rl_home_shuf, rl_noNet, rl_blankpage;
    public LinearLayout ll_icon2viewpager;
    /**
     * Last collect state received by receiver: 0 is unstored, 1 is stored, and -1 means the
     * broadcast carried no value.
     */
    public int iscollection = -1;
    public String userid, session;
    RelativeLayout rl_load;
    ImageView iv_load;

    /**
     * An i of 1 shows the loading overlay and loops the frame animation. Any other value (callers
     * pass 2) stops the animation and hides the overlay. The background is set first so that
     * getBackground returns the animation drawable for the cast.
     */
    void setamin(int i) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_load.getBackground();
        if (i == 1) {
            rl_load.setVisibility(View.VISIBLE);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        } else {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            rl_load.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        view = LayoutInflater.from(activity).inflate(R.layout.fragment_news, null);
        // User id and session default to "0" and the base URL to empty when the preferences hold
        // no value.
        SharedPreferences userSettings = getActivity().getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
        userid = userSettings.getString("userid", "0");
        session = userSettings.getString("session", "0");
        url_root1 = userSettings.getString("appUrl", "");
        url1 = url_root1 + "/info/getAllInfo?method=getAllInfo&pageSize=15&flag=1&currentPage=";
        initView(view);
        setamin(1);
        initShufProducitons();

        // Covers a fragment that was already made visible before its view existed. The cached list
        // is shown at once, then a fresh fetch replaces it.
        if (isFragmentVisibleToUser == true) {
            if (name != null && name.equals("推荐资讯")) {
                mWebView.setVisibility(View.GONE);
                Object object = ACache.get(activity).getAsObject("NewsFragment" + userid);
                if (object != null) {
                    Result_News[] mListBeans = (Result_News[]) object;
                    List<Result_News> mList = (List<Result_News>) Arrays.asList(mListBeans);// 将数组转换为集合
                    if (mList != null) {
                        // A new ArrayList is made because Arrays.asList returns a fixed-size view
                        // of the cached array.
                        mNewsList2 = new ArrayList<Result_News>(Arrays.asList(mListBeans));
                        if (mNewsList2.size() != 0) {
                            requestList(mNewsList2);
                        }
                    }
                }
                getNewsList();
            }
        }
        return view;
    }

    void initView(View view) {
        vp_home_shuf = (ViewPager) view.findViewById(R.id.vp_home_shuf);
        rl_home_shuf = (RelativeLayout) view.findViewById(R.id.rl_home_shuf);
        mWebView = (WebView) view.findViewById(R.id.mWebView);
        rl_noNet = (RelativeLayout) view.findViewById(R.id.rl_noNet);
        rl_blankpage = (RelativeLayout) view.findViewById(R.id.rl_blankpage);
        ll_icon2viewpager = (LinearLayout) view.findViewById(R.id.ll_icon2viewpager);
        rl_load = (RelativeLayout) view.findViewById(R.id.rl_load);
        iv_load = (ImageView) view.findViewById(R.id.iv_load);
    }

    /**
     * Side padding on the pager leaves the neighbouring pages partly in view. The adapter listens
     * to page changes and calls back select. Three offscreen pages are kept so that both
     * neighbours stay built.
     */
    private void initShufProducitons() {
        mShufImages = new ArrayList<View>();
        mShufAdapter = new HomeShufAdapter(mShufImages, activity);
        vp_home_shuf.setPageMargin(AutoUtils.getPercentHeightSize(5));
        mShufAdapter.setOnPageSelectListener(this);
        vp_home_shuf.addOnPageChangeListener(mShufAdapter);
        vp_home_shuf.setOffscreenPageLimit(3);
        int padding = AutoUtils.getPercentHeightSize(100);
        vp_home_shuf.setPadding(padding, 0, padding, 0);
        // Touches on the surrounding layout, including the area beside the pager, are forwarded to
        // the pager so that swipes there still scroll it.
        rl_home_shuf.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return vp_home_shuf.dispatchTouchEvent(event);
            }
        });
        vp_home_shuf.setAdapter(mShufAdapter);

    }

    /**
     * Turns true the first time the fragment becomes visible and never resets, so visibility
     * triggers only one fetch per instance.
     */
    private boolean isFragmentVisibleToUser = false;

    @SuppressWarnings("unchecked")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Acts only on the first change from hidden to visible. Later hints just pass through to
        // the superclass.
        if (isFragmentVisibleToUser == false && isVisibleToUser == true) {
            if (name != null && name.equals("推荐资讯")) {
                mWebView.setVisibility(View.GONE);
                // Only mNewsList2 is filled here. The carousel is rebuilt when the fetch result
                // reaches handler.
                if (ACache.get(activity).getAsObject("NewsFragment" + userid) != null) {
                    mNewsList2 = new ArrayList<Result_News>(Arrays.asList((Result_News[]) ACache
                            .get(activity).getAsObject("NewsFragment" + userid)));
                }
                getNewsList();
            }

            isFragmentVisibleToUser = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        name = bundle != null ? bundle.getString("text", "") : "";
        url = bundle != null ? bundle.getString("url", "") : "";
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.unregisterReceiver(receiver);
        localBroadcastManager.unregisterReceiver(receiver2);
    }

    /**
     * Both receivers are registered here and removed in onDestroy, so they listen only between
     * these two callbacks.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter intentFilter = new IntentFilter("forNewsFragmentiscollection");
        localBroadcastManager.registerReceiver(receiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter("frommystoretonewsfragment");
        localBroadcastManager.registerReceiver(receiver2, intentFilter2);

        super.onActivityCreated(savedInstanceState);
    }

    // 获取推荐资讯列表
    public static final int SET_NEWSLIST = 0, ERRORHINT = 1;

    void getNewsList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs on a worker thread and builds a new list. The handler assigns it to
                // mNewsList2 on the main thread and only then rebuilds the UI from it.
                List<Result_News> newsList = new ArrayList<Result_News>();
                try {
                    // Always requests page 1 with the user's id and session, then decodes the
                    // response body as JSON into NewsListResult.
                    String str = new String(HttpUtils.HttpLogin(url1 + "1", userid, session));
                    Gson gson = new Gson();
                    NewsListResult p = gson.fromJson(str, NewsListResult.class);
                    newsList = new ArrayList<Result_News>(Arrays.asList(p.data.data));
                    // The raw array is cached under a per-user key, the same key that
                    // onCreateView, setUserVisibleHint and the failure path read back.
                    ACache.get(activity).put("NewsFragment" + userid, p.data.data);
                    handler.obtainMessage(SET_NEWSLIST, newsList).sendToTarget();
                } catch (Exception e) {
                    // When the request fails, the cached list is used instead. If
                    // nothing is cached, the list stays empty and the handler skips the rebuild.
                    if (ACache.get(activity).getAsObject("NewsFragment" + userid) != null) {
                        newsList = new ArrayList<Result_News>(Arrays.asList((Result_News[]) ACache
                                .get(activity).getAsObject("NewsFragment" + userid)));
                    }
                    handler.obtainMessage(ERRORHINT, newsList).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Applies a new collect state to the item on screen. With several items the pager position is
     * one ahead of the data index because of the leading copy, so page 3 maps to mNewsList2 index
     * 2. A single item sits at page 0. The star on the current page view is then swapped. Errors,
     * such as indexing an empty list, are caught and printed.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                iscollection = intent.getIntExtra("iscollect", -1);
                if (mNewsList2.size() == 1) {
                    mNewsList2.get(0).collectFlag = iscollection;
                } else if (mNewsList2.size() > 1) {
                    mNewsList2.get(vp_home_shuf.getCurrentItem() - 1).collectFlag = iscollection;
                }

                ImageView iv_isstore = (ImageView) mShufImages.get(vp_home_shuf.getCurrentItem())
                        .findViewById(R.id.iv_isstore);
                if (iscollection == 0) {
                    iv_isstore.setImageResource(R.drawable.unstored);
                } else if (iscollection == 1) {
                    iv_isstore.setImageResource(R.drawable.stored);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };
    /**
     * Refetches the list whenever this broadcast arrives.
     */
    BroadcastReceiver receiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getNewsList();
        }
    };


    /**
     * List the carousel is built from. handler replaces it with each fetch result.
     */
    private List<Result_News> mNewsList2 = new ArrayList<Result_News>();

    /**
     * Builds one page for mNewsList2 entry position and appends it to mShufImages, so the order of
     * calls sets the page order. The star shows stored only for collectFlag 1.
     */
    void inflaterView(int position) {
        View view = null;
        view = LayoutInflater.from(activity).inflate(R.layout.viewpager_item, null);
        view.setPadding(HomeShufAdapter.sWidthPadding, HomeShufAdapter.sHeightPadding, HomeShufAdapter.sWidthPadding,
                HomeShufAdapter.sHeightPadding);
        TextView tv_info_title = (TextView) view.findViewById(R.id.tv_info_title);
        TextView tv_info_desc = (TextView) view.findViewById(R.id.tv_info_desc);
        ImageView iv_info_icon = (ImageView) view.findViewById(R.id.iv_info_icon);
        ImageView iv_isstore = (ImageView) view.findViewById(R.id.iv_isstore);
        LinearLayout rl_background = (LinearLayout) view.findViewById(R.id.rl_background);
        tv_info_title.setText(mNewsList2.get(position).title);
        tv_info_desc.setText(mNewsList2.get(position).content);
        if (mNewsList2.get(position).collectFlag == 1) {
            iv_isstore.setImageResource(R.drawable.stored);
        } else {
            iv_isstore.setImageResource(R.drawable.unstored);
        }
        rl_background.setBackgroundResource(R.drawable.viewpagerbackground);
        ImageLoader.getInstance().displayImage(mNewsList2.get(position).headPortrait, iv_info_icon,
                options);
        mShufImages.add(view);
    }

    /**
     * For n > 1 items the pages are [n-1, 0, 1, ..., n-1, 0]. With n = 3 that is [2, 0, 1, 2, 0]:
     * five views and three dots. A single item gives one page and no copies.
     */
    public void requestList(List<Result_News> mListBeans) {
        setamin(2);
        mShufImages.clear();
        ll_icon2viewpager.removeAllViews();
        for (int i = 0; i < mListBeans.size(); i++) {
            addIcon2LL();
            if (mListBeans.size() > 1) {
                if (i == 0) {
                    inflaterView(mListBeans.size() - 1);
                    inflaterView(i);
                } else if (i == mListBeans.size() - 1) {
                    inflaterView(i);
                    inflaterView(0);
                } else {
                    inflaterView(i);
                }
            } else if (mListBeans.size() == 1) {
                inflaterView(i);
            }
        }
        // 数据更改
        mShufAdapter.notifyListData(mListBeans);
        mShufAdapter.notifyDataSetChanged();
        // Page 1 is the first real item, past the leading copy of the last. The first dot is then
        // marked to match it.
        vp_home_shuf.setCurrentItem(1);
        if (mListBeans.size() > 1) {
            mShufAdapter.setAppear(0);
        }
        ((ImageView) ll_icon2viewpager.getChildAt(0))
                .setImageResource(R.drawable.view_pager_menu_selected);
    }

    // 轮播图的底部点
    void addIcon2LL() {

        // Adds one unselected dot with 6 dp margins on each side. requestList calls it once per
        // item.
        ImageView tv_tem = new ImageView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DimenUtils.dp2px(6, activity), 0, DimenUtils.dp2px(6, activity),
                0);
        tv_tem.setLayoutParams(layoutParams);
        tv_tem.setImageResource(R.drawable.view_pager_menu_unselected);
        ll_icon2viewpager.addView(tv_tem);
    }

    /**
     * When the adapter reports page 0, the copy of the last item, this jumps without animation to
     * page size-2, the real last item, and marks the last dot. The trailing copy of the first item
     * jumps to page 1 and marks dot 0. Any other page p marks dot p-1. With five views, page 4
     * jumps to 1 and page 0 jumps to 3.
     */
    @Override
    public void select(int position) {
        if (position == 0) {
            if (mShufImages.size() > 1) {
                vp_home_shuf.setCurrentItem(mShufImages.size() - 2, false);
                mShufAdapter.setAppear(0);
                for (int i = 0; i < ll_icon2viewpager.getChildCount(); i++) {
                    ((ImageView) ll_icon2viewpager.getChildAt(i))
                            .setImageResource(R.drawable.view_pager_menu_unselected);
                    if (i == ll_icon2viewpager.getChildCount() - 1) {
                        ((ImageView) ll_icon2viewpager.getChildAt(i))
                                .setImageResource(R.drawable.view_pager_menu_selected);
                    }
                }
            }
        } else if (position == mShufImages.size() - 1) {
            if (mShufImages.size() > 1) {
                vp_home_shuf.setCurrentItem(1, false);
                mShufAdapter.setAppear(mShufImages.size() - 1);
                for (int i = 0; i < ll_icon2viewpager.getChildCount(); i++) {
                    ((ImageView) ll_icon2viewpager.getChildAt(i))
                            .setImageResource(R.drawable.view_pager_menu_unselected);
                    // Selects dot 0 once, on the second pass, after the first pass has reset it.
                    if (i == 1) {
                        ((ImageView) ll_icon2viewpager.getChildAt(0))
                                .setImageResource(R.drawable.view_pager_menu_selected);
                    }
                }
            }
        } else {
            for (int i = 0; i < ll_icon2viewpager.getChildCount(); i++) {
                ((ImageView) ll_icon2viewpager.getChildAt(i))
                        .setImageResource(R.drawable.view_pager_menu_unselected);
                if (i == position - 1) {
                    ((ImageView) ll_icon2viewpager.getChildAt(i))
                            .setImageResource(R.drawable.view_pager_menu_selected);
                }
            }
        }

    }

    /**
     * The same placeholder is used while loading, for an empty URL and on failure. Loaded bitmaps
     * are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.viewpager_loadfailed)
            .showImageForEmptyUri(R.drawable.viewpager_loadfailed)
            .showImageOnFail(R.drawable.viewpager_loadfailed).cacheInMemory(true)
            .cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();
    /**
     * Bound to the looper of the thread that creates the fragment. Both fetch paths post a list,
     * so msg.obj replaces mNewsList2. An empty list shows the blank page after success and the
     * no-network page after failure. Otherwise both overlays are hidden and the carousel is
     * rebuilt.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                mNewsList2 = (List<Result_News>) msg.obj;
            }
            switch (msg.what) {
                case SET_NEWSLIST:
                    setamin(2);
                    if (mNewsList2.size() == 0) {
                        rl_blankpage.setVisibility(View.VISIBLE);
                    } else {
                        rl_blankpage.setVisibility(View.GONE);
                        rl_noNet.setVisibility(View.GONE);
                    }
                    break;
                case ERRORHINT:
                    setamin(2);
                    if (mNewsList2.size() == 0) {
                        rl_noNet.setVisibility(View.VISIBLE);
                    } else {
                        rl_blankpage.setVisibility(View.GONE);
                        rl_noNet.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            if (mNewsList2.size() != 0) {
                requestList(mNewsList2);
            }
            super.handleMessage(msg);
        }
    };
}
