/*
 * Lets a user post a text and picture result for a cultivation item. Typing recolors the commit
 * button and shows how many of 1000 characters remain, while the picture grid and helpers such as
 * adapter, files, prefs and util come from the base activity. On commit it checks for text or a
 * picture and that every picture has an uploaded url, shows a progress overlay, and posts a form
 * through HomeWorkService. A successful reply closes the screen and broadcasts the item's
 * position.
 */
package cc.cybenia.edu.zhjx.jxgy;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.basevoice.BaseGridViewAddFileActivity;
import cc.cybenia.edu.zhjx.basevoice.File;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.http.HomeWorkService;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.add_coutivation_result_activity)
public class AddCultivationResultActivity extends BaseGridViewAddFileActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	 /**
	  * Page name reported to Umeng analytics, started in onResume and ended in onPause.
	  */
	 private final String mPageName = "AddCultivationResultActivity";

	@ViewById
	EditText et_content;
	@ViewById
	TextView tv_word_count, tv_commit;
	
	@ViewById
	RelativeLayout rl_progress_bar;

	@Bean
	HomeWorkService service;

	Child child;
	String cultivationId;
	int position;

	 public void onResume() {
	    	super.onResume();		    	
	    	isSwitchCameraPath=true;
	        MobclickAgent.onPageStart(mPageName);
	    	MobclickAgent.onResume(this);
	    }
	    
	    public void onPause() {
	    	super.onPause();
	    	MobclickAgent.onPageEnd(mPageName);
	    	MobclickAgent.onPause(this);
	    }
	
	@Click({ R.id.tv_cancle })
	void tv_cancle_hint() {
		finish();
	}

	@AfterViews
	void initData() {

		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Empty text greys the commit button and logs each grid item's url, while any text
				// turns it blue; unlike changeCommit, this ignores attached pictures.
				if(s.toString().length() == 0){
					for (int i = 0; i < adapter.getData().size(); i++) {
						if (!TextUtils.isEmpty(adapter.getData().get(i).url)) {
							Log.i("TAG", adapter.getData().get(i).url);
						}
					}
					
					if(s.toString().length() == 0){
						tv_commit.setTextColor(Color.parseColor("#cccccc"));
					}
					
				}
				
				if(s.toString().length() > 0){
					tv_commit.setTextColor(Color.parseColor("#0186ff"));
				}
				
				// Shows remaining characters: with 12 typed, 1000 - 12 = 988.
				tv_word_count.setText((1000 - et_content.getText().length())
						+ "");

			}
		});

		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		service.setHeader("ResultMD5", "");

		// A fresh list begins with one item whose url is "add", the placeholder tile that later
		// checks look for.
		files = new ArrayList<File>();
		
		if (files.size() < FILECOUNT) {
			File addFile = new File();
			addFile.url = "add";
			files.add(files.size(), addFile);
		}

		FILECOUNT=9;

		types = new boolean[] { true, true, true};

		initGrid(3, 215);
		
		
		
	}

	

	@Click({ R.id.tv_commit })
	void tv_commit() {

		String content = et_content.getText().toString().trim();

		// Counts items with a non-empty url, which includes the "add" placeholder itself.
		int num = 0;
		for (int i = 0; i < adapter.getData().size(); i++) {
			if (!TextUtils.isEmpty(adapter.getData().get(i).url)) {
				num++;
			}
		}
		
		Log.i("TAG", "num=="+num);
		
		// Passes when there is text or the first item is not the placeholder; empty text with only
		// the placeholder shows the empty-content toast.
		if (!TextUtils.isEmpty(content) 
				|| !"add".equals(adapter.getData().get(0).url)) {

			// last item has a url: every item must have one
			if (!TextUtils.isEmpty(adapter.getData()
					.get(adapter.getData().size() - 1).url)) {

				// Example: three pictures with urls give num 3, equal to size 3; if one upload has
				// no url, num is 2 and the user is told uploads are unfinished or failed.
				if (num < adapter.getData().size()) {
					util.toast("您有未上传完成或上传失败的图片！", -1);
				} else {
					// The overlay stays up on success, since the activity finishes; only the
					// failure paths hide it.
					setCommitEnabled(View.VISIBLE);
					stuReleaseCultivation();
				}

			} else {
				// last item has no url: all items but the last must have one
				if (num < adapter.getData().size() - 1) {
					util.toast("您有未上传完成或上传失败的图片！", -1);
				} else {
					setCommitEnabled(View.VISIBLE);
					stuReleaseCultivation();
				}

			}

		} else {
			util.toast("内容不能为空！", -1);
		}

		

	}

	void setCommitEnabled(int state) {

		rl_progress_bar.setVisibility(state);

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			pop.dismiss();

			break;
		}
	}



	/**
	 * Greys the commit button only when the grid holds a single item, the placeholder, and the
	 * trimmed text is empty; otherwise it is blue.
	 */
	protected void changeCommit() {
		if (adapter.getData().size() == 1
				&& et_content.getText().toString().trim().length() == 0) {
			tv_commit.setTextColor(Color.parseColor("#cccccc"));
		} else {
			tv_commit.setTextColor(Color.parseColor("#0186ff"));
		}
	}

	protected void remove() {

		if (adapter.getData().size() == 1
				&& et_content.getText().toString().trim().length() == 0) {
			tv_commit.setTextColor(Color.parseColor("#cccccc"));
		} else {
			tv_commit.setTextColor(Color.parseColor("#0186ff"));
		}
	}
	
	void stuReleaseCultivation() {

		StringBuilder url = new StringBuilder();
		StringBuilder urlName = new StringBuilder();
		List<File> selectFiles = adapter.getData();

		File lastFile = files.get(files.size() - 1);

		ArrayList<File> f = new ArrayList<File>(selectFiles);
		if (f.size() != 0) {
			// 判断集合中是否包含“上传文件”item,若包含移除
			if ("add".equals(lastFile.url)) {
				// The placeholder is looked for on the last element of files, and when present it
				// is removed from both the copy and the adapter's own list.
				f.remove(f.size() - 1);
				selectFiles.remove(selectFiles.size() - 1);
			}
			for (int i = 0; i < f.size(); i++) {
				// The last item gets no trailing comma, so urls a, b, c become "a,b,c"; names are
				// joined the same way.
				if (i == f.size() - 1) {
					url.append(f.get(i).url);
					urlName.append(f.get(i).name);
				} else {
					url.append(f.get(i).url + ",");
					urlName.append(f.get(i).name + ",");
				}

			}

		}

		LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// child must be non-null here, since its student and school ids are read.
		params.add("stuId", child.studentId);
		params.add("school", child.schoolId);
		params.add("cultivationId", cultivationId);
		params.add("content", et_content.getText().toString().trim());
		params.add("filePath", url.toString());
		params.add("fileName", urlName.toString());
		params.add("createUserId", prefs.userid().get());

		try {
			ResponseEntity<Common_Result> res = service.stuReleaseCultivation(params);
			
			// A result of 1 counts as success; any other value hides the overlay and shows a
			// failure toast.
			if(res.getBody().result==1){
				util.toast("发布成功！", -1);
				finish();
				Intent intent = new Intent("stu_release_cultivation_success");    //创建一个自定义动作	
				intent.putExtra("position",position);				
				sendBroadcast(intent);
			}else{
				setCommitEnabled(View.GONE);
				util.toast("发布失败！", -1);
			}

		} catch (Exception e) {
			// Any exception from the request, including a missing body, hides the overlay and
			// shows a request-failed toast.
			setCommitEnabled(View.GONE);
			e.printStackTrace();
			util.toast("请求失败！", -1);
		}
	}
}
