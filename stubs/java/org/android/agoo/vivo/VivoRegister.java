// Stand-in for Umeng's vivo push channel: keeps the context it is handed; no vendor channel here.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    static Context context;

    public static void register(Context c) {
        context = c;
    }
}
