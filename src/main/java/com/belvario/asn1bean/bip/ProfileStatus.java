/*
 * Encodes and decodes an element under context-specific constructed tag 46 that holds an inner
 * universal SET of five optional fields: imsi, iccid, orderNo, actionType and time. Each field is
 * wrapped in an explicit context tag numbered 0 to 4. encode writes the non-null fields backwards
 * into a reversing stream, then adds the SET wrapper and the outer length. decode handles both
 * length forms; in the definite form it takes the fields in any order, steps into the SET wrapper
 * and skips unknown elements. appendTo and toString print only the fields that are set.
 */
package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.BerLength;
import com.beanit.asn1bean.ber.BerTag;
import com.beanit.asn1bean.ber.types.string.BerUTF8String;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import codec.BerCodable;

public class ProfileStatus implements BerCodable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Context-specific class (128), constructed (32), number 46; a number above 30 needs the long
     * BER tag form, so this tag takes two bytes.
     */
    public static final BerTag setTag = new BerTag(128, 32, 46);

    /**
     * Pre-encoded bytes that replace the field encoding when non-null; encode prepends only
     * setTag, so these bytes must hold the outer length, the SET wrapper and its contents. decode
     * never sets this field.
     */
    public byte[] code = null;

    /**
     * Every field is optional: encode skips null ones, and decode leaves a field unchanged when
     * its tag does not appear.
     */
    private BerUTF8String imsi = null;
    private BerUTF8String iccid = null;
    private BerUTF8String orderNo = null;
    private BerUTF8String actionType = null;
    private Int64 time = null;

    public ProfileStatus() {
    }

    @Override
    public int encode(OutputStream reverseOS) throws IOException {
        return encode(reverseOS, true);
    }

    @Override
    public int decode(InputStream is) throws IOException {
        return decode(is, true);
    }

    /**
     * Prints each non-null field on its own line at indentLevel + 1 tabs. A ",\n" separator goes
     * before a field only while commaNeeded is false. The flag becomes true only when imsi is
     * null, and printing iccid, orderNo or actionType sets it back to false.
     */
    public void appendTo(StringBuilder sb, int indentLevel) {
        sb.append("{");
        boolean commaNeeded = false;
        if (this.imsi != null) {
            sb.append("\n");
            for (int j = 0; j < indentLevel + 1; j++) {
                sb.append("\t");
            }
            sb.append("imsi: ").append(this.imsi);
            commaNeeded = false;
        } else {
            commaNeeded = true;
        }
        if (this.iccid != null) {
            if (!commaNeeded) {
                sb.append(",\n");
            }
            for (int j = 0; j < indentLevel + 1; j++) {
                sb.append("\t");
            }
            sb.append("iccid: ").append(this.iccid);
            commaNeeded = false;
        }
        if (this.orderNo != null) {
            if (!commaNeeded) {
                sb.append(",\n");
            }
            for (int j = 0; j < indentLevel + 1; j++) {
                sb.append("\t");
            }
            sb.append("orderNo: ").append(this.orderNo);
            commaNeeded = false;
        }
        if (this.actionType != null) {
            if (!commaNeeded) {
                sb.append(",\n");
            }
            for (int j = 0; j < indentLevel + 1; j++) {
                sb.append("\t");
            }
            sb.append("actionType: ").append(this.actionType);
            commaNeeded = false;
        }
        if (this.time != null) {
            if (!commaNeeded) {
                sb.append(",\n");
            }
            for (int j = 0; j < indentLevel + 1; j++) {
                sb.append("\t");
            }
            sb.append("time: ").append(this.time);
        }
        sb.append("\n");
        for (int j = 0; j < indentLevel; j++) {
            sb.append("\t");
        }
        sb.append("}");
    }

    /**
     * Returns codeLength for the content plus subCodeLength, which holds the outer tag (when
     * explicit), the outer length and, in the indefinite form, the wrappers' length octets. Fields
     * use decode(is, true) because each explicit wrapper holds a complete tagged element.
     */
    public int decode(InputStream is, boolean explicit) throws IOException {
        int codeLength = 0;
        int subCodeLength = 0;
        BerTag berTag = new BerTag();

        if (explicit) {
            subCodeLength += setTag.decodeAndCheck(is);
        }

        BerLength length = new BerLength();
        subCodeLength += length.decode(is);
        // Saved before the indefinite branch reuses length for the wrapper lengths, which
        // overwrite length.val.
        int lengthVal = length.val;

        // indefinite length encoding
        if (lengthVal == -1) {

            // Indefinite form: fields are optional but must come in the order 0 to 4. Each level
            // tests the tag left by the previous one, and end-of-contents at any level ends the
            // set.
            codeLength += berTag.decode(is);

            if (berTag.tagNumber == 0 && berTag.tagClass == 0 && berTag.primitive == 0) {
                int secondEocByte = is.read();
                if (secondEocByte != 0) {
                    if (secondEocByte == -1) {
                        throw new EOFException("Unexpected end of input stream.");
                    } else {
                        throw new IOException("Decoded sequence has wrong end of contents octets");
                    }
                }
            } else {

                // Tag 0 matches context-specific constructed; its length octets are consumed, then
                // the inner UTF8String is decoded together with its own tag.
                if (berTag.equals(128, 32, 0)) {
                    subCodeLength += length.decode(is);

                    this.imsi = new BerUTF8String();

                    codeLength += this.imsi.decode(is, true);
                    codeLength += berTag.decode(is);
                }

                if (berTag.tagNumber == 0 && berTag.tagClass == 0 && berTag.primitive == 0) {
                    int secondEocByte = is.read();
                    if (secondEocByte != 0) {
                        if (secondEocByte == -1) {
                            throw new EOFException("Unexpected end of input stream.");
                        } else {
                            throw new IOException(
                                    "Decoded sequence has wrong end of contents octets");
                        }
                    }
                } else {

                    if (berTag.equals(128, 32, 1)) {
                        subCodeLength += length.decode(is);

                        this.iccid = new BerUTF8String();

                        codeLength += this.iccid.decode(is, true);
                        codeLength += berTag.decode(is);
                    }

                    if (berTag.tagNumber == 0 && berTag.tagClass == 0 && berTag.primitive == 0) {
                        int secondEocByte = is.read();
                        if (secondEocByte != 0) {
                            if (secondEocByte == -1) {
                                throw new EOFException("Unexpected end of input stream.");
                            } else {
                                throw new IOException(
                                        "Decoded sequence has wrong end of contents octets");
                            }
                        }
                    } else {

                        if (berTag.equals(128, 32, 2)) {
                            subCodeLength += length.decode(is);

                            this.orderNo = new BerUTF8String();

                            codeLength += this.orderNo.decode(is, true);
                            codeLength += berTag.decode(is);
                        }

                        if (berTag.tagNumber == 0 && berTag.tagClass == 0
                                && berTag.primitive == 0) {
                            int secondEocByte = is.read();
                            if (secondEocByte != 0) {
                                if (secondEocByte == -1) {
                                    throw new EOFException("Unexpected end of input stream.");
                                } else {
                                    throw new IOException(
                                            "Decoded sequence has wrong end of contents octets");
                                }
                            }
                        } else {

                            if (berTag.equals(128, 32, 3)) {
                                subCodeLength += length.decode(is);

                                this.actionType = new BerUTF8String();

                                codeLength += this.actionType.decode(is, true);
                                codeLength += berTag.decode(is);
                            }

                            if (berTag.tagNumber == 0 && berTag.tagClass == 0
                                    && berTag.primitive == 0) {
                                int secondEocByte = is.read();
                                if (secondEocByte != 0) {
                                    if (secondEocByte == -1) {
                                        throw new EOFException("Unexpected end of input stream.");
                                    } else {
                                        throw new IOException(
                                                "Decoded sequence has wrong end of contents octets");
                                    }
                                }
                            } else {

                                if (berTag.equals(128, 32, 4)) {
                                    subCodeLength += length.decode(is);

                                    this.time = new Int64();

                                    codeLength += this.time.decode(is, true);
                                    codeLength += berTag.decode(is);
                                }

                                // Only end-of-contents may follow the last field; any other tag
                                // fails here, and a second byte of -1 reports the stream ending.
                                int secondEocByte = is.read();

                                if (berTag.tagNumber != 0 || berTag.tagClass != 0
                                        || berTag.primitive != 0 || secondEocByte != 0) {
                                    if (secondEocByte == -1) {
                                        throw new EOFException("Unexpected end of input stream.");
                                    } else {
                                        throw new IOException(
                                                "Decoded sequence has wrong end of contents octets");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Counts the second end-of-contents byte; the first came with the tag decode.
            codeLength += 1; // end of contents tag - we know to is already 0 from the
            // check above
        } else {

            // Definite form: elements are dispatched by tag, in any order, until lengthVal bytes
            // have been counted. A repeated tag replaces the earlier value.
            codeLength = 0;
            while (codeLength < lengthVal) {

                codeLength += berTag.decode(is);

                if (berTag.equals(128, 32, 0)) {

                    BerLength len = new BerLength();
                    codeLength += len.decode(is);

                    this.imsi = new BerUTF8String();

                    codeLength += this.imsi.decode(is, true);
                } else if (berTag.equals(128, 32, 1)) {

                    BerLength len = new BerLength();
                    codeLength += len.decode(is);

                    this.iccid = new BerUTF8String();

                    codeLength += this.iccid.decode(is, true);
                } else if (berTag.equals(128, 32, 2)) {

                    BerLength len = new BerLength();
                    codeLength += len.decode(is);

                    this.orderNo = new BerUTF8String();

                    codeLength += this.orderNo.decode(is, true);
                } else if (berTag.equals(128, 32, 3)) {

                    BerLength len = new BerLength();
                    codeLength += len.decode(is);

                    this.actionType = new BerUTF8String();

                    codeLength += this.actionType.decode(is, true);
                } else if (berTag.equals(128, 32, 4)) {

                    BerLength len = new BerLength();
                    codeLength += len.decode(is);

                    this.time = new Int64();

                    codeLength += this.time.decode(is, true);
                } else if (berTag.equals(0, 32, 17)) {

                    // Universal SET wrapper written by encode; its content is read by this loop.
                    BerLength len = new BerLength();
                    // Only the length octets are consumed here, so the SET's fields are counted
                    // against lengthVal on later iterations.
                    codeLength += len.decode(is);
                } else {

                    // Unknown element: its length and content are read and discarded.
                    BerLength len = new BerLength();
                    codeLength += len.decode(is);
                    // BerLength reports the indefinite form as -1, which gives no count to skip
                    // by.
                    if (len.val < 0) {
                        throw new IOException("Indefinite length in unknown set element is not supported");
                    }
                    // Bytes are read one at a time, so a stream that ends early raises
                    // EOFException instead of being counted as skipped.
                    for (int i = 0; i < len.val; i++) {
                        if (is.read() == -1) {
                            throw new EOFException("Unexpected end of input stream.");
                        }
                    }
                    codeLength += len.val;
                }
            }
            // Overshoot also fails. Example: with only a 7-byte imsi, lengthVal is 11 (SET tag and
            // length 2, wrapper tag and length 2, imsi 7), so codeLength ends at 11. With setTag's
            // 2 bytes and a 1-byte length, the method returns 14.
            if (codeLength != lengthVal) {
                throw new IOException("Length of set does not match length tag, length tag: "
                        + lengthVal + ", actual set length: " + codeLength);
            }
        }
        return codeLength + subCodeLength;
    }

    /**
     * Non-null fields are written backwards from time down to imsi, each as the tagged element,
     * its length and one tag byte 0xa0 to 0xa4 (context-specific, constructed, numbers 0 to 4).
     * The SET wrapper, the outer length and, when explicit is true, setTag follow.
     */
    public int encode(OutputStream reverseOS, boolean explicit) throws IOException {

        int codeLength = 0;
        if (code != null) {
            for (int i = code.length - 1; i >= 0; i--) {
                reverseOS.write(code[i]);
            }
            codeLength += code.length;
            if (explicit) {
                codeLength += setTag.encode(reverseOS);
            }
            return codeLength;
        }

        if (this.time != null) {
            int sublength = this.time.encode(reverseOS, true);
            codeLength += sublength;
            // sublength covers the inner element's own tag, length and contents, which is what the
            // wrapper's length must describe.
            codeLength += BerLength.encodeLength(reverseOS, sublength);
            reverseOS.write(0xa4);
            codeLength += 1;
        }

        if (this.actionType != null) {
            int sublength = this.actionType.encode(reverseOS, true);
            codeLength += sublength;
            codeLength += BerLength.encodeLength(reverseOS, sublength);
            reverseOS.write(0xa3);
            codeLength += 1;
        }

        if (this.orderNo != null) {
            int sublength = this.orderNo.encode(reverseOS, true);
            codeLength += sublength;
            codeLength += BerLength.encodeLength(reverseOS, sublength);
            reverseOS.write(0xa2);
            codeLength += 1;
        }

        if (this.iccid != null) {
            int sublength = this.iccid.encode(reverseOS, true);
            codeLength += sublength;
            codeLength += BerLength.encodeLength(reverseOS, sublength);
            reverseOS.write(0xa1);
            codeLength += 1;
        }

        if (this.imsi != null) {
            int sublength = this.imsi.encode(reverseOS, true);
            codeLength += sublength;
            codeLength += BerLength.encodeLength(reverseOS, sublength);
            // For a 7-byte imsi, this block adds 7 + 1 + 1 = 9 bytes in total.
            reverseOS.write(0xa0);
            codeLength += 1;
        }

        // Length of everything written so far, placed just inside the SET tag; with only that
        // imsi, 9 fits in one byte, giving 10.
        codeLength += BerLength.encodeLength(reverseOS, codeLength);

        // 0x31 is the universal constructed SET tag (number 17), which decode's (0, 32, 17) branch
        // steps into; the total becomes 11.
        reverseOS.write(0x31);
        codeLength += 1;

        // This outer length also covers the SET tag and its length: 11 in one byte gives 12, and
        // the two-byte setTag brings the result to 14, matching decode.
        codeLength += BerLength.encodeLength(reverseOS, codeLength);

        if (explicit) {
            codeLength += setTag.encode(reverseOS);
        }

        return codeLength;
    }

    public BerUTF8String getActionType() {
        return actionType;
    }

    public BerUTF8String getIccid() {
        return iccid;
    }

    public BerUTF8String getImsi() {
        return imsi;
    }

    public BerUTF8String getOrderNo() {
        return orderNo;
    }

    public Int64 getTime() {
        return time;
    }

    /**
     * Setters store the reference as given; a null drops that field from both encode output and
     * appendTo.
     */
    public void setActionType(BerUTF8String actionType) {
        this.actionType = actionType;
    }

    public void setIccid(BerUTF8String iccid) {
        this.iccid = iccid;
    }

    public void setImsi(BerUTF8String imsi) {
        this.imsi = imsi;
    }

    public void setOrderNo(BerUTF8String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTime(Int64 time) {
        this.time = time;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Indent level 0 leaves the outer braces unindented.
        appendTo(sb, 0);
        return sb.toString();
    }

}
