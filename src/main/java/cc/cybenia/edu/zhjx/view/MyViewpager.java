package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner ViewPager inside a scrolling page: the parents don't take a gesture that starts on it
 * unless it turns out mostly vertical, so sideways swipes page the banner.
 */
public class MyViewpager extends ViewPager {

    private float downX, downY;

    public MyViewpager(Context context) {
        super(context);
    }

    public MyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // At the start of every gesture the parents are told not to intercept, so a swipe can
            // reach the pager.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // On each move the parents get the gesture back once vertical travel exceeds
                // horizontal. A tie counts as horizontal and stays with the pager.
                getParent().requestDisallowInterceptTouchEvent(Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
