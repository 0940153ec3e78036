/*
 * Lists payment records of the child cached as selected, filtered by one month. initData puts the
 * user and session headers on the service, takes the month from the "time" extra, builds a month
 * picker, reads the cached children and selected child, and asks a PullListHelper to refresh. The
 * helper calls readListData, which calls stuHomeworkList to request a page from service.payDetail
 * and to switch the no-child, no-data and no-network panels. Choosing a month stores it and
 * refreshes the list. The thread hooks here run work inline on the calling thread.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.PayDetailBean;
import cc.cybenia.edu.zhjx.bean.PayDetailDataBean;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 缴费详情
 */

public class PaymentbillDetailActivity extends BaseActivity implements PullList<PayDetailDataBean>, AdapterView.OnItemClickListener {

    @Bean
    HomeWorkService service;
    @Bean
    AndroidUtil util;
    @Bean
    MyApplication app;
    @Pref
    MyPrefs_ prefs;

    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.rl_blankpage)
    RelativeLayout rl_blankpage;
    @ViewById(R.id.rl_noNet)
    RelativeLayout rl_noNet;
    @ViewById(R.id.rl_load)
    RelativeLayout rl_load;
    @ViewById
    RelativeLayout rl_title_child;
    @ViewById
    RelativeLayout rl_unbindchild;
    @ViewById
    ImageView iv_load;
    @ViewById
    TextView tv_back_name;
    @ViewById
    TextView empty_list_view;
    @ViewById
    TextView tv_choose_time;

    /**
     * Month in yyyy-MM form, sent as descDate; it starts as the "time" extra and is replaced on
     * each picker selection.
     */
    private String date = "";
    /**
     * One-based page number sent with every request; a refresh resets it to 1.
     */
    private int pageName = 1;
    private TimePickerView pvTime;
    private Child[] childs = new Child[]{};
    Child child;

    /**
     * Reused for every request; setParmars clears it first so values from an earlier page never
     * pile up.
     */
    LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();

    private PullListHelper<PayDetailDataBean> listHelper;

    /**
     * Returns null without a request when no child is cached. Otherwise it sets the page (a
     * refresh asks for page 1, then two load-more calls ask for pages 2 and 3) and returns that
     * page's records.
     */
    PayDetailDataBean[] stuHomeworkList(boolean isRefresh) {
        PayDetailDataBean[] datas = null;
        if (child == null) {
            setHintView(View.VISIBLE, View.GONE, View.GONE);
            return null;
        }
        if (isRefresh) {
            pageName = 1;
        } else {
            pageName++;
        }

        setParmars();
        ResponseEntity<PayDetailBean> res = service.payDetail(params);
        //请求成功
        if (res.getBody().status == 1) {
            datas = res.getBody().data.content;
            // A non-empty page hides all three panels. An empty refresh shows the no-data panel
            // with its text, while an empty load-more only shows a toast.
            if (datas != null && datas.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else {
                if (isRefresh) {
                    setHintText();
                    setHintView(View.GONE, View.VISIBLE, View.GONE);
                } else {
                    util.toast("没有更多数据了", -1);
                }

            }
        } else {
            // Any status other than 1 shows the server's reason as a toast, and null is returned.
            util.toast(res.getBody().reason, -1);
        }


        return datas;
    }


    void setHintText() {
        empty_list_view.setText("暂无记录");
    }

    private void setParmars() {
        params.clear();
        // child is non-null here; stuHomeworkList returns first when no selected child is cached.
        params.add("studentId", child.studentId);
        params.add("schoolId", child.schoolId);
        params.add("descDate", date);
        params.add("page", pageName + "");
    }


    /**
     * The arguments are View visibility constants, in the order no-child panel, no-data panel,
     * no-network panel.
     */
    void setHintView(int noChild, int noData, int noNet) {
        rl_unbindchild.setVisibility(noChild);
        rl_blankpage.setVisibility(noData);
        rl_noNet.setVisibility(noNet);
    }

    @AfterViews
    void initData() {
        app.initService(service, 30000);
        // Both headers are set before the first refresh, so every payDetail request carries the
        // stored user id and session.
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());

        date = getIntent().getStringExtra("time");

        // The picker must exist before tv_choose_time can be clicked, since the click handler
        // calls pvTime.show directly.
        initTimePicker();
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");//通过键值对的方式 拿到缓存到本地的 Child 数组
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info"); //通过键值对的方式 拿到缓存到本地的 用户选择的 Child

        // The refresh comes after child is read from the cache, because stuHomeworkList shows the
        // no-child panel and stops while child is null.
        listHelper = new PullListHelper<>(listView, this);
        listHelper.refresh();
        tv_choose_time.setText(getIntent().getStringExtra("timeText"));
    }


    @Click
    void tv_choose_time() {
        pvTime.show();
    }

    private void initTimePicker() {
        // 控制时间范围
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar startDate = Calendar.getInstance();
        //初始选中的月份取自传入的 "time"(yyyy-MM)
        Calendar selectedDate = Calendar.getInstance();
        // Expects "yyyy-MM"; for "2023-04" the year is 2023, the month index 4 - 1 = 3 (April) and
        // the day 10.
        String[] time = getIntent().getStringExtra("time").split("-");
        selectedDate.set(Integer.parseInt(time[0]), Integer.parseInt(time[1]) - 1, 10);
        // Selectable months run from January 2020 (index 0) up to the current month.
        startDate.set(2020, 0, 10);
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                PaymentbillDetailActivity.this.date = getTime(date);
                listHelper.refresh();
                tv_choose_time.setText(getTimeText(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setRangDate(startDate, Calendar.getInstance())
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setTitleText("选择月份")
                .setOutSideColor(Color.WHITE)
                .setDate(selectedDate)
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();
        // In dialog mode, the container is set full width with no side margins and the window
        // slides in at the bottom.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);//设置灰色背景色值
            }
        }
    }

    private String getTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(date);
    }

    private String getTimeText(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        return sdf.format(date);
    }

    /**
     * Runs the loader inline on whatever thread PullListHelper calls from, so no thread switch
     * happens here.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public PayDetailDataBean[] readListData(boolean isRefresh) {
        return stuHomeworkList(isRefresh);
    }

    @Override
    public View getItemView(int i, View view) {
        if (view == null) {
            view = PaymentbillDetailActivity_.Holder_.build(this);
            AutoUtils.autoSize(view);
        }
        (((Holder) view)).show(listHelper.getData().get(i));
        return view;
    }

    @Override
    public void getNetDataErr() {
        // With no rows loaded, the no-network panel replaces the list; if rows already exist they
        // stay and only a toast appears.
        listView.onRefreshComplete(true, false);
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    @Click(R.id.back)
    void back() {
        finish();
    }

    @Override
    public String getCachedKey() {
        return null;
    }

    static class Holder extends RelativeLayout {
        Context context;
         @ViewById(R.id.tv_num)
        TextView tv_num;
        @ViewById(R.id.tv_time)
        TextView tv_time;
        @ViewById(R.id.tv_title)
        TextView tv_title;



        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Fills the row with the record's pay amount, pay time and name.
         */
        public void show(PayDetailDataBean item) {
            tv_num.setText(item.getPayAmount());
            tv_time.setText(item.getPayTime());
            tv_title.setText(item.getName());

        }
    }

    static class Holder2 extends RelativeLayout {
        @ViewById
        TextView tv_title;
        public Holder2(Context context) {
            super(context);

        }
        /**
         * Highlights the row whose studentId equals that of c with white text on the theme colour;
         * other rows get black on white.
         */
        public void show(Child c, Child item) {
            tv_title.setText(item.name);
            if (c.studentId.equals(item.studentId)){
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            }else{
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
