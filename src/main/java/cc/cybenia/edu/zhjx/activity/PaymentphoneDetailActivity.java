/*
 * Shows a student's phone billing for one month in a pull-to-refresh list, with three tabs
 * (over-package usage, recharges and add-on purchases) chosen through the static tag.
 * PullListHelper is given this activity as its PullList, and readListData hands each page read to
 * stuHomeworkList. That method builds the form params, calls service.callDetail, and pushes header
 * totals, balance and minute counters to the screen through the @UiThread methods. It then returns
 * the page rows, which getItemView renders through Holder, and Holder also reads tag. initData
 * must run first: it loads the child from ACache, sets the service headers, reads the "time"
 * extra, builds the month picker, then creates listHelper and the header before the first refresh.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.adapter.PaymentPhoneDetaiAdapter;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.PayDetailBean;
import cc.cybenia.edu.zhjx.bean.PayDetailDataBean;
import cc.cybenia.edu.zhjx.bean.PaymentBill;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.utils.DarkBgUtils;
import cc.cybenia.edu.zhjx.view.DosageDetailPop;
import cc.cybenia.edu.zhjx.view.TencentNamePop;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Implements PullList so PullListHelper can fetch pages and build rows through this activity, and
 * OnItemClickListener for the add-on description popup. The generated PaymentphoneDetailActivity_
 * subclass, used in getItemView, carries the AndroidAnnotations wiring.
 */
@EActivity(R.layout.activity_payment_phone)
public class PaymentphoneDetailActivity extends BaseActivity implements PullList<PayDetailDataBean>, OnItemClickListener {

    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById
    TextView empty_list_view;

    @ViewById
    ImageView iv_spinner,iv_load;
    @ViewById
    RelativeLayout rl_load,rl_noNet,rl_title_child,rl_unbindchild,rl_blankpage;
    @ViewById
    RelativeLayout ll_view;

    @ViewById
    TextView tv_choose_time;
    @ViewById
    TextView tv_dosage;
    @ViewById
    TextView tv_consumption, tv_Recharge;
    @ViewById
    TextView view_1, view_2, view_3;
    @ViewById
    TextView package_title_tv, look_detail_tv, tv_top;
    @ViewById
    TextView package_tv;
    @ViewById
    TextView tv_num_phone;
    @ViewById
    TextView tv_1, tv_2;
    private TextView tv_title_content;
    @ViewById
    TextView tv_newPackageDate;
    @ViewById
    RelativeLayout re_notpackage;
    @ViewById
    RecyclerView rview;

    private RelativeLayout re_title;

    private TextView tv_detail;

    @App
    MyApplication app;
    @RestService
    HomeWorkService service;
    @Pref
    MyPrefs_ prefs;
    @Bean
    AndroidUtil util;
    private TimePickerView pvTime;
    /**
     * Holds the last callDetail response so that tv_2 can read tencentName after a load; before
     * the first load it is null and the try in tv_2 covers that case.
     */
    private ResponseEntity<PayDetailBean> entity;

    private View headerView;

    private PullListHelper<PayDetailDataBean> listHelper;
    private Child[] childs = new Child[0];
    /**
     * Reused for every request; seParmars clears it first because LinkedMultiValueMap.add appends,
     * so without the clear a second page would send two "page" values.
     */
    LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();

    /**
     * Reads one page for the current tag, or returns null when there is no child or the call
     * fails. fresh=true resets pageName to 1; otherwise pageName grows before the request, e.g.
     * the first load-more after a refresh sends page "2".
     */
    PayDetailDataBean[] stuHomeworkList(boolean fresh) {

        // With no selected child, shows the unbound-child view (first argument of setHintView) and
        // skips the network, because seParmars reads child's fields.
        if (child == null) {
            setHintView(View.VISIBLE, View.GONE, View.GONE);
            return null;
        }
        if (fresh) {
            pageName = 1;

        } else {

            pageName++;
        }
        seParmars();

        // Synchronous REST call; every screen update below goes through @UiThread methods, so this
        // method does not touch views directly.
        entity = service.callDetail(params);

        // Bails out only when status is not 1 and data is also null; a non-1 status with data
        // still refreshes header and balance below, then toasts the reason in the final else and
        // returns null.
        if (entity.getBody().status != 1 && entity.getBody().data == null) {
            util.toast(entity.getBody().reason, -1);
            return null;
        }

        // Every field read from entity.getBody().data assumes the body is present; a missing data
        // object is only handled above for a non-success status.
        settv_topGone(entity.getBody().data.existPackage);

        // The header total follows the tab: tag 1 uses callPayAmount, 3 uses
        // dosingpackagePayAmount, and any other value uses RechargeAmount, each followed by 元.
        if (tag == 1) {
            settv_detail(entity.getBody().data.callPayAmount + "元");

        } else if (tag == 3) {
            settv_detail(entity.getBody().data.dosingpackagePayAmount + "元");

        } else {
            settv_detail(entity.getBody().data.RechargeAmount + "元");

        }

         // A non-empty studentTelpackageInfo JSON string takes precedence over
         // schoolTelPackageInfo. If it is empty or fails to parse, the school value is used, but
         // only while the field is still null. The field is not cleared between calls, so a value
         // from an earlier response stays.
         String studentTelpackageInfo = entity.getBody().data.studentTelpackageInfo;
         mStudentTelpackageInfoStartTime = entity.getBody().data.studentTelpackageInfoStartTime;
         mStudentTelpackageInfoEndTime = entity.getBody().data.studentTelpackageInfoEndTime;
        if (!TextUtils.isEmpty(studentTelpackageInfo)) {
            try {
                mSchoolTelPackageInfo = new Gson().fromJson(studentTelpackageInfo, PaymentBill.StudentTelpackageInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mSchoolTelPackageInfo == null) {
            mSchoolTelPackageInfo  = entity.getBody().data.schoolTelPackageInfo;
        }

        setnumber(entity.getBody().data.callBalance, entity.getBody().data.voiMins,entity.getBody().data.wcvoiMins,
                entity.getBody().data.wcvidMins,entity.getBody().data.telMins,entity.getBody().data.newPackageDate);

        PayDetailDataBean[] data = null;
        // Rows are taken only on status 1, from callPage, dosingpackagePage or rechargePage
        // according to tag.
        if (entity.getBody().status == 1) {
            if (tag == 1)
                data = entity.getBody().data.callPage.content;
            else if (tag == 3)
                data = entity.getBody().data.dosingpackagePage.content;
            else
                data = entity.getBody().data.rechargePage.content;

            // A non-empty page hides all three hint views and shows the header's title row.
            if (data != null && data.length > 0) {
                setHintView(View.GONE,View.GONE,View.GONE);
                re_titleVisit(View.VISIBLE);
            } else {
                // An empty first page shows "暂无记录" on the blank page and hides the title row. An
                // empty later page keeps the title row only if rows are already loaded, then
                // toasts that there is no more data.
                if (fresh) {
                    setHintText();
                    re_titleVisit(View.GONE);
                    setHintView(View.GONE,View.VISIBLE,View.GONE);
                } else {
                    if( listHelper.getData().size()==0){
                        re_titleVisit(View.GONE);

                    }
                    else {
                        re_titleVisit(View.VISIBLE);
                    }
                    util.toast("没有更多数据了", -1);
                }

            }
        } else {
            util.toast(entity.getBody().reason, -1);
        }
        return data;
    }

    private String date = "";
    private int pageName = 1;
    /**
     * Static so the static Holder can read it in show. Because a static field outlives the
     * activity, onDestroy puts it back to 2.
     */
    private static int tag = 2;//1是套外消费  2是充值   3是加量包购买

    /**
     * Sends studentId, schoolId, descDate (a "yyyy-MM" month such as "2021-03", as getTime
     * produces) and the page number as a string; child must be non-null.
     */
    private void seParmars() {
        params.clear();
        params.add("studentId", child.studentId);
        params.add("schoolId", child.schoolId);
        params.add("descDate", date);

        params.add("page", pageName + "");
    }

    @Click
    void tv_choose_time() {
        // pvTime is built in initData, so the picker exists by the time the view can be clicked.
        pvTime.show();

    }

    @Click
    void look_detail_tv() {
        // Opens the package detail screen with no extras.
        Intent intent = new Intent(this, PayPhoneDetailActivity_.class);
        startActivity(intent);

    }

    @UiThread
    void settv_detail(String str) {
        tv_detail.setText(str);

    }

    private PaymentBill.StudentTelpackageInfo mSchoolTelPackageInfo;

    private String mStudentTelpackageInfoStartTime = "", mStudentTelpackageInfoEndTime;

    /**
     * With package info, shows its name; otherwise shows the no-package block, hides the title
     * (INVISIBLE keeps its space) and the detail link. callBalance must be a numeric string for
     * parseFloat; a negative one such as "-3.5" swaps tv_1 for the clickable tv_2.
     */
    @UiThread
    void setnumber(String callBalance, String voiMins, String wcvoiMins, String wcvidMins, String telMins, String newPackageDate) {

        if (mSchoolTelPackageInfo != null) {
            package_tv.setText(mSchoolTelPackageInfo.packageName);
        } else {
            re_notpackage.setVisibility(View.VISIBLE);
            package_title_tv.setVisibility(View.INVISIBLE);
            look_detail_tv.setVisibility(View.GONE);
        }
        tv_num_phone.setText(callBalance + "元");
        if (Float.parseFloat(callBalance) < 0) {
            tv_1.setVisibility(View.GONE);
            tv_2.setVisibility(View.VISIBLE);
        } else {
            tv_1.setVisibility(View.VISIBLE);
            tv_2.setVisibility(View.GONE);
        }

        // m holds counter values and n their labels at matching indexes. Only non-empty counters
        // are added, so if only voiMins and telMins are set, both lists have two entries in that
        // order.
        List<String> m = new ArrayList<>();
        List<String> n = new ArrayList<>();

        if (!TextUtils.isEmpty(voiMins)) {
            m.add(voiMins);
            n.add("家长APP通话：");
        }
        if (!TextUtils.isEmpty(wcvoiMins)) {
            m.add(wcvoiMins);
            n.add("微信语音剩余：");
        }
        if (!TextUtils.isEmpty(wcvidMins)) {
            m.add(wcvidMins);
            n.add("微信视频剩余：");
        }
        if (!TextUtils.isEmpty(telMins)) {
            m.add(telMins);
            n.add("外呼通话剩余：");
        }

        GridLayoutManager layoutManager;
        // Three or four counters use a two-column vertical grid, so four items fill two rows; one
        // or two sit in a single horizontal row.
        if(m.size()>2){
            layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        }
        else {
            layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);

        }
        rview.setLayoutManager(layoutManager);

        // A new adapter replaces the previous one on every load, since this runs for each page
        // read.
        PaymentPhoneDetaiAdapter adapter = new PaymentPhoneDetaiAdapter(this, n, m);

        rview.setAdapter(adapter);

        // A pending new-package date replaces the no-package text and shows again the detail link
        // that the no-package branch hid.
        if (newPackageDate != null && newPackageDate.length()!=0) {
            tv_newPackageDate.setText("当前无套餐，新套餐将于" + newPackageDate + "起生效");

            look_detail_tv.setVisibility(View.VISIBLE);
        }

    }

    @Click
    void tv_2() {
        try{
            TencentNamePop pop = new TencentNamePop(this);
            DarkBgUtils.getInstance().setDarkBg(this);
            pop.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
            pop.setConTent("欠费后，孩子无法通过班牌与您联络，请尽快充值。\n\n您可关注" +entity.getBody().data.tencentName +"公众号，点击下方菜单中的充值，按照步骤操作即可完成充值。\n",entity.getBody().data.tencentName);

        }catch (Exception e){

        }
    }

    @UiThread
    void setHintText() {
        empty_list_view.setText("暂无记录");

    }
    @UiThread
    void re_titleVisit(int state) {
        re_title.setVisibility(state);

    }

    @UiThread
    void setHintView(int a,int b,int c) {
        rl_unbindchild.setVisibility(a);
        rl_blankpage.setVisibility(b);
        rl_noNet.setVisibility(c);

    }

    /**
     * Must run after listHelper exists, because it registers the header there, and before the
     * first refresh, because stuHomeworkList and setBottom write into the header views.
     */
    private void setHeader() {

         headerView = View.inflate(this, R.layout.itemheader_paymentphone, null);

        tv_title_content = (TextView) headerView.findViewById(R.id.tv_title_content);
        tv_detail = (TextView) headerView.findViewById(R.id.tv_detail);
        re_title = (RelativeLayout) headerView.findViewById(R.id.re_title);
        listHelper.addHeaderView(headerView);

    }

    @Click
    void re_consumption() {

        tag = 1;
        setBottom();

        listHelper.refresh();
    }

    @Click
    void re_Recharge() {

        tag = 2;
        setBottom();

    listHelper.refresh();

}

    @UiThread
    void settv_topGone(int existPackage) {
        // 0表示从未开过套餐
        if (existPackage == 0) {
            tv_top.setVisibility(View.INVISIBLE);
        } else {
            tv_top.setVisibility(View.VISIBLE);
        }

    }

    @Click
    void re_dosage() {

        tag = 3;

        setBottom();

        listHelper.refresh();
    }

    /**
     * The selected tab gets its underline view and darker text, the other two lose their
     * underlines, and the header title changes; any tag other than 1 or 2 falls into the add-on
     * branch.
     */
    public void setBottom() {
        if (tag == 1) {
            view_1.setVisibility(View.VISIBLE);
            tv_title_content.setText("套外消费总计");
            view_2.setVisibility(View.GONE);
            tv_consumption.setTextColor(Color.parseColor("#333333"));
            tv_Recharge.setTextColor(Color.parseColor("#666666"));
            view_3.setVisibility(View.GONE);
            tv_dosage.setTextColor(Color.parseColor("#666666"));

        } else if (tag == 2) {
            tv_title_content.setText( "充值总计");
            view_1.setVisibility(View.GONE);
            view_2.setVisibility(View.VISIBLE);
            tv_consumption.setTextColor(Color.parseColor("#666666"));
            tv_Recharge.setTextColor(Color.parseColor("#333333"));
            view_3.setVisibility(View.GONE);
            tv_dosage.setTextColor(Color.parseColor("#666666"));
        }else {
            tv_title_content.setText( "加量包购买总计");
            view_3.setVisibility(View.VISIBLE);
            tv_dosage.setTextColor(Color.parseColor("#333333"));
            view_1.setVisibility(View.GONE);
            view_2.setVisibility(View.GONE);
            tv_consumption.setTextColor(Color.parseColor("#666666"));
            tv_Recharge.setTextColor(Color.parseColor("#666666"));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tag = 2;
    }

    Child child;

    /**
     * Order matters: the service needs the user and session headers before any request, date must
     * be set before initTimePicker and the first refresh, and listHelper must exist before
     * setHeader.
     */
    @AfterViews
    void initData() {
        // Both values come from ACache, keyed by user id. Without a child, stuHomeworkList shows
        // the unbound-child view instead of calling seParmars, which reads its fields.
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");
        app.initService(service, 30 * 1000);

        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());

        // The "time" extra is both the first descDate and the picker's preselected month;
        // initTimePicker splits it on "-" as year and month.
        date = getIntent().getStringExtra("time");

        initTimePicker();

        listHelper = new PullListHelper<>(listView, this);

        setHeader();

        listHelper.refresh();

        // The label for the month comes from a separate extra; after a pick, getTimeText rewrites
        // it.
        String timeText = getIntent().getStringExtra("timeText");
        try{
            tv_choose_time.setText(timeText);

        }catch (Exception e ){
            e.printStackTrace();
            tv_choose_time.setText(timeText);

        }

    }

    /**
     * Row view created through the generated Holder_. Rows are reused by getItemView, so each
     * branch sets tv_time_content's visibility itself instead of relying on an earlier state.
     */
    @EViewGroup(R.layout.item_paymentphone_detail)
    static class Holder extends RelativeLayout {

        @ViewById
        TextView tv_time;
        @ViewById
        TextView tv_time_content;

        @ViewById
        TextView tv_title, tv_content;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        Context context;

        public void show(PayDetailDataBean o) {
            // Usage rows show name, call start, minutes and pay amount. Add-on rows show package
            // name, creation time and total amount. Recharge rows show name, creation time and
            // recharge amount.
            if (tag == 1) {
                tv_time_content.setVisibility(View.VISIBLE);
                tv_title.setText(o.getName());
                tv_time.setText(o.getCallStartTime());
                tv_time_content.setText(o.getMinutes() + "分钟");
                tv_content.setText(o.getPayAmount());
            } else if (tag == 3) {
                tv_title.setText(o.getDosingpackage_name());
                tv_time.setText(o.getCreate_time());
                tv_time_content.setVisibility(View.GONE);

                tv_content.setText(o.getTotal_amount());
            } else {
                tv_time_content.setVisibility(View.GONE);
                tv_title.setText(o.getName());
                tv_time.setText(o.getCreateTime());
                tv_content.setText(o.getRechargeAmount());
            }
        }
    }

    /**
     * The range runs from 10 Jan 2020 to now, with only the year and month columns shown. Calendar
     * months are zero-based, so "2021-03" becomes set(2021, 2, 10).
     */
    private void initTimePicker() {

        Calendar startDate = Calendar.getInstance();
        startDate.set(2020, 0, 10);
        Calendar selectedDate = Calendar.getInstance();
        String[] b = getIntent().getStringExtra("time").split("-");
        selectedDate.set(Integer.parseInt(b[0]), Integer.parseInt(b[1]) - 1, 10);

        pvTime = new TimePickerBuilder(PaymentphoneDetailActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A pick stores the request month, reloads from page 1 and updates the label, in
                // that order.
                PaymentphoneDetailActivity.this.date = getTime(date);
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
                .setDate(selectedDate).isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2)
                .isAlphaGradient(true)
                .build();

        // In dialog mode the container is stretched to full width and anchored to the bottom, and
        // the window slides in with a 0.3 dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Request format, e.g. a date in March 2021 gives "2021-03"; getTimeText below gives the label
     * "2021年03月".
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    private String getTimeText(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        return format.format(date);
    }

    @Background
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @UiThread
    @Override
    public void runInUIThread(Runnable runnable) {

        runnable.run();
    }

    @Override
    public PayDetailDataBean[] readListData(boolean fresh) {
        // The PullList read hook; all loading logic lives in stuHomeworkList.
        return stuHomeworkList(fresh);
    }

    @Override
    public View getItemView(int position, View view) {
        // Builds and auto-sizes a view only when none is handed back for reuse, then binds the row
        // at position in listHelper's data.
        if (view == null) {
            view = PaymentphoneDetailActivity_.Holder_.build(this);
            AutoUtils.autoSize(view);
        }
        ((Holder) view).show(listHelper.getData().get(position));
        return view;
    }

    @Override
    public void getNetDataErr() {

        // Ends the refresh animation. With no rows loaded it shows the no-network view; otherwise
        // it keeps the rows and only toasts.
        listView.onRefreshComplete(true, false);
        if (listHelper.getData().size() == 0){
            setHintView(View.GONE,View.GONE,View.VISIBLE);
        }
        else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public String getCachedKey() {
        return null;
    }

    @ItemClick(R.id.listView)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only add-on purchase rows respond, and only when they have a non-empty description,
        // which is shown in a dimmed centred popup.
        if (tag == 3) {
            ArrayList<PayDetailDataBean> list = listHelper.getData();
            if (list == null)
                return;
            // 列表带有一个头部视图
            position = position - 1;

            // Guards against clicks on the header (position -1 after the shift) and indexes past
            // the loaded rows.
            if (position < 0 || position >= list.size())
                return;

            PayDetailDataBean b = list.get(position);

            if (b.getDescription() == null || b.getDescription().length() == 0)
                return;

            DosageDetailPop pop = new DosageDetailPop(this);
            DarkBgUtils.getInstance().setDarkBg(this);
            pop.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
            pop.setConTent(b.getDescription());

        }

    }
    @Click
    void iv_back(){
        finish();
    }
}
