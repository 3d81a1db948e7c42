/*
 * Maps the INS byte of a command to one of the two ARA instructions, and throws for every other
 * byte.
 */
package io.vsim.card.ara;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.apdu.StatusWord;

/**
 * ARA instruction codes selected for this project.
 */
enum AraInstruction {
    GET_DATA((byte) 0xCA),
    STORE_DATA((byte) 0xE2);

    private final byte code;

    AraInstruction(byte code) {
        this.code = code;
    }

    /**
     * A byte with no match throws the 6D 00 status word, which AraProcessor catches to pass the
     * command on.
     */
    public static AraInstruction fromCode(byte code) throws ApduException {
        for (AraInstruction ins : values()) {
            if (ins.code == code) {
                return ins;
            }
        }
        throw new ApduException(StatusWord.CHECKING_INS_NOT_SUPPORTED);
    }
}
