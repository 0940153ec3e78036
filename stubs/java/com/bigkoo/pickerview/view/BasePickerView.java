// Stand-in for Android-PickerView's BasePickerView: a dialog with a title bar (cancel, title, confirm) over the wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions o;
    /** Holds the NumberPicker wheels. */
    protected final LinearLayout wheels;
    private final LinearLayout container;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        o = options;
        dialog = new Dialog(o.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(o.context);
        root.setBackgroundColor(o.outSideColor);
        container = new LinearLayout(o.context);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(o.context);
        bar.setBackgroundColor(o.titleBgColor);
        Button cancel = new Button(o.context);
        cancel.setId(android.R.id.button2);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (o.cancelListener != null) o.cancelListener.onClick(v);
                dialog.dismiss();
            }
        });
        TextView title = new TextView(o.context);
        title.setId(android.R.id.title);
        title.setText(o.title);
        title.setGravity(android.view.Gravity.CENTER);
        Button submit = new Button(o.context);
        submit.setId(android.R.id.button1);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dialog.dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(submit);
        wheels = new LinearLayout(o.context);
        wheels.setBackgroundColor(o.bgColor);
        container.addView(bar);
        container.addView(wheels);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
    }

    /** Confirm: hands the wheels' selection to the select listener. */
    protected abstract void returnData(View v);

    /**
     * This stub always shows the picker in a Dialog. The library uses a dialog only when it is
     * configured as one. Otherwise it adds its view to the activity's decor view, and its
     * getDialog then gives null.
     */
    public void show() {
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
