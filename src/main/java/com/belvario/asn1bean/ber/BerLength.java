package com.belvario.asn1bean.ber;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Length octets of a BER element (X.690 8.1.3): one octet below 128, otherwise 0x80 plus the
 * count of big-endian length octets that follow; 0x80 alone is the indefinite form.
 */
public class BerLength implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The decoded length, or -1 for the indefinite form.
     */
    public int val;

    public BerLength() {
    }

    /**
     * Reads length octets into val. Returns the number of octets read.
     */
    public int a(InputStream is) throws IOException {
        int first = readByte(is);
        if (first < 0x80) {
            val = first;
            return 1;
        }
        int count = first & 0x7f;
        if (count == 0) {
            val = -1;
            return 1;
        }
        if (count > 4) {
            throw new IOException("Length is out of bounds: " + count + " octets");
        }
        val = 0;
        for (int i = 0; i < count; i++) {
            val = (val << 8) | readByte(is);
        }
        if (val < 0) {
            throw new IOException("Length is out of bounds: " + (val & 0xffffffffL));
        }
        return count + 1;
    }

    /**
     * Writes length in the definite form, back to front. Returns the number of octets written.
     */
    public static int b(OutputStream reverseOS, int length) throws IOException {
        if (length < 0x80) {
            reverseOS.write(length);
            return 1;
        }
        int count = 0;
        for (int rest = length; rest != 0; rest >>>= 8) {
            reverseOS.write(rest & 0xff);
            count++;
        }
        reverseOS.write(0x80 | count);
        return count + 1;
    }

    private static int readByte(InputStream is) throws IOException {
        int b = is.read();
        if (b == -1) {
            throw new EOFException("Unexpected end of input stream.");
        }
        return b;
    }
}
