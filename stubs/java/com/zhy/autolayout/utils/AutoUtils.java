// Stand-in for com.zhy.autolayout's AutoUtils: scales design px to screen px (width by width, height by height).
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {
    // Layout params and views already scaled, so a recycled row is not scaled twice.
    private static final Set<Object> DONE = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    /** Scales the view's fixed layout width and height; match_parent and wrap_content stay. */
    public static void autoSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || !DONE.add(lp)) {
            return;
        }
        if (lp.width > 0) {
            lp.width = getPercentWidthSize(lp.width);
        }
        if (lp.height > 0) {
            lp.height = getPercentHeightSize(lp.height);
        }
    }

    /** autoSize plus padding and margins. */
    public static void auto(View view) {
        autoSize(view);
        if (!DONE.add(view)) {
            return;
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(getPercentWidthSize(lp.leftMargin), getPercentHeightSize(lp.topMargin),
                    getPercentWidthSize(lp.rightMargin), getPercentHeightSize(lp.bottomMargin));
        }
    }

    public static int getPercentWidthSize(int val) {
        AutoLayoutConifg c = AutoLayoutConifg.getInstance();
        return scale(val, c.getScreenWidth(), c.getDesignWidth());
    }

    public static int getPercentHeightSize(int val) {
        AutoLayoutConifg c = AutoLayoutConifg.getInstance();
        return scale(val, c.getScreenHeight(), c.getDesignHeight());
    }

    private static int scale(int val, int screen, int design) {
        return (int) Math.ceil((double) val * screen / design);
    }
}
