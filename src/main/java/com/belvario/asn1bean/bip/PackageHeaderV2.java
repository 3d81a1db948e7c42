/*
 * Encodes and decodes a BER SEQUENCE of five elements (packageType, packageStage, requestId,
 * smdpHost and bodySize) and renders it as indented text. The one-argument decode and encode
 * delegate to the two-argument forms with the outer tag included. decode fills the fields from a
 * stream, while encode writes them, or the cached code bytes, backwards into a reversing stream.
 * The decoder accepts both the definite and the indefinite length form and matches each element
 * only by its universal tag, so the three elements that carry the INTEGER tag are told apart
 * purely by position. toString and appendTo only read the fields.
 */
package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.BerLength;
import com.beanit.asn1bean.ber.BerTag;
import com.beanit.asn1bean.ber.types.BerInteger;
import com.beanit.asn1bean.ber.types.string.BerUTF8String;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import codec.BerCodable;

public class PackageHeaderV2 implements BerCodable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Universal class (0), constructed (32), number 16: the standard SEQUENCE tag, which decode
     * checks and encode writes only when explicit is true.
     */
    public static final BerTag sequenceTag = new BerTag(0, 32, 16);

    /**
     * Pre-encoded bytes that replace the field encoding when non-null; encode prepends only the
     * sequence tag, so these bytes must already contain the length octets; decode never sets this
     * field.
     */
    public byte[] code = null;

    /**
     * All five elements are needed by encode, which dereferences each without a null check;
     * appendTo prints a placeholder for any that is null.
     */
    private Int16 packageType = null;
    private Int8 packageStage = null;
    private Int64 requestId = null;
    private BerUTF8String smdpHost = null;
    private Int16 bodySize = null;

    public PackageHeaderV2() {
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
     * Writes one field per line at indentLevel + 1 tabs and the closing brace at indentLevel tabs;
     * for indentLevel 0 the text begins "{\n\tpackageType: " and ends "\n}". A null field is shown
     * as <empty-required-field> rather than skipped.
     */
    public void appendTo(StringBuilder sb, int indentLevel) {
        sb.append("{");
        sb.append("\n");
        for (int j = 0; j < indentLevel + 1; j++) {
            sb.append("\t");
        }
        if (this.packageType != null) {
            sb.append("packageType: ").append(this.packageType);
        } else {
            sb.append("packageType: <empty-required-field>");
        }
        sb.append(",\n");
        for (int j = 0; j < indentLevel + 1; j++) {
            sb.append("\t");
        }
        if (this.packageStage != null) {
            sb.append("packageStage: ").append(this.packageStage);
        } else {
            sb.append("packageStage: <empty-required-field>");
        }
        sb.append(",\n");
        for (int j = 0; j < indentLevel + 1; j++) {
            sb.append("\t");
        }
        if (this.requestId != null) {
            sb.append("requestId: ").append(this.requestId);
        } else {
            sb.append("requestId: <empty-required-field>");
        }
        sb.append(",\n");
        for (int j = 0; j < indentLevel + 1; j++) {
            sb.append("\t");
        }
        if (this.smdpHost != null) {
            sb.append("smdpHost: ").append(this.smdpHost);
        } else {
            sb.append("smdpHost: <empty-required-field>");
        }
        sb.append(",\n");
        for (int j = 0; j < indentLevel + 1; j++) {
            sb.append("\t");
        }
        if (this.bodySize != null) {
            sb.append("bodySize: ").append(this.bodySize);
        } else {
            sb.append("bodySize: <empty-required-field>");
        }
        sb.append("\n");
        for (int j = 0; j < indentLevel; j++) {
            sb.append("\t");
        }
        sb.append("}");
    }

    /**
     * Returns the bytes consumed, counting the outer tag when explicit is true, the length octets
     * and all content. Each element's tag is read here first, so the element types are called with
     * decode(is, false). Fields are assigned as they are read, so an exception can leave some
     * fields new and others unchanged.
     */
    public int decode(InputStream is, boolean explicit) throws IOException {
        int codeLength = 0;
        BerTag berTag = new BerTag();
        int subCodeLength = 0;
        int totalLength = 0;

        if (explicit) {
            subCodeLength += sequenceTag.decodeAndCheck(is);
        }

        BerLength length = new BerLength();
        subCodeLength += length.decode(is);
        // Kept because the definite branch compares the counted content against it at the end; -1
        // marks the indefinite form.
        int lengthVal = length.val;

        // indefinite length encoding
        if (lengthVal == -1) {

            // Indefinite form: every element is optional and they are taken in fixed order. Each
            // nested level tests the tag left by the level before, and an end-of-contents tag at
            // any level ends the sequence.
            codeLength += berTag.decode(is);

            // Class 0, number 0, primitive is the first end-of-contents octet; the following byte
            // must be 0 as well, and -1 there means the stream ran out.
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

                // Matched only by the universal INTEGER tag, so the first, second and third
                // INTEGER seen go to packageType, packageStage and requestId. On a mismatch the
                // field keeps its old value and the same tag is tested at the next level.
                if (berTag.equals(BerInteger.tag)) {

                    this.packageType = new Int16();
                    codeLength += this.packageType.decode(is, false);
                    // Reads the tag that the next nested level will test.
                    codeLength += berTag.decode(is);

                }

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

                    if (berTag.equals(BerInteger.tag)) {

                        this.packageStage = new Int8();
                        codeLength += this.packageStage.decode(is, false);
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

                        if (berTag.equals(BerInteger.tag)) {

                            this.requestId = new Int64();
                            codeLength += this.requestId.decode(is, false);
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

                            if (berTag.equals(BerUTF8String.tag)) {

                                this.smdpHost = new BerUTF8String();
                                codeLength += this.smdpHost.decode(is, false);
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

                                if (berTag.equals(BerInteger.tag)) {

                                    this.bodySize = new Int16();
                                    codeLength += this.bodySize.decode(is, false);
                                    codeLength += berTag.decode(is);

                                }

                                // After the last element only end-of-contents may follow; any
                                // other tag, such as a second INTEGER, fails here.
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

            // Counts the second end-of-contents byte; the first was counted by berTag.decode.
            codeLength += 1; // end of contents tag - we know to is already 0 from the
            // check above

            return subCodeLength + codeLength;
        }

        // Header bytes plus content length. With a one-byte tag, a one-byte length and lengthVal
        // 20 this is 22, the value returned on success.
        totalLength = subCodeLength + lengthVal;

        // Definite form: the first four elements are mandatory and must come in order with the
        // expected universal tags. Otherwise an IOException is thrown before any later field is
        // assigned.
        codeLength += berTag.decode(is);

        if (!berTag.equals(BerInteger.tag)) {
            throw new IOException("Tag does not match the mandatory sequence element tag.");
        }

        this.packageType = new Int16();
        codeLength += this.packageType.decode(is, false);
        codeLength += berTag.decode(is);

        if (!berTag.equals(BerInteger.tag)) {
            throw new IOException("Tag does not match the mandatory sequence element tag.");
        }

        this.packageStage = new Int8();
        codeLength += this.packageStage.decode(is, false);
        codeLength += berTag.decode(is);

        if (!berTag.equals(BerInteger.tag)) {
            throw new IOException("Tag does not match the mandatory sequence element tag.");
        }

        this.requestId = new Int64();
        codeLength += this.requestId.decode(is, false);
        codeLength += berTag.decode(is);

        if (!berTag.equals(BerUTF8String.tag)) {
            throw new IOException("Tag does not match the mandatory sequence element tag.");
        }

        this.smdpHost = new BerUTF8String();
        codeLength += this.smdpHost.decode(is, false);
        codeLength += berTag.decode(is);

        // The element after smdpHost must carry the INTEGER tag, and the counted bytes (tags plus
        // element encodings) must equal lengthVal exactly. A different tag or a count mismatch
        // falls through to the exception below.
        if (berTag.equals(BerInteger.tag)) {

            this.bodySize = new Int16();
            codeLength += this.bodySize.decode(is, false);

            if (codeLength == lengthVal) {
                return totalLength;
            }
        }

        throw new IOException(
                "Unexpected end of sequence, length tag: " + lengthVal + ", actual sequence length: " + codeLength);
    }

    /**
     * The reversing stream is filled back to front, so elements are written last to first and each
     * length and tag comes after the contents it precedes in the final output. Returns the total
     * bytes written, including the sequence tag when explicit is true.
     */
    public int encode(OutputStream reverseOS, boolean explicit) throws IOException {

        int codeLength = 0;
        if (code != null) {
            // Bytes go out from last to first so that, once the stream reverses its buffer, code
            // reads in its original order.
            for (int i = code.length - 1; i >= 0; i--) {
                reverseOS.write(code[i]);
            }
            codeLength += code.length;
            if (explicit) {
                codeLength += sequenceTag.encode(reverseOS);
            }
            return codeLength;
        }

        // bodySize encode
        codeLength += this.bodySize.encode(reverseOS, true);

        // smdpHost encode
        codeLength += this.smdpHost.encode(reverseOS, true);

        // requestId encode
        codeLength += this.requestId.encode(reverseOS, true);

        // packageStage encode
        codeLength += this.packageStage.encode(reverseOS, true);

        // packageType encode
        codeLength += this.packageType.encode(reverseOS, true);

        // The content length is known only after all five elements, each with its own tag, have
        // been written; it therefore comes here and lands in front of them in the final output.
        codeLength += BerLength.encodeLength(reverseOS, codeLength);

        if (explicit) {
            codeLength += sequenceTag.encode(reverseOS);
        }

        return codeLength;
    }

    public Int16 getBodySize() {
        return bodySize;
    }

    public Int8 getPackageStage() {
        return packageStage;
    }

    public Int16 getPackageType() {
        return packageType;
    }

    public Int64 getRequestId() {
        return requestId;
    }

    public BerUTF8String getSmdpHost() {
        return smdpHost;
    }

    /**
     * Setters store the reference as given; leaving a field null makes encode throw
     * NullPointerException.
     */
    public void setBodySize(Int16 bodySize) {
        this.bodySize = bodySize;
    }

    public void setPackageStage(Int8 packageStage) {
        this.packageStage = packageStage;
    }

    public void setPackageType(Int16 packageType) {
        this.packageType = packageType;
    }

    public void setRequestId(Int64 requestId) {
        this.requestId = requestId;
    }

    public void setSmdpHost(BerUTF8String smdpHost) {
        this.smdpHost = smdpHost;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Indent level 0 leaves the outer braces unindented.
        appendTo(sb, 0);
        return sb.toString();
    }

}
