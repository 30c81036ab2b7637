/*
 * A ViewPager that leaves touches to one chosen descendant view, so gestures over that view are
 * not taken as page swipes.
 */
package com.renridor.viewpager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HorizontalScrollableViewPager extends ViewPager {
    public HorizontalScrollableViewPager(Context context) {
        super(context);
    }

    public HorizontalScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Id of a view looked up among the pager's descendants on each intercepted event; 0 or below
     * turns the check off.
     */
    int viewIdThatNeedsToOverride;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (viewIdThatNeedsToOverride > 0) {
            View view = findViewById(viewIdThatNeedsToOverride);
            if (view != null) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The view's location and getRawX/getRawY are both screen coordinates, so the
                // touch is tested against the view's on-screen bounds.
                Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
                if (rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                    // Not intercepting lets the event go on to the child under the touch instead
                    // of starting a swipe.
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    public void setViewIdThatNeedsToOverride(int viewIdThatNeedsToOverride) {
        this.viewIdThatNeedsToOverride = viewIdThatNeedsToOverride;
    }
}
