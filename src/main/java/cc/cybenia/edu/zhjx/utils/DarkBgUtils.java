/*
 * A lazily created singleton with helpers that dim or restore an activity's window by setting its
 * alpha. It also converts dp or sp sizes to whole pixels using the context's display metrics.
 */
package cc.cybenia.edu.zhjx.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;

public class DarkBgUtils {
    private volatile static DarkBgUtils mInstance = null;

    private DarkBgUtils() {
    }

    public static DarkBgUtils getInstance() {
        // Double-checked locking: the volatile field lets other threads see a fully built instance
        // without taking the lock every time.
        if (mInstance == null) {
            synchronized (DarkBgUtils.class) {
                if (mInstance == null) {
                    mInstance = new DarkBgUtils();
                }
            }
        }
        return mInstance;
    }


    public void setDarkBg(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // An alpha of 0.4 makes the whole window 40% opaque; the change only takes effect after
        // setAttributes is called.
        lp.alpha = 0.4f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void setBrightBg(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public  int dpToPx(int dp, Context context) {
        // The cast truncates toward zero, so 10 dp at density 1.5 gives 15 px, while at density
        // 1.33 it gives 13.3, returned as 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public int spToPx(int sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
