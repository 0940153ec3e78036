/*
 * Shows the details of one payment record, found by the id and schoolId extras, and lets the user
 * pay an arrears again. initData sets the service timeout and user and session headers, then
 * getData fetches the record in the background. The payStatus chooses one of four layouts: 0
 * success, 1 failure, 2 refund, 3 arrears. UI-thread setters fill the chosen layout. The recharge
 * button opens an external app and shows a RechargePop; choosing an item shows the loading overlay
 * and, after one second, re_pay posts the status update, reloads the details, and either toasts a
 * reason or posts a SplishListBus event.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.PayMoneyDeailBean;
import cc.cybenia.edu.zhjx.bean.UpdatePayStatusEntity;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;
import cc.cybenia.edu.zhjx.utils.SplishListBus;
import cc.cybenia.edu.zhjx.view.RechargePop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.eventbus.EventBus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public class PayMoneyDetailActivity extends BaseActivity {
    @RestService
    HomeWorkService service;
    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;// 提供全局的变量和方法
    @ViewById(R.id.iv_loading)
    ImageView iv_loading;
    @ViewById(R.id.tv_project)
    TextView tv_project;
    @ViewById(R.id.tv_order)
    TextView tv_order;
    @ViewById(R.id.tv_pay_time)
    TextView tv_pay_time;
    @ViewById(R.id.re_tv_pay_zfb)
    RelativeLayout re_tv_pay_zfb;
    @ViewById(R.id.text_type)
    TextView text_type;
    @ViewById(R.id.tv_num)
    TextView tv_num;
    @ViewById(R.id.tv_time)
    TextView tv_time;
    @ViewById(R.id.ll_success)
    LinearLayout ll_success;
    @ViewById(R.id.ll_refund)
    LinearLayout ll_refund;
    @ViewById(R.id.ll_arrears)
    LinearLayout ll_arrears;
    @ViewById(R.id.tv_Recharge)
    TextView tv_Recharge;
    @ViewById(R.id.ll_root)
    LinearLayout ll_root;
    @ViewById(R.id.re_loading)
    RelativeLayout re_loading;
    @ViewById
    TextView tv_refund_number;
    @ViewById
    TextView tv_refund_time;
    @ViewById
    TextView tv_project1;
    @ViewById
    TextView tv_order1;
    @ViewById
    TextView tv_time1;
    @ViewById
    TextView tv_pay_time1;
    @ViewById
    TextView tv_pay_time_t;
    @ViewById
    TextView tv_money;
    @ViewById
    TextView tv_pay_zfb;
    @ViewById
    TextView tv_pay_zfb1;
    @ViewById
    TextView tv_su_tv1;
    @ViewById
    TextView tv_su_tv2;
    @ViewById
    TextView tv_project2;
    @ViewById
    TextView tv_order2;
    @ViewById
    TextView tv_time2;
    @ViewById
    TextView tv_reason2;
    @ViewById
    TextView tv_reason3;
    /**
     * Both extras are sent with getDetail and with updatePayStatus, so a missing one reaches the
     * server as null.
     */
    @Extra
    String id;
    @Extra
    String schoolId;
    /**
     * Created on the first recharge click and reused on later clicks.
     */
    private RechargePop arrearsPop;

    @AfterViews
    void initData() {
        // The 30000 timeout and both headers are set before getData, so the first request already
        // carries the user and session.
        app.initService(service, 30000);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        getData();
        Animation animation = AnimationUtils.loadAnimation(PayMoneyDetailActivity.this, R.anim.loading_rotate); // 加载动画
        // The spinner starts once getData has been handed off, so it turns while the request is in
        // flight.
        iv_loading.startAnimation(animation);
    }
    @Background
    void getData() {
        try {
            ResponseEntity<PayMoneyDeailBean> body = service.getDetail(id, schoolId);
            // Status 1 means success. For any other status the loading view is hidden and
            // nothing is filled in.
            if (body.getBody().getStatus() == 1) {
                lodingGone();
                PayMoneyDeailBean.DataBean data = body.getBody().getData();
                // The title is set for every status. A payStatus outside 0 to 3 leaves the title
                // and all sections unchanged, but the loading view is still hidden.
                setTitle(data.getPayMoney(), data.getPayStatus());
                if (data.getPayStatus() == 0) {
                    setLl_success(data);
                    // Only success and failure touch the two tv_su rows: success shows them,
                    // failure hides them. Refund and arrears leave them as they were.
                    setContenGone(false);
                } else if (data.getPayStatus() == 1) {
                    setLl_fail(data);
                    setContenGone(true);
                } else if (data.getPayStatus() == 2) {
                    setLl_refund(data);
                } else if (data.getPayStatus() == 3) {
                    setLl_arrears(data);
                }
            } else {
                lodingGone();
            }
        } catch (Exception e) {
            lodingGone();
        }
    }

    @Click(R.id.back)
    void back() {
        finish();
    }


    @Click(R.id.tv_Recharge)
    void tv_Recharge() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent();
        intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
        // Alipay may not be installed
        if (intent != null) {
            startActivity(intent);
        }
        // The popup is shown whether or not the external app could be launched.
        if (arrearsPop == null) {
            arrearsPop = new RechargePop(this);
        }
        arrearsPop.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        // A new listener replaces the previous one on each click, so only one re_pay is scheduled
        // per item click.
        arrearsPop.setOnItemClickListener(new RechargePop.OnItemClickListener() {
            @Override
            public void setOnItemClick(View itemView) {
                arrearsPop.dismiss();
                re_loading.setVisibility(View.VISIBLE);
                // The Handler is created on the main thread. The 1000 ms delay keeps the loading
                // overlay visible for a moment before re_pay is queued in the background.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        re_pay();
                    }
                }, 1000);
            }
        });
    }
    //支付完了后点击再次提交（再次支付的时候提交刷脸信息）
    @Background
    void re_pay() {
        try {
            // Form-encoded body with the same id and schoolId used to fetch the details.
            LinkedMultiValueMap<String, String> valueMap = new LinkedMultiValueMap<>();
            valueMap.add("id", id);
            valueMap.add("schoolId", schoolId);//schoolid
            ResponseEntity<UpdatePayStatusEntity> body = service.updatePayStatus(valueMap);//刷脸
            // The details are re-fetched before the response is checked, so the screen refreshes
            // whatever status comes back, and getData hides the overlay.
            getData();
            // Status 0 shows the server's reason as a toast. Any other status tells the payment
            // list to refresh through the event bus.
            if (body.getBody().getStatus() == 0) {//请检查刷脸状态是否已完成
                toastMessage(body.getBody().getReason());
            } else {

                setPopDisimis();
            }

        } catch (Exception e) {
            // If updatePayStatus or the body check throws, the overlay shown at the item click is
            // hidden.
            lodingGone();
        }
    }
    @UiThread
    void lodingGone() {
        re_loading.setVisibility(View.GONE);
    }

    @UiThread
    void toastMessage(String body) {
        Toast.makeText(this, body, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void setTv_Recharge() {
        tv_Recharge.setClickable(false);
    }

    @UiThread
    void setPopDisimis() {
        // Posted on the default EventBus, so any registered subscriber for SplishListBus gets it.
        EventBus.getDefault().post(new SplishListBus());//告诉缴费列表页最新状态
    }

    @UiThread
    void setTitle(String price, int status) {
        // Sets the label and colour from the status. Refunds get a "+" prefix and the others "-",
        // so price "12.00" with status 2 shows "+ 12.00".
        if (status == 0) {
            text_type.setText("支付成功");
            text_type.setTextColor(Color.parseColor("#3FD38A"));
            tv_num.setText("- " + price);
        } else if (status == 1) {
            text_type.setText("支付失败");
            text_type.setTextColor(Color.parseColor("#FF6F6F"));
            tv_num.setText("- " + price);
        } else if (status == 2) {
            text_type.setText("退款成功");
            text_type.setTextColor(Color.parseColor("#999999"));
            tv_num.setText("+ " + price);
        } else if (status == 3) {
            text_type.setText("欠款待付");
            text_type.setTextColor(Color.parseColor("#FF6F6F"));
            tv_num.setText("- " + price);
        }
    }

    @UiThread
    void setLl_success(PayMoneyDeailBean.DataBean payMoneyDeailBean) {
        // Argument order is success layout, refund layout, arrears layout; the second parameter is
        // named tv_fail but controls ll_refund.
        setGoneVist(View.VISIBLE, View.GONE, View.GONE);
        re_tv_pay_zfb.setVisibility(View.VISIBLE);
        tv_project.setText("消费项目：" + payMoneyDeailBean.getAddressName());
        tv_order.setText("订单编号：" + payMoneyDeailBean.getOutTradeNo());
        tv_time.setText("刷脸时间：" + payMoneyDeailBean.getFaceTime());
        tv_pay_time_t.setText("支付时间：");
        tv_pay_time.setText(payMoneyDeailBean.getPayTime());
        tv_pay_zfb.setText(payMoneyDeailBean.getPayNo());
    }
    @UiThread
    void setLl_refund(PayMoneyDeailBean.DataBean payMoneyDeailBean) {
        setGoneVist(View.GONE, View.VISIBLE, View.GONE);
        // The refund's own trade number and pay time are labelled as refund number and refund
        // time. The rows below come from getRelation(), the payment being refunded.
        tv_refund_number.setText("退款编号：" + payMoneyDeailBean.getOutTradeNo());
        tv_refund_time.setText("退款时间：" + payMoneyDeailBean.getPayTime());
        tv_project1.setText("消费项目：" + payMoneyDeailBean.getRelation().getAddressName());
        tv_order1.setText("订单编号：" + payMoneyDeailBean.getRelation().getOutTradeNo());
        tv_time1.setText("刷脸时间：" + payMoneyDeailBean.getRelation().getFaceTime());
        tv_pay_time1.setText("支付时间：" + payMoneyDeailBean.getRelation().getPayTime());
        tv_money.setText("订单金额：￥" + payMoneyDeailBean.getRelation().getPayMoney());
        tv_pay_zfb1.setText(payMoneyDeailBean.getRelation().getPayNo());
    }

    @UiThread
    void setContenGone(boolean isGone) {
        if (isGone) {
            tv_su_tv1.setVisibility(View.GONE);
            tv_su_tv2.setVisibility(View.GONE);
        } else {
            tv_su_tv1.setVisibility(View.VISIBLE);
            tv_su_tv2.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    void setLl_fail(PayMoneyDeailBean.DataBean payMoneyDeailBean) {
        // A failure reuses the success layout: the payment-number row is hidden and the pay-time
        // row is relabelled to show the failure reason.
        setGoneVist(View.VISIBLE, View.GONE, View.GONE);
        re_tv_pay_zfb.setVisibility(View.GONE);
        tv_project.setText("消费项目：" + payMoneyDeailBean.getAddressName());
        tv_order.setText("订单编号：" + payMoneyDeailBean.getOutTradeNo());
        tv_time.setText("刷脸时间：" + payMoneyDeailBean.getFaceTime());
        tv_pay_time_t.setText("失败原因：");
        tv_pay_time.setText(payMoneyDeailBean.getReason());
    }
    @UiThread
    void setLl_arrears(PayMoneyDeailBean.DataBean payMoneyDeailBean) {
        setGoneVist(View.GONE, View.GONE, View.VISIBLE);
        tv_project2.setText("消费项目：" + payMoneyDeailBean.getAddressName());
        tv_order2.setText("订单编号：" + payMoneyDeailBean.getOutTradeNo());
        tv_time2.setText("刷脸时间：" + payMoneyDeailBean.getFaceTime());
        tv_reason3.setText(payMoneyDeailBean.getReason());
    }

    /**
     * Exactly one of the three layouts is meant to be VISIBLE per call; the callers pass one
     * VISIBLE and two GONE.
     */
    @UiThread
    void setGoneVist(int tv_success, int tv_fail, int tv_arrears) {
        ll_success.setVisibility(tv_success);
        ll_refund.setVisibility(tv_fail);
        ll_arrears.setVisibility(tv_arrears);
    }

}
