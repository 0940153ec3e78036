// Stand-in for Umeng push's PushAgent: keeps the settings and handlers it is handed; no push channel, so no device token.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {
    private static PushAgent instance;
    String resourcePackageName;
    int displayNotificationNumber;
    int badgeNum;
    UmengMessageHandler messageHandler;
    UmengNotificationClickHandler notificationClickHandler;
    UPushRegisterCallback registerCallback;
    String registrationId;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setResourcePackageName(String name) {
        resourcePackageName = name;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /**
     * Only keeps the callback and never calls onSuccess or onFailure, unlike Umeng, which reports
     * the device token or the failure once registration ends.
     */
    public void register(UPushRegisterCallback callback) {
        registerCallback = callback;
    }

    public void setBadgeNum(int num) {
        badgeNum = num;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
