/*
 * Shows one leave request and lets the user withdraw it. afterViews starts the loading animation
 * and reads the request in the background. On success setViewContent fills the views on the main
 * thread; on failure the no-network view is shown; either way the animation stops. Withdrawing
 * runs askBackOut in the background, and on status 1 it broadcasts an action and closes the
 * screen. The loaded request is kept in leave and used by both calls.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Data_leave;
import cc.cybenia.edu.zhjx.bean.Date;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.AskForLeaveService;

import com.yuanhy.library_tools.util.view.ListViewNestingListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 请假详情：类型、时间、详情和状态；未处理的请假可撤销
 */
@EActivity(R.layout.activity_holidaymsg)
public class HolidayMsgActivity extends BaseActivity {
    @ViewById
    RelativeLayout ll_view_parent, rl_noNet, rl_load, rl_out_time;
    @ViewById
    TextView tv_type, tv_content, tv_tipmsg, tv_backout, tv_out_time, tv_type_tag, tv_back_name;
    @ViewById
    ListViewNestingListView tv_start_time;
    @ViewById
    LinearLayout ll_backout, ll_pic;
    @ViewById
    ScrollView scrollview;
    @ViewById
    ImageView iv_load;
    @Pref
    MyPrefs_ prefs;
    /**
     * myApp and app are two fields for the same injected application; the requests here go through
     * myApp.
     */
    @App
    MyApplication myApp, app;
    @Bean
    AndroidUtil util;
    @Bean
    PictureUtil pictureUtil;
    @RestService
    AskForLeaveService ask_service;
    /**
     * Id of the request, passed to both the detail call and the withdraw call. selectfusId and
     * selectChildId are sent with them.
     */
    @Extra
    int id;
    @Extra
    String selectChildId;
    @Extra
    String selectfusId;
    /**
     * Null until getVacateMsg succeeds. It is written on a background thread and read on the main
     * thread by setViewContent, and later by askBackOut.
     */
    private Data_leave leave;

    @AfterViews
    void afterViews() {
        tv_back_name.setText("请假详情");
        setamin(1);
        getVacateMsg(id);
    }

    @Click
    void back() {
        finish();
    }

    @Click
    void ll_backout() {
        setamin(1);
        askBackOut();
    }

    /** 1 shows the loading view and plays its animation; any other value stops and hides it. */
    @UiThread
    void setamin(int what) {
        // The background is set on every call, so anim is the drawable iv_load currently shows,
        // and start or stop acts on what is on screen.
        iv_load.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable anim = (AnimationDrawable) iv_load.getBackground();
        if (what == 1) {
            rl_load.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            anim.stop();
            rl_load.setVisibility(View.GONE);
        }
    }

    /** The request could not be read: the no-network view replaces the detail. */
    @UiThread
    void setvisisable() {
        scrollview.setVisibility(View.GONE);
        rl_noNet.setVisibility(View.VISIBLE);
    }

    @UiThread
    void setViewContent() {
        tv_type.setText(leave.type.value);
        tv_type_tag.setText(statusName(leave.status));
        tv_tipmsg.setText("提交时间：" + leave.createTime);
        tv_content.setText(leave.description);
        List<String> times = new ArrayList<String>();
        // Each period becomes one row of the nested list, "start 至 end".
        for (Date t : leave.times) {
            times.add(t.startTime + " 至 " + t.endTime);
        }
        tv_start_time.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, times));
        // A null or empty lastOutTime hides the whole out-time row.
        rl_out_time.setVisibility(TextUtils.isEmpty(leave.lastOutTime) ? View.GONE : View.VISIBLE);
        tv_out_time.setText(leave.lastOutTime);
        // Only a request the school has not handled yet can be withdrawn.
        ll_backout.setVisibility(leave.adminable ? View.VISIBLE : View.GONE);
    }

    /**
     * names holds each code followed by its label, so the loop steps by two. For example,
     * "CONFIRM" matches at index 2, and index 3, "已确认", is returned. A null or unknown status
     * matches nothing and gives an empty string.
     */
    static String statusName(String status) {
        String[] names = {"APPLY_CANCEL", "已撤销", "CONFIRM", "已确认", "UNPROCESS", "待处理", "AUDIT_CANCEL", "审核拒绝",
                "AUDIT_PASSED", "审核通过", "CANCEL", "撤销提交", "UNAUDIT", "待审核"};
        for (int i = 0; i < names.length; i += 2) {
            if (names[i].equals(status)) return names[i + 1];
        }
        return "";
    }

    @UiThread
    void sendMes(String action) {
        sendBroadcast(new Intent(action));
    }

    @UiThread
    void finishPage() {
        finish();
    }

    @Background
    void getVacateMsg(int id) {
        myApp.initService(ask_service);
        // The headers are set right before the request, so it carries the user and session
        // currently stored in prefs.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        ask_service.setHeader("fus", selectfusId);
        try {
            leave = ask_service.vacateMsg(id, selectfusId, selectChildId).getBody();
            setViewContent();
        } catch (Exception e) {
            e.printStackTrace();
            setvisisable();
        } finally {
            // Runs on success and on failure alike, so the loading view shown by afterViews is
            // always hidden.
            setamin(2);
        }
    }

    /** Withdraws the request; casflag is the state the detail was read in, so a request handled since is refused. */
    @Background
    void askBackOut() {
        myApp.initService(ask_service);
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        try {
            Result result = ask_service.cancel(id, selectfusId, leave.casflag, selectChildId).getBody();
            // Status 1 means success: a toast, the cc.cybenia.zhjx_holiday broadcast for any
            // receiver registered for it, then the screen closes. Any other status shows the
            // server's reason.
            if (result.status == 1) {
                util.toast("撤销成功", -1);
                sendMes("cc.cybenia.zhjx_holiday");
                finishPage();
            } else {
                util.toast(result.reason, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed request only shows a toast; the screen stays open.
            util.toast("请求服务器失败！", -1);
        } finally {
            setamin(2);
        }
    }

    /**
     * Waits 3000 ms on a background thread, then hides iv on the main thread through setViewHint.
     */
    @Background(delay = 3000)
    void setImageloaderHint(ImageView iv) {
        setViewHint(iv);
    }

    @UiThread
    void setViewHint(ImageView iv) {
        iv.setVisibility(View.GONE);
    }
}
