package io.vsim.profile;

/**
 * Failure of a profile store operation.
 */
public class ProfileStoreException extends Exception {
    public ProfileStoreException(String message) {
        super(message);
    }

    /**
     * The message is then taken from the cause's toString.
     */
    public ProfileStoreException(Throwable cause) {
        super(cause);
    }
}
