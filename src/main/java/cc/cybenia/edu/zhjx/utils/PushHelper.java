/*
 * Sets up the Umeng push SDK and decides what happens when pushes arrive or are tapped. preInit is
 * meant to run before init. init configures the SDK with the values from PushConstants, installs
 * the message and click handlers, and stores the application in the static app field. It then
 * registers the device and, in the main process only, registers the vendor push channels. When a
 * notification is tapped, its raw JSON is parsed into PushBean and routed to an activity by its
 * skip page. For some pages, flags are first written to the default SPSingleton store.
 */
package cc.cybenia.edu.zhjx.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cc.cybenia.android.im.IMApplication;
import cc.cybenia.edu.zhjx.activity.MainActivity_;
import cc.cybenia.edu.zhjx.activity.PayMoneyDetailActivity_;
import cc.cybenia.edu.zhjx.activity.SafetyNoticeActivity_;
import cc.cybenia.edu.zhjx.bean.PushBean;

import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {
    public static final String TAG = "PushHelper";
    /**
     * Assigned in init and used by the notification handler to send its broadcast, so it has to be
     * set before any notification is handled.
     */
    static IMApplication app;
    /**
     * 友盟预初始化
     */
    public static void preInit(Context context) {
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);
    }

    /**
     * 友盟初始化
     */

    public static void init(Context context) {
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL,
                UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setResourcePackageName("cc.cybenia.edu.zhjx");//改包名后加上，记得改好自己的包名，否则消息收不到
        pushSetting(context);
        // The cast requires the application class to extend IMApplication; otherwise init throws
        // ClassCastException here, after the SDK has already been configured.
        app=(IMApplication) context.getApplicationContext();
        // The device token comes back only through this callback and is just logged.
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "register failed! code:" + s + ",desc:" + s1);
            }
        });


        // Vendor channels register only in the main process, so other processes of the app that
        // run init skip them.
        if (UMUtils.isMainProgress(context)) {
            registerDevicePush(context);
        }


    }

    private static void registerDevicePush(Context context) {

        //小米推送
        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY);
        //华为推送
        HuaWeiRegister.register(context.getApplicationContext());
        //OPPO推送
        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET);
        //VIVO推送
        VivoRegister.register(context);

        HonorRegister.register(context);
    }
    private static void pushSetting(Context context) {
        final PushAgent pushAgent = PushAgent.getInstance(context);
        //设置通知栏显示的通知条数
        pushAgent.setDisplayNotificationNumber(0);
        // 消息处理

        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // The default handling runs first; then a broadcast with the updateNotify action
                // tells receivers in the app that a notification came in.
                super.dealWithNotificationMessage(context, uMessage);
                app.sendBroadcast(new Intent("cc.cybenia.edu.zhjx.updateNotify"));
                Log.i(TAG, "notification receiver:" + uMessage.getRaw().toString());
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Returns the SDK's default notification unchanged.
                return super.getNotification(context, uMessage);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
                Log.i(TAG, "custom receiver:" + uMessage.getRaw().toString());
            }
        };
        pushAgent.setMessageHandler(messageHandler);
        // 点击处理  context 上下文，uMessage 消息 bundle 可以获取附加参数
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                // The SDK's default click handling runs before the custom routing below.
                super.openActivity(context, uMessage);
                Log.i(TAG, "click openActivity: " + uMessage.getRaw().toString());

                try {
                    // Parses the whole raw message; skipPage, billId and schoolId are read from
                    // its extra object.
                    PushBean bean = new Gson().fromJson(uMessage.getRaw().toString(), PushBean.class);
                    Intent intent = new Intent();
                    // Routing: "billDetailsVC" opens bill details with the bill and school ids;
                    // "safetynotice" opens safety notices; any other page opens the main screen.
                    // In the last two cases isPush true and pushType 2 or 1 are committed to the
                    // default preferences before the activity starts.
                    if (bean.getExtra().getSkipPage().equals("billDetailsVC")){
                        intent.setClass(context, PayMoneyDetailActivity_.class);
                        intent.putExtra("id",bean.getExtra().getBillId());
                        intent.putExtra("schoolId",bean.getExtra().getSchoolId());
                    }else if (bean.getExtra().getSkipPage().equals("safetynotice")){
                        intent.setClass(context, SafetyNoticeActivity_.class);
                        SPSingleton.pre().put("isPush", true);
                        SPSingleton.pre().put("pushType", 2);
                    }else {
                        intent.setClass(context,MainActivity_.class);
                        SPSingleton.pre().put("isPush", true);
                        SPSingleton.pre().put("pushType", 1);

                    }
                    // NEW_TASK is required because the context handed in by the SDK need not be an
                    // Activity, and starting an activity from a non-Activity context without this
                    // flag throws.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
                Log.i(TAG, "click launchApp: " + uMessage.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
                Log.i(TAG, "click dismissNotification: " + uMessage.getRaw().toString());
            }
        });
    }
}
