// Stand-in for com.zhy.autolayout's AutoLayoutConifg: the design size and the screen size it maps to.
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();
    // 750 wide as VoteDetailActivity.setPar implies; overridden by manifest meta-data design_width/design_height.
    private int designWidth = 750;
    private int designHeight = 1334;
    private int screenWidth;
    private int screenHeight;

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /**
     * Without design_width and design_height meta-data this stub keeps 750 by 1334, unlike
     * AutoLayout, which throws a RuntimeException asking for them in the manifest.
     */
    public void init(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                designWidth = meta.getInt("design_width", designWidth);
                designHeight = meta.getInt("design_height", designHeight);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
