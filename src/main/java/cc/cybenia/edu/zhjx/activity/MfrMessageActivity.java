/*
 * Handles a tap on a push notification delivered through Umeng's vendor channel. The launch intent
 * goes to a UmengNotifyClick helper, whose onMessage parses the raw message into a PushBean and
 * routes on its skipPage value. If HttpConstant.IsOpenApp is false, it opens the bill detail,
 * safety notice or main screen directly. Otherwise it stores the target in SPSingleton and starts
 * WelcomeActivity in a new task. In both cases this activity then finishes.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.PushBean;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.utils.SPSingleton;

import com.google.gson.Gson;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import java.util.List;

public class MfrMessageActivity extends Activity {

    private static final String TAG = "MfrMessageActivity";

    /**
     * Receives the parsed notification from Umeng after onCreate or onNewIntent passes it an
     * intent.
     */
    private final UmengNotifyClick mNotificationClick = new UmengNotifyClick() {

        /**
         * 收到友盟推送是调用
         */
        @Override
        public void onMessage(UMessage uMessage) {
            PushBean bean = new Gson().fromJson(uMessage.getRaw().toString(), PushBean.class);
            Intent intent = new Intent();

            // pushType records the target as 0 for a bill, 1 for others and 2 for a safety notice;
            // isPush marks that the screen was opened from a push.
            if (!HttpConstant.IsOpenApp) {

                if (bean.getExtra().getSkipPage().equals("billDetailsVC")) {// 教费账单

                    intent.setClass(MfrMessageActivity.this, PayMoneyDetailActivity_.class);
                    intent.putExtra("id", bean.getExtra().getBillId());
                    intent.putExtra("schoolId", bean.getExtra().getSchoolId());

                } else if (bean.getExtra().getSkipPage().equals("safetynotice")) {//安全通告

                    SPSingleton.pre().put("pushType", 2);
                    SPSingleton.pre().put("isPush", true);
                    intent.setClass(MfrMessageActivity.this, SafetyNoticeActivity_.class);

                } else {
                    SPSingleton.pre().put("pushType", 1);
                    SPSingleton.pre().put("isPush", true);
                    intent.setClass(MfrMessageActivity.this, MainActivity_.class);
                }

            } else {

                SPSingleton.pre().put("isPush", true);
                if (bean.getExtra().getSkipPage().equals("billDetailsVC")) {// 教费账单

                    // These values are read from preferences after the welcome screen runs,
                    // because this branch passes nothing in the intent; note that the school id
                    // key here is lowercase "schoolid".
                    SPSingleton.pre().put("id", bean.getExtra().getBillId());
                    SPSingleton.pre().put("pushType", 0);
                    SPSingleton.pre().put("schoolid", bean.getExtra().getSchoolId());

                } else if (bean.getExtra().getSkipPage().equals("safetynotice")) {//安全通告

                    SPSingleton.pre().put("pushType", 2);

                } else {//其他

                    SPSingleton.pre().put("pushType", 1);

                }

                // FLAG_ACTIVITY_NEW_TASK starts the welcome screen in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(MfrMessageActivity.this, WelcomeActivity_.class);
            }

            startActivity(intent);
            // Finishing removes this relay screen from the back stack.
            finish();
        }
    };

    /**
     * Resolves the given activity in this package, then reports true if it is the base activity of
     * any of up to 10 running tasks. It returns false when the activity does not resolve.
     */
    private boolean isExistMainActivity(Class<?> activity) {

        Intent intent = new Intent(this, activity);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            ActivityManager.RunningTaskInfo runningTaskInfo = taskInfoList.get(0);
            int size = taskInfoList.get(0).numActivities;

            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {

                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfr_message_layout);
        // The launch intent is handed to the Umeng helper, which calls onMessage.
        mNotificationClick.onCreate(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification delivered while this activity already exists is passed on the same way.
        mNotificationClick.onNewIntent(intent);
    }

}
