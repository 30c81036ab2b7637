package com.calvetra.sdk.qtracker.data.listener;

/**
 * basic callback for service call
 */
public interface QServiceCallback<T> extends BaseNetworkListener {
    /**
     * Passes the HTTP status alongside the parsed body.
     */
    void onSuccess(T t, int status);
}
