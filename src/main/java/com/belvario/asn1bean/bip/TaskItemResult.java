package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.BerLength;
import com.beanit.asn1bean.ber.BerTag;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import codec.BerCodable;

/**
 * Result of one server task, a SET whose content octets are kept as they are.
 */
public class TaskItemResult implements BerCodable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Universal class, constructed, tag number 17: the SET tag, the byte 0x31 on the wire.
     */
    public static final BerTag tag = new BerTag(0, 32, 17);

    /**
     * The content octets of the SET, without its tag and length.
     */
    public byte[] content = new byte[0];

    public TaskItemResult() {
    }

    @Override
    public int encode(OutputStream reverseOS) throws IOException {
        return encode(reverseOS, true);
    }

    @Override
    public int decode(InputStream is) throws IOException {
        return decode(is, true);
    }

    public int encode(OutputStream reverseOS, boolean withTag) throws IOException {
        // With withTag false, only the length and content are written; the SET tag is left out.
        return encodeContent(reverseOS, content, withTag ? tag : null);
    }

    public int decode(InputStream is, boolean withTag) throws IOException {
        // Without the tag, the stream must already be positioned at the length octets.
        int codeLength = withTag ? tag.decodeAndCheck(is) : 0;
        BerLength length = new BerLength();
        codeLength += length.decode(is);
        content = readContent(is, length.val);
        return codeLength + content.length;
    }

    /**
     * Writes content, its definite length and the tag (when not null) back to front.
     */
    static int encodeContent(OutputStream reverseOS, byte[] content, BerTag tag) throws IOException {
        // The output is built back to front, so the content goes first and the length and tag
        // written after it end up in front. Example: content AA BB with the tag gives 31 02 AA BB
        // on the wire.
        for (int i = content.length - 1; i >= 0; i--) {
            reverseOS.write(content[i]);
        }
        int codeLength = content.length + BerLength.encodeLength(reverseOS, content.length);
        if (tag != null) {
            codeLength += tag.encode(reverseOS);
        }
        return codeLength;
    }

    /**
     * Reads length content octets; only the definite form can be kept as raw octets.
     */
    static byte[] readContent(InputStream is, int length) throws IOException {
        // BerLength gives -1 for the indefinite form, which has no octet count to read.
        if (length == -1) {
            throw new IOException("Indefinite length is not supported here");
        }
        byte[] content = new byte[length];
        int read = 0;
        // A read may return fewer octets than asked, so this loops until all of them arrive. A
        // length of 0 gives an empty array without reading.
        while (read < length) {
            int n = is.read(content, read, length - read);
            if (n == -1) {
                throw new EOFException("Unexpected end of input stream.");
            }
            read += n;
        }
        return content;
    }

    public void appendTo(StringBuilder sb, int indentLevel) {
        // Content is written as upper-case hex, two digits per octet.
        sb.append("{content: ");
        for (byte b : content) {
            sb.append(String.format("%02X", b & 0xff));
        }
        sb.append("}");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb, 0);
        return sb.toString();
    }
}
