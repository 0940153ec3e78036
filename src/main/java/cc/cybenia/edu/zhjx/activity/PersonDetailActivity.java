/*
 * Shows a parent's profile screen. Once the views are bound, initData sets the title and calls
 * getDetailData, which fetches the profile for the stored account on a background thread. On
 * success it hands the result to setView on the UI thread, which fills the avatar and the text
 * fields. A failure, either a result of -1 from the server or any exception during the request,
 * ends in a toast and leaves the views untouched.
 */
package cc.cybenia.edu.zhjx.activity;

import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.PersonDetail;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.SettingServices;
import cc.cybenia.edu.zhjx.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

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

/**
 * 个人信息：家长的头像、账号、昵称、与孩子的关系、QQ、微信、地址
 */
@EActivity(R.layout.activity_person_detail)
public class PersonDetailActivity extends BaseActivity {
    /**
     * Each view field is bound by the layout id of the same name before initData runs, so initData
     * can use them directly.
     */
    @ViewById
    TextView tv_back_name, tv_account, tv_nickname, tv_relation, tv_qq, tv_wechat, tv_address;
    @ViewById
    CircleImageView head_self;
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    /**
     * REST client used only by getDetailData, which sets its headers again on every call.
     */
    @RestService
    SettingServices settingService;

    @AfterViews
    void initData() {
        tv_back_name.setText("个人信息");
        getDetailData();
    }

    @Click
    void back() {
        finish();
    }

    /**
     * Runs off the main thread. The user and session headers come from preferences and must be set
     * before getDetail, which is looked up by the stored account.
     */
    @Background
    void getDetailData() {
        app.initService(settingService);
        settingService.setHeader("user", prefs.userid().get());
        settingService.setHeader("session", prefs.session().get());
        try {
            PersonDetail detail = settingService.getDetail(prefs.account().get()).getBody();
            // A result of -1 marks a server-side failure whose reason text is shown; any other
            // value is treated as success and passed on to setView.
            if (detail.result != -1) {
                setView(detail);
            } else {
                util.toast(detail.reason, -1);
            }
        } catch (Exception e) {
            util.toast("请求服务器失败！", -1);
            e.printStackTrace();
        }
    }

    /**
     * Called from the background request, so it must run on the UI thread to touch views. The
     * shared ImageLoader loads the portrait into head_self asynchronously, so the text fields are
     * filled before the image appears.
     */
    @UiThread
    void setView(PersonDetail detail) {
        ImageLoader.getInstance().displayImage(detail.portrait, head_self);
        tv_account.setText(detail.loginId);
        tv_nickname.setText(detail.nickname);
        tv_relation.setText(detail.relation);
        tv_qq.setText(detail.qq);
        tv_wechat.setText(detail.weixin);
        tv_address.setText(detail.address);
    }
}
