/*
 * Maps the raw INS byte of a UICC command to a named instruction, and rejects any byte that has no
 * entry.
 */
package io.vsim.card.apdu;

/**
 * UICC instruction codes selected for this project.
 */
public enum Instruction {
    SELECT((byte) 0xA4),
    STATUS((byte) 0xF2),
    READ_BINARY((byte) 0xB0),
    UPDATE_BINARY((byte) 0xD6),
    READ_RECORD((byte) 0xB2),
    UPDATE_RECORD((byte) 0xDC),
    SEARCH_RECORD((byte) 0xA2),
    INCREASE((byte) 0x32),
    RETRIEVE_DATA((byte) 0xCB),
    SET_DATA((byte) 0xDB),
    VERIFY_PIN((byte) 0x20),
    CHANGE_PIN((byte) 0x24),
    DISABLE_PIN((byte) 0x26),
    ENABLE_PIN((byte) 0x28),
    UNBLOCK_PIN((byte) 0x2C),
    DEACTIVATE_FILE((byte) 0x04),
    ACTIVATE_FILE((byte) 0x44),
    GET_CHALLENGE((byte) 0x84),
    TERMINAL_CAPABILITY((byte) 0xAA),
    TERMINAL_PROFILE((byte) 0x10),
    ENVELOPE((byte) 0xC2),
    FETCH((byte) 0x12),
    TERMINAL_RESPONSE((byte) 0x14),
    MANAGE_CHANNEL((byte) 0x70),
    MANAGE_SECURE_CHANNEL((byte) 0x73),
    TRANSACT_DATA((byte) 0x75),
    GET_RESPONSE((byte) 0xC0);

    private final byte code;

    Instruction(byte code) {
        this.code = code;
    }

    /**
     * Scans every constant and compares raw bytes, so 0xB0 gives READ_BINARY. A byte with no match
     * throws an ApduException carrying CHECKING_INS_NOT_SUPPORTED (6D 00), so the caller can send
     * that back as the status word.
     */
    public static Instruction fromCode(byte code) throws ApduException {
        for (Instruction ins : values()) {
            if (ins.code == code) {
                return ins;
            }
        }
        throw new ApduException(StatusWord.CHECKING_INS_NOT_SUPPORTED);
    }
}
