/*
 * Holds an immutable byte sequence and offers several operations on it: hex-text parsing and
 * printing, big-endian conversion to and from shorts and longs, unsigned big-endian addition,
 * bitwise and/or/xor, and slicing, padding, reversing and nibble swapping. Every instance comes
 * either from the static factories, which all go through Builder, or from a method that allocates
 * a fresh array for the private constructor. The wrapped array is therefore not handed to callers,
 * and toBytes gives out a clone. Every operation returns a new instance and leaves the receiver
 * unchanged.
 */
package io.vsim.card.util;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.primitives.Bytes;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The utility class designed for the convenience of manipulating byte array.
 */
public class OctetString {
    /**
     * Indexed by a nibble value 0..15 to give its uppercase hex digit; both text renderings use
     * it.
     */
    private static final char[] DEC_TO_HEX = "0123456789ABCDEF".toCharArray();

    private final byte[] bytes;

    /**
     * Stores the array as given, without copying, so callers must pass an array nothing else
     * holds.
     */
    private OctetString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static OctetString of(String octetString) {
        return OctetString.newBuilder().append(octetString).build();
    }

    public static OctetString of(byte... bytes) {
        return OctetString.newBuilder().append(bytes).build();
    }

    public static OctetString of(ByteString bytes) {
        return OctetString.newBuilder().append(bytes).build();
    }

    public static OctetString of(short... shorts) {
        return OctetString.newBuilder().append(shorts).build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Accumulates bytes in order across any mix of append calls. build copies them into a new
     * array, so the builder can still be appended to afterwards.
     */
    public static class Builder {
        private final List<Byte> bytes = new ArrayList<>();

        /**
         * Whitespace anywhere is removed first. Each pair of hex digits, in either case, then
         * becomes one byte, high nibble first: "1f A0" gives 0x1F, 0xA0. An odd length or a
         * non-hex character throws IllegalArgumentException. Bytes from pairs before a bad
         * character have already been added by then.
         */
        public Builder append(String octetString) {
            String stripped = octetString.replaceAll("\\s", "");
            checkArgument(stripped.length() % 2 == 0, "Not an even length of the stripped octet string " + stripped);
            for (int i = 0; i < stripped.length(); i = i + 2) {
                int left = hexToDec(stripped.charAt(i));
                int right = hexToDec(stripped.charAt(i + 1));
                checkArgument(left != -1 && right != -1, "Illegal character found in octet string " + stripped);

                byte b = (byte) ((left << 4) | right);
                bytes.add(b);
            }
            return this;
        }

        public Builder append(ByteString byteString) {
            bytes.addAll(Bytes.asList(byteString.toByteArray()));
            return this;
        }

        public Builder append(byte... bytes) {
            for (byte b : bytes) {
                this.bytes.add(b);
            }
            return this;
        }

        /**
         * Each short is written big-endian, high byte first: 0x1234 appends 0x12 then 0x34.
         */
        public Builder append(short... shorts) {
            for (int i : shorts) {
                bytes.add((byte) (i >> 8));
                bytes.add((byte) i);
            }
            return this;
        }

        public Builder append(OctetString octetString) {
            bytes.addAll(Bytes.asList(octetString.toBytes()));
            return this;
        }

        public OctetString build() {
            return new OctetString(Bytes.toArray(bytes));
        }

        /**
         * Returns -1 for any character outside 0-9, A-F and a-f, and append(String) rejects that
         * value.
         */
        private static int hexToDec(char hex) {
            if ('0' <= hex && hex <= '9') {
                return hex - '0';
            } else if ('A' <= hex && hex <= 'F') {
                return hex - 'A' + 10;
            } else if ('a' <= hex && hex <= 'f') {
                return hex - 'a' + 10;
            } else {
                return -1;
            }
        }
    }

    /**
     * Zero-length instance; toString and toCleanString both give an empty string for it.
     */
    public static final OctetString EMPTY = newBuilder().build();

    /**
     * A begin equal to the length is allowed and yields an empty result.
     */
    public OctetString substring(int begin) {
        checkArgument(begin >= 0 && begin <= this.bytes.length);
        return OctetString.of(Arrays.copyOfRange(this.bytes, begin, this.bytes.length));
    }

    /**
     * Copies from begin inclusive to end exclusive.
     */
    public OctetString substring(int begin, int end) {
        checkArgument(begin >= 0 && begin <= this.bytes.length && begin <= end);
        return OctetString.of(Arrays.copyOfRange(this.bytes, begin, end));
    }

    /**
     * Treats both operands as unsigned big-endian integers and returns their sum. The result has
     * one byte more than the longer operand so a final carry fits. The bytes of this are copied in
     * right-aligned before other is added.
     */
    public OctetString add(OctetString other) {
        int minBytesArrayLength = (this.bytes.length > other.bytes.length) ? this.bytes.length
                : other.bytes.length;
        byte[] result = new byte[minBytesArrayLength + 1];
        System.arraycopy(this.bytes, 0, result, result.length - this.bytes.length, this.bytes.length);

        int carry = 0;
        // Adds other from its last byte backwards. carry holds the running sum: its low byte is
        // stored and the rest is shifted down into the next position.
        for (int i = 0; i < other.bytes.length; i++) {
            carry += (result[result.length - 1 - i] & 0xff) +
                    (other.bytes[other.bytes.length - 1 - i] & 0xff);
            result[result.length - 1 - i] = (byte) carry;
            carry >>= 8;
        }
        // Runs the leftover carry through the higher bytes that other does not cover.
        for (int i = result.length - other.bytes.length - 1; i >= 0; i--) {
            carry += result[i] & 0xff;
            result[i] = (byte) carry;
            carry >>= 8;
        }
        // Drops leading zero bytes, but never so many that the result gets shorter than this. FF +
        // 01 gives 01 00, while 00 01 + 01 gives 00 02, not 02.
        int offset = 0;
        while (offset < result.length - this.bytes.length && result[offset] == 0)
            offset++;

        return OctetString.of(Arrays.copyOfRange(result, offset, result.length));
    }

    /**
     * Bitwise AND of operands of equal length; differing lengths throw IllegalArgumentException.
     */
    public OctetString and(OctetString other) {
        checkArgument(this.bytes.length == other.bytes.length);
        byte[] result = new byte[this.bytes.length];
        for (int i = 0; i < this.bytes.length; i++) {
            result[i] = (byte) (this.bytes[i] & other.bytes[i]);
        }
        return OctetString.of(result);
    }

    public byte byteAt(int index) {
        return bytes[index];
    }

    /**
     * Compares the spaced hex renderings. Each needle starts with two hex digits, so a match can
     * only begin on a byte boundary, and this finds the bytes as one contiguous run. An empty
     * argument always matches.
     */
    public boolean contains(OctetString octetString) {
        return this.toString().contains(octetString.toString());
    }

    /**
     * Equality is by byte content, consistent with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !(obj instanceof OctetString)) {
            return false;
        }
        OctetString that = (OctetString) obj;

        return Arrays.equals(this.bytes, that.bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    /**
     * Index of the first occurrence of b, or -1 if it is absent.
     */
    public int indexOf(byte b) {
        return Bytes.indexOf(this.bytes, b);
    }

    /**
     * Also true for an empty instance.
     */
    public boolean isAllZero() {
        for (byte b : bytes) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        return this.bytes.length == 0;
    }

    public int length() {
        return this.bytes.length;
    }

    /**
     * Bitwise OR of operands of equal length; differing lengths throw IllegalArgumentException.
     */
    public OctetString or(OctetString other) {
        checkArgument(this.bytes.length == other.bytes.length);
        byte[] result = new byte[this.bytes.length];
        for (int i = 0; i < this.bytes.length; i++) {
            result[i] = (byte) (this.bytes[i] | other.bytes[i]);
        }
        return OctetString.of(result);
    }

    /**
     * Appends length copies of padByte after the existing bytes. A length of 0 gives an equal
     * copy, and a negative length throws.
     */
    public OctetString pad(byte padByte, int length) {
        checkArgument(length >= 0);
        byte[] result = new byte[this.bytes.length + length];
        System.arraycopy(this.bytes, 0, result, 0, this.bytes.length);
        Arrays.fill(result, this.bytes.length, this.bytes.length + length, padByte);
        return new OctetString(result);
    }

    /**
     * Returns the bytes in reverse order: 01 02 03 becomes 03 02 01.
     */
    public OctetString reverse() {
        byte[] result = new byte[this.bytes.length];
        for (int i = 0; i < this.bytes.length; i++) {
            result[i] = this.bytes[this.bytes.length - 1 - i];
        }
        return new OctetString(result);
    }

    /**
     * Swaps the high and low nibble of each byte, so 0x12 becomes 0x21. The mask after the right
     * shift discards the sign extension of negative bytes, and the cast drops bits above the low
     * eight.
     */
    public OctetString swapNibble() {
        byte[] result = new byte[this.bytes.length];
        for (int i = 0; i < this.bytes.length; i++) {
            byte h = this.bytes[i];
            result[i] = (byte) ((h << 4) | ((h >> 4) & 0xf));
        }
        return new OctetString(result);
    }

    /**
     * Requires exactly one byte, otherwise it throws IllegalStateException.
     */
    public byte toByte() {
        checkState(this.bytes.length == 1, "Must be of length 1 for casting to byte");
        return this.bytes[0];
    }

    public ByteString toByteString() {
        return ByteString.copyFrom(this.bytes);
    }

    /**
     * Returns a copy, so changes to it do not reach this instance.
     */
    public byte[] toBytes() {
        return this.bytes.clone();
    }

    /**
     * Uppercase hex with no separators, for example 1FA0.
     */
    public String toCleanString() {
        if (this.bytes == null || this.bytes.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder(this.bytes.length * 3);
        for (byte b : this.bytes) {
            sb.append(DEC_TO_HEX[(b >> 4) & 0xF]).append(DEC_TO_HEX[b & 0xF]);
        }

        return sb.toString();
    }

    /**
     * Reads the bytes as an unsigned big-endian number. Byte i is masked to 0..255 and shifted
     * left by 8 times its distance from the last byte, so 01 02 gives 258. An empty instance gives
     * 0.
     */
    public long toLong() {
        long result = 0;
        for (int i = this.bytes.length - 1; i >= 0; i--) {
            int fullByteWithSign = this.bytes[i];
            int byteWithoutSign = 255 & fullByteWithSign;
            long byteFullLong = ((long) byteWithoutSign) << (8 * (this.bytes.length - 1 - i));
            result = result | byteFullLong;
        }
        return result;
    }

    /**
     * Big-endian. The first byte's sign extension fills the upper bits, and the short cast then
     * drops them, so 80 01 gives -32767.
     */
    public short toShort() {
        checkState(this.bytes.length == 2, "Must be of length 2 for casting to short");
        return (short) ((this.bytes[0] << 8) | (this.bytes[1] & 0xff));
    }

    /**
     * Pairs the bytes big-endian into shorts, the inverse of Builder.append(short...). An odd
     * length throws IllegalStateException.
     */
    public short[] toShorts() {
        checkState(this.bytes.length % 2 == 0, "Must be of an even length for casting to short array");
        short[] result = new short[this.bytes.length / 2];
        for (int i = 0; i < this.bytes.length; i = i + 2) {
            result[i / 2] = (short) ((this.bytes[i] << 8) | (this.bytes[i + 1] & 0xff));
        }
        return result;
    }

    /**
     * Uppercase hex with one space between bytes, for example 1F A0. Each byte is written with a
     * leading space, and the first space is cut off.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(this.bytes.length * 3);
        for (byte b : this.bytes) {
            sb.append(" ").append(DEC_TO_HEX[(b >> 4) & 0xF]).append(DEC_TO_HEX[b & 0xF]);
        }

        if (sb.length() > 0) {
            return sb.substring(1);
        } else {
            return sb.toString();
        }
    }

    /**
     * Bitwise XOR of operands of equal length; differing lengths throw IllegalArgumentException.
     */
    public OctetString xor(OctetString other) {
        checkArgument(this.bytes.length == other.bytes.length);
        byte[] result = new byte[this.bytes.length];
        for (int i = 0; i < this.bytes.length; i++) {
            result[i] = (byte) (this.bytes[i] ^ other.bytes[i]);
        }
        return OctetString.of(result);
    }
}
