// Stand-in for the autolayout fork's AutoLayoutHelper: holds the shared config.
package com.zhy.autolayout.utils;

import com.zhy.autolayout.config.AutoLayoutConifg;

public class AutoLayoutHelper {
    public static AutoLayoutConifg mAutoLayoutConifg;
}
