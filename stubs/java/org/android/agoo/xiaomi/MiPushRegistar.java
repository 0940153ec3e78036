// Stand-in for Umeng's Xiaomi push channel: keeps the app id and key it is handed; no vendor channel here.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    static String id, key;

    public static void register(Context context, String appId, String appKey) {
        id = appId;
        key = appKey;
    }
}
