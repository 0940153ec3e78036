/*
 * A clickable RelativeLayout that acts as a radio button. A click sets it checked, adds the
 * checked drawable state so selectors inside it can react, and tells the nearest MyRadioGroup
 * ancestor, which unchecks every other button it holds. The listener hears each real change of the
 * flag, including unchecks made by the group.
 */
package cc.cybenia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * Radio button that may hold any layout; a tap checks it and its MyRadioGroup unchecks the rest.
 */
public class MyRadioButton extends RelativeLayout implements Checkable {

    private boolean checked;
    private OnCheckedChangeListener listener;

    public MyRadioButton(Context context) {
        super(context);
        // Clickable, so a tap reaches performClick.
        setClickable(true);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // The button is checked before super.performClick, so click listeners already see the new
        // state; clicking a checked button changes nothing.
        setChecked(true);
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning early on no change stops repeated listener calls and ends the chain between
        // this button and the group, which only sets other buttons to false.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        if (checked) {
            // Walks up through any depth of parents and stops at the first MyRadioGroup; with no
            // such ancestor, only this button changes.
            for (ViewParent p = getParent(); p != null; p = p.getParent()) {
                if (p instanceof MyRadioGroup) {
                    ((MyRadioGroup) p).check(this);
                    break;
                }
            }
        }
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that state_checked can be merged into the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, new int[]{android.R.attr.state_checked});
        }
        return state;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }
}
