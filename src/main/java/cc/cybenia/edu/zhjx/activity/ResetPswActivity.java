/*
 * Change-password screen: submit stays disabled until all three fields have text. A tap checks
 * that the new password matches its confirmation and meets the length and letter-and-digit rules,
 * then sends the old and new passwords in the background. On success the new password is written
 * to the app config when one exists and to the loginPassword and password prefs, and the screen
 * closes.
 */
package cc.cybenia.edu.zhjx.activity;

import android.text.TextUtils;
import android.view.View;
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

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_changepsw)
public class ResetPswActivity extends BaseActivity{
    private final String mPageName = "ResetPswActivity";
	@ViewById TextView tv_back_name;
	@ViewById EditText et_oldpsw,et_newpsw,et_confpsw;
	@ViewById RelativeLayout rl_progress;
	@ViewById TextView submit;
	@App MyApplication app;
	@RestService SettingServices service;
	@Pref MyPrefs_ prefs;
	@Bean AndroidUtil util;
	
	/**
	 * Takes a View visibility constant directly, such as View.VISIBLE or View.GONE.
	 */
	@UiThread
	void setProgressbar(int what){
		rl_progress.setVisibility(what);
	}
	
	@Click(R.id.back)@UiThread void back(){
		finish();
	}
	
	@AfterViews void initData(){
		tv_back_name.setText("修改密码");
	}
	
	/**
	 * Each of the three fields re-runs the same enable check after every edit.
	 */
	@AfterTextChange(R.id.et_oldpsw) void et_oldpsw(){
		judeLength();
	}
	@AfterTextChange(R.id.et_newpsw) void et_newpsw(){
		judeLength();
	}
	@AfterTextChange(R.id.et_confpsw) void et_confpsw(){
		judeLength();
	}
	
	/**
	 * Only tests for non-empty text; length and format are checked in submit().
	 */
	void judeLength(){
		String oldPsw = et_oldpsw.getText().toString();
		String newPsw = et_newpsw.getText().toString();
		String confPsw = et_confpsw.getText().toString();
		if(oldPsw.length() > 0 && newPsw.length()>0 && confPsw.length()>0){
			submit.setEnabled(true);
		}else{
			submit.setEnabled(false);
		}
	}
	
	
	/**
	 * 1 disables and 2 enables the submit button; other values do nothing.
	 */
	@UiThread
	void setDate(int what){
		if(what == 1){
			submit.setEnabled(false);
		}else if(what == 2){
			submit.setEnabled(true);
		}
	}
	
	/**
	 * Disables the button before checking, and the mismatch and length branches re-enable it. The
	 * length checks use confPsw, which equals newPsw once the first check passes, so "abc1234" (7
	 * characters) is rejected as too short.
	 */
	@Click @UiThread void submit(){
		setDate(1);
		String oldPsw = et_oldpsw.getText().toString();
		String newPsw = et_newpsw.getText().toString();
		String confPsw = et_confpsw.getText().toString();
		if(!newPsw.equals(confPsw)){
			util.toast("两次密码不一致！", -1);
			setDate(2);
		}else if(confPsw.length() < 8){
			util.toast("密码不能少于8位", -1);
			setDate(2);
		}else if(confPsw.length() > 24){
			util.toast("密码不能超过24位", -1);
			setDate(2);
		}else if(isPsw(newPsw)){
			setProgressbar(View.VISIBLE);
			resetPsw(oldPsw,confPsw);
		}else{
			util.toast("密码要字母和数字组合", -1);
		}
		
	}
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

	/**
	 * The user and session headers are added only when the app has a user config; the form carries
	 * newPwd, oldPwd and flag "0".
	 */
	@Background void resetPsw(String s1,String s2){
		app.initService(service);
		if(app.getUserConfig() != null){
    		service.setHeader("user", prefs.userid().get());
    		service.setHeader("session", prefs.session().get());
    	}
		try{
			LinkedMultiValueMap<String, String> multiValueMap = new LinkedMultiValueMap<String, String>();
			multiValueMap.add("newPwd", s2);
			multiValueMap.add("oldPwd", s1);
			multiValueMap.add("flag", "0");
			
			ResponseEntity<Result> response3 = service.resetPsw(multiValueMap);
			// Result 0 is success; other results and any exception hide the overlay, re-enable
			// submit and show a message.
			if(response3.getBody().result == 0){
				util.toast("修改成功！", -1);
				if(app.getConfig() != null){
					app.getConfig().edit().password().put(s2).apply();
				}
				
				prefs.edit().loginPassword().put(s2).apply();
				prefs.edit().password().put(s2).apply();
				finishActivity();
			}else{
				setProgressbar(View.GONE);
				setDate(2);
				util.toast(response3.getBody().reason, -1);
			}
		}catch(Exception e){
			setProgressbar(View.GONE);
			setDate(2);
			util.toast("服务器错误!", -1);
			e.printStackTrace();
		}
	}
	
	@UiThread void finishActivity(){
		finish();
	}
	
	
	/**
	 * 8 to 24 letters or digits, and the two lookaheads reject strings made only of digits or only
	 * of letters: "abc12345" passes, while "12345678" and "abcdefgh" fail.
	 */
	public boolean isPsw(String psw){
		Pattern p = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,24}$");
		if (TextUtils.isEmpty(psw)){
        	return false;
        }else{
        	return p.matcher(psw).matches();
        }
	}
}
