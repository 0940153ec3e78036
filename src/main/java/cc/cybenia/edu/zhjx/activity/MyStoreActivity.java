/*
 * Shows the signed-in user's favourites as a paged pull-to-refresh list and lets them remove
 * several at once. PullListHelper drives the list through the PullList callbacks: readListData
 * fetches pages of ten through getOwnStoreList, getItemView binds each row to a Holder, and
 * getNetDataErr picks between the list and the no-network page. tv_complete switches edit mode,
 * rows record their selection in the static maps, and cancelStore and notifylistUi read those maps
 * to send one cancel request and drop the removed rows. setamin and sethint switch the loading,
 * empty and no-network overlays.
 */
package cc.cybenia.edu.zhjx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Data_News3;
import cc.cybenia.edu.zhjx.bean.NewsListResult;
import cc.cybenia.edu.zhjx.bean.Result_News;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.NewsServices;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.http.ResponseEntity;

/**
 * 我的收藏列表
 *
 */
@SuppressLint("NewApi")
@EActivity(R.layout.activity_mystore)
public class MyStoreActivity extends BaseActivity
        implements PullList<Result_News>, AdapterView.OnItemClickListener {

    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;

    @ViewById
    RelativeLayout rl_load, rl_noNet, rl_blankpage;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    TextView tv_back_name, tv_del, tv_complete;
    @ViewById
    LinearLayout ll_del_share;
    @ViewById
    ImageView iv_load;
    @Bean
    NewsServices newsServices;
    @Bean
    AndroidUtil utils;
    /**
     * Created in initData; every list callback below reads its data, so none may run before
     * initData.
     */
    public PullListHelper<Result_News> listHelper;
    /**
     * Static so each Holder row can read and write it without a reference to the activity; maps
     * item id to checkbox state and is refilled with false for every loaded item whenever edit
     * mode toggles.
     */
    public static Map<Integer, Boolean> map = new HashMap<>();
    /**
     * Selected rows, list position to item id as text; cancelStore joins these values into the id
     * string it sends.
     */
    public static Map<Integer, String> map2 = new HashMap<>();
    /**
     * Selected rows, list position to the item itself; notifylistUi removes these objects from the
     * list data after a successful cancel.
     */
    public static Map<Integer, Result_News> map3 = new HashMap<>();
    /**
     * Read by Holder.show to decide whether rows show checkboxes; reset in onDestroy because a
     * static value outlives this screen.
     */
    public static boolean isEdit;
    private final String mPageName = "MyStoreActivity";
    /**
     * mCurrentpage is the next page to request, starting at 1 and advanced only by a non-empty
     * page; position is the row last opened, used by updateList.
     */
    int mCurrentpage = 1, position;

    static DisplayImageOptions options;

    static {
        // Shared by every row image: the download drawable is shown while loading, for an empty
        // URI and on failure, and bitmaps are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.download)
                .showImageForEmptyUri(R.drawable.download)
                .showImageOnFail(R.drawable.download).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * a == 1 shows the loading overlay, hides the empty and no-network pages and starts the
     * looping animation; any other value stops the animation and hides the overlay.
     */
    void setamin(int a) {
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable background = (AnimationDrawable) iv_load.getBackground();
        if (a == 1) {
            rl_load.setVisibility(View.VISIBLE);
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.GONE);
            background.setOneShot(false);
            background.start();
        } else {
            if (background != null) {
                background.stop();
            }
            rl_load.setVisibility(View.GONE);
        }
    }

    @Click
    void back() {
        finish();
    }

    @Click
    void tv_del() {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_MyStoreActivity_cancel");
        cancelStore();
    }

    /**
     * 1 shows the empty page and 3 the no-network page, both also stopping the loading animation;
     * 2 hides both pages and leaves loading as it is. Other values do nothing.
     */
    void sethint(int a) {
        if (a == 1) {
            setamin(2);
            rl_blankpage.setVisibility(View.VISIBLE);
            rl_noNet.setVisibility(View.GONE);
        } else if (a == 2) {
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.GONE);
        } else if (a == 3) {
            setamin(2);
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Toggles edit mode by the button's current label: 编辑 enters it, disabling pull and showing
     * the delete bar, and 完成 leaves it. Either way all selections are dropped first and every
     * loaded id is set unchecked in map, so Holder.show finds an entry for each row.
     */
    @Click
    void tv_complete() {
        map.clear();
        map2.clear();
        map3.clear();
        for (int i = 0; i < listHelper.getData().size(); i++) {
            map.put(listHelper.getData().get(i).id, false);
        }
        if (tv_complete.getText().equals("完成")) {
            ll_del_share.setVisibility(View.GONE);
            tv_complete.setText("编辑");
            listHelper.setMode(PullToRefreshBase.Mode.BOTH);
            isEdit = false;
        } else if (tv_complete.getText().equals("编辑")) {
            listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
            ll_del_share.setVisibility(View.VISIBLE);
            tv_complete.setText("完成");
            isEdit = true;

        }
        listHelper.notifyDataSetChanged();
    }

    /**
     * Shows the loading overlay before the first refresh; the helper must exist before refresh
     * because every PullList callback reads listHelper.
     */
    @AfterViews
    void initData() {
        tv_back_name.setText("我的收藏");
        setamin(1);
        app.initService(newsServices);
        listHelper = new PullListHelper<Result_News>(listView, this);
        listHelper.refresh();
    }

    /**
     * Sends the user and session headers and requests page currentPage at 10 items per page. On
     * status 1 it returns the page, possibly empty, advancing mCurrentpage only when it has items;
     * another status toasts the server reason and an exception shows the no-network page, both
     * returning null. Example: page 1 with 10 items sets mCurrentpage to 2; if page 2 comes back
     * empty the counter stays at 2 and the next load asks for page 2 again.
     */
    Result_News[] getOwnStoreList(int currentPage) {

        app.initService(newsServices);
        ResponseEntity<NewsListResult> responseEntity;
        newsServices.setHeader("user", prefs.userid().get());
        newsServices.setHeader("session", prefs.session().get());
        try {
            responseEntity = newsServices.getStore("getCurrentCollect", 10, currentPage);
            setamin(2);
            if (responseEntity.getBody().status == 1) {
                if (responseEntity.getBody().data.data.length == 0) {

                } else {
                    mCurrentpage++;
                }
                return responseEntity.getBody().data.data;
            } else {
                utils.toast(responseEntity.getBody().reason, -1);
            }

        } catch (Exception e) {
            sethint(3);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the map2 ids with a trailing comma, e.g. ids 12 and 34 give "12,34," in HashMap order,
     * and sends them in one request. With nothing selected it toasts and returns. Rows are removed
     * only on status 1, through notifylistUi on the UI thread; another status toasts the reason
     * and keeps the selection.
     */
    @Background
    void cancelStore() {
        app.initService(newsServices);
        newsServices.setHeader("user", prefs.userid().get());
        newsServices.setHeader("session", prefs.session().get());
        ResponseEntity<Data_News3> responseEntity;

        StringBuffer buffer = new StringBuffer();
        buffer.append("" + "");
        try {
            for (Map.Entry<Integer, String> entry : map2.entrySet()) {
                String ids = entry.getValue();
                buffer.append(ids + ",");
            }
            if (buffer.length() == 0) {
                utils.toast("请选择删除项！", -1);
                return;
            }
            responseEntity = newsServices.cancelStore(buffer.toString());
            if (responseEntity.getBody().status == 1) {
                notifylistUi();
                utils.toast("已取消收藏！", -1);

            } else {
                utils.toast(responseEntity.getBody().reason, -1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each selected item object from the list data, then clears map2 and map3; map keeps
     * its entries for the removed ids.
     */
    @UiThread
    void notifylistUi() {
        for (Map.Entry<Integer, Result_News> entry : map3.entrySet()) {
            listHelper.getData().remove(entry.getValue());
            listHelper.notifyDataSetChanged();
        }
        map2.clear();
        map3.clear();
    }

    /**
     * Appending the user id keeps each account's cached list apart.
     */
    @Override
    public String getCachedKey() {
        return getClass().getName() + "mystore_list" +
                (String) prefs.userid().get();
    }

    /**
     * Hides the loading overlay once data exists. A new row is built through the generated Holder_
     * and scaled by AutoUtils once; recycled rows are cast back to Holder and rebound.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (listHelper.getData().size() != 0) {
            setamin(2);
        }
        Holder holder;
        if (convertView == null) {
            convertView = MyStoreActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        holder = (Holder) convertView;
        holder.show(position, listHelper.getData().get(position));
        return convertView;

    }

    /**
     * Ends the refresh indicator; with rows already loaded the list stays visible, otherwise the
     * no-network page is shown.
     */
    @Override
    public void getNetDataErr() {
        setamin(2);
        listView.onRefreshComplete(true, false);
        if (listHelper.getData() != null && listHelper.getData().size() != 0) {
            sethint(2);
        } else {
            sethint(3);
        }

    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Loading shows only when the list is empty, so a load-more keeps the rows on screen. After a
     * pull-to-refresh an empty page 1 shows the empty page; any other result, null included, hides
     * both pages.
     */
    @Override
    public Result_News[] readListData(boolean isFromPullToRefresh) {
        if (listHelper.getData().size() == 0) {
            setamin(1);
        }
        if (isFromPullToRefresh) {
            mCurrentpage = 1;
            // On pull-to-refresh the page counter restarts at 1; one request for page 1.
            Result_News[] first = getOwnStoreList(1);
            if ((first != null) && first.length == 0) {
                sethint(1);
            } else {
                sethint(2);
            }
            return first;
        }
        return getOwnStoreList(mCurrentpage);
    }

    /**
     * Gives PullListHelper its threads: the annotation runs this runnable on a background thread,
     * and runInUIThread below posts its runnable to the UI thread.
     */
    @Override
    @Background
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    @UiThread
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Saves the row for updateList and opens the detail page; flag "1", name 收藏列表 and collectFlag
     * 1 select the favourites-list branches in NewsDetailActivity, where id is the record id it
     * cancels by.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        position = i;
        Intent intent = new Intent(MyStoreActivity.this, NewsDetailActivity_.class);
        intent.putExtra("url", listHelper.getData().get(i).url);
        intent.putExtra("collectFlag", 1);
        intent.putExtra("infoId", listHelper.getData().get(i).infoId + "");
        intent.putExtra("title", listHelper.getData().get(i).title);
        intent.putExtra("head_portrait", listHelper.getData().get(i).headPortrait);
        intent.putExtra("flag", "1");
        intent.putExtra("type", listHelper.getData().get(i).type);
        intent.putExtra("name", "收藏列表");
        intent.putExtra("id", listHelper.getData().get(i).id + "");
        startActivity(intent);
    }

    /**
     * Removes the row saved by onItemClick when the returned intent reports iscollect 0.
     */
    @OnActivityResult(0)
    void updateList(Intent intent) {
        int iscollect = intent.getIntExtra("iscollect", -1);
        if (iscollect == 0) {
            listHelper.removeItemData(position);
        }
    }

    /**
     * Announces the close with a local broadcast, then clears the static selection state so the
     * next instance starts outside edit mode with nothing selected.
     */
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("frommystoretonewsfragment"));
        map.clear();
        map2.clear();
        map3.clear();
        isEdit = false;
    }


    /**
     * One list row, built through the generated Holder_ subclass; it keeps its bound item and
     * position so the click handler can update the activity's static maps.
     */
    @EViewGroup(R.layout.item_mystore)
    static class Holder extends RelativeLayout {
        Context context;
        @ViewById
        ImageView iv_icon;
        @ViewById
        TextView tv_channel, tv_time, tv_dscri, tv_source;
        @ViewById
        RelativeLayout rl_background;
        @ViewById
        CheckBox isCheck;

        Result_News result_News;
        Integer pos;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * 显示一条收藏
         *
         * @param position
         * @param data
         */
        public void show(Integer position, Result_News data) {
            pos = position;
            // Only types 0 and 1 set a label; any other type leaves the text this view already
            // had.
            if (data.type == 0) {
                tv_channel.setText("订阅号");
            } else if (data.type == 1) {
                tv_channel.setText("推荐");
            }
            // createTime is read as milliseconds since the epoch; items from today's calendar day
            // show 今天 and older ones use formatTimeString.
            Date date = new Date(data.createTime);
            Date dates = new Date(System.currentTimeMillis());
            if (DateUtils.isSameDay(date, dates)) {
                tv_time.setText("今天");
            } else {
                tv_time.setText(formatTimeString(date, dates));
            }
            tv_dscri.setText(data.title);
            tv_source.setText(data.comefrom);
            rl_background.setBackgroundColor(Color.parseColor("#ffffff"));
            result_News = data;
            if (isEdit) {
                isCheck.setVisibility(View.VISIBLE);
                if (MyStoreActivity.map.get(data.id)) {
                    isCheck.setChecked(true);
                    rl_background.setBackgroundColor(Color.parseColor("#ffffff"));

                } else {
                    isCheck.setChecked(false);
                }
            } else {
                isCheck.setVisibility(View.GONE);
            }

            loadPic(data);

        }

        /**
         * Row clicks read the checkbox's current state: checked records the item in all three
         * maps, unchecked marks its id false and drops its position from map2 and map3.
         */
        @Click(R.id.rl_background)
        void isCheck() {
            if (isCheck.isChecked()) {
                rl_background.setBackgroundColor(Color.parseColor("#ffffff"));
                MyStoreActivity.map.put(result_News.id, true);
                MyStoreActivity.map2.put(pos, result_News.id + "");
                MyStoreActivity.map3.put(pos, result_News);


            } else {
                rl_background.setBackgroundColor(Color.parseColor("#ffffff"));
                MyStoreActivity.map.put(result_News.id, false);
                MyStoreActivity.map2.remove(pos);
                MyStoreActivity.map3.remove(pos);
            }
        }

        void loadPic(Result_News data) {
            ImageLoader.getInstance().displayImage(data.headPortrait, iv_icon, MyStoreActivity.options);
        }
    }


    /**
     * day is the number of whole 24-hour periods since startTime. Zero or less, as for a time
     * under 24 hours ago on an earlier calendar day, gives 1天前; 1 to 25 gives N天前; above 25 gives
     * yyyy-MM-dd. Example: 3.5 days earlier gives day 3 and 3天前.
     */
    public static String formatTimeString(Date startTime, Date nowDate) {
        try {
            long day = -(startTime.getTime() - nowDate.getTime()) / (24 * 60 * 60 * 1000);
            if (day <= 0) {
                return "1天前";
            } else {
                if (day > 0 && day <= 25) {
                    return day + "天前";
                } else if (day > 25) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    return simpleDateFormat.format(startTime);
                }
            }

        } catch (Exception e) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return simpleDateFormat.format(startTime);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(startTime);
    }
}
