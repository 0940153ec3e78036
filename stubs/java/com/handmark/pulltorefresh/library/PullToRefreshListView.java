// Stand-in for the pull-to-refresh fork's PullToRefreshListView: a ListView with pull-down refresh and pull-up load-more.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    // Loading views inside the list's own header (position 0) and footer rows.
    private LoadingLayout headerLoadingView;
    private LoadingLayout footerLoadingView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new ListView(context);
        headerLoadingView = new LoadingLayout(context, false);
        footerLoadingView = new LoadingLayout(context, true);
        list.addHeaderView(frame(headerLoadingView), null, false);
        list.addFooterView(frame(footerLoadingView), null, false);
        return list;
    }

    private static View frame(LoadingLayout layout) {
        FrameLayout frame = new FrameLayout(layout.getContext());
        frame.addView(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setVisibility(GONE);
        return frame;
    }

    public LoadingLayout getHeaderLoadingView() {
        return headerLoadingView;
    }

    public LoadingLayout getFooterLoadingView() {
        return footerLoadingView;
    }

    /** Shows a loading row at that end of the list without calling the refresh listener. */
    public void showRefreshingView(Mode mode) {
        LoadingLayout layout = mode == Mode.PULL_FROM_END ? footerLoadingView : headerLoadingView;
        layout.onState(State.REFRESHING);
        layout.setVisibility(VISIBLE);
    }

    public void hideRefreshingView(Mode mode) {
        (mode == Mode.PULL_FROM_END ? footerLoadingView : headerLoadingView).setVisibility(GONE);
    }

    @Override
    public void onRefreshComplete(boolean isError, boolean newInLast) {
        super.onRefreshComplete(isError, newInLast);
        hideRefreshingView(Mode.PULL_FROM_START);
        hideRefreshingView(Mode.PULL_FROM_END);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        return list.getChildCount() == 0
                || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int last = list.getChildCount() - 1;
        return last < 0 || list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
