/*
 * Unchecked exception with empty, message-only and message-and-cause constructors, each passing
 * straight to RuntimeException.
 */
package com.melnofen.android.core.exception;

public class MobileRuntimeException extends RuntimeException {

    public MobileRuntimeException() {
        super();
    }

    public MobileRuntimeException(String message, Exception e) {
        super(message, e);
    }

    public MobileRuntimeException(String message) {
        super(message);
    }
}
