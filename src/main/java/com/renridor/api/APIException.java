package com.renridor.api;

/**
 * A reply whose status is not "ok". Unchecked, because CEHLObserver throws it from onNext.
 */
public class APIException extends RuntimeException {

    /**
     * The code and message are kept apart from the exception message, which holds the whole reply,
     * so callers can branch on the code.
     */
    private final String errorCode;
    private final String errorMessage;

    /**
     * The raw response becomes the exception message, so a logged stack trace shows the reply.
     */
    public APIException(String errorCode, String errorMessage, String response) {
        super(response);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
