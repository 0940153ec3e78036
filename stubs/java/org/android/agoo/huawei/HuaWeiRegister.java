// Stand-in for Umeng's Huawei push channel: keeps the context it is handed; no vendor channel here.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    static Context context;

    public static void register(Context c) {
        context = c;
    }
}
