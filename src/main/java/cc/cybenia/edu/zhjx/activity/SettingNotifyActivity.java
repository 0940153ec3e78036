/*
 * Second settings screen: a notification switch kept in both local config and the server, logout,
 * and links to the privacy list, contact, SDK details, account cancellation, unbinding, about and
 * password screens. afterViews sets the REST session headers when a user config exists and shows
 * the stored notification state. Logout tears down chat, push and app sessions and keeps only the
 * account and portrait. Leaving through back sends the "backSettingupdateMychildList" broadcast.
 */
package cc.cybenia.edu.zhjx.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.cybenia.android.im.AppConfig_;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.HxHelper.DemoHelper;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.SettingServices;

import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_setting_notify)
public class SettingNotifyActivity extends BaseActivity {

	@ViewById
	CheckBox cb_notification;

	@ViewById
	TextView tv_back_name;
	@ViewById
	RelativeLayout rl_progress;

	@Pref
	MyPrefs_ pref;

	/**
	 * Hold the account and portrait across logout so they can be written back afterwards.
	 */
	String useraccount;
	String userHead;
	/**
	 * Injected the same way as pref; only afterViews reads it.
	 */
	@Pref
	MyPrefs_ myPrefs;
	@App
	MyApplication app;
	@RestService
	SettingServices settingService;
	@Bean
	AndroidUtil util;

	@AfterViews
	void afterViews() {
		app.initService(settingService);

		if (app.getUserConfig() != null) {
			settingService.setHeader("user", myPrefs.userid().get());
			settingService.setHeader("session", myPrefs.session().get());
		}

		tv_back_name.setText("设置");
		// "1" means notifications are off, so the box is unchecked; any other value keeps the
		// layout's default state.
		if (app.getConfig().setNotify().get().equals("1")) {
			cb_notification.setChecked(false);
		}

	}

	/**
	 * Order matters: the account and portrait are read before the config and sessions are cleared,
	 * then written back. The device token is deleted in the background, the chat SDK logs out and
	 * unbinds its push token, and the login screen opens before the logout broadcast is sent.
	 */
	@Click
	void tv_loginout() {
		DemoHelper.getInstance().removeMapMessage();
		rl_progress.setVisibility(View.VISIBLE);
		app.getConfig().clear();
		useraccount = pref.account().get();
		userHead = pref.portrait().get();
		if (app.getSender() != null) {
			app.getSender().logout();
		}
		app.logout();
		pref.password().remove();
		HttpConstant.isHaveChildHx = false;
		// Restored from the values read before logout, so these two survive whatever the logout
		// steps cleared.
		pref.edit().account().put(useraccount).apply();
		pref.edit().portrait().put(userHead).apply();
		pref.changeLoginType().put(0);
		PushAgent.getInstance(this).setBadgeNum(0);
		delDeviceToken();
		EMClient.getInstance().logout(true);//SDK退出登录，参数表示是否解绑推送token
		startActivity(new Intent(SettingNotifyActivity.this,
				LoginActivity_.class));
		finish();
		sendBroadcast(new Intent("cc.cybenia.edu.zhjx.loginout"));
	}
	/**
	 * Builds the query from the login type and a 0/1 flag per permission. With type 0, storage
	 * granted, audio denied and camera granted, it is
	 * "?phoneFlag=0&soundFlag=0&storageFlag=1&cameraFlag=1".
	 */
	@Click
	void messagelist_rl() {
		int type = pref.changeLoginType().get();
		int storageFlag = 0;
		int audioFlag = 0;
		int cammeraFlag = 0;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			storageFlag = 0;
		}else{
			storageFlag = 1;
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			audioFlag = 0;
		}else{
			audioFlag = 1;
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			cammeraFlag = 0;
		}else{
			cammeraFlag = 1;
		}
		Intent intent = new Intent(this, WriteWebViewActivity_.class);
		intent.putExtra("title", "个人信息收集清单");
		intent.putExtra("url", "/zhjx/static/view/personal-info-zkjx.html" + "?phoneFlag=" + type + "&soundFlag=" + audioFlag
				+ "&storageFlag=" + storageFlag  + "&cameraFlag=" + cammeraFlag);
		startActivity(intent);
	}

	@Click
	void rl_chat_us() {
		startActivity(new Intent(SettingNotifyActivity.this,
				ChatUsActivity_.class));
	}

	@Click
	void rl_sdk_detail() {
		startActivity(new Intent(SettingNotifyActivity.this,
				SdkDetaiActivity_.class));
	}
	
	@Click
	void write_rl() {
		Intent intent = new Intent(this, WriteWebViewActivity_.class);
		intent.putExtra("title", "注销账号");
		intent.putExtra("url", "/zhjx/static/view/accountCancel.html");
		startActivity(intent);
	}

	/**
	 * Posts type, appType, the user id and the push registration id; any failure is swallowed
	 * silently.
	 */
	@Background
	void delDeviceToken() {
		try {
			LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
			params.add("type", "1");
			params.add("appType", "1");
			params.add("userId", pref.userid().get());
			params.add("deviceToken", PushAgent.getInstance(this).getRegistrationId());
			settingService.delDeviceToken(params);
		} catch (Exception e) {
		}
	}

	/**
	 * isChecked already shows the state after the tap: checked stores "0" and sends 0, unchecked
	 * stores "1" and sends 1. This matches how afterViews reads "1" as off.
	 */
	@Click
	void cb_notification() {
		MobclickAgent.onEvent(this,"cc_cybenia_edu_zhjx_SettingNotifyActivity_notification");
		if (cb_notification.isChecked()) {
			((AppConfig_.AppConfigEditor_) app.getConfig().edit()
					.setNotify().put("0")).apply();
			setFlags(0);
		} else {
			((AppConfig_.AppConfigEditor_) app.getConfig().edit()
					.setNotify().put("1")).apply();
			setFlags(1);
		}
	}
	
	@Click
	void rl_unbind(){
		MobclickAgent.onEvent(this,"cc_cybenia_edu_zhjx_SettingNotifyActivity_unbind");
		startActivity(new Intent(SettingNotifyActivity.this,UnbindChildActivity_.class));
	}

	private final String mPageName = "SettingNotifyActivity";

	// 触发页面
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	// 跳出页面
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Sends the value as the "silence" flag. The local config has already changed and stays
	 * changed whatever the server replies. Status 1 toasts the server's reason, other statuses a
	 * failure message, and exceptions a server error.
	 */
	@Background
	void setFlags(int flag) {
		try {
			ResponseEntity<Result> result = settingService.setFlag("silence",
					flag);
			if (result.getBody().status == 1) {
				util.toast(result.getBody().reason, -1);
			} else {
				util.toast("修改失败！", -1);
			}
		} catch (Exception e) {
			util.toast("服务器错误！", -1);
			e.printStackTrace();
		}
	}

	/**
	 * The broadcast lets listeners reload the child list before this screen closes.
	 */
	@Click
	void back() {
		sendBroadcast(new Intent("backSettingupdateMychildList"));
		finish();
	}

	/**
	 * Sends the broadcast for any key press, then uses the default handling, which finishes the
	 * screen on back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		sendBroadcast(new Intent("backSettingupdateMychildList"));
		return super.onKeyDown(keyCode, event);
	}

	@Click
	void rl_about_soft() {
		MobclickAgent.onEvent(this,"cc_cybenia_edu_zhjx_SettingNotifyActivity_aboutsoft");
		startActivity(new Intent(this,AboutSoftActvity_.class));
	}
	
	@Click
	void rl_password() {
		MobclickAgent.onEvent(this,"cc_cybenia_edu_zhjx_SettingNotifyActivity_password");
		startActivity(new Intent(this, ResetPswActivity_.class));
	}
}
