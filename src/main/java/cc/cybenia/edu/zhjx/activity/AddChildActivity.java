/*
 * Binds a child to the logged-in user by the child's ID card number. tv_next checks the number's
 * length, shows the progress overlay and hands the number to bindStuByFamilyUser on a background
 * thread. On status "1" it announces the change by broadcast, sets a per-account cache flag and
 * closes; otherwise it shows the server's reason.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.MyChild;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.OwnChildsService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 添加孩子：按孩子的身份证号绑定
 */
@EActivity(R.layout.activity_addchild)
public class AddChildActivity extends BaseActivity {
    @ViewById
    EditText et_id;
    @ViewById
    TextView tv_next, tv_back_name;
    @ViewById
    RelativeLayout rl_progress_bar;
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    @RestService
    OwnChildsService service;

    @AfterViews
    void initData() {
        tv_back_name.setText("添加孩子");
    }

    @Click
    void back() {
        finish();
    }

    @Click
    void tv_next() {
        String idCard = et_id.getText().toString().trim();
        // Only the trimmed length is checked: 14 characters are rejected, while any 15 or 18
        // characters pass.
        if (idCard.length() != 15 && idCard.length() != 18) {
            util.toast("学生身份证号不合法！", -1);
            return;
        }
        // The button stays disabled until the request ends, so extra taps cannot start a second
        // bind.
        setHint(View.VISIBLE);
        bindStuByFamilyUser(idCard);
    }

    @UiThread
    void setHint(int visiable) {
        rl_progress_bar.setVisibility(visiable);
        tv_next.setEnabled(visiable != View.VISIBLE);
    }

    @Background
    void bindStuByFamilyUser(String idCard) {
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        try {
            LinkedMultiValueMap<String, String> data = new LinkedMultiValueMap<String, String>();
            data.add("stucard", idCard);
            MyChild result = service.bindStuByFamilyUser(data).getBody();
            // A null status counts as failure, and a null body throws inside the try, ending in
            // the generic failure toast.
            if ("1".equals(result.status)) {
                util.toast("添加成功！", -1);
                // The settings list and the home page reload their children.
                sendBroadcast(new Intent("updateSettingMychildList"));
                // The flag is per account; for example, account "u1" gives the key
                // "u1add_remove_child".
                ACache.get(app).put(prefs.account().get() + "add_remove_child", "true");
                finish();
            } else {
                util.toast(result.reason, -1);
            }
        } catch (Exception e) {
            util.toast("请求服务器失败！", -1);
            e.printStackTrace();
        }
        // Reached after a success, a server refusal or a caught exception, so the overlay hides
        // and the button re-enables in each case.
        setHint(View.GONE);
    }
}
