package cc.cybenia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager for zoomable pictures; setTouch(false) stops paging, e.g. while the save menu is open.
 */
public class ShowPicViewPager extends ViewPager {

    private boolean touch = true;

    public ShowPicViewPager(Context context) {
        super(context);
    }

    public ShowPicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Short-circuits, so with touch off the pager gets no events and its children, such as
            // a zoomed picture, keep them.
            return touch && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // a zoomed picture's multi-touch can hand the pager a stale pointer index
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture to other views instead of paging.
        return touch && super.onTouchEvent(ev);
    }
}
