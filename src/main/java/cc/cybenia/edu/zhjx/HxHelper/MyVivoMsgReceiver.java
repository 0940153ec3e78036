/*
 * Handles a tap on a vivo push notification. It stores 1 under "intenStudentChat" in SPSingleton
 * preferences, then opens WelcomeActivity_ if HttpConstant.IsOpenApp is false, or MainActivity_ if
 * true. Any exception is caught.
 */
package cc.cybenia.edu.zhjx.HxHelper;

import android.content.Context;
import android.content.Intent;

import cc.cybenia.edu.zhjx.activity.MainActivity_;
import cc.cybenia.edu.zhjx.activity.WelcomeActivity_;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.utils.SPSingleton;

import com.hyphenate.push.platform.vivo.EMVivoMsgReceiver;
import com.vivo.push.model.UPSNotificationMessage;

/**
 * 处理vivo push服务端推送消息回调
 */
public class MyVivoMsgReceiver extends EMVivoMsgReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        try {
            SPSingleton.pre().put("intenStudentChat",1);
            if (!HttpConstant.IsOpenApp){
                // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
                // activity.
                context.startActivity(new Intent(context, WelcomeActivity_.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }else {
                context.startActivity(new Intent(context,MainActivity_.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }catch (Exception e){
            e.getStackTrace();
        }
    }

}
