/*
 * Unchecked exception that only passes a caller-supplied message to its superclass.
 */
package com.calvetra.sdk.qtracker.core.exception;

public class InitialingFailException extends RuntimeException {

    public InitialingFailException(String message) {
        super(message);
    }
}
