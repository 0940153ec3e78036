/*
 * Grid of subscribed channels with drag-to-move. A long press on any item but the first marks it
 * as dragged: it turns half transparent and follows the finger by translation. Lifting the finger
 * over another item, other than the first, reports the from and to positions to the listener. A
 * non-null dragView means a drag is in progress; the long-click listener sets it and onTouchEvent
 * clears it.
 */
package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 已订阅频道的网格：长按一项（第一项固定）拖动，松手落在另一项上时由 DragStopListener 收到起止位置；
 * 全部行都显示，放在 ScrollView 里。
 */
public class DragGrid extends GridView {

    public interface DragStopListener {
        void onDragStop(int from, int to);
    }

    private DragStopListener dragStopListener;
    private View dragView;
    private int dragPosition;
    private float downX, downY;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 cannot be dragged. Returning false leaves the long press unconsumed.
                if (position <= 0) {
                    return false;
                }
                dragPosition = position;
                dragView = view;
                view.setAlpha(0.5f);
                // Stops the parent scroll container from taking the move events of the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    public void setOnDragStopListener(DragStopListener listener) {
        dragStopListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A large AT_MOST height makes the grid measure every row, so all rows show inside a
        // scroll container.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down point is saved on every press, before any long press fires, so drag offsets
            // are measured from the first touch.
            downX = ev.getX();
            downY = ev.getY();
        }
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragView.setTranslationX(ev.getX() - downX);
            dragView.setTranslationY(ev.getY() - downY);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // pointToPosition gives -1 off any item; the to > 0 check below rejects that, as well
            // as item 0.
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);
            dragView.setAlpha(1f);
            dragView = null;
            // A cancel, or a drop onto the item's own position, resets the view but reports
            // nothing.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && to > 0 && to != dragPosition && dragStopListener != null) {
                dragStopListener.onDragStop(dragPosition, to);
            }
        }
        return true;
    }
}
