// Stand-in for the ExpandableLayout library's ExpandableLayout, written from the app's calls.
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * Shows its content at a fraction of its full height, from 0 (collapsed and gone) to 1
 * (expanded), and animates between the two. It starts collapsed.
 */
public class ExpandableLayout extends FrameLayout {
    private static final int DURATION = 300;

    private float expansion;
    private int state = State.COLLAPSED;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute set reaches only FrameLayout here. The library also reads its own
        // attributes (duration, initially expanded, orientation, parallax), but this stub always
        // starts collapsed, always animates for 300 ms and only ever changes the height.
        setVisibility(GONE);
    }

    public int getState() {
        return state;
    }

    /** Expands a collapsed or collapsing layout, collapses an expanded or expanding one. */
    public void toggle() {
        if (state == State.EXPANDED || state == State.EXPANDING) {
            setExpanded(false, true);
        } else {
            setExpanded(true, true);
        }
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    private void setExpanded(boolean expand, boolean animate) {
        float target = expand ? 1f : 0f;
        if (animator == null && expansion == target) return;
        if (animator != null) {
            // Cleared first so the cancelled animation does not report its end.
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        if (!animate) {
            setExpansion(target);
            return;
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(expansion, target);
        valueAnimator.setDuration(DURATION);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animator == animation) setExpansion((float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) animator = null;
            }
        });
        animator = valueAnimator;
        valueAnimator.start();
    }

    private void setExpansion(float expansion) {
        if (this.expansion == expansion) return;
        float delta = expansion - this.expansion;
        if (expansion == 0) {
            state = State.COLLAPSED;
        } else if (expansion == 1) {
            state = State.EXPANDED;
        } else {
            state = delta < 0 ? State.COLLAPSING : State.EXPANDING;
        }
        setVisibility(state == State.COLLAPSED ? GONE : VISIBLE);
        this.expansion = expansion;
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The library can also collapse horizontally, shifts its child by the parallax setting,
        // and keeps the expansion in its saved instance state. This stub only scales the measured
        // height and saves nothing.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }

    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }
}
