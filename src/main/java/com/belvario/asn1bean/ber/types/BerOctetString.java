package com.belvario.asn1bean.ber.types;

import com.belvario.asn1bean.ber.BerLength;
import com.belvario.asn1bean.ber.BerTag;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * OCTET STRING in the primitive form (X.690 8.7): tag, definite length, then the bytes of value.
 */
public class BerOctetString implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final BerTag a = new BerTag(0, 0, 4);

    public byte[] value;

    public BerOctetString() {
    }

    public BerOctetString(byte[] value) {
        this.value = value;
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
        if (length.val == -1) {
            throw new IOException("Indefinite length is not allowed for a primitive octet string");
        }
        value = new byte[length.val];
        int read = 0;
        while (read < value.length) {
            int n = is.read(value, read, value.length - read);
            if (n == -1) {
                throw new EOFException("Unexpected end of input stream.");
            }
            read += n;
        }
        return codeLength + value.length;
    }

    /**
     * Writes content, length and, when withTag is true, the tag, back to front. Returns the
     * number of bytes written.
     */
    public int d(OutputStream reverseOS, boolean withTag) throws IOException {
        for (int i = value.length - 1; i >= 0; i--) {
            reverseOS.write(value[i]);
        }
        int codeLength = value.length + BerLength.b(reverseOS, value.length);
        if (withTag) {
            codeLength += a.d(reverseOS);
        }
        return codeLength;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
