/*
 * Holds the error code this package passes to callbacks on failed loads.
 */
package com.calvetra.sdk.qtracker.data;

public class Constant {
    protected static final int NO_NETWORK_CODE = 0;
}
