/*
 * Models a response APDU as a data field plus SW1 and SW2. The factory methods build it from a
 * StatusWord, from data with 90 00, or from both, and `toBytes` writes the wire form.
 */
package io.vsim.card.apdu;

import io.vsim.card.util.OctetString;

/**
 * Represents a Response APDU (ISO/IEC 7816-4).
 */
public final class ResponseApdu {
    /**
     * Shared responses with empty data, built once because they carry no per-call state.
     */
    public static final ResponseApdu SUCCESS =
        fromStatusWord(StatusWord.NORMAL_ENDING);
    public static final ResponseApdu TECHNICAL_PROBLEM =
        fromStatusWord(StatusWord.CHECKING_TECHNICAL_PROBLEM);

    public final OctetString data;
    public final byte sw1;
    /**
     * SW2 is only read back through `toBytes`.
     */
    private final byte sw2;

    private ResponseApdu(byte sw1, byte sw2) {
        this.data = OctetString.EMPTY;
        this.sw1 = sw1;
        this.sw2 = sw2;
    }

    private ResponseApdu(OctetString data, byte sw1, byte sw2) {
        this.data = data;
        this.sw1 = sw1;
        this.sw2 = sw2;
    }

    public static ResponseApdu fromStatusWord(StatusWord status) {
        return new ResponseApdu(status.sw1, status.sw2);
    }

    /**
     * Creates a response with a modified SW2 by offset.
     *
     * @param status    status word template
     * @param offset    offset of SW2
     * @return  value for the response APDU
     */
    public static ResponseApdu fromStatusWordWithOffset(StatusWord status,
                                                        int offset) {
        // The sum is cut to one byte, so WARNING_RETRY_COUNT (63 C0) with offset 3 gives 63 C3,
        // which puts a count into the low bits of SW2.
        return new ResponseApdu(status.sw1, (byte) (status.sw2 + offset));
    }

    public static ResponseApdu fromData(OctetString data) {
        return new ResponseApdu(data, StatusWord.NORMAL_ENDING.sw1,
            StatusWord.NORMAL_ENDING.sw2);
    }

    public static ResponseApdu fromDataAndStatus(OctetString data,
                                                 StatusWord status) {
        return new ResponseApdu(data, status.sw1, status.sw2);
    }

    /**
     * The data comes first and the two status bytes last, so a response with no data serialises to
     * just two bytes, for example 90 00.
     */
    public OctetString toBytes() {
        return OctetString.newBuilder()
            .append(data)
            .append(new byte[] {sw1})
            .append(new byte[] {sw2})
            .build();
    }

    @Override
    public String toString() {
        return toBytes().toString();
    }
}
