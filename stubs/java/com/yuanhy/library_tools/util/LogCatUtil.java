// Stand-in for library_tools' LogCatUtil: logs to logcat.
package com.yuanhy.library_tools.util;

import android.content.Context;
import android.util.Log;

public class LogCatUtil {
    private static final LogCatUtil INSTANCE = new LogCatUtil();

    public static LogCatUtil getInstance(Context context) {
        return INSTANCE;
    }

    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
