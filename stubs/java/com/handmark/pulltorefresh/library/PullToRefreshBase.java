// Stand-in for the pull-to-refresh fork's PullToRefreshBase: a refreshable view between a pull header and footer.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean fromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean fromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefreshFromStart(PullToRefreshBase<V> refreshView);

        void onRefreshFromEnd(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private final int releaseDistance;
    private Mode mode = Mode.BOTH;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean overScrollEnabled;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;
    private float startY;
    private boolean dragging;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context, false);
        footerLayout = new LoadingLayout(context, true);
        refreshableView = createRefreshableView(context);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        onReset();
    }

    /** Called from the constructor, before subclass field initialisers run. */
    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    /** Which pulls are allowed; BOTH by default. MANUAL_REFRESH_ONLY and DISABLED allow none. */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** The end that the next refresh is shown at. */
    public void setCurrentMode(Mode mode) {
        currentMode = mode;
    }

    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /** Refreshes as if pulled from the start (from the end if only that is allowed). */
    public final void setRefreshing() {
        setRefreshing(mode.fromEnd() && !mode.fromStart() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
    }

    /** Shows the refreshing header (PULL_FROM_START) or footer and calls the refresh listener. */
    public final void setRefreshing(Mode direction) {
        currentMode = direction;
        show(layoutFor(direction), LayoutParams.WRAP_CONTENT);
        setState(State.REFRESHING);
        boolean start = direction != Mode.PULL_FROM_END;
        if (onRefreshListener != null) {
            if (start) {
                onRefreshListener.onRefreshFromStart(this);
            } else {
                onRefreshListener.onRefreshFromEnd(this);
            }
        }
        if (onRefreshListener2 != null) {
            if (start) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Ends a refresh; isError and newInLast don't change what is shown. */
    public void onRefreshComplete(boolean isError, boolean newInLast) {
        onReset();
    }

    /** Back to rest: header and footer hidden. */
    public void onReset() {
        dragging = false;
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
        setState(State.RESET);
    }

    private LoadingLayout layoutFor(Mode direction) {
        return direction == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    /**
     * The header or footer is resized at once here. The library instead scrolls the whole layout
     * so the loading view slides into place, and scrolls it back smoothly on release.
     */
    private void show(LoadingLayout layout, int height) {
        layout.getLayoutParams().height = height;
        layout.setVisibility(VISIBLE);
        layout.requestLayout();
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        headerLayout.onState(newState);
        footerLayout.onState(newState);
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, currentMode);
        }
    }

    // Starts a drag once the finger has moved past the slop towards an end that is ready.
    private boolean checkDrag(MotionEvent event) {
        if (state == State.REFRESHING) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = event.getY() - startY;
            if (dy > touchSlop && mode.fromStart() && isReadyForPullStart()) {
                currentMode = Mode.PULL_FROM_START;
                dragging = true;
            } else if (-dy > touchSlop && mode.fromEnd() && isReadyForPullEnd()) {
                currentMode = Mode.PULL_FROM_END;
                dragging = true;
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return checkDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!checkDrag(event)) {
            // Keep receiving the gesture when no child took the down event.
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && (mode.fromStart() || mode.fromEnd());
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - startY;
                int distance = (int) Math.max(0, (currentMode == Mode.PULL_FROM_END ? -dy : dy) / 2);
                show(layoutFor(currentMode), distance);
                setState(distance >= releaseDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    setRefreshing(currentMode);
                } else {
                    onReset();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
