// Stand-in for Umeng's share SDK entry point: keeps the context it is handed, shares nothing.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * Ignores the result; the Umeng share SDK passes it on to the share's callbacks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
