// Stand-in for the pull-to-refresh fork's LoadingLayout: the header or footer shown while pulling and refreshing.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

public class LoadingLayout extends LinearLayout {
    private final boolean footer;
    private final ImageView image;
    private final TextView headerText;
    private final TextView subText;
    private CharSequence pullLabel, releaseLabel, refreshingLabel;
    private State state = State.RESET;

    public LoadingLayout(Context context, boolean footer) {
        super(context);
        this.footer = footer;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        image = new ImageView(context);
        headerText = new TextView(context);
        subText = new TextView(context);
        subText.setVisibility(GONE);
        addView(image);
        addView(headerText);
        addView(subText);
        labels(footer);
    }

    private void labels(boolean loadMore) {
        pullLabel = loadMore ? "上拉加载更多" : "下拉刷新";
        releaseLabel = loadMore ? "松开加载更多" : "松开刷新";
        refreshingLabel = loadMore ? "正在加载..." : "正在刷新...";
        onState(state);
    }

    /** For lists with the newest items at the end: the header loads more, the footer refreshes. */
    public void setText() {
        labels(!footer);
    }

    /**
     * Only swaps the label; the library's layout also animates its image while pulling and
     * refreshing.
     */
    public void onState(State state) {
        this.state = state;
        headerText.setText(state == State.REFRESHING ? refreshingLabel
                : state == State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
    }

    public void setImageVisible() {
        image.setVisibility(VISIBLE);
    }

    public void setImageGone() {
        image.setVisibility(GONE);
    }

    /** Hides the content; the layout still makes room while pulled. */
    public void setInvisible() {
        image.setVisibility(INVISIBLE);
        headerText.setVisibility(INVISIBLE);
        subText.setVisibility(INVISIBLE);
    }

    public void setDefinedHeaderTextColor(int color) {
        headerText.setTextColor(color);
    }

    public void setDefinedSubHeaderTextColor(int color) {
        subText.setTextColor(color);
    }

    public void setDefinedUpdatedLabel(CharSequence label) {
        subText.setText(label);
        subText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    public void setDefinedLoadingDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public void setDefinedPullLabel(CharSequence label) {
        pullLabel = label;
        onState(state);
    }

    public void setDefinedReleaseLabel(CharSequence label) {
        releaseLabel = label;
        onState(state);
    }

    public void setDefinedRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
        onState(state);
    }
}
