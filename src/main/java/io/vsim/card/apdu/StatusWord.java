/*
 * Holds two-byte status words as SW1, SW2 and a text description, with constants grouped by SW1
 * value. ResponseApdu copies SW1 and SW2 into its responses, and ApduException uses the
 * description as its message. `ofRemainingLength` builds a status word at run time instead of
 * reading a constant.
 */
package io.vsim.card.apdu;

import io.vsim.card.util.OctetString;

/**
 * Status word of the response APDU.
 *
 * Only the ones necessary for this project are defined here.
 */
public class StatusWord {
    /**
     * SW 90 00 is the plain success word, and ResponseApdu.fromData uses it.
     */
    public static final StatusWord NORMAL_ENDING =
        new StatusWord((byte) 0x90, (byte) 0x00, "Normal ending of the command");
    /**
     * SW1 0x91 belongs to the same family that `ofRemainingLength` builds, but here SW2 is fixed
     * at 00.
     */
    public static final StatusWord NORMAL_ENDING_PROACTIVE =
        new StatusWord((byte) 0x91, (byte) 0x00, "Normal ending of the command with extra proactive info");
    /**
     * SW1 0x62 marks a warning, and the data may still be returned. SW2 tells the cases apart.
     */
    public static final StatusWord WARNING_NO_INFO =
        new StatusWord((byte) 0x62, (byte) 0x00, "Warning: no information given");
    public static final StatusWord WARNING_CORRUPTED_DATA =
        new StatusWord((byte) 0x62, (byte) 0x81, "Warning: part of returned data may be corrupted");
    public static final StatusWord WARNING_EOF_REACHED =
        new StatusWord((byte) 0x62, (byte) 0x82, "Warning: end of file/record reached before reading Le bytes");
    public static final StatusWord WARNING_FILE_INVALIDATED =
        new StatusWord((byte) 0x62, (byte) 0x83, "Warning: selected file invalidated");
    public static final StatusWord WARNING_FILE_TERMINATED =
        new StatusWord((byte) 0x62, (byte) 0x85, "Warning: selected file in termination state");
    /**
     * SW2 0xC0 is a template whose low bits hold the count X.
     * ResponseApdu.fromStatusWordWithOffset adds X to it, so 2 retries left gives 63 C2.
     */
    public static final StatusWord WARNING_RETRY_COUNT =
        new StatusWord((byte) 0x63, (byte) 0xC0, "Warning: command successful after retry \'X\' times; or " +
                "verification failed with \'X\' retries remaining");
    /**
     * This checking-error block uses a distinct SW1 for each constant, 67, 6B, 6D, 6E and 6F, with
     * SW2 always 00.
     */
    public static final StatusWord CHECKING_WRONG_LENGTH =
        new StatusWord((byte) 0x67, (byte) 0x00, "Checking error: wrong length");
    public static final StatusWord CHECKING_WRONG_P1P2 =
        new StatusWord((byte) 0x6B, (byte) 0x00, "Checking error: wrong parameters P1 to P2");
    public static final StatusWord CHECKING_INS_NOT_SUPPORTED =
        new StatusWord((byte) 0x6D, (byte) 0x00, "Checking error: instruction code not supported or invalid");
    public static final StatusWord CHECKING_CLASS_NOT_SUPPORTED =
        new StatusWord((byte) 0x6E, (byte) 0x00, "Checking error: class not supported");
    public static final StatusWord CHECKING_TECHNICAL_PROBLEM =
        new StatusWord((byte) 0x6F, (byte) 0x00, "Checking error: technical problem, no precise diagnosis");
    /**
     * SW1 0x68 covers CLA functions that are not supported. SW2 81 and 82 name logical channels
     * and secure messaging.
     */
    public static final StatusWord CLA_FUNCTION_NO_INFO =
        new StatusWord((byte) 0x68, (byte) 0x00, "Function in CLA not supported: no information given");
    public static final StatusWord CLA_LOGICAL_CHANNEL_UNSUPPORTED =
        new StatusWord((byte) 0x68, (byte) 0x81, "Function in CLA not supported: logical channel unsupported");
    public static final StatusWord CLA_SECURE_MESSAGING_UNSUPPORTED =
        new StatusWord((byte) 0x68, (byte) 0x82, "Function in CLA not supported: secure messaging unsupported");
    /**
     * SW1 0x69 covers commands that are not allowed. SW2 runs 00 and 81 to 86, plus 99 for a
     * failed applet selection.
     */
    public static final StatusWord NOT_ALLOWED_NO_INFO =
        new StatusWord((byte) 0x69, (byte) 0x00, "Command not allowed: no information given");
    public static final StatusWord NOT_ALLOWED_FILE_STRUCTURE =
        new StatusWord((byte) 0x69, (byte) 0x81, "Command not allowed: incompatible with file structure");
    public static final StatusWord NOT_ALLOWED_SECURITY_STATUS =
        new StatusWord((byte) 0x69, (byte) 0x82, "Command not allowed: security status not satisfied");
    public static final StatusWord NOT_ALLOWED_PIN_BLOCKED =
        new StatusWord((byte) 0x69, (byte) 0x83, "Command not allowed: PIN method blocked");
    public static final StatusWord NOT_ALLOWED_DATA_INVALIDATED =
        new StatusWord((byte) 0x69, (byte) 0x84, "Command not allowed: referenced data invalidated");
    public static final StatusWord NOT_ALLOWED_CONDITIONS =
        new StatusWord((byte) 0x69, (byte) 0x85, "Command not allowed: conditions of use not satisfied");
    public static final StatusWord NOT_ALLOWED_NO_EF =
        new StatusWord((byte) 0x69, (byte) 0x86, "Command not allowed: no EF selected");
    public static final StatusWord NOT_ALLOWED_APPLET_SELECTION =
        new StatusWord((byte) 0x69, (byte) 0x99, "Command not allowed: applet selection failed");
    /**
     * SW1 0x6A covers wrong parameters. SW2 runs 80 to 88, except 85 and 89 to 8F, which have no
     * constant here.
     */
    public static final StatusWord WRONG_PARAMS_DATA =
        new StatusWord((byte) 0x6A, (byte) 0x80, "Wrong parameters: incorrect parameters in data field");
    public static final StatusWord WRONG_PARAMS_FUNCTION =
        new StatusWord((byte) 0x6A, (byte) 0x81, "Wrong parameters: function not supported");
    public static final StatusWord WRONG_PARAMS_FILE_NOT_FOUND =
        new StatusWord((byte) 0x6A, (byte) 0x82, "Wrong parameters: file not found");
    public static final StatusWord WRONG_PARAMS_RECORD_NOT_FOUND =
        new StatusWord((byte) 0x6A, (byte) 0x83, "Wrong parameters: record not found");
    public static final StatusWord WRONG_PARAMS_NO_MEMORY =
        new StatusWord((byte) 0x6A, (byte) 0x84, "Wrong parameters: not enough memory space");
    public static final StatusWord WRONG_PARAMS_P1P2 =
        new StatusWord((byte) 0x6A, (byte) 0x86, "Wrong paramters: incorrect parameters P1 to P2");
    public static final StatusWord WRONG_PARAMS_LC =
        new StatusWord((byte) 0x6A, (byte) 0x87, "Wrong parameters: Lc inconsistent with P1 to P2");
    public static final StatusWord
            WRONG_PARAMS_REFERENCED_DATA_NOT_FOUND =
        new StatusWord(
            (byte) 0x6A, (byte) 0x88, "Wrong parameters: referenced data not found");
    /**
     * This is the only constant with SW1 0x98.
     */
    public static final StatusWord AUTH_INCORRECT_MAC =
        new StatusWord((byte) 0x98, (byte) 0x62, "Authentication error: incorrect MAC");

    public final byte sw1;
    /**
     * SW2 has package access, so ResponseApdu in this package can read it while callers outside
     * cannot.
     */
    final byte sw2;
    /**
     * The description is only exposed through `toString`, and it never changes SW1 or SW2.
     */
    private final String description;

    public StatusWord(byte sw1, byte sw2, String description) {
        this.sw1 = sw1;
        this.sw2 = sw2;
        this.description = description;
    }

    /**
     * SW2 is the data length cut to one byte, so 16 bytes of data give 91 10. The data's string
     * form becomes the description.
     */
    public static StatusWord ofRemainingLength(OctetString data) {
        return new StatusWord(
                (byte) 0x91, (byte) data.length(), data.toString());
    }

    @Override
    public String toString() {
        return description;
    }
}
