/*
 * Lets a parent file a leave request for the child currently chosen in the app. The leave type
 * comes from a popup whose choices are loaded by a background dictionary request. Times are chosen
 * in a calendar activity in one of two modes: a single start/end pair (cb_normal) or a set of
 * days, each with a daily time range (cb_numday). onActivityResult turns the calendar's answer
 * into display text and the parallel lists dateStrings_start/dateStrings_end. submit validates on
 * the UI thread, then requestSubmit posts the form in the background and closes the page on
 * success. The fields dates, selecttype, starttime, endtime and StrDayType are shared between the
 * calendar result, the display text and the submitted times.
 */
package cc.cybenia.edu.zhjx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.Dict;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.AskForLeaveService;
import cc.cybenia.edu.zhjx.http.CommonService;
import cc.cybenia.edu.zhjx.http.DictService;

import com.squareup.timessquare.SampleTimesSquareActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 请假申请
 */
public class AskForLeaveActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Sent to analytics on resume and pause, and passed to the calendar as the "page" extra.
	 */
	private final String mPageName = "AskForLeaveActivity";
	@ViewById
	TextView tv_type, tv_time_hint, tv_starttime, tv_endtime,
			tv_start_time_hint, tv_name;
	@ViewById
	EditText et_text;
	@ViewById
	TextView submit;
	@ViewById
	RelativeLayout re_start_time, re_end_time, re_leave_time;
	@ViewById
	CheckBox cb_normal, cb_numday;
	/**
	 * Request code for the calendar activity. Result code 57 answers in the per-day mode, and
	 * REGULARLEAVERESULTCODE (58) answers with one start or end point.
	 */
	public static final int REQUESTCODE_TIMES = 16;
	public int REGULARLEAVERESULTCODE = 58;
	/**
	 * Read back from the calendar. Only "startendtype" and "timequantum" are handled when date
	 * strings are built.
	 */
	private String selecttype = "startendtype";
	private String starttime = null;
	private String endtime = null;
	/**
	 * Parallel lists: index i of both lists forms one range, each entry as date + " " + time +
	 * ":00", e.g. time "08:30" becomes "… 08:30:00".
	 */
	private List<String> dateStrings_start = new ArrayList<String>();
	private List<String> dateStrings_end = new ArrayList<String>();
	private List<Date> dates = null;
	private List<Date> datesStart = null;
	private List<Date> datesEnd = null;
	/**
	 * Calendar-supplied end type. 1 ends each range on the same day, 2 makes getNextDay move the
	 * end one day ahead, and the value also chooses endTimeType on submit.
	 */
	private int StrDayType;
	String clazzId;
	String fusId;
	String leave_type_id;
	String name;
	String childId;
	private PopupWindow pop;
	public Child child;
	private TextView tv_cancle, tv_leave_type1, tv_leave_type2, tv_leave_type3;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Per-day mode result. The lists are cleared before refilling, so a new selection replaces
		// the old one rather than adding to it.
		if (requestCode == REQUESTCODE_TIMES && resultCode == 57) {
			ArrayList<Date> dates_select = null;
			if (data != null) {
				dates_select = (ArrayList<Date>) data
						.getSerializableExtra("dates");
				selecttype = data.getStringExtra("selecttype");
				starttime = data.getStringExtra("starttime");
				endtime = data.getStringExtra("endtime");
				StrDayType = data.getIntExtra("StrDayType", 0);
			}
			// A cancelled or empty selection drops all days and restores the hint.
			if (dates_select == null || dates_select.size() == 0) {
				dates = null;
				clearTimeData();
				tv_time_hint.setText("请选择时间");
			} else {
				dates = dates_select;
				clearTimeData();
				if ("startendtype".equals(selecttype)) {
					// One day and several days produce the same per-day pairs; several days go
					// through formatTime, which reads the just-assigned dates field.
					if (dates_select.size() == 1) {
						String date_str = dateToString(dates_select.get(0),
								"yyyy-MM-dd");
						dateStrings_start.add(date_str + " " + starttime + ":00");
						dateStrings_end.add(date_str + " " + endtime + ":00");
					} else {
						formatTime();
					}
				} else if ("timequantum".equals(selecttype)) {
					for (int i = 0; i < dates_select.size(); i++) {
						String date_str = dateToString(dates_select.get(i),
								"yyyy-MM-dd");
						dateStrings_start.add(date_str + " " + starttime + ":00");
						dateStrings_end.add(date_str + " " + endtime + ":00");
					}
				}
				// When there is more than one date and selecttype is neither known value, the
				// selection is discarded instead of being shown.
				if (dates_select.size() == 1) {
					setTextTime();
				} else if ("startendtype".equals(selecttype)
						|| "timequantum".equals(selecttype)) {
					setTextTime();
				} else {
					dates = null;
					clearTimeData();
				}
			}
		} else if (requestCode == REQUESTCODE_TIMES
				&& resultCode == REGULARLEAVERESULTCODE) {
			// Single-point mode: selecttype 1 is the start, anything else is the end. Only the
			// first returned date is used, joined with the "time" extra. submit later parses this
			// text with ":00" appended, so it must read like "yyyy-MM-dd HH:mm".
			if (data.getIntExtra("selecttype", 0) == 1) {
				datesStart = (ArrayList<Date>) data.getSerializableExtra("dates");
				normalStartTime = dateToString(datesStart.get(0),
						"yyyy-MM-dd")
						+ " " + data.getStringExtra("time");
				tv_starttime.setText(normalStartTime);
			} else {
				datesEnd = (ArrayList<Date>) data.getSerializableExtra("dates");
				normalEndTime =dateToString(datesEnd.get(0),
						"yyyy-MM-dd")
						+ " " + data.getStringExtra("time");
				tv_endtime.setText(normalEndTime);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	void formatTime() {
		for (int i = 0; i < dates.size(); i++) {
			String date_str = dateToString(dates.get(i), "yyyy-MM-dd");
			dateStrings_start.add(date_str + " " + starttime + ":00");
			dateStrings_end.add(date_str + " " + endtime + ":00");
		}
	}
	void clearTimeData(){
		dateStrings_start.clear();
		dateStrings_end.clear();
	}
	/**
	 * Builds one display line per date, joined by newlines. With StrDayType 1 the end shows the
	 * same date. Otherwise the date and endtime are concatenated without a space, because
	 * getNextDay parses "yyyy-MM-ddHH:mm", and the end date is advanced only when StrDayType is 2.
	 */
	void setTextTime() {
		String text = "";
		if(StrDayType == 1){
			for (int i = 0; i < dates.size(); i++) {
				if (i == dates.size() - 1) {
					text += dateToString(dates.get(i), "yyyy-MM-dd")
							+ " " 
							+ starttime
							+ " 至 "
							+ dateToString(dates.get(i),
									"yyyy-MM-dd") + " "+endtime;
				} else {
	
					text += dateToString(dates.get(i), "yyyy-MM-dd")
							+ " " 
						+ starttime
							+ " 至 "
							+ dateToString(dates.get(i),
									"yyyy-MM-dd") + " "+ endtime
							+ "\n";
				}
			}
		}else{
			for (int i = 0; i < dates.size(); i++) {
				if (i == dates.size() - 1) {
					text += dateToString(dates.get(i), "yyyy-MM-dd")
							+ " " 
							+ starttime
							+ " 至 "
							+ getNextDay(dateToString(dates.get(i),
									"yyyy-MM-dd") + endtime);
				} else {
	
					text += dateToString(dates.get(i), "yyyy-MM-dd")
							+ " " 
						+ starttime
							+ " 至 "
							+ getNextDay(dateToString(dates.get(i),
									"yyyy-MM-dd") + endtime)
							+ "\n";
				}
			}
		}
		tv_time_hint.setVisibility(View.VISIBLE);
		tv_time_hint.setText(text);
	}
	private String normalStartTime;
	private String normalEndTime;
	@AfterViews
	void afterViews() {
		tv_name.setText(name);
		// Opens in the start/end layout, matching cb_normal's checked branch: the per-day row is
		// hidden and the start and end rows are shown.
		chooseType(View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,View.VISIBLE,View.VISIBLE);
	}
	void sendMes(String action){
		sendBroadcast(new Intent(action));
	}
	@Bean
	DictService service;
	
	@Bean
	CommonService com_service;
	@Bean
	AskForLeaveService service_ask;
	@Bean
	AndroidUtil util;

	@Pref
	MyPrefs_ prefs;

	@Bean
	MyApplication myApp;

	@ViewById
	RelativeLayout rl_leave_type;
	@ViewById
	RelativeLayout rl_leave_time;
	@ViewById
	RelativeLayout rl_progress;
	MyApplication app;
	private Dict[] leaveTypeArray;
	/**
	 * 获取请假字典列表
	 */
	@Background
	void getDict() {
		// Runs off the UI thread. The user, session and fus headers must be set before the
		// request; child must already be loaded by leaveType, since its studentId is sent.
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("fus", fusId);
		try {
			Dict[] dicts = service.getAskForLeaveDict("action.askforleave",
					fusId, child.studentId).getBody();
			// Two passes: the first counts the entries that remain after the excluded key is
			// dropped, and the second copies them in order using the running index is. E.g. 4
			// entries with one excluded give arrays of length 3 with no gaps.
			if (dicts != null && dicts.length != 0) {
				// 从请假类型中排除 action.askforleave.004
				int leaveDictlenght = dicts.length;
				for (int i = 0; i < dicts.length; i++) {
					if ("action.askforleave.004".equals(dicts[i].key)) {
						leaveDictlenght = leaveDictlenght - 1;
					}
				}
				Data[] data;
					data = new Data[leaveDictlenght];
					leaveTypeArray = new Dict[leaveDictlenght];
					int is = -1;
					for (int i = 0; i < dicts.length; i++) {
						if(!"action.askforleave.004".equals(dicts[i].key)){
							is = is + 1;
							Data ds = new Data();
							ds.id = dicts[i].id;
							ds.value = dicts[i].value;
							ds.key = dicts[i].key;
							data[is] = ds;
							leaveTypeArray[is] = dicts[i];
							
						}	
					}	
				// Runs on a background thread; the popup is then built on the UI thread with the
				// filtered types.
				setPopWindow(leaveTypeArray);
			}
		} catch (Exception e) {
			// util.toast is called from this background thread on failure.
			util.toast("请求服务器失败！", -1);
			e.printStackTrace();
		}
	}

	/**
	 * The typeChoose value sent to the calendar says which control opened it: 0 for the rows, 1
	 * for the start/end texts, 2 for the per-day hint.
	 */
	@Click({R.id.re_start_time, R.id.re_end_time, R.id.re_leave_time, R.id.tv_starttime_hint})
	void intentSame() {
		intentSame(0);
	}
	
	@Click(R.id.tv_time_hint)
	void inten() {
		intentSame(2);
	}
	@Click({R.id.tv_starttime, R.id.tv_endtime})
	void intenS(){
		intentSame(1);
	}
	void intentSame(int typeChoose) {
		Intent intent = new Intent(this, SampleTimesSquareActivity.class);
		// A null selection is replaced by an empty list, so the calendar always receives a list
		// for "selected_dates".
		if(dates == null){
			dates = new ArrayList<Date>();
		}
		intent.putExtra("selected_dates", (Serializable) dates);
		intent.putExtra("startselected_dates", (Serializable) datesStart);
		intent.putExtra("endselected_dates", (Serializable) datesEnd);
		intent.putExtra("selecttype", selecttype);
		intent.putExtra("type", "multi");
		intent.putExtra("starttime", starttime);
		intent.putExtra("endtime", endtime);
		intent.putExtra("typeChoose", typeChoose);
		intent.putExtra("page", mPageName);
		intent.putExtra("StrDayType", StrDayType);
		// The current start and end texts are passed only when non-empty, so the calendar can
		// preselect them.
		if(!(tv_starttime.getText() == null || tv_starttime.getText().length() == 0)){
			intent.putExtra("starttime_select", tv_starttime.getText().toString());
		}
		if(!(tv_endtime.getText() == null || tv_endtime.getText().length() == 0)){
			intent.putExtra("tv_endtime_select", tv_endtime.getText().toString());
		}
		startActivityForResult(intent, REQUESTCODE_TIMES);
	}
	@Click
	void cb_normal() {
		// Checking one box unchecks the other; unchecking a box changes nothing.
		if (cb_normal.isChecked()) {
			chooseType(View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,View.VISIBLE,View.VISIBLE);
			cb_numday.setChecked(false);
		}
	}

	@Click
	void cb_numday() {
		if (cb_numday.isChecked()) {
			chooseType(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE);
			cb_normal.setChecked(false);
		}
	}
	/**
	 * The first value drives both re_leave_time and rl_leave_time; the remaining values map
	 * one-to-one to the other rows and divider views.
	 */
	private void chooseType(int visible,int visible2,int visible3,int visible4,int visible5,int visible6) {
		re_leave_time.setVisibility(visible);
		re_start_time.setVisibility(visible2);
		re_end_time.setVisibility(visible3);
		rl_leave_time.setVisibility(visible);
		view_line2.setVisibility(visible4);
		view_start_time.setVisibility(visible5);
		view_end_time.setVisibility(visible6);
	}

	@UiThread
	void setSubmitUnable(int isSubmit) {
		if (isSubmit == 1) {
			submit.setEnabled(false);
		} else {
			submit.setEnabled(true);
		}
	}
	@ViewById
	View view_line2;
	@ViewById
	View view_end_time;
	@ViewById
	View view_start_time;
	@Click
	void submit() {
		// The button is disabled first, and every failed check re-enables it with 2 before
		// returning.
		setSubmitUnable(1);
		if (TextUtils.isEmpty(leave_type_id)) {
			util.toast("请选择请假类型", -1);
			setSubmitUnable(2);
			return;
		}
		if (cb_numday.isChecked()) {
			if (dates == null || dates.size() == 0) {
				util.toast("请至少选择一天请假日期", -1);
				setSubmitUnable(2);
				return;
			}
		} else {
			if (TextUtils.isEmpty(tv_starttime.getText())
					|| TextUtils.isEmpty(tv_endtime.getText())) {
				util.toast("请至少选择一天请假日期", -1);
				setSubmitUnable(2);
				return;
			}
		}
		if(cb_normal.isChecked()){
			// Only an end strictly before the start is rejected, so equal times pass.
			Date newDate = stringToDate(tv_endtime.getText()+ ":00");
			Date oldDate = stringToDate(tv_starttime.getText()+ ":00");
			if(newDate.before(oldDate)){
				util.toast("结束时间必须大于开始时间",-1);
				setSubmitUnable(2);
				return;
			}
		}
		String descritpin = et_text.getText().toString();
		if (TextUtils.isEmpty(descritpin)) {
			util.toast("请输入请假详情", -1);
			setSubmitUnable(2);
			return;
		}
		// Counts Java chars, so the limit is 200 UTF-16 units.
		if(descritpin.length() > 200){
			util.toast("请假详情不得大于200字符",-1);
			setSubmitUnable(2);
			return;
		}
		
		MobclickAgent.onEvent(this,"cc_cybenia_edu_zhjx_askforleave_apply_submit");
		// The child check comes after the analytics event, so the event is recorded even when no
		// child is bound.
		if (TextUtils.isEmpty(childId)) {
			util.toast("你还没有绑定孩子！", -1);
			setSubmitUnable(2);
		} else {
			// The progress overlay stays visible until requestSubmit hides it on failure or the
			// page finishes.
			netStatues(1);
			requestSubmit(descritpin);
		}
	}
	@SuppressLint("SimpleDateFormat")
	private Date stringToDate(String date){

		// Returns null when the text does not match "yyyy-MM-dd HH:mm:ss".
		Date result = null;

		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			result = dt.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
		}
	@UiThread
	void netStatues(int statuse) {
		if (statuse == 1) {
			rl_progress.setVisibility(View.VISIBLE);
		} else {
			rl_progress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);// 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Sends the form fields; times are indexed as times[0], times[1], … in the same order as the
	 * date lists.
	 */
	@Background
	void requestSubmit(String descritpin) {
		myApp.initService(service_ask);
		service_ask.setHeader("user", prefs.userid().get());
		service_ask.setHeader("session", prefs.session().get());
		service_ask.setHeader("fus", fusId);
		try {
			Result result;
			LinkedMultiValueMap<String, String> parmas = new LinkedMultiValueMap<String, String>();
			parmas.set("actionType.id", leave_type_id);
			parmas.set("description", descritpin);
			parmas.set("clazz", clazzId);
			parmas.set("student", childId);
			parmas.set("fus", fusId);
			if (cb_normal.isChecked()) {
				parmas.set("times[0].startTime", normalStartTime + ":00");
				parmas.set("times[0].endTime", normalEndTime + ":00");
			} else {
				// For StrDayType 0 or 1 the stored end strings are sent as they are. Other values
				// pass each end through getNextDay and append ":00" again.
				if (StrDayType == 0 || StrDayType == 1) {
					for (int i = 0; i < dateStrings_start.size(); i++) {
						parmas.set("times[" + i + "].startTime",
								dateStrings_start.get(i));
						parmas.set("times[" + i + "].endTime",
								dateStrings_end.get(i));
					}
				} else {
					for (int i = 0; i < dateStrings_start.size(); i++) {
						parmas.set("times[" + i + "].startTime",
								dateStrings_start.get(i));
						String endString = getNextDay(dateStrings_end.get(i))
								+ ":00";
						parmas.set("times[" + i + "].endTime", endString);
					}
				}
			}
			// timeType 0 means one start/end range, 1 means per-day ranges. endTimeType is 0 only
			// when StrDayType is 1.
			if (cb_normal.isChecked()) {
				parmas.set("timeType", "0");
			} else {
				parmas.set("timeType", "1");
			}
			if (StrDayType == 1) {
				parmas.set("endTimeType", "0");
			} else {
				parmas.set("endTimeType", "1");
			}
			Log.i("TAG", leave_type_id + "==" + clazzId + "===" + childId
					+ "===" + fusId + "====" + descritpin);
			parmas.add("version","1");
			result = service_ask.add(parmas).getBody();
			// On status 1 a broadcast with action "cc.cybenia.zhjx_holiday" is sent and the page
			// finishes. Otherwise the overlay is hidden, the button re-enabled and the server's
			// reason shown.
			if (result.status == 1) {
				util.toast("提交请假信息成功", -1);
				sendMes("cc.cybenia.zhjx_holiday");
				closePage();
			} else {
				netStatues(0);
				setSubmitUnable(2);
				util.toast(result.reason, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			netStatues(0);
			setSubmitUnable(2);
			util.toast("请求服务器失败！", -1);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getNextDay(String dates) {
		String date_string_start;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-ddHH:mm");
		Date date = null;
		try {
			date = formatter.parse(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		if (StrDayType == 2) {
			cal.add(Calendar.DAY_OF_MONTH, +1);
		}
		date_string_start = new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(cal.getTime());
		return date_string_start;
	}

	void closePage() {
		finish();
	}

	@Click
	void back() {
		MobclickAgent.onEvent(this,"cc_cybenia_edu_zhjx_askforleave_apply_back");
		finish();
	}

	@Click(R.id.rl_leave_type)
	void leaveType() {
		// Reloads the chosen child from the cache under the user-specific key before the
		// dictionary request needs it.
		String choosedChild = prefs.userid().get()+"_select_child_info";
		child = (Child) ACache.get(app).getAsObject(choosedChild);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
		// The first tap loads the types and builds the popup. Later taps only toggle the existing
		// popup, so the types are fetched once per page.
		if (pop == null) {
			getDict();
		} else if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(submit, Gravity.BOTTOM, 0, 0);
		}
	}

	@UiThread
	void setPopWindow(Dict[] leaveTypeArray) {
		View popwindow = LayoutInflater.from(this).inflate(
				R.layout.popwindow_leave_type, null);
		initPopview(popwindow);
		setPopview(leaveTypeArray);
		pop = new PopupWindow(popwindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(submit, Gravity.CENTER, 0, 0);

	}

	void initPopview(View row) {
		tv_cancle = (TextView) row.findViewById(R.id.tv_cancle);
		tv_leave_type1 = (TextView) row.findViewById(R.id.tv_leave_type1);
		tv_leave_type2 = (TextView) row.findViewById(R.id.tv_leave_type2);
		tv_leave_type3 = (TextView) row.findViewById(R.id.tv_leave_type3);
		tv_leave_type1.setOnClickListener(this);
		tv_leave_type2.setOnClickListener(this);
		tv_leave_type3.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	/**
	 * Expects initPopview to have run first, because it fills the TextViews found there.
	 */
	void setPopview(Dict[] leaveTypeArray) {
		// Only the first three types are shown; a button without a type is hidden.
		TextView[] views = {tv_leave_type1, tv_leave_type2, tv_leave_type3};
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(i < leaveTypeArray.length ? View.VISIBLE : View.GONE);
			if (i < leaveTypeArray.length) {
				views[i].setTag(leaveTypeArray[i]);
				views[i].setText(leaveTypeArray[i].value);
			}
		}
	}
	/**
	 * The only place leave_type_id is set; submit refuses to continue until a type has been picked
	 * here.
	 */
	void settextView(Dict value) {
		tv_type.setText(value.value);
		leave_type_id = value.id + "";
		pop.dismiss();
	}
	@Override
	public void onClick(View v) {
		// Apart from cancel, the only views registered are the three type buttons, each carrying
		// its Dict as a tag from setPopview.
		switch (v.getId()) {
		case R.id.tv_cancle:
			pop.dismiss();
			break;
		default:
			settextView((Dict) v.getTag());
			break;
		}
	}
	/**
	 * A new formatter is made per call, in the device's default locale.
	 */
	private String dateToString(Date data, String formatType) {
		return new SimpleDateFormat(formatType).format(data);
	}
}
