/*
 * Sets up the REST service with the user and session headers, then shows one of two panels based
 * on the imitMoney extra. tv_setting parses the typed amount and rejects values that are not
 * positive. setNum then sends that amount, while canNum sends 0 to clear the limit. Both go
 * through update on a background thread. Status 1 in the JSON reply shows a toast and closes the
 * page. Any other status shows the server's reason.
 */
package cc.cybenia.edu.zhjx.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 消费限额: the family's daily face-pay limit in yuan (0 = no limit), as the home page passed it.
 */
@EActivity(R.layout.activity_consumption_limit)
public class ConsumptionLimitActivity extends BaseActivity {
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    @RestService
    HomeWorkService service;
    @ViewById
    RelativeLayout re_root;
    @ViewById
    LinearLayout ll_seeting;
    @ViewById
    LinearLayout ll_seet;
    @ViewById
    TextView tv_setting;
    @ViewById
    TextView tv_setting_cancle;
    @ViewById
    TextView tv_money;
    @ViewById
    EditText ed_num;
    @Extra
    int imitMoney;

    /**
     * Written by tv_setting on the main thread before setNum is queued. setNum then reads this
     * value.
     */
    private int money;

    @AfterViews
    void initData() {
        app.initService(service, 30000);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        isSet();
    }

    @Click(R.id.back)
    void back() {
        finish();
    }

    @Click
    void tv_setting() {
        try {
            // Non-numeric, decimal or out-of-int-range input throws and becomes 0. For example, "
            // 30 " gives 30, while "1.5" or "abc" give 0 and are rejected below.
            money = Integer.parseInt(ed_num.getText().toString().trim());
        } catch (NumberFormatException e) {
            money = 0;
        }
        // Zero and negative numbers are refused here. Clearing the limit goes only through
        // tv_setting_cancle.
        if (money <= 0) {
            toast("请输入大于0的整数金额");
            return;
        }
        setNum();
    }

    @Click
    void tv_setting_cancle() {
        canNum();
    }

    @Background
    void setNum() {
        update(money, "设置成功");
    }

    @Background
    void canNum() {
        update(0, "已取消限额");
    }

    private void update(int limit, String done) {
        try {
            LinkedMultiValueMap<String, String> rq = new LinkedMultiValueMap<>();
            // Sends the limit as the form field limitMoney. Cancelling sends "0".
            rq.add("limitMoney", String.valueOf(limit));
            JSONObject res = new JSONObject(service.updateLimitMoney(rq).getBody());
            // A missing status reads as 0 and takes the failure branch. A missing reason then
            // toasts an empty string.
            if (res.optInt("status") == 1) {
                toast(done);
                finishPage();
            } else {
                toast(res.optString("reason"));
            }
        } catch (Exception e) {
            toast("网络异常，请稍后重试");
        }
    }

    /** Shows the limit panel when a limit is set, else the input panel. */
    @UiThread
    void isSet() {
        // An absent extra leaves imitMoney at 0, which picks the input panel.
        if (imitMoney > 0) {
            AmountUi();
            setMoney(String.valueOf(imitMoney));
        } else {
            noAmountUi();
        }
    }

    @UiThread
    void noAmountUi() {
        ll_seeting.setVisibility(View.VISIBLE);
        ll_seet.setVisibility(View.GONE);
    }

    @UiThread
    void AmountUi() {
        ll_seeting.setVisibility(View.GONE);
        ll_seet.setVisibility(View.VISIBLE);
    }

    @UiThread
    void setMoney(String money) {
        // For example, 50 is shown as "单日累计不超过50元".
        tv_money.setText("单日累计不超过" + money + "元");
    }

    @UiThread
    void toast(String t) {
        util.toast(t, -1);
    }

    @UiThread
    void finishPage() {
        finish();
    }
}
