/*
 * Second step of a password reset: the user enters a new password twice, and it is sent for the
 * phone number passed in as an extra. Text changes in either field enable submit only when both
 * hold at least eight characters. submit disables the button and validates the input, then
 * resetPsw sends the request on a background thread and re-enables the button on any failure. On
 * success the stored password is removed, the phone is saved as the account, and the activity
 * finishes and broadcasts a reset action.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.text.TextUtils;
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

import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

@Fullscreen
@EActivity(R.layout.activity_psw_next)
public class ActivityFogortPswNext extends BaseActivity {
    @ViewById
    TextView submit, tv_back_name;
    @Bean
    AndroidUtil util;
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;
    @RestService
    UpdateAppService service;
    @ViewById
    EditText et_confirm, et_account;
    /**
     * Account whose password is reset; it is saved as the stored account on success.
     */
    @Extra
    String phone;
    private final String mPageName = "ActivityFogortPswNext";

    @AfterViews
    void initData() {
        tv_back_name.setText("重置密码");
    }


    @TextChange
    void et_account() {
        textWatcher();
    }

    @TextChange
    void et_confirm() {
        textWatcher();
    }


    @Click
    void back() {
        finish();
    }


    /**
     * 检查密码的合法性
     */
    public boolean isPsw(String psw) {
        // Accepts 8 to 24 ASCII letters and digits that are not all digits and not all letters;
        // null or empty gives false. Example: abcd1234 passes, while 12345678 fails the all-digits
        // lookahead.
        Pattern pattern;
        pattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,24}$");
        if (TextUtils.isEmpty(psw))
            return false;
        else
            return pattern.matcher(psw).matches();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause, keyed by mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Click
    void submit() {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_ActivityFogortPswNext_submit");
        setDate(1);
        String confirm = et_confirm.getText().toString().trim();
        String account = et_account.getText().toString().trim();
        if (confirm.length() != 0) {

            if (confirm.equals(account)) {
                if (isPsw(confirm)) {
                    resetPsw("zksc", phone, confirm);
                } else {
                    setDate(2);
                    util.toast("密码需输入8-24位数字和字母组合", -1);
                }
            } else {
                setDate(2);
                util.toast("两次输入的密码不一致！", -1);
            }
        } else {
            setDate(2);
            util.toast("新密码不能为空！", -1);

        }
    }

    @UiThread
    void setDate(int state) {
        if (state == 1) {
            submit.setEnabled(false);
        } else if (state == 2) {
            submit.setEnabled(true);
        }

    }

    @Background
    void resetPsw(String source, String account, String password) {
        try {
            app.initService(service, HttpConstant.LOGIN_SERVER);
            Result result = (Result) service.forgotPsw(account, password)
                    .getBody();
            if (result.status == 1) {
                util.toast(result.reason, -1);
                // Drops the saved password and saves the phone as the account before the activity
                // closes.
                prefs.password().remove();
                prefs.edit().account().put(phone).apply();
                finishActivity();
            } else {
                setDate(2);
                util.toast(result.reason, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setDate(2);
            util.toast("连接服务器失败！", -1);
        }
    }

    void finishActivity() {
        finish();
        sendBroadcast(new Intent("cc.cybenia.edu.zhjx.resetpsw"));
    }

    /**
     * Both trimmed fields must be longer than 7 characters; for example, 7 and 9 characters keep
     * submit disabled.
     */
    void textWatcher() {
        String confirm = et_confirm.getText().toString().trim();
        String account = et_account.getText().toString().trim();
        if (confirm.length() > 7 && account.length() > 7) {
            setDate(2);
        } else {
            setDate(1);
        }

    }
}
