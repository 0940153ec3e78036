/*
 * Resizes an activity's root view to the window's visible display frame so content stays above the
 * bottom navigation bar, and separately reports whether the device shows such a bar. initActivity
 * attaches a global layout listener to the view. On each layout pass the listener measures the
 * visible frame and skips the pass while the soft keyboard is shrinking it. Otherwise it writes
 * the new height (portrait) or width (landscape) into the view's layout params, but only when that
 * size has changed. hasNavigationBar is a standalone static check.
 */
package cc.cybenia.edu.zhjx.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;

import cc.cybenia.edu.zhjx.common.MyApplication;

public class NavigationBarUtil {

    private View mObserved;
    /**
     * Largest visible-frame bottom seen so far; a smaller bottom while the input method is active
     * is taken to mean the keyboard is open.
     */
    private int usableHeight = 0;
    /**
     * Size last written to the layout params; it starts at 0, so the first layout pass always
     * applies a size.
     */
    private int usableHeightView;
    private ViewGroup.LayoutParams layoutParams;

    /**
     * activity外层的根布局
     */
    public static void initActivity(View view) {
        // The instance is not stored; the listener registered in the constructor holds it and
        // keeps it reachable for as long as the view tree observer keeps the listener.
        new NavigationBarUtil(view);
    }

    /**
     * 构造函数初始化
     */
    private NavigationBarUtil(View mObserved) {
        this.mObserved = mObserved;
        this.mObserved.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resetViewHeight1();
            }
        });
        layoutParams = this.mObserved.getLayoutParams();
    }

    //防止布局遮住底部导航栏
    private void resetViewHeight1() {
        int h = CalculateAvailableHeight();
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        Rect r = new Rect();
        mObserved.getWindowVisibleDisplayFrame(r);
        usableHeight = Math.max(usableHeight, r.bottom);
        //软键盘弹出时不重新计算
        if (imm.isActive() && usableHeight > r.bottom) {
            return;
        }
        // Comparing with the last applied size keeps requestLayout, which leads to another global
        // layout pass, from being called again once the size has settled.
        if (h != usableHeightView) {
            Configuration thisConfig = MyApplication.getInstance().getResources().getConfiguration();
            // Orientation 2 is landscape, where the limit is the frame's right edge and goes to
            // width; 1 is portrait, where the bottom edge goes to height.
            if (thisConfig.orientation == 2) {
                layoutParams.width = h;
            } else if (thisConfig.orientation == 1) {
                layoutParams.height = h;
            }
            mObserved.requestLayout();
            usableHeightView = h;
        }
    }

    //获取当前可用高度
    private int CalculateAvailableHeight() {
        Rect r = new Rect();
        mObserved.getWindowVisibleDisplayFrame(r);
        //全屏模式下：直接返回r.bottom，r.top其实是状态栏的高度
        int result;
        Configuration thisConfig = MyApplication.getInstance().getResources().getConfiguration();
        if (thisConfig.orientation == 2) {
            result = r.right;
        } else if (thisConfig.orientation == 1) {
            result = r.bottom;
        } else {
            // Any other orientation value falls back to the bottom edge.
            result = r.bottom;
        }
        return result;
    }

    /**
     * 判断手机是否有底部导航栏
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // Reads the framework's own boolean resource; if it is not found the id is 0 and the
        // result stays false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (id > 0) {
            hasNav = resources.getBoolean(id);
        }
        try {
            // The system property is read by reflection: "1" forces false and "0" forces true,
            // while any other value or any failure keeps the resource result.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {

        }
        return hasNav;
    }

}
