package com.belvario.asn1bean.ber;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Identifier octets of a BER element (X.690 8.1.2): class (0, 64, 128 or 192), primitive (0) or
 * constructed (32), and the tag number. Numbers up to 30 fit in the first octet; larger ones
 * follow it in base-128 octets, high bit set on all but the last.
 */
public class BerTag implements Serializable {

    private static final long serialVersionUID = 1L;

    public int tagClass;
    public int primitive;
    public int tagNumber;
    private byte[] tagBytes;

    public BerTag() {
    }

    public BerTag(int tagClass, int primitive, int tagNumber) {
        this.tagClass = tagClass;
        this.primitive = primitive;
        this.tagNumber = tagNumber;
        this.tagBytes = toBytes();
    }

    private byte[] toBytes() {
        if (tagNumber < 31) {
            return new byte[] {(byte) (tagClass | primitive | tagNumber)};
        }
        int count = 1;
        for (int rest = tagNumber >>> 7; rest != 0; rest >>>= 7) {
            count++;
        }
        byte[] bytes = new byte[count + 1];
        bytes[0] = (byte) (tagClass | primitive | 0x1f);
        for (int i = 0; i < count; i++) {
            int sevenBits = (tagNumber >>> (7 * (count - 1 - i))) & 0x7f;
            bytes[i + 1] = (byte) (i < count - 1 ? sevenBits | 0x80 : sevenBits);
        }
        return bytes;
    }

    /**
     * Reads identifier octets into this tag. Returns the number of octets read.
     */
    public int b(InputStream is) throws IOException {
        int first = readByte(is);
        tagClass = first & 0xc0;
        primitive = first & 0x20;
        tagNumber = first & 0x1f;
        int count = 1;
        if (tagNumber == 0x1f) {
            tagNumber = 0;
            int next;
            do {
                next = readByte(is);
                count++;
                tagNumber = (tagNumber << 7) | (next & 0x7f);
            } while ((next & 0x80) != 0);
        }
        tagBytes = toBytes();
        return count;
    }

    /**
     * Reads identifier octets and fails unless they are this tag's. Returns the number read.
     */
    public int c(InputStream is) throws IOException {
        for (byte expected : tagBytes) {
            if (readByte(is) != (expected & 0xff)) {
                throw new IOException("Identifier does not match, expected: " + this);
            }
        }
        return tagBytes.length;
    }

    /**
     * Writes the identifier octets back to front. Returns the number written.
     */
    public int d(OutputStream reverseOS) throws IOException {
        for (int i = tagBytes.length - 1; i >= 0; i--) {
            reverseOS.write(tagBytes[i]);
        }
        return tagBytes.length;
    }

    public boolean e(int tagClass, int primitive, int tagNumber) {
        return this.tagClass == tagClass && this.primitive == primitive && this.tagNumber == tagNumber;
    }

    private static int readByte(InputStream is) throws IOException {
        int b = is.read();
        if (b == -1) {
            throw new EOFException("Unexpected end of input stream.");
        }
        return b;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BerTag)) {
            return false;
        }
        BerTag other = (BerTag) obj;
        return e(other.tagClass, other.primitive, other.tagNumber);
    }

    @Override
    public int hashCode() {
        return (tagClass | primitive) * 31 + tagNumber;
    }

    @Override
    public String toString() {
        return "identifier class: " + tagClass + ", primitive: " + primitive + ", tag number: " + tagNumber;
    }
}
