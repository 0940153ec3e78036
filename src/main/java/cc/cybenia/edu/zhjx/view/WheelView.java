/*
 * A scrolling picker that stacks one TextView per entry in a vertical LinearLayout, fixes its own
 * height to a whole number of rows and snaps to the nearest row when a drag or fling ends.
 * setItems builds the padded list and measures the row height, which onMeasure, the color refresh
 * and the snap all multiply or divide by. Scroll changes recolor the row under the middle, and
 * lifting a finger starts the settle task, which waits for the scroll to stop, aligns it and
 * reports the choice. setOffset must be called before setItems, because the padding count is read
 * when the list is built.
 */
package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Vertical picker showing offset * 2 + 1 rows, the middle one selected. The list is padded with
 * offset blank rows at each end, so a selected index counts from the top padding:
 * item i is reported as i + offset.
 */
public class WheelView extends ScrollView {

    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * offset is the number of blank rows at each end; itemHeight is in pixels and stays 0 until a
     * non-empty list is set; selectedIndex counts in the padded list.
     */
    private int offset = 1, itemHeight, selectedIndex;
    private OnWheelViewListener listener;

    /**
     * Polls the scroll position every 50 ms until two readings agree, so a fling still running
     * after the finger lifts is waited out. With itemHeight 60 and offset 1, y = 130 gives
     * round(2.17) = 2, the view snaps to 120, and selectedIndex becomes 3, the padded index of
     * list entry 2.
     */
    private final Runnable settle = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            // Reset so the next settle, started by a later release, again needs two fresh
            // readings.
            lastY = -1;
            // Without a measured row height there is no row to snap to, so nothing is aligned or
            // reported.
            if (itemHeight == 0) {
                return;
            }
            int index = Math.round((float) y / itemHeight);
            smoothScrollTo(0, index * itemHeight);
            selectedIndex = index + offset;
            if (listener != null) {
                listener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        // The blank padding lets the first and last real entries reach the middle row.
        items.addAll(Collections.nCopies(offset, ""));
        items.addAll(list);
        items.addAll(Collections.nCopies(offset, ""));
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setText(item);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tv.setPadding(pad, pad, pad, pad);
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (!items.isEmpty()) {
            // The height comes from the first row, which is a blank padding row when offset > 0,
            // so every row is taken to be as tall as a 20sp line with 12dp padding.
            views.getChildAt(0).measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            itemHeight = views.getChildAt(0).getMeasuredHeight();
        }
        // The selection points at the first real entry, and rows are colored as if scrolled to the
        // top.
        selectedIndex = offset;
        refreshColors(0);
        requestLayout();
    }

    /** Selects item position (counted without the padding). */
    public void setSeletion(final int position) {
        // position 0 gives selectedIndex = offset; the scroll target position * itemHeight puts
        // padded row position + offset in the middle, the same row refreshColors highlights.
        selectedIndex = position + offset;
        refreshColors(position * itemHeight);
        // The scroll is posted rather than made at once, so it runs after the caller's current
        // work, such as a layout just requested by setItems.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With offset 1 and itemHeight 60 the view is exactly 180 px tall, which is three rows;
        // before a list has been measured the parent's spec is used unchanged.
        if (itemHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshColors(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // The pending task is removed first, so only the latest release starts a settle.
            removeCallbacks(settle);
            postDelayed(settle, 50);
        }
        return super.onTouchEvent(ev);
    }

    private void refreshColors(int scrollY) {
        // Gives the middle row's index in the padded list: scrollY 130, itemHeight 60 and offset 1
        // give round(2.17) + 1 = 3.
        int middle = (itemHeight == 0 ? 0 : Math.round((float) scrollY / itemHeight)) + offset;
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == middle ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        }
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
