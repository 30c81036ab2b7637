// Stand-in for the LoopingViewPager library's LoopingViewPager, written from the app's calls.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager over a LoopingPagerAdapter that wraps from the last page to the first and back,
 * scrolls on its own every few seconds while resumed, measures its height from its pages when
 * that is not fixed, and reports the list position of the page in view to an indicator.
 */
public class LoopingViewPager extends ViewPager {
    private static final int AUTO_SCROLL_INTERVAL = 5000;

    private IndicatorPageChangeListener indicatorPageChangeListener;
    private final Handler autoScrollHandler = new Handler(Looper.getMainLooper());
    private boolean autoScrollEnabled = true;
    private int scrollState = SCROLL_STATE_IDLE;
    // Adapter position of the last page the pager came to rest on.
    private int settledPosition;

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            scheduleAutoScroll();
        }
    };

    public LoopingViewPager(Context context) {
        super(context);
        init();
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LoopingPagerAdapter<?> adapter = getLoopingAdapter();
                if (indicatorPageChangeListener == null || adapter == null || scrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                float shown = position + positionOffset;
                if (shown == settledPosition) return;
                int selecting = shown > settledPosition ? settledPosition + 1 : settledPosition - 1;
                float progress = Math.abs(shown - settledPosition);
                indicatorPageChangeListener.onIndicatorProgress(adapter.toListPosition(selecting), progress);
            }

            @Override
            public void onPageSelected(int position) {
                LoopingPagerAdapter<?> adapter = getLoopingAdapter();
                if (indicatorPageChangeListener != null && adapter != null) {
                    indicatorPageChangeListener.onIndicatorPageChange(adapter.toListPosition(position));
                }
                // A jump without scrolling (or before the first layout) comes to rest at once.
                if (scrollState == SCROLL_STATE_IDLE) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            settle(getCurrentItem());
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_DRAGGING) {
                    autoScrollHandler.removeCallbacks(autoScrollRunnable);
                } else if (state == SCROLL_STATE_IDLE) {
                    settle(getCurrentItem());
                    scheduleAutoScroll();
                }
            }
        });
    }

    /** Moves off a copy page to the real one, then reports the resting page with progress 1. */
    private void settle(int position) {
        LoopingPagerAdapter<?> adapter = getLoopingAdapter();
        if (adapter == null) return;
        if (adapter.isLooping() && (position == 0 || position == adapter.getCount() - 1)) {
            setCurrentItem(adapter.toListPosition(position) + 1, false);
            return;
        }
        settledPosition = position;
        if (indicatorPageChangeListener != null) {
            indicatorPageChangeListener.onIndicatorProgress(adapter.toListPosition(position), 1f);
        }
    }

    private LoopingPagerAdapter<?> getLoopingAdapter() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof LoopingPagerAdapter ? (LoopingPagerAdapter<?>) adapter : null;
    }

    private int firstPosition() {
        LoopingPagerAdapter<?> adapter = getLoopingAdapter();
        return adapter != null && adapter.isLooping() ? 1 : 0;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        reset();
    }

    /** Goes back to the first item of the list. */
    public void reset() {
        setCurrentItem(firstPosition(), false);
        settle(firstPosition());
    }

    public int getIndicatorCount() {
        LoopingPagerAdapter<?> adapter = getLoopingAdapter();
        if (adapter != null) return adapter.getListCount();
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        this.indicatorPageChangeListener = listener;
    }

    public void resumeAutoScroll() {
        autoScrollEnabled = true;
        scheduleAutoScroll();
    }

    public void pauseAutoScroll() {
        autoScrollEnabled = false;
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    private void scheduleAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        if (autoScrollEnabled && isAttachedToWindow()) {
            autoScrollHandler.postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height the pager is as tall as its tallest page.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The first pass adds the pages, which are then measured at their own height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface IndicatorPageChangeListener {
        /** The indicator moves toward list position selectingPosition; progress 1 means it is there. */
        void onIndicatorProgress(int selectingPosition, float progress);

        void onIndicatorPageChange(int newIndicatorPosition);
    }
}
