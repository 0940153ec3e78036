/*
 * Animates its own layout-param height. expand measures the natural height, animates from the
 * current height up to it, then switches to WRAP_CONTENT so later content changes still resize the
 * panel. collapse animates to 0. The expand flag records the requested state as soon as either
 * method is called, not when the animation ends. A new animation cancels any running one and
 * starts from the current height.
 */
package cc.cybenia.edu.zhjx.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Panel that expands to its content's height and collapses to zero height, animated.
 */
public class UMExpandLayout extends RelativeLayout {

    /**
     * The animation length, in milliseconds.
     */
    private static final long DURATION = 300;
    private boolean expand = true;
    private ValueAnimator animator;

    public UMExpandLayout(Context context) {
        super(context);
    }

    public UMExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpand() {
        return expand;
    }

    /** Sets the state at once, without animating. */
    public void initExpand(boolean isExpand) {
        expand = isExpand;
        setHeight(isExpand ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    public void expand() {
        expand = true;
        // Measures with the panel's own width, or the parent's width before the first layout, so
        // wrapped content gets its real height. If neither is known, the width is left
        // unspecified.
        int width = getWidth() > 0 ? getWidth() : getParent() instanceof View ? ((View) getParent()).getWidth() : 0;
        measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateTo(getMeasuredHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void collapse() {
        expand = false;
        animateTo(0, 0);
    }

    private void animateTo(int target, final int end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getHeight(), target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                // The final frame sets end, not the animated value: WRAP_CONTENT after expanding,
                // 0 after collapsing. Earlier frames set the intermediate pixel heights.
                setHeight(a.getAnimatedFraction() >= 1f ? end : (Integer) a.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the panel has layout params, height changes are dropped.
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
