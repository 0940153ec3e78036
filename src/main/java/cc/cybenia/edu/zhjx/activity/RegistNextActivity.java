/*
 * Second registration screen: it collects the student's WeChat, QQ, name and ID number plus the
 * relation to the student, then submits them with the invite code, phone, user name and password
 * that the first screen left in prefs. The relation list is fetched in the background when the
 * activity is created and kept in relations. The chosen position is saved as prefs.relation, which
 * judgeData uses to look up the relation id. Field text is saved to prefs whenever the screen
 * finishes and read back in initData, so a partly filled form survives leaving and reopening.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.RegisterService;
import cc.cybenia.edu.zhjx.view.WheelView;

import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.regex.Pattern;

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

@EActivity(R.layout.activity_registernext)
public class RegistNextActivity extends BaseActivity implements View.OnClickListener{
    private final String mPageName = "RegistNextActivity";
	@ViewById TextView tv_back_name,tv_relation;
	@ViewById EditText wechat_count,qq_count,studentname,studentId;
	@ViewById TextView register;
	@ViewById RelativeLayout rl_progress;
	@App MyApplication myApp;
	@RestService RegisterService service;
	@Bean AndroidUtil utils;
	@Pref MyPrefs_ prefs;
	
	StringBuffer info;
	
	/**
	 * 1 shows the progress overlay; any other value hides it, so callers pass 2 to hide.
	 */
	void setProgressHint(int what){
		if(what == 1){
			rl_progress.setVisibility(View.VISIBLE);
		}else{
			rl_progress.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the relation fetch before the views are bound; mode 1 only restores the saved
		// label and does not open the picker.
		getRelation(1);
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(mPageName);
	    MobclickAgent.onResume(this);
	}
	/**
	 * Refills the four inputs from the values storeData last saved.
	 */
	@AfterViews void initData(){
		tv_back_name.setText("注册");
		wechat_count.setText(prefs.wechat().get());
		qq_count.setText(prefs.qq().get());
		studentname.setText(prefs.sName().get());
		studentId.setText(prefs.sId().get());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	@Click @UiThread void back() {
		finish();
	}
	/**
	 * 1 enables and 2 disables the register button; other values leave it unchanged. Every
	 * validation or server failure path calls setButton(1) to undo the disable done in register().
	 */
	void setButton(int what){
		if(what == 1){
			register.setEnabled(true);
		}else if(what == 2){
			register.setEnabled(false);
		}
	}
	/**
	 * Every finish, including back() and toLogin(), first saves the current field text through
	 * getContent(2) so initData can restore it.
	 */
	@Override
	public void finish(){
		MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_RegistNextActivity_finish");
		getContent(2);
		super.finish();
	}
	@Background public void storeData(String wechat,String qq,String name,String id){
		prefs.edit().wechat().put(wechat).apply();
		prefs.edit().qq().put(qq).apply();
		prefs.edit().sName().put(name).apply();
		prefs.edit().sId().put(id).apply();
	}
	/**
	 * Reads and trims the four inputs once; mode 1 validates and submits, mode 2 only persists,
	 * other values do nothing.
	 */
	public void getContent(int arg0){
		String wechat = wechat_count.getText().toString().trim();
		String qq = qq_count.getText().toString().trim();
		String name = studentname.getText().toString().trim();
		String id = studentId.getText().toString().trim();
		if(arg0 == 1){
			judgeData(wechat,qq,name,id);
		}else if(arg0 == 2){
			storeData(wechat,qq,name,id);
		}
	}
	/**
	 * Checks run in order: name, ID number, relation. The first failure re-enables the button and
	 * shows its message, so only one error is reported per tap.
	 */
	public void judgeData(String s1,String s2,String s3,String s4){
		String invitecode = prefs.invitecode().get().trim();
		String loginPassword = prefs.loginPassword().get().trim();
		String phone = prefs.phone().get().trim();
		String userName = prefs.userName().get().trim();
		// Stays empty when the list has not loaded or the stored index is negative, which makes
		// the relation check below fail.
		String relationId = "";
		if(relations != null && relations.length>0 &&  prefs.relation().get()>=0) {
			relationId = relations[prefs.relation().get()].id + "";
		}
		if(isNickname(s3)){
			if(isDdCard(s4.trim())){
				//判断身份证号后授学生关系
				boolean isOk = false;
				if(relationId.length()>0){
					isOk = true;
				}
				if(isOk){
					register(invitecode,
		            		phone,
		            		userName,
		            		loginPassword,
		            		s1,//微信
		            		s2,//QQ号
		            		s3,//学生姓名
		            		s4,//学生证号
		            		relationId//与学生关系
		            		);
				}else{
					setButton(1);
					utils.toast("请选择与学生关系！", -1);
				}
			}else{
				setButton(1);
				utils.toast("学生身份证号不合法！", -1);
			}
		}else{
			setButton(1);
			utils.toast("姓名为2-15位以内的中文或英文！", -1);
		}
		
	}
	/**
	 * Accepts any string of exactly 15 or 18 characters without examining the characters, so
	 * "123456789012345" passes.
	 */
	boolean isDdCard(String id){
		if(id.length() == 18 || id.length() == 15){
			return true;
		}
		return false;
	}
	/**
	 * Disables the button first so another tap cannot start a second submission while validation
	 * and the request run.
	 */
	@Click @UiThread void register(){
		setButton(2);
		getContent(1);
	}
	
	/**
	 * Allows 2 to 15 characters from the CJK range U+4E00 to U+9FA5, ASCII letters, the middle dot
	 * and the period. "张三" passes, while "张" (one character) and "Tom1" (a digit) fail, and empty
	 * or null returns false before matching.
	 */
	public boolean isNickname(String nick) {  
    	Pattern pattern = Pattern.compile("^(([\u4E00-\u9FA5a-zA-Z·.]{2,15}))$");
		if (TextUtils.isEmpty(nick)) {
			return false;
		} else {
			return pattern.matcher(nick).matches();
		}
    }
	@Background void register(String invitecode,
String phone,
String userName,
String loginPassword,
String s1,//微信
String s2,//QQ号
String s3,//学生姓名
String s4,//学生证号
String s5//与学生关系
		){
		setProgressHint(1);
		
		LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		   params.add("code", invitecode); 
		   params.add("tel", phone); 
		   params.add("name", userName);
		   params.add("password", loginPassword);
		   params.add("weichat", s1);
		   params.add("qq", s2); 
		   params.add("stuname", s3);
		   params.add("stucard", s4);
		   params.add("sturelation", s5);
		try {
			// Any exception here, including a network error or a null body, lands in the catch
			// block, which hides the overlay, re-enables the button and shows a generic server
			// error.
			ResponseEntity<Result> response2 = service.Register(invitecode,
            		phone,
            		userName,
            		loginPassword,
            		s1,//微信
            		s2,//QQ号
            		s3,//学生姓名
            		s4,//学生证号
            		s5//与学生关系
            		);
			setProgressHint(2);
			// Status 1 counts as success; any other status shows the server's reason and
			// re-enables the button.
			if(response2.getBody().status == 1){
				utils.toast("注册成功，请登录", -1);
				// Clears the saved WeChat, QQ, student name and relation index; the student ID and
				// first-screen values are not removed here.
				prefs.wechat().remove();
				prefs.qq().remove();
				prefs.sName().remove();
				prefs.relation().remove();
				toLogin();
			}else{
				setButton(1);
				utils.toast(response2.getBody().reason, -1);
			}
		}catch(Exception e){
			e.printStackTrace();
			setProgressHint(2);
			setButton(1);
			utils.toast("服务器错误！", -1);
		}
	}
	/**
	 * Broadcasts the RegistSuccessFinish action to any receiver for it, then closes this screen
	 * through the overridden finish and opens the login screen.
	 */
	void toLogin(){
		sendBroadcast(new Intent("RegistSuccessFinish"));
		finish();
		startActivity(new Intent(this, LoginActivity_.class));
	}
	/**
	 * Null until getRelation receives a non-empty list; each entry supplies its id for submission
	 * and its value as the label.
	 */
	public Result[] relations;
	/**
	 * Mode 1 shows the previously chosen label after loading; mode 2 opens the picker, used when
	 * the user taps before the list has arrived. A null or empty response changes nothing, and a
	 * failure only shows a toast.
	 */
	@Background void getRelation(int arg0){
		myApp.initService(service);
		try{	
            ResponseEntity<Result[]> response2 = service.getRelationList("stu.family.member", false, prefs.school().get());
            Result[] berelations = response2.getBody();
            if (berelations == null || berelations.length == 0){
            } else {
            	relations = berelations;
            	setDefaultValue();
            	if(arg0 == 1){
            		if(prefs.relation().get() > -1){
            			if(berelations[prefs.relation().get()] != null && berelations[prefs.relation().get()].value != null){
            				setText(berelations[prefs.relation().get()].value);
            			}
            		}
            	}else if(arg0 == 2){
            		setSpinnerData();
            	}
            }
        } catch(Exception e){
        	utils.toast("获取与学生关系列表失败！", -1);
			e.printStackTrace();
        }
	}
	/**
	 * Takes the first entry's label as the default; when the stored index is 0 or below it is
	 * reset to 0 and that label is shown.
	 */
	void setDefaultValue(){
		relation = relations[0].value;
		if(prefs.relation().get() <= 0){
			prefs.edit().relation().put(0).apply();
			tv_relation.setText(relation);
		}
	}
	@UiThread void setText(String what){
		tv_relation.setText(what);
	}
	/**
	 * Copies labels in list order, so picker position n matches relations[n].
	 */
	@UiThread void setSpinnerData(){
		if(relations != null){
			String[] relation = new String[relations.length];
			for(int a=0;a<relations.length;a++){
				relation[a] = relations[a].value;
			}
			setpopwindow(relation);
		}
	}
	void destoryActivity(){
		this.finish();
	}
	
	//选择与学生关系
	@ViewById Spinner sp_relation;
	public ArrayAdapter<String> adapter;
	/**
	 * Hides the soft keyboard, using studentId only for its window token. The first tap builds the
	 * picker from the loaded list, or fetches it with mode 2; later taps toggle the same popup.
	 */
	@Click @UiThread void rl_relation(){
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		View focus = studentId;
		inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		
		if(pop == null){
			if(relations != null){
            	setSpinnerData();
            }else{
            	getRelation(2);
            }
        }else{
        	if(pop.isShowing()){
        		pop.dismiss();
        	}else{
        		pop.showAtLocation(register, Gravity.BOTTOM, 0, 0);
        	}
        }
	}
	
	/**
	 * Pending position and label, written by the wheel listener and committed by onClick.
	 */
	int index;String relation;
	private PopupWindow pop;
	/**
	 * Builds the wheel popup at the bottom of the window, starting at the first item, and routes
	 * its confirm button to this activity's onClick.
	 */
	void setpopwindow(String[] re){
		   View customView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
		   WheelView myView = (WheelView) customView.findViewById(R.id.wheel_view_wv);
		   myView.setOffset(1);
		   myView.setItems(Arrays.asList(re));
		   myView.setSeletion(0);
		   myView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
	      	  @Override
	      	  public void onSelected(int selectedIndex, String item) {
	      		  // Stores one less than the position the wheel reports, and that is the value
	      		  // onClick saves as the relation index.
	      		  index = selectedIndex-1;
	      		  if(index < selectedIndex){
	      			relation = item;
	      		  }
	      		  
	      	  }
	        });
		   pop = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
	  	           ViewGroup.LayoutParams.WRAP_CONTENT);
	  	   pop.setBackgroundDrawable(new PaintDrawable());
	  	   pop.setOutsideTouchable(true);
	  	   pop.setFocusable(true);
	  	   pop.setTouchable(true);
		   pop.showAtLocation(register, Gravity.BOTTOM, 0, 0);
		   TextView confirm = (TextView) customView.findViewById(R.id.txt_sure);
		   confirm.setOnClickListener(this);
	}
	/**
	 * Commits the wheel choice: the pending index goes to prefs.relation and the pending label to
	 * tv_relation, then the popup closes; other clicks are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_sure) {
			prefs.edit().relation().put(index).apply();
			tv_relation.setText(relation);
	      	pop.dismiss();
		}
	}
}
