// Stand-in for library_tools' ListViewNestingListView: a ListView that is as tall as all its rows, for use inside a ScrollView.
package com.yuanhy.library_tools.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewNestingListView extends ListView {
    public ListViewNestingListView(Context context) {
        super(context);
    }

    public ListViewNestingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
