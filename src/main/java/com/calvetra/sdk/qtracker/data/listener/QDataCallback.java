package com.calvetra.sdk.qtracker.data.listener;

/**
 * basic callback for download task
 */
public interface QDataCallback<T> {
    void onSuccess(T t);

    /**
     * Receives a numeric error code instead of an exception.
     */
    void onError(int code);
}
