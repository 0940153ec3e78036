// Stand-in for Easemob's vivo push receiver: a vivo notification tap broadcast reaches onNotificationMessageClicked.
package com.hyphenate.push.platform.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public class EMVivoMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onNotificationMessageClicked(context, new UPSNotificationMessage());
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
