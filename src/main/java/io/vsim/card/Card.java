package io.vsim.card;

/**
 * An emulated UICC: answers a reset with its ATR and each command APDU with a response APDU.
 */
public interface Card {
    byte[] reset();

    /**
     * Each call takes one command APDU and returns its response bytes.
     */
    byte[] transmit(byte[] apdu);
}
