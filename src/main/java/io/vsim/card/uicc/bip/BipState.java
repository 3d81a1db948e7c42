/*
 * Channel states, each carrying a byte code kept in a private field.
 */
package io.vsim.card.uicc.bip;

public enum BipState {
    IDLE((byte) 0x00),
    OPENING((byte) 0x01),
    SENDING((byte) 0x02),
    RECEIVING((byte) 0x03),
    WAITING((byte) 0x04),
    CLOSING((byte) 0xFF);

    private byte state;

    BipState(final byte s) {
        state = s;
    }
}
