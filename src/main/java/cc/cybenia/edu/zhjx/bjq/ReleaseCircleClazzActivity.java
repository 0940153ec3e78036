/*
 * Posts a class-circle text in two steps. First, tv_commit checks the input on the UI thread and
 * shows the progress overlay. Then release builds the form and sends it off the UI thread. On
 * success the screen announces the post and closes; otherwise it shows the reason and hides the
 * overlay through hideProgress on the UI thread.
 */
package cc.cybenia.edu.zhjx.bjq;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.CircleClazzService;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 发布班级圈: posts a text to the child's class circle; the list reloads on
 * "stu_release_circle_clazz_success".
 */
@EActivity(R.layout.activity_release_circle_clazz)
public class ReleaseCircleClazzActivity extends BaseActivity {
    /**
     * Required: release reads the school, class and student ids from it.
     */
    @Extra
    Child child;
    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;
    @Bean
    AndroidUtil util;
    @Bean
    CircleClazzService service;
    @ViewById
    EditText et_content;
    @ViewById
    RelativeLayout rl_progress_bar;

    @Click
    void back() {
        finish();
    }

    @Click
    void tv_commit() {
        // Trimming makes a whitespace-only entry count as empty, so "   " is refused with a toast
        // before any request is made.
        String content = et_content.getText().toString().trim();
        if (content.length() == 0) {
            util.toast("内容不能为空！", -1);
            return;
        }
        rl_progress_bar.setVisibility(View.VISIBLE);
        release(content);
    }

    @Background
    void release(String content) {
        // Points the client at the school server before the headers are set, so each post goes to
        // the current address.
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("content", content);
        form.add("schoolId", child.schoolId);
        form.add("classId", child.clazzId);
        form.add("studentId", child.studentId);
        form.add("userId", prefs.userid().get());
        form.add("appBusType", "zhjx");
        try {
            // Only status 1 counts as posted. Success returns early and skips hideProgress, since
            // the screen is closing.
            Common_Result result = service.addClassRing(form).getBody();
            if (result.status == 1) {
                sendBroadcast(new Intent("stu_release_circle_clazz_success"));
                finish();
                return;
            }
            util.toast(result.reason, -1);
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("发布失败！", -1);
        }
        hideProgress();
    }

    @UiThread
    void hideProgress() {
        rl_progress_bar.setVisibility(View.GONE);
    }
}
