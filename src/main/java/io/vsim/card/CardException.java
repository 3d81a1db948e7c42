package io.vsim.card;

/**
 * Failure of a card creation.
 */
public class CardException extends Exception {
    /**
     * For failures found by the factory itself, with no underlying cause.
     */
    public CardException(String message) {
        super(message);
    }

    public CardException(Throwable cause) {
        super(cause);
    }
}
