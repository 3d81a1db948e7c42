package io.vsim.se;

/**
 * Failure of a key store operation.
 */
public class KeyStoreException extends Exception {
    public KeyStoreException(String message) {
        super(message);
    }

    /**
     * The message is then taken from the cause's toString.
     */
    public KeyStoreException(Throwable cause) {
        super(cause);
    }
}
