// Stand-in for Umeng's Honor push channel: keeps the context it is handed; no vendor channel here.
package org.android.agoo.honor;

import android.content.Context;

public class HonorRegister {
    static Context context;

    public static void register(Context c) {
        context = c;
    }
}
