/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then submits phone and code for server validation. A resend countdown runs on a background
 * thread and writes the seconds left to prefs.codetime, so reopening the screen resumes it. Submit
 * is enabled only while both fields have text, is disabled during validation, and is enabled again
 * on failure or on returning here. On success the phone goes to the next step.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.UpdateAppService;

import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_forgot_psw)
public class ForgotPswActivity extends BaseActivity {
    private final String mPageName = "ForgotPswActivity";

    @ViewById
    TextView
            tv_back_name,
            submit,
            tv_obtaincode;
    @ViewById
    EditText
            et_account,
            et_code;
    @Pref
    MyPrefs_ prefs;

    @AfterViews
    void initData() {
        tv_back_name.setText("忘记密码");

        // A stored 0 or -1 means no countdown is running; any other value is the seconds left from
        // an earlier visit.
        if (!(prefs.codetime().get() == 0 || prefs.codetime().get() == -1)) {
            tv_obtaincode.setText(prefs.codetime().get() + "s");
            setEnabled(false);
            timer(prefs.codetime().get());
        }

    }

    @UiThread
    @Click(R.id.re_back)
    void back() {
        finish();
    }

    @UiThread
    @Click(R.id.tv_obtaincode)
    void tv_obtaincode() {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_ForgotPswActivity_obtaincode");
        if (et_account.getText().toString().trim().length() == 0) {
            util.toast("请填写手机号码", -1);
            return;
        }
        setEnabled(false);
        obtainCode();
    }

    /**
     * Counts down from s, one step per second, showing and storing each value. For s = 60 it shows
     * 60s down to 1s, then the retry label with the button enabled at 0 and at -1. -1 is stored
     * last and ends the loop, and initData treats it as idle.
     */
    @Background
    void timer(int s) {
        for (int i = s; i <= s; i--) {
            try {
                Thread.sleep(1000);
                updateTimeView(i);
                prefs.codetime().put(i);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (i < 0) {
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // The first resume follows creation and is skipped; later ones, such as returning from the
        // next step, enable submit again.
        if (hasLoad == 0) {
            hasLoad++;
        } else {
            setButton(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    int hasLoad;
    @RestService
    UpdateAppService sevice;

    /**
     * Positive values show the seconds left; 0 or less shows the retry label and enables the
     * button.
     */
    @UiThread
    void updateTimeView(int i) {
        if (i > 0) {
            tv_obtaincode.setText(i + "s");
        } else {
            tv_obtaincode.setText("重新获取");
            setEnabled(true);
        }
    }

    /**
     * Only the UI thread may touch the view. Calls from obtainCode's background thread are posted
     * to it.
     */
    @UiThread
    void setEnabled(boolean bool) {
        tv_obtaincode.setEnabled(bool);//设置是否可点击
        if (bool) {
            tv_obtaincode.setTextColor(Color.parseColor("#2692ff"));
        } else {
            tv_obtaincode.setTextColor(Color.parseColor("#999999"));
        }

    }

    /**
     * Requests a code for the trimmed phone. Status 1 starts a 60-second countdown; any other
     * status or an exception enables the button again and shows a toast.
     */
    @Background
    void obtainCode() {
        try {
            app.initService(sevice, HttpConstant.LOGIN_SERVER);
            ResponseEntity<Result> entity = sevice.sendCode(et_account.getText().toString().trim());
            Result r = entity.getBody();
            if (r.status == 1) {
                Log.i("TAG", "r.data=====" + r.data);
                util.toast("短信已发送注意查收", -1);
                timer(60);
            } else {
                setEnabled(true);
                util.toast(r.reason, -1);
            }
        } catch (Exception e) {
            setEnabled(true);
            util.toast("获取验证码失败！", -1);
            e.printStackTrace();
        }
    }

    @Click(R.id.submit)
    void submit() {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_ForgotPswActivity_submit");
        setButton(1);
        validataCode();
    }

    /**
     * Status 1 opens the next step and leaves submit disabled, and onResume enables it again on
     * return.
     */
    @Background
    void validataCode() {
        try {
            app.initService(sevice, HttpConstant.LOGIN_SERVER);
            ResponseEntity<Result> entity = sevice.validataCode(et_account.getText().toString().trim(),
                    et_code.getText().toString().trim());
            if (entity.getBody().status == 1) {
                next();
            } else {
                util.toast(entity.getBody().reason, -1);
                setButton(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setButton(2);
            util.toast("请求服务器失败", -1);
        }
    }


    @UiThread
    void next() {
        String account = et_account.getText().toString().trim();
        Intent intent = new Intent(this, ActivityFogortPswNext_.class);
        intent.putExtra("phone", account);
        startActivity(intent);
    }

    @UiThread
    void setButton(int input) {
        if (input == 1) {
            submit.setEnabled(false);
        } else if (input == 2) {
            submit.setEnabled(true);
        }
    }

    @UiThread
    @Click(R.id.re_back)
    void finishActivity() {
        finish();
    }

    @TextChange(R.id.et_account)
    void et_account() {
        textWatcher();
    }

    @TextChange(R.id.et_code)
    void et_code() {
        textWatcher();
    }

    String phone, et_c;

    /**
     * Runs on each change to either field: submit is enabled only when both trimmed texts are
     * non-empty, and | evaluates both checks.
     */
    @UiThread
    void textWatcher() {
        phone = et_account.getText().toString().trim();
        et_c = et_code.getText().toString().trim();

        // 判断手机号和验证码是否有值
        if (TextUtils.isEmpty(phone) | TextUtils.isEmpty(et_c)) {
            setButton(1);
        } else {
            setButton(2);
        }
    }

    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
}
