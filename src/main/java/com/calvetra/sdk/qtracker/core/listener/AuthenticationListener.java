/*
 * Callback pair that reports either a token on success or a bare failure.
 */
package com.calvetra.sdk.qtracker.core.listener;

public interface AuthenticationListener {
    public void onSuccess(String token);

    public void onFail();
}
