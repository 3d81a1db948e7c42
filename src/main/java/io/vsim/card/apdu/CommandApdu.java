/*
 * Models one command APDU as its header bytes, an optional data field and an expected response
 * length, and `toString` turns it back into short-form bytes. Each constructor covers one APDU
 * case: header only, header with Le, header with data, or header with data and Le. The fields are
 * final, so an instance is not changed after it is built.
 */
package io.vsim.card.apdu;

import io.vsim.card.util.OctetString;

/**
 * Represents a Command APDU (ISO/IEC 7816-4).
 */
public final class CommandApdu {
    public final byte cla;
    public final byte ins;
    public final byte p1;
    public final byte p2;
    public final OctetString data;
    /**
     * Expected response length as an unsigned count from 0 to 256, where 0 means no Le was given.
     */
    public final int le;

    public CommandApdu(byte cla, byte ins, byte p1, byte p2) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.data = OctetString.EMPTY;
        this.le = 0;
    }

    public CommandApdu(byte cla, byte ins, byte p1, byte p2, byte le) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.data = OctetString.EMPTY;
        // A Le byte of 00 means 256 in short form, and other bytes are read unsigned, so (byte)
        // 0x80 gives 128 rather than -128.
        this.le = le == 0 ? 256 : (le & 0xff);
    }

    public CommandApdu(byte cla, byte ins, byte p1, byte p2, OctetString data) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.data = data;
        this.le = 0;
    }

    public CommandApdu(byte cla, byte ins, byte p1, byte p2, OctetString data, byte le) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.data = data;
        this.le = le == 0 ? 256 : (le & 0xff);
    }

    @Override
    public String toString() {
        OctetString.Builder builder = OctetString.newBuilder();
        builder.append(new byte[] {cla, ins, p1, p2});

        if (!data.isEmpty()) {
            // Lc is written as a single byte holding the data length, followed by the data itself.
            builder.append(new byte[] {(byte) data.length()}).append(data);
        }

        // This reverses the constructor mapping: 256 goes back out as byte 00, and 0 writes no Le
        // byte at all.
        if (le >= 256) {
            builder.append(new byte[] {(byte) 0});
        } else if (le > 0) {
            builder.append(new byte[] {(byte) le});
        }

        return builder.build().toString();
    }
}
