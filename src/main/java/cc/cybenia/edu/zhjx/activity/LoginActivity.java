/*
 * Runs the login screen: a user signs in with an account and password, or with a phone number and
 * SMS code. On success, the returned session, user and server data are saved to preferences and
 * shared app state, and then the main screen opens. Network calls run on background threads
 * through AndroidAnnotations @Background methods. Their results return to the UI through @UiThread
 * methods such as setButton, setEnable and the popup builders. initData must run first, because it
 * builds the OkHttp client that senMsg and login use, and it may auto-login from saved
 * credentials. changeLoginType is the shared state that decides which hints the fields show and
 * whether login sends the second field as a password or as a validation code.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.im.AppConfig_;
import cc.cybenia.android.im.http.Constants;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.DeviceUtils;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.LoginResult;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.bean.SendMsgBean;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.LoginService;
import cc.cybenia.edu.zhjx.http.SettingServices;
import cc.cybenia.edu.zhjx.utils.NetworkUtil;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.yuanhy.library_tools.util.http.AndroidOkHttp3;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;

/**
 * AndroidAnnotations generates the LoginActivity_ subclass, which injects the annotated fields
 * below and binds the annotated callbacks by method name or id.
 */
@Fullscreen
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewById
    TextView tv_sendMsg, tv_changeLogin;
    @ViewById
    EditText loginName, loginPassword;
    @ViewById
    TextView loginButton;
    @ViewById
    RelativeLayout rl_progress;
    @ViewById
    RelativeLayout re_help;
    @ViewById
    CheckBox cb_select;
    @ViewById
    ImageView portrait;
    /**
     * Both names inject the same preference type; prefs holds the login data, while pref is only
     * used in tomain to record consent.
     */
    @Pref
    MyPrefs_ prefs, pref;
    @Pref
    AppConfig_ config;
    @App
    MyApplication app;
    /**
     * Its root URL is set to LOGIN_SERVER in initData, and it carries the password change request.
     */
    @Bean
    LoginService service;
    @Bean
    SettingServices settingService;

    @Bean
    AndroidUtil util;


    /**
     * Token taken from a login reply with loginErrorStatus 1; changePassword sends it back as
     * uuidChange.
     */
    String uuid;
    EditText et_first, et_second;
    LinearLayout ll_update, ll_update_success;
    /**
     * Each popup is built on first use and then reused, so its views and listeners are created
     * once.
     */
    PopupWindow judgePswPop, updatePswPop, banAccountPop;
    TextView tv_hint_content, tv_hint_content2;

    /**
     * When the activity is brought back with a phone extra, that number replaces the account and
     * the password is cleared; a missing or empty extra leaves both fields untouched.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String phone = intent.getStringExtra("phone");
            if (!TextUtils.isEmpty(phone)) {
                loginName.setText(phone);
                loginPassword.setText("");
            }
        }

    }

    /**
     * Runs after each edit of the account field: if the trimmed text equals the saved account, the
     * saved portrait is shown; any other text shows the default head image.
     */
    @AfterTextChange
        //登录名
    void loginName() {
        if (loginName.getText().toString().trim().equals(prefs.account().get())) {
            ImageLoader.getInstance().displayImage(prefs.portrait().get(), portrait, options2);
        } else {
            portrait.setImageResource(R.drawable.login_head);
        }
        setButtonEnable1();
    }

    /**
     * Runs after each password edit to refresh the login button state.
     */
    @AfterTextChange
        //密码
    void loginPassword() {
        setButtonEnable();
    }

    /**
     * The login button is enabled only while both trimmed fields are non-empty, so whitespace
     * alone keeps it disabled.
     */
    void setButtonEnable() {
        if (loginPassword.getText().toString().trim().length() > 0 && loginName.getText().toString().trim().length() > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    void setButtonEnable1() {
        if (loginPassword.getText().toString().trim().length() > 0) {
            loginName.getText().toString().trim().length();
        }
    }

    /**
     * 跳转登录页, 初始化数据
     */
    @AfterViews
    void initData() {
        // The client takes its SSL socket factory, trust manager and hostname verifier from the
        // AndroidOkHttp3 helper and allows 30 seconds each to connect and to read; senMsg and
        // login both use this client, so it has to exist before either runs.
        okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(AndroidOkHttp3.getInstance(LoginActivity.this).getSSLSocketFactory(), AndroidOkHttp3.getInstance(LoginActivity.this).getTrustManager())
                .hostnameVerifier(AndroidOkHttp3.getInstance(LoginActivity.this).getHostnameVerifier())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Binds the login service to the current login server before any request uses it; codetime
        // is dropped from the preferences on every entry to this screen.
        app.initService(service, HttpConstant.LOGIN_SERVER);
        prefs.codetime().remove();
        //load saved portrait
        ImageLoader.getInstance().displayImage(prefs.portrait().get(), portrait, options2);

        // Auto-login happens only when both an account and a password were saved; with an account
        // alone, the field is just prefilled and the cursor is placed at its end.
        if (prefs.account().exists()) {
            loginName.setText(prefs.account().get());
            loginName.setSelection(prefs.account().get().length());
            changeLoginType = prefs.changeLoginType().get();
            if (prefs.password().exists()) {
                loginPassword.setText(prefs.password().get());
                MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_login");
                // Type 0 resends the saved password; type 1 sends code_ followed by the saved user
                // id, which login puts in the validateCode field because changeLoginType has just
                // been restored to 1.
                if (changeLoginType == 0) {
                    login(prefs.account().get(), prefs.password().get());
                } else {
                    login(prefs.account().get(), "code_" + prefs.userid().get());
                }
                setButton(0);
            }
        }
    }

    /**
     * Requires a non-empty account (untrimmed, so spaces count) and disables the button before the
     * background request, so repeated taps cannot send several requests; senMsg re-enables it on
     * failure and the countdown re-enables it when it ends.
     */
    @Click
        //获取验证码
    void tv_sendMsg() {
        if (loginName.getText().toString().length() != 0) {
            tv_sendMsg.setEnabled(false);
            senMsg();
        } else {
            util.toast("请输入账号", -1);
        }
    }

    /**
     * 验证码倒计时
     */
    @UiThread
    void Countdown() {
        // Runs on the UI thread because the no-argument Handler constructor binds to the calling
        // thread's Looper; the first tick arrives DELAY_MILLIS after this call and carries
        // MAX_COUNT in arg1.
        CountdownTimeHandler handler = new CountdownTimeHandler(this);
        Message msg = Message.obtain();
        msg.what = COUNTDOWN_TIME_CODE; //消息(一个整型值)
        msg.arg1 = MAX_COUNT; //传入参数
        handler.sendMessageDelayed(msg, DELAY_MILLIS);
    }

    /**
     * Drives the resend countdown at one message per second: each tick shows the remaining
     * seconds, then posts a new message carrying one less, until the value passes zero.
     */
    public class CountdownTimeHandler extends Handler {
        public static final int MIN_COUNT = 0;

        final WeakReference<LoginActivity> mWeakReference;

        public CountdownTimeHandler(LoginActivity loginActivity) {
            mWeakReference = new WeakReference<LoginActivity>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity loginActivity = mWeakReference.get();
            switch (msg.what) {
                // Trace with MAX_COUNT 60: the ticks show 60, 59, … 0, so 61 messages arrive over
                // about 61 seconds. On the tick that shows 0, num becomes -1, which at once
                // replaces the text with the resend label, restores the button and its colour, and
                // posts nothing further.
                case COUNTDOWN_TIME_CODE:
                    int num = msg.arg1;
                    tv_sendMsg.setTextColor(getResources().getColor(R.color.textcolor));
                    loginActivity.tv_sendMsg.setText("已发送(" + num + "s)");
                    num--;
                    if (num == MIN_COUNT - 1) {   //倒计时结束
                        tv_sendMsg.setEnabled(true);
                        tv_sendMsg.setText("获取验证码");
                        tv_sendMsg.setTextColor(getResources().getColor(R.color.c2692ff));
                        chanTextColor();
                    }
                    //判断倒计时是否到最小值
                    if (num >= MIN_COUNT) {
                        //重新发送消息
                        //更新需要传递的参数
                        Message message = Message.obtain();
                        message.what = COUNTDOWN_TIME_CODE;
                        message.arg1 = num;
                        //其余不变
                        sendMessageDelayed(message, DELAY_MILLIS);
                    }
                    break;
            }
        }
    }

    /**
     * Asks the login server to send an SMS code to the account text. Only a reply whose data code
     * is 0 starts the countdown. A non-zero code shows the server's reason; an HTTP failure or any
     * exception, including a malformed reply, shows a generic error. All three failure cases
     * re-enable the send button.
     */
    @Background
    void senMsg() {
        final String url = HttpConstant.LOGIN_SERVER + "/sso/app/user/sendSmsValidateCode";

        FormBody.Builder builder = new FormBody.Builder();
        //添加参数
        builder.add("phone", loginName.getText().toString());

        FormBody body = builder.build();
        Request request = new Request.Builder().url(url).method("POST", body).build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                String respose = response.body().string();
                SendMsgBean sendMsgBean = new Gson().fromJson(respose, SendMsgBean.class);
                if (sendMsgBean.getData().getCode() == 0) {
                    Countdown();
                } else {
                    util.toast(sendMsgBean.getReason(), -1);
                    setEnable(true);
                }
            } else {
                setEnable(true);
                util.toast("请求服务器失败！", -1);
            }
        } catch (Exception e) {
            setEnable(true);
            util.toast("请求服务器失败！", -1);
            e.printStackTrace();
        }
    }

    /**
     * UI-thread wrapper so that senMsg, which runs in the background, can re-enable the send
     * button.
     */
    @UiThread
    void setEnable(boolean b) {
        tv_sendMsg.setEnabled(b);
    }

    void chanTextColor() {
        if (isMobilPhone(loginName.getText().toString().trim())) {
            if (tv_sendMsg.getText().toString().trim().equals("获取验证码")) {
                if (loginName.getText().toString().trim().length() > 0 && tv_sendMsg.getVisibility() == View.VISIBLE) {
                } else if (loginName.getText().toString().trim().length() == 0) {
                    tv_sendMsg.getVisibility();
                }
            }
        }
    }

    /**
     * Toggles between password login (0) and code login (1). Clearing both fields first fires the
     * text-change handlers, which disable the login button until new input arrives.
     */
    @Click(R.id.tv_changeLogin)
        //切换登录类型
    void tv_changeLogin() {
        loginPassword.setText("");
        loginName.setText("");
        if (changeLoginType == 0) {//验证码登录
            changeLoginType = 1;
            tv_changeLogin.setText("密码登录");
            tv_sendMsg.setVisibility(View.VISIBLE);
            chanTextColor();
            loginName.setHint("手机号");
            loginPassword.setHint("验证码");
            // Number-only input for the code; switching back restores a masked text password
            // input.
            loginPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            re_help.setVisibility(View.GONE);
            // Code mode caps the account at 11 characters, the length isMobilPhone expects;
            // password mode raises the cap back to 100.
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            loginName.setFilters(filters);
        } else {//原登录方式
            changeLoginType = 0;
            tv_changeLogin.setText("验证码登录");
            tv_sendMsg.setVisibility(View.GONE);
            loginName.setHint("账号");
            loginPassword.setHint("密码");
            loginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            re_help.setVisibility(View.VISIBLE);
            InputFilter[] filters2 = {new InputFilter.LengthFilter(100)};
            loginName.setFilters(filters2);
            chanTextColor();
        }
    }

    /**
     * 隐私
     */
    @Click(R.id.rl_checkbox)
    void rl_checkbox() {
        // Lets a tap anywhere on the consent row flip the checkbox, which loginButton requires to
        // be checked.
        if (cb_select.isChecked()) {
            cb_select.setChecked(false);
        } else {
            cb_select.setChecked(true);
        }
    }

    /**
     * 选择登录入口
     */
    void setPopWindow() {
        // Builds a full-screen picker of login environments from loginUrl, which initUrl fills.
        // Tapping the area outside the list dismisses it, and choosing a row switches LOGIN_SERVER
        // through PopOnItemClick.
        View view = View.inflate(this, R.layout.popwindow_select_login, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        view.measure(0, 0);
        lv_popwindow = view.findViewById(R.id.lv_popwindow);
        TextView tv_time = view.findViewById(R.id.tv_time);
        tv_time.setText("打包时间:2024/04/16 18:14:28");

        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new PopOnItemClick());
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A non-null background lets the focusable, outside-touchable PopupWindow dismiss on
        // outside touches and on the back key.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.showAtLocation(loginButton, Gravity.CENTER, 0, 0);
    }

    /**
     * 帮助
     */
    @Click(R.id.re_help)
    void tv_assistance() {
        // Opens the help page on the currently selected login server in the web view screen,
        // passing an empty title.
        Intent intent = new Intent(LoginActivity.this, WebViewActivity_.class);
        intent.putExtra("url", HttpConstant.LOGIN_SERVER + "/static/help/family/zhjxparentappuserhelp.html");
        intent.putExtra("showtitle", "");
        startActivity(intent);
    }

    @Click(R.id.tv_agree_content)
    void tv_agree_content() {
        Intent intent = new Intent(LoginActivity.this, UserAgreementActivity_.class);
        startActivity(intent);
    }

    //到隐私页
    @Click(R.id.tv_prive_content)
    void tv_prive_content() {
        Intent intent = new Intent(LoginActivity.this, UserPrivacyActivity_.class);
        startActivity(intent);
    }

    void initUrl() {
        // Clearing first keeps repeated calls from duplicating the three fixed environment
        // entries.
        loginUrl.clear();
        Data data = new Data();
        data.name = "测试环境9.105";
        data.url = "https://192.168.9.105";
        loginUrl.add(data);

        Data data5 = new Data();
        data5.name = "等保环境";
        data5.url = "https://secure.app.example";
        loginUrl.add(data5);

        Data data6 = new Data();
        data6.name = "线上生产环境";
        data6.url = "https://app.example";
        loginUrl.add(data6);
    }

    @Click(R.id.btn_forget)
    void forgetpwd() {
        // Logs an analytics event, then opens the server's find-password page with sys=family in
        // the web view.
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_LoginActivity_forgetpwd");
        Intent intent = new Intent(LoginActivity.this, WebViewActivity_.class);
        intent.putExtra("showtitle", "忘记密码");
        intent.putExtra("url", HttpConstant.LOGIN_SERVER + "/sso/view/phone/findPwd.html?sys=family");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause bracket the time spent on this screen under
        // mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);

    }

    private String type;//登录类型 0:账号和密码  1:手机号和验证码  2:邮箱和密码
    /**
     * Page name reported to the analytics agent.
     */
    private final String mPageName = "LoginActivity";


    @UiThread
    void setButton(Integer b) {
        // 1 makes the fields editable, enables the login button and hides the progress overlay; 0
        // only shows the overlay; any other value does nothing. It runs on the UI thread so that
        // background methods such as login can call it.
        if (b == 1) {
            loginName.setEnabled(true);
            loginPassword.setEnabled(true);
            loginButton.setEnabled(true);
            rl_progress.setVisibility(View.GONE);
        } else if (b == 0) {
            rl_progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks in order: consent checkbox, then a non-empty trimmed account, then a non-empty
     * trimmed password, and shows the message for the first check that fails. Only when all three
     * pass does it log the event and start login.
     */
    @Click
    void loginButton() {
        if (cb_select.isChecked()) {
            String account = loginName.getText().toString().trim();
            String password = loginPassword.getText().toString().trim();
            if (account.length() != 0) {
                if (password.length() != 0) {
                    MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_login");
                    login(account, password);
                } else {
                    util.toast("请输入密码！", -1);
                }
            } else {
                util.toast("请输入用户名！", -1);
            }
        } else {
            Toast.makeText(LoginActivity.this, "请阅读并同意用户协议与隐私政策", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 101, a first result of 0 (PackageManager.PERMISSION_GRANTED) retries
        // login with the current trimmed fields; otherwise it asks for the permission and
        // re-enables the form.
        if (requestCode == 101) {
            //判断是否拥有权限
            if (grantResults[0] == 0) {
                login(loginName.getText().toString().trim(), loginPassword.getText().toString().trim());
            } else {
                util.toast("请授权获取手机信息权限", -1);
                setButton(1);
            }
        }
    }

    /**
     * Posts the login form and routes the reply. The progress overlay is shown first, and each
     * failure path hides it with setButton(1). The success path leaves it up, because storeConfig
     * ends in tomain, which finishes the activity.
     */
    @Background
    void login(String account, String password) {
        setButton(0);
        if (NetworkUtil.isNetworkConnected(this)) {
            // The loginId type comes from the account text: any @ gives 2, and an 11-character
            // value starting with 1 (for example 12345678901) gives 1. Anything else, such as
            // student01 or a 10-digit number, gives 0.
            if (account.contains("@")) {
                type = "2";
            } else {
                if (account.startsWith("1") && account.length() == 11) {
                    type = "1";
                } else {
                    type = "0";
                }
            }
            final String url = HttpConstant.LOGIN_SERVER + "/sso/app/user/login";
            try {
                FormBody.Builder builder = new FormBody.Builder();
                //添加参数
                builder.add("isNew", "true");
                builder.add("appBusType", "1");

                builder.add("appType", "1");
                builder.add("sys", "zksc");
                builder.add("type", type);
                builder.add("loginId", account);
                // The same input travels as password or as validateCode depending on
                // changeLoginType, so the mode must match what the user typed.
                if (changeLoginType == 0) {
                    builder.add("password", password);
                } else {
                    //验证码
                    builder.add("validateCode", password);
                }
                // Device UUID, model plus system version, and app version identify the client to
                // the server.
                builder.add("device", DeviceUtils.getUUID(app));
                builder.add("systemVersion", util.getSystemModel() + util.getSystemVersion());
                builder.add("appVersion", util.getVersion(app));

                FormBody body = builder.build();
                Request request = new Request.Builder().url(url).method("POST", body).build();
                Call call = okHttpClient.newCall(request);
                Response response = call.execute();
                if (response.isSuccessful()) {
                    String respose = response.body().string();
                    LoginResult result = new Gson().fromJson(respose, LoginResult.class);
                    // result 1 marks a refused login, and loginErrorStatus then picks the
                    // feedback. Statuses 0 and 5 show a toast; 1 saves uuidChange and opens the
                    // password change popup; 2 and 3 show the notice popup; 4 shows the lock
                    // popup; 6 shows the notice popup variant. Any other status only re-enables
                    // the form.
                    if (result.result == 1) {
                        setButton(1);
                        if (result.loginErrorStatus == 0) {//其他弹窗信息
                            util.toast(result.reason, -1);
                        } else if (result.loginErrorStatus == 1) {//密码过期
                            uuid = result.uuidChange;
                            initUpdatePswPop();

                        } else if (result.loginErrorStatus == 2) {//错误
                            initJudgePswPop(result.reason);
                        } else if (result.loginErrorStatus == 3) {//错误
                            initJudgePswPop(result.reason);
                        } else if (result.loginErrorStatus == 4) {//锁账号
                            initBanAccountPop(result.reason);

                        } else if (result.loginErrorStatus == 5) {
                            util.toast(result.reason, -1);
                        } else if (result.loginErrorStatus == 6) {
                            initJudgePswPop(result.reason, 1);
                        }

                    } else {
                        // Any other result counts as accepted only for roles 8 or 2: those
                        // sessions are stored and the login mode is remembered for the next start,
                        // while other roles get the wrong-credentials message.
                        if (result.roles == 8 || result.roles == 2) {
                            storeConfig(account, password, result);
                            prefs.changeLoginType().put(changeLoginType);
                        } else {
                            setButton(1);
                            util.toast("用户名或密码不正确！", -1);
                        }
                    }
                } else {
                    util.toast("请求服务器失败！", -1);
                    setButton(1);
                }
            } catch (Exception e) {
                // Network errors and malformed JSON both end here, with a generic message and a
                // re-enabled form.
                util.toast("请求服务器失败！", -1);
                setButton(1);
                e.printStackTrace();
            }
        } else {
            util.toast("无可用网络！", -1);
            setButton(1);
        }
    }

    /**
     * Persists a successful login: the full result is cached, the process-wide APP_URL and
     * IM_SERVER are pointed at the returned server and socket, and session, ids, credentials and
     * portrait go to the preferences. These writes precede tomain because getConfig reads the user
     * id and session from prefs.
     */
    void storeConfig(String account, String password, LoginResult result) {
        ACache.get(LoginActivity.this).put("LOGINRESULT_USEE_INFO", result);
//        当前调用地址
        MyApplication.APP_URL = result.url;
        Constants.IM_SERVER = result.socket;
        prefs.edit().session().put(result.session).apply();
        prefs.edit().userid().put(result.userid + "").apply();
        prefs.edit().account().put(account).apply();
        prefs.edit().password().put(password).apply();
        prefs.edit().userName().put(result.username).apply();
        prefs.edit().socketUrl().put(result.socket).apply();
        prefs.edit().appUrl().put(result.url).apply();
        prefs.edit().personpic().put(result.personpic).apply();
        prefs.edit().portrait().put(result.portrait).apply();

        // Passes the session to the application. The same values are mirrored into the app config
        // and the sender only when those objects exist; if the config is absent, mirroring is
        // skipped but the main screen still opens.
        app.login(result.userid, result.session);
        if (app.getConfig() != null) {
            app.getConfig().edit().servers().put(result.socket).apply();
            app.getConfig().edit().lastUser().put(result.userid + "").apply();
            app.getConfig().edit().lastAccount().put(account).apply();
            app.getConfig().edit().password().put(password).apply();
            app.getConfig().edit().portrait().put(result.portrait).apply();

            if (app.getSender() != null) {
                app.getSender().login(result.userid + "", result.session);
            }
            app.getConfig().edit().session().put(result.session).apply();
            app.getConfig().edit().isRememberPsw().put("true").apply();
        }
        tomain();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of closing the login screen; any
        // other key is reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return false;
    }

    /**
     * Fetches notification settings using the user and session headers saved by storeConfig, then
     * stores the silence flag as a string in the app config. Any failure is only logged, so login
     * continues without it.
     */
    @Background
        //获取通知设置
    void getConfig() {
        app.initService(settingService);
        settingService.setHeader("user", prefs.userid().get());
        settingService.setHeader("session", prefs.session().get());
        try {
            ResponseEntity<Result> res = settingService.getConfig();

            app.getConfig().edit().setNotify().put(res.getBody().silence + "").apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the settings fetch in the background, opens the main screen, records that the
     * agreement was accepted, and finishes this activity so it leaves the back stack.
     */
    @UiThread
    void tomain() {
        getConfig();
        ImageLoader.getInstance().displayImage(prefs.portrait().get(), portrait, options2);
        startActivity(new Intent(LoginActivity.this, MainActivity_.class));
        pref.edit().consentagreement().put(true).apply();
        finish();
    }

    void clearPsw() {
        loginPassword.setText("");
    }

    //修改密码
    @UiThread
    void initUpdatePswPop() {
        // Shows the forced password change popup for loginErrorStatus 1. Its views are built once;
        // every later call only clears both fields and switches from the success pane back to the
        // form.
        if (updatePswPop == null) {
            View view = View.inflate(this, R.layout.popwindow_update_psw, null);
            et_first = view.findViewById(R.id.et_first);
            et_second = view.findViewById(R.id.et_second);
            TextView tv_submit = view.findViewById(R.id.tv_submit);
            ll_update = view.findViewById(R.id.ll_update);
            ll_update_success = view.findViewById(R.id.ll_update_success);
            TextView tv_confirm_success = view.findViewById(R.id.tv_confirm_success);

            tv_confirm_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updatePswPop != null) {
                        updatePswPop.dismiss();
                    }
                }
            });
            et_first.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Submit stays disabled until both trimmed fields hold text.
                    if (et_first.getText().toString().trim().length() > 0 && et_second.getText().toString().trim().length() > 0) {
                        tv_submit.setEnabled(true);
                    } else {
                        tv_submit.setEnabled(false);
                    }
                }
            });
            et_second.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (et_first.getText().toString().trim().length() > 0 && et_second.getText().toString().trim().length() > 0) {
                        tv_submit.setEnabled(true);
                    } else {
                        tv_submit.setEnabled(false);
                    }
                }
            });
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in this order, each with its own message: new password present,
                    // confirmation present, both equal, at least 8 and at most 24 characters, then
                    // the letter-and-digit rule of isPsw. The values are untrimmed here, so
                    // surrounding spaces count toward the length and then fail isPsw.
                    String p1 = et_first.getText().toString();
                    String p2 = et_second.getText().toString();
                    if (!TextUtils.isEmpty(p1)) {
                        if (!TextUtils.isEmpty(p2)) {
                            if (p1.equals(p2)) {
                                if (p2.length() >= 8) {
                                    if (p2.length() <= 24) {
                                        if (isPsw(p2)) {
                                            changePassword(uuid, p1, p2);
                                        } else {
                                            util.toast("密码要字母和数字组合", -1);
                                        }
                                    } else {
                                        util.toast("密码不能超过24位", -1);
                                    }
                                } else {
                                    util.toast("密码不能少于8位", -1);

                                }
                            } else {
                                util.toast("两次密码不一致！", -1);
                            }
                        } else {
                            util.toast("请确认新密码！", -1);
                        }
                    } else {
                        util.toast("请输入新密码！", -1);
                    }

                }
            });
            updatePswPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            updatePswPop.setBackgroundDrawable(new BitmapDrawable());
            // Outside touches are ignored; the confirm button on the success pane dismisses it.
            updatePswPop.setOutsideTouchable(false);
            updatePswPop.setFocusable(true);
            view.setFocusable(true);

        }
        // Reset on every show, so a reopened popup never shows the previous attempt or the success
        // pane.
        et_first.setText("");
        et_second.setText("");
        ll_update_success.setVisibility(View.GONE);
        ll_update.setVisibility(View.VISIBLE);
        updatePswPop.showAtLocation(loginButton, Gravity.CENTER, 0, 0);
    }

    /**
     * Sends the uuidChange token with both password copies through the login service. Status 1
     * switches the popup to its success pane; any other status shows the server's reason, and
     * exceptions show a generic error.
     */
    @Background
    void changePassword(String uuid, String p1, String p2) {
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            map.add("uuidChange", uuid);
            map.add("pwd", p1);
            map.add("pwdSure", p2);
            ResponseEntity<LoginResult> res = service.changePassword(map);
            if (res.getBody().status == 1) {
                hintSuccess();
            } else {
                util.toast(res.getBody().reason, -1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            util.toast("请求服务器失败！", -1);
        }

    }

    /**
     * Swaps the form pane for the success pane and clears the login password, so the old one is
     * not submitted again.
     */
    @UiThread
    void hintSuccess() {
        ll_update.setVisibility(View.GONE);
        ll_update_success.setVisibility(View.VISIBLE);
        loginPassword.setText("");
    }

    /**
     * The pattern accepts 8 to 24 ASCII letters and digits, and its two lookaheads reject a value
     * made only of digits or only of letters. For example, abcd1234 matches, 12345678 and abcdefgh
     * fail, and abc_1234 fails on the underscore. Null or empty input returns false before
     * matching.
     */
    public boolean isPsw(String str) {
        Pattern p = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,24}$");
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            Matcher matcher = p.matcher(str);
            return matcher.matches();
        }
    }

    //弹窗提醒
    @UiThread
    void initJudgePswPop(String s) {
        // Shows the server's reason in the notice popup. The popup and its text view are created
        // on first use, and the text is set after showing, on the reused tv_hint_content.
        if (judgePswPop == null) {
            View view2 = View.inflate(this, R.layout.popwindow_lock_account, null);
            TextView tv_confirm = view2.findViewById(R.id.tv_confirm);
            tv_hint_content = view2.findViewById(R.id.tv_hint_content);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (judgePswPop != null) {
                        judgePswPop.dismiss();
                    }
                }
            });
            judgePswPop = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            judgePswPop.setBackgroundDrawable(new BitmapDrawable());
            judgePswPop.setOutsideTouchable(false);
            judgePswPop.setFocusable(true);
            view2.setFocusable(true);

        }
        judgePswPop.showAtLocation(loginButton, Gravity.CENTER, 0, 0);
        tv_hint_content.setText(s);
    }

    //弹窗提醒
    @UiThread
    void initJudgePswPop(String s, int type) {
        // Variant used for loginErrorStatus 6: when it builds the popup, it also sets the title to
        // 提示 and shows the failure icon.
        if (judgePswPop == null) {
            View view2 = View.inflate(this, R.layout.popwindow_lock_account, null);
            TextView tv_confirm = view2.findViewById(R.id.tv_confirm);
            tv_hint_content = view2.findViewById(R.id.tv_hint_content);
            ImageView ic_loginfail = view2.findViewById(R.id.ic_loginfail);
            TextView tv_title = view2.findViewById(R.id.tv_title);
            tv_title.setText("提示");
            ic_loginfail.setVisibility(View.VISIBLE);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (judgePswPop != null) {
                        judgePswPop.dismiss();
                    }
                }
            });
            judgePswPop = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            judgePswPop.setBackgroundDrawable(new BitmapDrawable());
            judgePswPop.setOutsideTouchable(false);
            judgePswPop.setFocusable(true);
            view2.setFocusable(true);

        }
        judgePswPop.showAtLocation(loginButton, Gravity.CENTER, 0, 0);
        tv_hint_content.setText(s);
    }

    //锁账号弹窗
    @UiThread
    void initBanAccountPop(String s) {
        // Lock popup for loginErrorStatus 4, built from its own layout. Its text view is kept in
        // tv_hint_content2, so it does not overwrite the notice popup's tv_hint_content.
        if (banAccountPop == null) {
            View view2 = View.inflate(this, R.layout.popwindow_ban_account, null);
            TextView tv_confirm = view2.findViewById(R.id.tv_confirm);
            tv_hint_content2 = view2.findViewById(R.id.tv_hint_content);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (banAccountPop != null) {
                        banAccountPop.dismiss();
                    }
                }
            });

            banAccountPop = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            banAccountPop.setBackgroundDrawable(new BitmapDrawable());
            banAccountPop.setOutsideTouchable(false);
            banAccountPop.setFocusable(true);
            view2.setFocusable(true);

        }
        banAccountPop.showAtLocation(loginButton, Gravity.CENTER, 0, 0);
        tv_hint_content2.setText(s);

    }

    @Click
    void portrait() {

    }

    /**
     * Saved through prefs.changeLoginType after a successful login and restored in initData.
     */
    private int changeLoginType = 0;//0密码登录  1验证码登录
    private PopupWindow pop = null;
    private ListView lv_popwindow;
    private MyAdapter adapter;
    /**
     * Environment entries for the picker; initUrl fills it and MyAdapter reads it.
     */
    ArrayList<Data> loginUrl = new ArrayList<>();
    /**
     * Head image options: the default head is shown when the saved portrait URI is empty or fails
     * to load, and loaded images are cached in memory and on disk.
     */
    DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.login_head)
            .showImageOnFail(R.drawable.login_head)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    // 验证码倒计时
    public final int COUNTDOWN_TIME_CODE = 99999;
    //消息延时时间（毫秒）
    public final int DELAY_MILLIS = 1000;
    //定义按钮最大时间
    public final int MAX_COUNT = 60 * 1;

    /**
     * Built in initData and null before then.
     */
    private OkHttpClient okHttpClient;

    /**
     * One row of the environment picker; AndroidAnnotations generates Holder2_ to inflate
     * selectlogin_old and bind tv_title.
     */
    @EViewGroup(R.layout.selectlogin_old)
    static class Holder2 extends RelativeLayout {
        @ViewById
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }

        public void show(final Data u) {
            tv_title.setText(u.name);
            // The entry whose url equals the current LOGIN_SERVER is highlighted in the theme
            // colour with white text; the others get a white background and black text.
            if (u.url.equals(HttpConstant.LOGIN_SERVER)) {
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
                tv_title.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_title.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_title.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    /**
     * Selecting an environment changes the static LOGIN_SERVER for all later requests and stores
     * it in prefs.dev_login_url before closing the picker.
     */
    class PopOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Data ur = (Data) parent.getAdapter().getItem(position);
            HttpConstant.LOGIN_SERVER = ur.url;
            prefs.dev_login_url().put(HttpConstant.LOGIN_SERVER);
            pop.dismiss();
        }
    }

    /**
     * Exposes loginUrl to the picker list; each row's position doubles as its item id.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return loginUrl.size();
        }

        @Override
        public Object getItem(int position) {
            return loginUrl.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are only ever created as Holder2 views, so a recycled convertView can be cast
            // back to Holder2; AutoUtils scales each new row once.
            if (convertView == null) {

                convertView = LoginActivity_.Holder2_.build(LoginActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder2) convertView).show(loginUrl.get(position));
            return convertView;
        }
    }

    /**
     * Returns true for any non-empty string of exactly 11 characters that starts with 1, since
     * only the length and first character are checked. For example, 12345678901 passes, while
     * 22345678901 fails on the first character.
     */
    public boolean isMobilPhone(String phone) {
        if (!StringUtils.hasLength(phone)) {
            return false;
        }
        if (phone.length() != 11) {
            return false;
        }
        if (!phone.startsWith("1")) {
            return false;
        }
        return true;
    }


}
