package io.vsim.card.apdu;

/**
 * Marks exceptional states described in Status Word (SW).
 */
public final class ApduException extends Exception {
    public final StatusWord status;

    /**
     * The message is the status description, so logs show readable text.
     */
    public ApduException(StatusWord status) {
        super(status.toString());
        this.status = status;
    }
}
