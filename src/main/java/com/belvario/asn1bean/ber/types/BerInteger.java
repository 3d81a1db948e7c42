package com.belvario.asn1bean.ber.types;

import com.belvario.asn1bean.ber.BerLength;
import com.belvario.asn1bean.ber.BerTag;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;

/**
 * INTEGER (X.690 8.3): the content is the shortest big-endian two's complement form of value.
 */
public class BerInteger implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final BerTag a = new BerTag(0, 0, 2);

    public BigInteger value;

    public BerInteger() {
    }

    public BerInteger(BigInteger value) {
        this.value = value;
    }

    public BerInteger(long value) {
        this.value = BigInteger.valueOf(value);
    }

    /**
     * Reads the tag only when withTag is true, then the length and the content. Returns the
     * number of bytes read.
     */
    public int c(InputStream is, boolean withTag) throws IOException {
        int codeLength = 0;
        if (withTag) {
            codeLength += a.c(is);
        }
        BerLength length = new BerLength();
        codeLength += length.a(is);
        if (length.val < 1) {
            throw new IOException("Decoded integer has an invalid length: " + length.val);
        }
        byte[] content = new byte[length.val];
        int read = 0;
        while (read < content.length) {
            int n = is.read(content, read, content.length - read);
            if (n == -1) {
                throw new EOFException("Unexpected end of input stream.");
            }
            read += n;
        }
        value = new BigInteger(content);
        return codeLength + content.length;
    }

    /**
     * Writes content, length and, when withTag is true, the tag, back to front. Returns the
     * number of bytes written.
     */
    public int d(OutputStream reverseOS, boolean withTag) throws IOException {
        byte[] content = value.toByteArray();
        for (int i = content.length - 1; i >= 0; i--) {
            reverseOS.write(content[i]);
        }
        int codeLength = content.length + BerLength.b(reverseOS, content.length);
        if (withTag) {
            codeLength += a.d(reverseOS);
        }
        return codeLength;
    }

    /**
     * The value as an int; higher bits are dropped.
     */
    public int e() {
        return value.intValue();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
