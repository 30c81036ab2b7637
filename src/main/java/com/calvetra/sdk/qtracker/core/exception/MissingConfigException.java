/*
 * Unchecked exception with no message, cause or extra state.
 */
package com.calvetra.sdk.qtracker.core.exception;

public class MissingConfigException extends RuntimeException {

    public MissingConfigException() {
    }
}
