package cc.cybenia.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class DeviceUtils {

    /** A random id made on first use and kept in the app's preferences. */
    public static synchronized String getUUID(Context context) {
        // synchronized keeps two first-time callers from each making and storing a different id.
        // Clearing app data yields a new id.
        SharedPreferences sp = context.getSharedPreferences("DeviceUtils", Context.MODE_PRIVATE);
        String id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

}
