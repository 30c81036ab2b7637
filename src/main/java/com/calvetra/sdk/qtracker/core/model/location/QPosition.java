package com.calvetra.sdk.qtracker.core.model.location;

/**
 * Maps lowercase position strings to the four edge constants.
 */
public enum QPosition {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM;

    public static final String POSITION_LEFT = "left";
    public static final String POSITION_RIGHT = "right";
    public static final String POSITION_TOP = "top";
    public static final String POSITION_BOTTOM = "bottom";

    /**
     * Matches only the exact lowercase strings; anything else, such as "Left" or "center", falls
     * back to BOTTOM, and a null argument throws NullPointerException from the string switch.
     */
    public static QPosition convert(String position) {
        switch (position) {
            case POSITION_LEFT:
                return LEFT;
            case POSITION_RIGHT:
                return RIGHT;
            case POSITION_TOP:
                return TOP;
            case POSITION_BOTTOM:
                return BOTTOM;
            default:
                return BOTTOM;
        }
    }
}
