/*
 * Delegates the network check unchanged to NetworkUtil.isNetworkConnected.
 */
package cc.cybenia.edu.zhjx.utils;

import android.content.Context;

public class NetworkUtils {

    public static boolean isNetWorkAvailable(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }
}
