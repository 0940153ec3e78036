/*
 * Edits one profile field, chosen by the title extra "wechat", "qq" or "address", and sends it to
 * SettingServices.updateInfo. initData fills the heading, hint and current value; tv_submit
 * validates the input and calls updateDetailData in the background with only that field filled. On
 * result 0 it toasts, broadcasts "cc.cybenia.edu.zhjx.updateInfo" and closes through
 * finishActivity on the UI thread.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.SettingServices;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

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
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_update_detail)
public class UpdateInfoActivity extends BaseActivity {

    /**
     * title picks the field being edited; content is its current value and may be null or empty.
     */
    @Extra
    String title, content;

    @ViewById
    TextView tv_title, tv_back_name, tv_hint;

    @ViewById
    EditText et_content;

    @ViewById
    RelativeLayout back;

    @ViewById
    TextView tv_submit;

    private final String mPageName = "UpdateInfoActivity";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @AfterViews
    void initData() {
        // title must be present, since equals is called on it; only "wechat" and "qq" get a
        // heading and hint here, other titles keep the layout defaults.
        if (title.equals("wechat")) {
            tv_back_name.setText("微信");
            tv_hint.setText("必须以字母开头，可以使用6~20个字母、数字、下划线和减号");
            if (content == null || content.length() == 0) {
                et_content.setHint("请输入微信号");
            } else {
                et_content.setText(content);
                // Puts the cursor after the existing text.
                et_content.setSelection(content.length());
            }
        } else if (title.equals("qq")) {
            tv_back_name.setText("QQ");
            tv_hint.setText("请输入5~12位的qq号");
            if (content == null || content.length() == 0) {
                et_content.setHint("请输入qq号");
            } else {
                et_content.setText(content);
                et_content.setSelection(content.length());
            }
        }
    }

    @App
    MyApplication app;

    @Bean
    AndroidUtil util;

    @Pref
    MyPrefs_ myPrefs;

    @RestService
    SettingServices settingService;

    /**
     * All four fields are sent, plus tel taken from the account preference; headers are set only
     * when getUserConfig is non-null. Here result 0 means success; any other value toasts a
     * generic failure and any exception toasts the server-error text.
     */
    @Background
    void updateDetailData(String qq, String weixin, String address,
                          String portrait) {
        app.initService(settingService);

        if (app.getUserConfig() != null) {
            settingService.setHeader("user", myPrefs.userid().get());
            settingService.setHeader("session", myPrefs.session().get());
        }
        ResponseEntity<Result> result;
        try {
            // LinkedMultiValueMap keeps the fields in insertion order.
            MultiValueMap<String, String> valueMap = new LinkedMultiValueMap<String, String>();
            valueMap.add("qq", qq);
            valueMap.add("weixin", weixin);
            valueMap.add("address", address);
            valueMap.add("portrait", portrait);
            valueMap.add("tel", myPrefs.account().get());
            result = settingService.updateInfo(valueMap);
            if (result.getBody().result == 0) {
                util.toast("修改成功！", -1);
                sendBroadcast(new Intent("cc.cybenia.edu.zhjx.updateInfo"));
                // Finishing goes through the @UiThread method because this code runs on a
                // background thread.
                finishActivity();
            } else {
                util.toast("请求数据失败", -1);
            }
        } catch (Exception e) {
            util.toast("服务器错误！", -1);
            e.printStackTrace();
        }
    }

    @UiThread
    void finishActivity() {
        finish();
    }

    @Click
    void back() {
        finish();
    }

    public boolean isWeichat(String account) {
        // Whole-string match: one letter, then 5 to 19 characters from the class, so 6 to 20 in
        // total; "a12345" matches, "1abcde" does not.
        String reg1 = "[a-zA-Z][a-zA-Z0-9-_]{5,19}";// 微信号格式
        Pattern p1 = Pattern.compile(reg1);
        if (TextUtils.isEmpty(account)) {
            return false;
        } else {
            return p1.matcher(account).matches();
        }
    }

    public boolean isQQ(String account) {
        // Whole-string match: a non-zero digit, then 4 to 10 digits, so 5 to 11 digits in total;
        // "10000" matches, "01234" does not.
        String reg1 = "[1-9][0-9]{4,10}";// QQ号格式
        Pattern p1 = Pattern.compile(reg1);
        if (TextUtils.isEmpty(account)) {
            return false;
        } else {
            return p1.matcher(account).matches();
        }
    }

    /**
     * Input is trimmed first. Empty input sends the chosen field as a single space with the others
     * empty, a valid value sends it as typed, and an invalid wechat or qq value only toasts.
     * Address is not checked.
     */
    @Click
    void tv_submit() {
        String content = et_content.getText().toString().trim();
        if (title.equals("wechat")) {
            if (content.trim().length() == 0) {
                updateDetailData("", " ", "", "");
            } else {
                if (isWeichat(content)) {
                    updateDetailData("", content, "", "");
                } else {
                    util.toast("请输入正确的微信号！", -1);
                }

            }
        } else if (title.equals("qq")) {
            if (content.trim().length() == 0) {
                updateDetailData(" ", "", "", "");
            } else {
                if (isQQ(content)) {
                    updateDetailData(content, "", "", "");

                } else {
                    util.toast("请输入正确的qq号！", -1);
                }

            }
        } else if (title.equals("address")) {
            if (content.trim().length() == 0) {
                updateDetailData("", "", " ", "");
            } else {
                updateDetailData("", "", content, "");
            }
        }
    }
}
