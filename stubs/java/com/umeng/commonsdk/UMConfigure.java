// Stand-in for Umeng's common SDK configuration: keeps the key, channel and secret it is handed.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    static String appKey, channel, pushSecret;
    static int deviceType;

    public static void preInit(Context context, String key, String ch) {
        appKey = key;
        channel = ch;
    }

    public static void init(Context context, String key, String ch, int type, String secret) {
        preInit(context, key, ch);
        deviceType = type;
        pushSecret = secret;
    }
}
