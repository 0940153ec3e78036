/*
 * Shows a paged, filterable list of payment records with summary totals and a repay button. After
 * the views are bound, initData registers with EventBus, sets the service headers from
 * preferences, fills and builds the type and month pickers, picks the starting filters from the
 * "id" or "arrears" extras, and asks PullListHelper to refresh. The helper loads pages through
 * readListData. stuHomeworkList builds the shared params from the date, status, lastId and
 * faceTime fields, fetches one page, keeps its last record as the cursor for the next page, and
 * posts totals and the blank-page or no-network views through @UiThread methods. Picker choices,
 * the repay flow and SplishListBus events all end in listHelper.refresh().
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.GetRecordListBean;
import cc.cybenia.edu.zhjx.bean.GetRecordListItemBean;
import cc.cybenia.edu.zhjx.bean.UpdatePayStatusEntity;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.utils.SplishListBus;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Implements PullList so PullListHelper can drive loading, row rendering and error display through
 * the callbacks below.
 */
@EActivity(R.layout.activity_pay_bill_detail)
public class PayBilingDetailActivity extends BaseActivity implements PullList<GetRecordListItemBean>, AdapterView.OnItemClickListener {
    @Pref
    MyPrefs_ prefs;

    @Bean
    AndroidUtil util;

    @App
    MyApplication app;

    @Bean
    HomeWorkService service;

    @ViewById(R.id.tv_success)
    TextView tv_success;

    @ViewById(R.id.tv_fail)
    TextView tv_fail;

    @ViewById(R.id.tv_refund)
    TextView tv_refund;

    @ViewById(R.id.tv_sumnum)
    TextView tv_sumnum;

    @ViewById(R.id.tv_arrears)
    TextView tv_arrears;

    @ViewById(R.id.tv_choose_type)
    TextView tv_choose_type;

    @ViewById(R.id.tv_choose_time)
    TextView tv_choose_time;

    @ViewById(R.id.tv_repayment)
    TextView tv_repayment;

    @ViewById(R.id.listView)
    PullToRefreshListView listView;

    @ViewById(R.id.empty_list_view)
    TextView empty_list_view;


    @ViewById(R.id.re_loading)
    RelativeLayout re_loading;

    @ViewById(R.id.iv_loading)
    ImageView iv_loading;

    @ViewById(R.id.rl_blankpage)
    RelativeLayout rl_blankpage;

    @ViewById(R.id.rl_noNet)
    RelativeLayout rl_noNet;

    @ViewById(R.id.tv_back_name)
    TextView tv_back_name;

    @ViewById(R.id.rl_title_child)
    RelativeLayout rl_title_child;


    @ViewById(R.id.rl_load)
    RelativeLayout rl_load;

    @ViewById(R.id.iv_load)
    ImageView iv_load;

    /**
     * A month in "yyyy-MM" form, parsed by strtoDate. When it is non-empty, initData preselects
     * that month and the arrears status.
     */
    @Extra("id")
    String id;
    /**
     * Any non-empty value makes initData switch to all months with the arrears status, overriding
     * the id branch because it is applied after it.
     */
    @Extra("arrears")
    String arrears;


    private PullListHelper<GetRecordListItemBean> listHelper;

    OptionsPickerView pvOptions;

    OptionsPickerView pvOptionsTime;



    /**
     * lastId and faceTime form the paging cursor, copied from the last record of the previous
     * page. Empty means the first page, and both are cleared when cleanCache is true.
     */
    private String lastId = "";
    private String faceTime = "";

    /**
     * 4 means no status filter and is left out of the request. Values 0 to 3 come from picker rows
     * 1 to 4 and match the payStatus values drawn by Holder.
     */
    private int status = 4;

    /**
     * Month filter in "yyyy-MM" form; null means all months and sends no month parameter.
     */
    private String date;


    GetRecordListItemBean[] stuHomeworkList(final boolean cleanCache) {
        if (cleanCache) {
            lastId = "";
            faceTime = "";
        }
        // Checks the repay button against the rows held before this page arrives; setTv runs the
        // same check again once the response is in.
        setBtgone();

        // params is one shared map, cleared and rebuilt on every call so filters from an earlier
        // request cannot leak in.
        setParmars();
        ResponseEntity<GetRecordListBean> responseEntity = service.getRecordList(params);

        GetRecordListItemBean[] result = null;


        if (responseEntity.getBody().status == 1) {
            result = responseEntity.getBody().data;

            if (result != null && result.length > 0) {
                // If a page ends with a record whose id is X and faceTime is T, the next load
                // sends lastId=X and faceTime=T.
                lastId = result[result.length - 1].id;
                faceTime = result[result.length - 1].faceTime;

                // The count is wrapped as "共N笔". The totals and arrears come straight from the
                // response body.
                setTv(responseEntity.getBody().successMoney, responseEntity.getBody().failedMoney, responseEntity.getBody().backMoney, "共" + responseEntity.getBody().count + "笔", responseEntity.getBody().oweMoney, result.length);
            } else {
                setTv(responseEntity.getBody().successMoney, responseEntity.getBody().failedMoney, responseEntity.getBody().backMoney, "共" + responseEntity.getBody().count + "笔", responseEntity.getBody().oweMoney, 0);

            }

            if (result != null && result.length > 0) {

                setHintView(View.GONE ,View.GONE, View.GONE);
            } else {
                // An empty first page shows the blank-page view. An empty follow-up page only
                // toasts that there is no more data.
                if (cleanCache) {
                    setHintText();
                    setHintView(View.GONE ,View.VISIBLE, View.GONE);
                } else {
                    util.toast("没有更多数据了", -1);
                }
            }
        } else {
            // Non-success status: shows the server's reason and returns null.
            util.toast(responseEntity.getBody().reason, -1);

        }

        return result;
    }

    /**
     * Example: date "2024-03", status 3 and an empty cursor give month=2024-03&status=3. A later
     * page adds lastId and faceTime.
     */
    private void setParmars() {
        params.clear();
        if (date != null) {
            params.add("month", date);
        }
        if (lastId != null && lastId.length() != 0) {
            params.add("lastId", lastId);
        }
        if (faceTime != null && faceTime.length() != 0) {
            params.add("faceTime", faceTime);
        }
        if (status != 4) {
            params.add("status", "" + status);
        }
    }


    @Click(R.id.rl_back)
    void back() {
        finish();
    }


    @Click(R.id.tv_choose_time)
    void tv_choose_time() {
        pvOptionsTime.show();
    }

    @Click(R.id.tv_choose_type)
    void tv_choose_type() {
        pvOptions.show();
    }


    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<String> optionsTimeItems = new ArrayList<>();



    /**
     * Must run after getNoLinkData and getTimeLinkData, because setPicker takes the lists they
     * fill. It must also run before initData calls setSelectOptions on either picker.
     */
    private void initOptionPicker() {//条件选择器初始化

        //条件选择器
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Row index to status: row 0 gives 4 (all), and rows 1 to 4 give 0 to 3. The
                // labels follow the order in getNoLinkData.
                if (options1 == 0) {
                    status = 4;
                    tv_choose_type.setText("全部");
                } else if (options1 == 1) {
                    status = 0;
                    tv_choose_type.setText("支付成功");
                } else if (options1 == 2) {
                    status = 1;
                    tv_choose_type.setText("支付失败");
                } else if (options1 == 3) {
                    status = 2;
                    tv_choose_type.setText("退款成功");
                } else if (options1 == 4) {
                    status = 3;
                    tv_choose_type.setText("欠款待付");
                }
                // Reloads from the first page with the new status.
                listHelper.refresh();
            }
        })

                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setTitleText("选择类型")
                .setOutSideColor(Color.WHITE)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        pvOptions.setPicker(options1Items);//条件选择器




        //时间选择器
        pvOptionsTime = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Row 0 is the "全部" entry that getTimeLinkData inserts. Any other row is a
                // "yyyy年MM月" label, parsed back and reformatted, e.g. "2024年03月" becomes
                // "2024-03".
                if (options1 != 0) {
                    tv_choose_time.setText(optionsTimeItems.get(options1));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(optionsTimeItems.get(options1));

                        PayBilingDetailActivity.this.date = getTime(date);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PayBilingDetailActivity.this.date = null;
                    tv_choose_time.setText("全部");
                }

                // Reloads from the first page with the new month.
                listHelper.refresh();
            }
        })

                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setTitleText("选择月份")
                .setOutSideColor(Color.WHITE)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        pvOptionsTime.setPicker(optionsTimeItems);//时间选择器
    }


    /**
     * Locks the button and shows the loading overlay, then starts re_pay after one second.
     * setRepay restores the button whether the call succeeds or throws.
     */
    @Click(R.id.tv_repayment)
    void tv_repayment() {
        tv_repayment.setClickable(false);
        tv_repayment.setBackground(getResources().getDrawable(R.drawable.button_shape_50green));
        tv_repayment.setText("还款中");
        re_loading.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //延迟执行的方法
                re_pay();
            }
        }, 1000);
    }

    /**
     * Runs on a background thread. On success the server's reason is toasted after the UI is
     * reset; on any exception only the UI is reset, with no message.
     */
    @Background(id = "MyAsyncTask")
    void re_pay() {
        try {
            ResponseEntity<UpdatePayStatusEntity> responseEntity = service.updatePayStatus();
            setRepay();
            toastMessage(responseEntity.getBody());
        } catch (Exception e) {
            setRepay();
        }

    }

    @UiThread
    void toastMessage(UpdatePayStatusEntity updatePayStatusEntity) {
        Toast.makeText(this, updatePayStatusEntity.getReason(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the overlay, reloads the list so it shows statuses after the repay call, and restores
     * the button's look, text and clickability.
     */
    @UiThread
    void setRepay() {
        re_loading.setVisibility(View.GONE);
        listHelper.refresh();
        tv_repayment.setClickable(true);
        tv_repayment.setBackground(getResources().getDrawable(R.drawable.button_shape_green));
        tv_repayment.setText("还款");
    }


    /**
     * The order here is the order onOptionsSelect maps from row index to status; initData relies
     * on the last entry being the arrears type.
     */
    private void getNoLinkData() {

        options1Items.add("全部");
        options1Items.add("支付成功");
        options1Items.add("支付失败");
        options1Items.add("退款成功");
        options1Items.add("欠款待付");
    }


    /**
     * Reverses the list so the newest month comes first, then puts "全部" at index 0, which makes
     * index 1 the current month. In March 2023 the result is ["全部", "2023年03月", "2023年02月",
     * "2023年01月"].
     */
    private void getTimeLinkData() {
        List<String> monthBetweenDate = getMonthBetweenDate();
        for (int i = 0; i < monthBetweenDate.size(); i++) {
            optionsTimeItems.add(monthBetweenDate.get(i));
        }
        Collections.reverse(optionsTimeItems);
        optionsTimeItems.add(0, "全部");

    }

    /**
     * Balances the registration made in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Each step moves to the first day of the next month. The current month is included because
     * its first day is not after now. If parsing fails, the list is returned empty.
     */
    public List<String> getMonthBetweenDate() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        Calendar dd = null;
        Date start = null;
        Date end = null;
        List<String> result = new ArrayList<String>();
        // every month from January 2023 up to the current month
        try {
            start = sdf.parse("2023年01月");
            end = new Date();

            dd = Calendar.getInstance();
            while (start.getTime() <= end.getTime()) {
                result.add(sdf.format(start));
                dd.setTime(start);
                dd.add(Calendar.MONTH, 1);
                start = dd.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Request parameters shared between setParmars and stuHomeworkList.
     */
    LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();

    /**
     * The order matters: the picker lists must be filled before initOptionPicker, and the pickers
     * and listHelper must exist before the filter setup and the first refresh.
     */
    @AfterViews
    void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        app.initService(service,30000);

        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());


        getNoLinkData();
        getTimeLinkData();

        initOptionPicker();


        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv_loading.startAnimation(rotateAnimation);
        listHelper = new PullListHelper<>(listView, this);


        // Example: id "2024-03" sets date to "2024-03" and the label to "2024年03月", and the loop
        // selects the matching month row.
        if (id != null && id.length() != 0) {

            date = getTime(strtoDate(id));
            tv_choose_time.setText(getTimeText(strtoDate(id)));
            status = 3;
            // The last row is the arrears type.
            pvOptions.setSelectOptions(options1Items.size() - 1);
            tv_choose_type.setText("欠款待付");
            try {
                for (int i = 0; i < optionsTimeItems.size(); i++) {
                    if (optionsTimeItems.get(i).equals(getTimeText(strtoDate(id)))) {
                        pvOptionsTime.setSelectOptions(i);
                        break;
                    }

                }
            } catch (Exception e) {

            }
        } else {

            // With no id, the screen starts on the current month and all types; month picker row 1
            // is the current month, as built by getTimeLinkData.
            Date date = new Date();
            this.date = getTime(date);
            tv_choose_time.setText(getTimeText(date));
            pvOptionsTime.setSelectOptions(1);
            pvOptions.setSelectOptions(0);
        }

        // Applied after the id branch, so it replaces any month chosen there with all months.
        if (arrears != null && arrears.length() != 0) {

            date = null;
            tv_choose_time.setText("全部");
            tv_choose_type.setText("欠款待付");
            status = 3;
            pvOptionsTime.setSelectOptions(0);
            pvOptions.setSelectOptions(options1Items.size() - 1);
        }

        // First load, read through readListData.
        listHelper.refresh();

    }

    void gone() {
        tv_repayment.setVisibility(View.GONE);
    }

    /**
     * The repay button shows only when the type label reads the arrears text and the list holds
     * rows. It compares the displayed text, so the label must stay identical to the one set by the
     * pickers and initData.
     */
    @UiThread
    void setBtgone() {
        if (tv_choose_type.getText().toString().equals("欠款待付") &&listHelper.getData().size() != 0) {
            tv_repayment.setVisibility(View.VISIBLE);
        } else {
            tv_repayment.setVisibility(View.GONE);
        }
    }

    /**
     * Amounts are shown with a ¥ prefix; e arrives already formatted as the record count.
     */
    @UiThread
    void setTv(String a, String b, String c, String e, String f, int size) {
        setBtgone();

            tv_success.setText("¥" + a);
            tv_fail.setText("¥" + b);
            tv_refund.setText("¥" + c);
            tv_sumnum.setText(e);
            tv_arrears.setText("¥" + f);

    }


    @UiThread
    void setHintText() {
        empty_list_view.setText("暂无数据");
    }

    /**
     * b sets the blank-page view and c the no-network view.
     */
    @UiThread
    void setHintView(int a, int b, int c) {
        rl_blankpage.setVisibility(b);
        rl_noNet.setVisibility(c);
    }


    /**
     * PullListHelper hands work here; the annotation moves it to a background thread.
     */
    @Override
    @Background
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * The annotation posts the runnable to the main thread.
     */
    @Override
    @UiThread
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * cleanCache true resets the paging cursor in stuHomeworkList, so loading starts at the first
     * page.
     */
    @Override
    public GetRecordListItemBean[] readListData(boolean cleanCache) {
        return stuHomeworkList(cleanCache);
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    private String getTimeText(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        return format.format(date);
    }

    /**
     * Parses a "yyyy-MM" string, returning null if it cannot be parsed.
     */
    private Date strtoDate(String date) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date parse = null;
        try {
            parse = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parse;
    }

    /**
     * Reuses convertView when it is given. Otherwise it builds the generated Holder_ and scales it
     * with AutoUtils, once at creation.
     */
    @Override
    public View getItemView(int position, View convertView) {
        View view = convertView;
        if (view == null) {
            view = PayBilingDetailActivity_.Holder_.build(this);
            AutoUtils.autoSize(view);
        }
        Holder holder = (Holder) view;
        GetRecordListItemBean s = listHelper.getData().get(position);
        holder.show(s);
        return view;
    }

    /**
     * Shows the no-network view only when nothing has been loaded yet. If rows are already shown,
     * they are kept and a toast is shown instead.
     */
    @Override
    public void getNetDataErr() {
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

    @Override
    public String getCachedKey() {
        return null;
    }

    /**
     * Position i indexes the helper's data directly. The record's id and schoolId go to the
     * generated detail activity.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        startActivity(new Intent(this, PayMoneyDetailActivity_.class)
                .putExtra("id", listHelper.getData().get(i).id)
                .putExtra("schoolId", listHelper.getData().get(i).schoolId));


    }

    /**
     * One list row; show binds a record to it.
     */
    @EViewGroup(R.layout.item_pay_billing)
    static class Holder extends RelativeLayout {

        Context context;
        @ViewById(R.id.tv_addressname)
        TextView tv_addressname;


        @ViewById(R.id.tv_money)
        TextView tv_money;

        @ViewById(R.id.tv_name)
        TextView tv_name;

        @ViewById(R.id.tv_pay_time)
        TextView tv_pay_time;

        @ViewById(R.id.uc_paytype)
        ImageView uc_paytype;

        @ViewById(R.id.iv_line)
        ImageView iv_line;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(GetRecordListItemBean entity) {
            tv_addressname.setText(entity.addressName + "消费");
            // Refunds (payStatus 2) show a plus amount; every other status shows a minus.
            if (entity.payStatus == 2) {
                tv_money.setText("+¥ " + entity.payMoney);
            } else {
                tv_money.setText("-¥ " + entity.payMoney);
            }
            tv_name.setText("姓名：" + entity.name);

            // Success and refund rows show payTime; fail and arrears rows show faceTime. Any other
            // status leaves the time and icon from a recycled view.
            if (entity.payStatus == 0) {
                tv_pay_time.setText("支付时间：" + entity.payTime);
                uc_paytype.setImageResource(R.drawable.ic_paysuccess);
            } else if (entity.payStatus == 1) {
                tv_pay_time.setText("刷脸时间：" + entity.faceTime);
                uc_paytype.setImageResource(R.drawable.ic_payfail);
            } else if (entity.payStatus == 2) {
                tv_pay_time.setText("退款时间：" + entity.payTime);
                uc_paytype.setImageResource(R.drawable.ic_payrefund);
            } else if (entity.payStatus == 3) {
                tv_pay_time.setText("刷脸时间：" + entity.faceTime);
                uc_paytype.setImageResource(R.drawable.ic_payarrears);
            }

            // payType 0 gets the online background; any other value gets the offline one.
            if (entity.payType == 0) {
                iv_line.setImageResource(R.drawable.ic_online_bg);
            } else {
                iv_line.setImageResource(R.drawable.ic_offline_bg);
            }

        }
    }

    /**
     * Any posted SplishListBus reloads the list on the main thread; it only arrives while the
     * registration made in initData is in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEvent(SplishListBus data) {
        listHelper.refresh();
    }


}
