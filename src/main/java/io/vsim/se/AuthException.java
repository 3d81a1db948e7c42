package io.vsim.se;

/**
 * Failure of a secure-element operation.
 */
public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }

    /**
     * The message is then taken from the cause's toString.
     */
    public AuthException(Throwable cause) {
        super(cause);
    }
}
