// Stand-in for the pull-to-refresh fork's PullToRefreshWebView: a WebView whose pull reloads through its PullWebViewHelper.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import cc.cybenia.android.pull.PullWebViewHelper;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context) {
        return new WebView(context);
    }

    public void setWebViewHelper(final PullWebViewHelper helper) {
        setOnRefreshListener(new OnRefreshListener<WebView>() {
            @Override
            public void onRefreshFromStart(PullToRefreshBase<WebView> refreshView) {
                helper.reLoad();
            }

            @Override
            public void onRefreshFromEnd(PullToRefreshBase<WebView> refreshView) {
                helper.reLoad();
            }
        });
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView web = getRefreshableView();
        // Here the content height is scaled by screen density, so page zoom is ignored. The
        // library scales it by the WebView's current zoom scale.
        float contentHeight = web.getContentHeight() * getResources().getDisplayMetrics().density;
        return web.getScrollY() + web.getHeight() >= (int) contentHeight;
    }
}
