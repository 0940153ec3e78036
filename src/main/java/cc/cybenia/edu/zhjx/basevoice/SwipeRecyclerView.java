/*
 * Shows or hides a row's delete label on a quick horizontal swipe. A swipe counts when it passes
 * the touch slop before the long-press timeout and moves more across than down. The swipe's move
 * event is consumed so the list does not scroll on it. Later moves, as after a long press, go to
 * RecyclerView, where drag sorting can use them. A tap on the label reports the row's position and
 * the label's tag.
 */
package cc.cybenia.edu.zhjx.basevoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;

/**
 * 列表项向左快速滑动露出“删除”（项里的 R.id.tv_delete，tag 为该项 id），点它交给 OnRightClickListener；
 * 长按后的移动留给拖动排序。
 */
public class SwipeRecyclerView extends RecyclerView {

    public interface OnRightClickListener {
        void onRightClick(int position, String id);
    }

    private OnRightClickListener rightClickListener;
    private final int touchSlop;
    private float downX, downY;
    private View touched;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightClickListener(OnRightClickListener listener) {
        rightClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true on a swipe lets this view take the gesture away from the row underneath
        // it.
        return swiped(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return swiped(e) || super.onTouchEvent(e);
    }

    private boolean swiped(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            touched = findChildViewUnder(downX, downY);
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && touched != null
                && e.getEventTime() - e.getDownTime() < ViewConfiguration.getLongPressTimeout()
                && Math.abs(e.getX() - downX) > touchSlop && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
            // Moving left shows the label and moving right hides all labels. Example: down at
            // x=300, move to x=250 with 10 px of vertical drift and a slop of 16: 50 > 16 and 50 >
            // 10, so the label shows.
            showDelete(touched, e.getX() < downX);
            // Clearing touched stops the rest of this gesture from triggering again.
            touched = null;
            return true;
        }
        return false;
    }

    private void showDelete(final View item, boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only one label shows at a time. Every row layout must contain R.id.tv_delete,
            // because the lookup result is used unchecked.
            getChildAt(i).findViewById(R.id.tv_delete).setVisibility(GONE);
        }
        if (!show) {
            return;
        }
        View delete = item.findViewById(R.id.tv_delete);
        delete.setVisibility(VISIBLE);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(GONE);
                if (rightClickListener != null) {
                    // The position is read at tap time; it can be NO_POSITION if the row has left
                    // the adapter.
                    rightClickListener.onRightClick(getChildAdapterPosition(item), String.valueOf(v.getTag()));
                }
            }
        });
    }
}
