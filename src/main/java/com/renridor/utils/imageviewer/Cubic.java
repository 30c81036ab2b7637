package com.renridor.utils.imageviewer;

/**
 * Cubic easing: t is the elapsed time, start the value at t = 0, change the total change of the
 * value and duration the time at which it reaches start + change.
 */
public class Cubic {

    /**
     * Fast at first, slowing down towards the end.
     */
    public static float easeOut(float t, float start, float change, float duration) {
        // t runs from -1 at the start to 0 at duration, so t³ + 1 goes from 0 to 1. Halfway it is
        // 0.875 of change.
        t = t / duration - 1;
        return change * (t * t * t + 1) + start;
    }
}
