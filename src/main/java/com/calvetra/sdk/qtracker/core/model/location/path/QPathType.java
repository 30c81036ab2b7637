/*
 * Movement kinds a path can have; QPath.convert falls back to NORMAL.
 */
package com.calvetra.sdk.qtracker.core.model.location.path;

public enum QPathType {
    NORMAL,
    ESCALATOR,
    LIFT,
    STAIR
}
