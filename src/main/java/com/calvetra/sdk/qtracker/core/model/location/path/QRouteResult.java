/*
 * Whether the route response held any paths (EXIST) or none.
 */
package com.calvetra.sdk.qtracker.core.model.location.path;

public enum QRouteResult {
    EXIST,
    NOT_FOUND
}
