package cc.cybenia.edu.zhjx.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Column bar: scrolls the column titles sideways and shows the left/right shade only while more
 * titles lie beyond that edge.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View content;
    private ImageView leftShade, rightShade;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The screen width, more-columns button and bar are taken for the callers' signature only. */
    public void setParam(Activity activity, int screenWidth, View content, ImageView leftShade, ImageView rightShade,
                         View moreColumns, View column) {
        this.content = content;
        this.leftShade = leftShade;
        this.rightShade = rightShade;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can change the content width without any scroll, so the shades are rechecked here
        // as well.
        updateShades(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades(l);
    }

    private void updateShades(int scrollX) {
        if (content == null || leftShade == null || rightShade == null) {
            return;
        }
        // The left shade shows only once scrolled away from the start.
        leftShade.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
        // The right shade shows while titles remain past the right edge. For example, with width
        // 300 and content 500 it is visible at scrollX 199 and gone at 200, the end.
        rightShade.setVisibility(scrollX + getWidth() < content.getWidth() ? View.VISIBLE : View.GONE);
    }
}
