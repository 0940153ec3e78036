/*
 * First registration screen: it validates the invite code, phone, name and password, then asks the
 * server for an app URL using the invite code. On result 0 the returned URL goes into
 * myApp.APP_URL and the school into prefs. The four inputs are then saved to prefs, where
 * RegistNextActivity reads them, and that screen is opened.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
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
import cc.cybenia.edu.zhjx.http.RegisterService;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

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

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity{
    private final String mPageName = "RegisterActivity";
	@ViewById TextView tv_back_name;
	@ViewById EditText et_name,invitecode,password,confirmPSW,phonecount;
	@ViewById RelativeLayout rl_progress;
	@Bean AndroidUtil util;
	@RestService RegisterService service;
	@Pref MyPrefs_ prefs;
	@App MyApplication myApp;
	
	/**
	 * 1 shows the progress overlay; any other value hides it.
	 */
	void setProgressHint(int what){
		if(what == 1){
			rl_progress.setVisibility(View.VISIBLE);
		}else{
			rl_progress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks run in order: invite code, phone, name, password format, password match. Only the
	 * first failure is shown, and nothing is sent until all pass.
	 */
	@Click @UiThread void tv_next(){
		MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_RegisterActivity_next");
		final String sinvitecode = invitecode.getText().toString().trim();
		final String sname = et_name.getText().toString().trim();
		final String spsw = password.getText().toString().trim();
		final String sconfpsw = confirmPSW.getText().toString().trim();
		final String sphone = phonecount.getText().toString().trim();
		if(!TextUtils.isEmpty(sinvitecode)){
			if(isMobileNO(sphone)){
				if(isNickname(sname)){
					if(isPsw(spsw)){
						if(sconfpsw.equals(spsw)){
							// The confirmation is passed as the password; it equals spsw at this
							// point.
							getServer(sinvitecode,sphone,sname,sconfpsw);
						}else{
							util.toast("两次输入的密码不一致！", -1);
						}
					}else{
						util.toast("密码需输入6-14位数字或字母！", -1);
					}
				}else{
					util.toast("姓名为2-15位以内的中文或英文！", -1);
				}
			}else{
				util.toast("请输入合法的手机号！", -1);
			}
		}else{
			util.toast("请输入邀请码！", -1);
			
		}
	}
	
	@Click @UiThread void back(){
		tv_back_name.setText("注册");
		finish();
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
	 * Runs on a background thread after getServer succeeds; the next screen opens only when the
	 * URL just stored starts with "http", otherwise the invite code is reported as wrong.
	 */
	@Background public void storeData(String s1,String s2,String s3,String s4){
		prefs.edit().invitecode().put(s1).apply();
		prefs.edit().phone().put(s2).apply();
		prefs.edit().userName().put(s3).apply();
		prefs.edit().loginPassword().put(s4).apply();
		if(myApp.APP_URL.startsWith("http")){
			startActivity(new Intent(this, RegistNextActivity_.class));
		}else{
			util.toast("邀请码错误！", -1);
		}
	}	
	/**
	 * Same rule as the student-name check: 2 to 15 characters from U+4E00 to U+9FA5, ASCII
	 * letters, the middle dot or the period.
	 */
	public boolean isNickname(String nick) {  
    	Pattern pattern = Pattern.compile("^(([\u4E00-\u9FA5a-zA-Z·.]{2,15}))$");
		if (TextUtils.isEmpty(nick)) {
			return false;
		} else {
			return pattern.matcher(nick).matches();
		}
    }
	
	/**
	 * Exactly 11 digits starting with 1, so "13812345678" passes; empty or null returns false.
	 */
	public boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^1\\d{10}$");
        if (TextUtils.isEmpty(mobiles)){
        	return false;
        }else{
        	return p.matcher(mobiles).matches();
        }  
    }
	/**
	 * 6 to 14 ASCII letters or digits and nothing else; "abc123" passes, "abc12" is too short.
	 */
	public boolean isPsw(String Psw){
		Pattern p = Pattern.compile("^[A-Za-z0-9]{6,14}$");
		if (TextUtils.isEmpty(Psw)){
        	return false;
        }else{
        	return p.matcher(Psw).matches();
        }
	}
	
	/**
	 * Result 0 means the invite code was accepted; any other value shows the server's reason.
	 * Exceptions, including a null body, hide the overlay and report a connection failure.
	 */
	@Background void getServer(String s1,String s2,String s3,String s4){
		setProgressHint(1);
		
		try {
			ResponseEntity<Result> response2 = service.getAppUrl(s1);
			setProgressHint(2);
			if(response2.getBody().result == 0){
				myApp.APP_URL = response2.getBody().url;
				prefs.edit().school().put(response2.getBody().school).apply();
				storeData(s1,s2,s3,s4);
			}else{
				util.toast(response2.getBody().reason, -1);
			}
		}catch(Exception e){
			e.printStackTrace();
			setProgressHint(2);
			util.toast("连接服务器失败！", -1);
		}
		
	}
	void destoryActivity2(){
		this.finish();
	}
	
	void destoryActivity(){
		this.finish();
	}
}
