/*
 * Checked exception for an HTTP timeout; its three constructors pass the message, the cause or
 * both on to Exception.
 */
package com.torleren.masterbase.lite.exception;

public class HttpTimeOutException extends Exception {
    public HttpTimeOutException(String message) {
        super(message);
    }

    public HttpTimeOutException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpTimeOutException(Throwable cause) {
        super(cause);
    }
}
