/*
 * Converts dp to pixels with the display density and reads the screen width in pixels.
 */
package cc.cybenia.edu.zhjx.utils;

import android.content.Context;

public class DimenUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp, Context context) {
        // Same conversion with the arguments in the other order.
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
