package com.calvetra.sdk.qtracker.data.listener;

/**
 * basic network response callback
 */
public interface BaseNetworkListener {
    /**
     * Called when the request fails before the server responds.
     */
    void onNetworkError();
    /**
     * Called when the server answers with an error code.
     */
    void onDataError(int code);
}
