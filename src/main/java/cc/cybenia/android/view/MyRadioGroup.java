/*
 * A LinearLayout that keeps a single choice among the MyRadioButton views anywhere below it.
 * Buttons call check when they become checked, and uncheckOthers then walks the subtree setting
 * every other button to false. getCheckedRadioButtonId searches the same subtree depth-first for
 * the first checked button.
 */
package cc.cybenia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Keeps one MyRadioButton checked among all it holds, however deeply they are nested.
 */
public class MyRadioGroup extends LinearLayout {

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void check(MyRadioButton checked) {
        uncheckOthers(this, checked);
    }

    private static void uncheckOthers(ViewGroup group, MyRadioButton checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A MyRadioButton is itself a ViewGroup, but this branch does not descend into it, so
            // buttons nested inside another button are left unchanged.
            if (child instanceof MyRadioButton) {
                if (child != checked) {
                    ((MyRadioButton) child).setChecked(false);
                }
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }

    /** Id of the checked button, or -1 when none is. */
    public int getCheckedRadioButtonId() {
        MyRadioButton b = findChecked(this);
        // Returns View.NO_ID (-1) when nothing is checked, and also when the checked button has no
        // id.
        return b == null ? View.NO_ID : b.getId();
    }

    private static MyRadioButton findChecked(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MyRadioButton && ((MyRadioButton) child).isChecked()) {
                return (MyRadioButton) child;
            }
            // Unlike uncheckOthers, this also descends into an unchecked button's children.
            if (child instanceof ViewGroup) {
                MyRadioButton b = findChecked((ViewGroup) child);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
