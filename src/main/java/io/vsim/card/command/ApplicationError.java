package io.vsim.card.command;

import io.vsim.card.apdu.StatusWord;

/**
 * Status words of the CDMA application commands.
 */
public final class ApplicationError {
    /**
     * A command that needs an earlier one (GENERATE KEY/VPM after RUN CAVE, UPDATE SSD after BASE
     * STATION CHALLENGE) came out of sequence: conditions of use not satisfied.
     */
    public static final StatusWord OUT_OF_SEQUENCE = StatusWord.NOT_ALLOWED_CONDITIONS;

    /**
     * Holds constants only; the private constructor blocks instances.
     */
    private ApplicationError() {
    }
}
