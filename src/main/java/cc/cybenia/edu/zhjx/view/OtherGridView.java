/*
 * A large AT_MOST height makes this grid of unsubscribed channels measure every row, so it fits
 * fully inside a scroll container.
 */
package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 未订阅频道的网格：全部行都显示，放在 ScrollView 里
 */
public class OtherGridView extends GridView {

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
