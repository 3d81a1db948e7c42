/*
 * Keeps a context-specific constructed BER element as opaque content octets and uses
 * TaskItemResult's static helpers in both directions. Encoding writes into a reverse output
 * stream, so the content goes out first, then its definite length, then the tag. Decoding reads
 * and checks the tag, then the length, then exactly that many octets. Both return the total count
 * of tag, length and content octets.
 */
package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.BerLength;
import com.beanit.asn1bean.ber.BerTag;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import codec.BerCodable;

/**
 * Server reply to a ProfileStatusReq, tagged [45] next to the request's [44]; its content octets are
 * kept as they are.
 */
public class ProfileStatusResp implements BerCodable, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Context-specific class (128), constructed (32), number 0x2D; decoding rejects any other tag.
     */
    public static final BerTag tag = new BerTag(128, 32, 0x2D);

    /**
     * The content octets, without the tag and length.
     */
    public byte[] content = new byte[0];

    public ProfileStatusResp() {
    }

    @Override
    public int encode(OutputStream reverseOS) throws IOException {
        // For content {01 02} this writes 2 content octets, a 1-octet length and a 1-octet tag,
        // returning 4.
        return TaskItemResult.encodeContent(reverseOS, content, tag);
    }

    @Override
    public int decode(InputStream is) throws IOException {
        int codeLength = tag.decodeAndCheck(is);
        BerLength length = new BerLength();
        codeLength += length.decode(is);
        // A length of -1 (indefinite) throws IOException, and a short stream throws EOFException.
        content = TaskItemResult.readContent(is, length.val);
        return codeLength + content.length;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ProfileStatusResp{content: ");
        for (byte b : content) {
            // The mask turns the byte into 0..255, so each byte becomes exactly two hex digits.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.append("}").toString();
    }
}
