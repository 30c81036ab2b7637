/*
 * Turns raw touches on this view into gesture callbacks. onTouchEvent feeds every event to a
 * GestureDetectorCompat, whose listener forwards scroll, fling and single tap-up to the
 * ScrollDetector given through setScrollDetector. The detector may be null or replaced at any
 * time, because each forward reads the field when the gesture fires. With no detector, gestures
 * are still consumed but reach nothing.
 */
package com.renridor.views;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent overlay that takes every touch on it and reports it as scroll, fling or single tap
 * to its ScrollDetector, which moves the views below.
 */
public class ScrollDetectorView extends View {

    private ScrollDetector scrollDetector;
    private GestureDetectorCompat gestureDetector;

    public ScrollDetectorView(Context context) {
        super(context);
        init(context);
    }

    public ScrollDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollDetectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * In onScroll, distanceX and distanceY are the movement since the previous scroll callback
     * (previous position minus current), not the distance from the first touch to the current one.
     */
    public interface ScrollDetector {
        void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        void onSingleTap(MotionEvent e);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes the rest of the gesture arrive.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scrollDetector != null) {
                    scrollDetector.onScroll(e1, e2, distanceX, distanceY);
                }
                // Returning true reports the event as handled, and onTouchEvent hands that result
                // back to the view system.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (scrollDetector != null) {
                    scrollDetector.onFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }

            // Tap-up fires as soon as the finger lifts after a short touch with no scroll, so a
            // tap is reported without waiting for double-tap detection to time out.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (scrollDetector != null) {
                    scrollDetector.onSingleTap(e);
                }
                return true;
            }
        });
    }

    public void setScrollDetector(ScrollDetector scrollDetector) {
        this.scrollDetector = scrollDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because onDown returns true, ACTION_DOWN is reported as handled, and this view stays the
        // target for the move and up events of that gesture.
        return gestureDetector.onTouchEvent(event);
    }
}
