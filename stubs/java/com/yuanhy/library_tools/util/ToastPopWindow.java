// Stand-in for library_tools' ToastPopWindow: a message shown in a popup over the activity for two seconds.
package com.yuanhy.library_tools.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ToastPopWindow extends PopupWindow {
    private final Activity activity;
    private final TextView text;

    public ToastPopWindow(Activity activity) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        text = new TextView(activity);
        text.setId(android.R.id.message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xcc000000);
        text.setPadding(32, 24, 32, 24);
        setContentView(text);
    }

    public void setMessge(String message) {
        text.setText(message);
    }

    public void show() {
        if (activity.isFinishing()) return;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        text.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) dismiss();
            }
        }, 2000);
    }
}
