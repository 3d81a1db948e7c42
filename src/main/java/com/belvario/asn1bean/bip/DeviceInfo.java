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

/**
 * SET of nine optional fields, each wrapped in its own context-specific constructed tag 0 to 8
 * (the bytes 0xa0 to 0xa8): accessTechnology, lac, cellId, imsi, imei, iccid, mccMnc, guid, apid.
 */
public class DeviceInfo implements BerCodable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Universal class, constructed, tag number 17: the SET tag, the byte 0x31 on the wire.
     */
    public static final BerTag tag = new BerTag(0, 32, 17);

    /**
     * Every field starts null, and a null field is left out of the encoding.
     */
    private Int8 accessTechnology = null;
    private BerUTF8String lac = null;
    private BerUTF8String cellId = null;
    private BerUTF8String imsi = null;
    private BerUTF8String imei = null;
    private BerUTF8String iccid = null;
    private BerUTF8String mccMnc = null;
    private BerUTF8String guid = null;
    private BerUTF8String apid = null;

    public DeviceInfo() {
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
     * Written back to front: each present field from apid down to accessTechnology, then its
     * length and context tag, then the SET length and, when withTag is true, the SET tag.
     */
    public int encode(OutputStream reverseOS, boolean withTag) throws IOException {
        int codeLength = 0;
        // The array index fixes the wire tag: index i goes out as context tag 1 + i, so lac is
        // 0xa1 and apid is 0xa8. Reordering the array changes the tags.
        BerUTF8String[] strings = {lac, cellId, imsi, imei, iccid, mccMnc, guid, apid};
        // The stream is filled back to front, so the last field is written first. Read front to
        // back, the tags then ascend, with accessTechnology (written after the loop) first.
        for (int i = strings.length - 1; i >= 0; i--) {
            if (strings[i] != null) {
                // Each string keeps its own UTF8String tag inside the context wrapper (explicit
                // tagging).
                codeLength += wrap(reverseOS, strings[i].encode(reverseOS, true), 0xa1 + i);
            }
        }
        if (accessTechnology != null) {
            codeLength += wrap(reverseOS, accessTechnology.encode(reverseOS, true), 0xa0);
        }
        // The SET length covers every wrapped field written so far. Example: accessTechnology = 1
        // alone gives 31 05 a0 03 02 01 01.
        codeLength += BerLength.encodeLength(reverseOS, codeLength);
        if (withTag) {
            codeLength += tag.encode(reverseOS);
        }
        return codeLength;
    }

    /**
     * Must follow the inner value at once, because the reverse stream puts its length and tag in
     * front of it. Returns the inner length plus length octets plus one tag byte: a 3-byte value
     * gives 3 + 1 + 1 = 5. tagByte is a single octet, so only low tag numbers fit.
     */
    static int wrap(OutputStream reverseOS, int sublength, int tagByte) throws IOException {
        int codeLength = sublength + BerLength.encodeLength(reverseOS, sublength);
        reverseOS.write(tagByte);
        return codeLength + 1;
    }

    /**
     * Fields may come in any order, in the definite or the indefinite form; an unknown tag is
     * rejected. Returns the number of bytes read, counting the SET tag only when withTag is true.
     */
    public int decode(InputStream is, boolean withTag) throws IOException {
        int codeLength = 0;
        if (withTag) {
            // Throws unless the next tag is the SET tag 0x31.
            codeLength += tag.decodeAndCheck(is);
        }
        BerLength length = new BerLength();
        codeLength += length.decode(is);
        BerTag berTag = new BerTag();
        int subCodeLength = 0;
        // A length of -1 means the indefinite form. Then only an end-of-contents marker ends the
        // loop.
        while (length.val == -1 || subCodeLength < length.val) {
            subCodeLength += berTag.decode(is);
            // The first 0x00 of the marker reads as a tag with class, form and number all zero;
            // endOfContents reads the second.
            if (length.val == -1 && berTag.equals(0, 0, 0)) {
                subCodeLength += endOfContents(is);
                break;
            }
            // tagClass 128 is context-specific and primitive 32 is constructed. Anything else, or
            // a number above 8, is rejected.
            if (berTag.tagClass != 128 || berTag.primitive != 32 || berTag.tagNumber > 8) {
                throw new IOException("Unexpected tag in DeviceInfo: " + berTag);
            }
            BerLength wrapperLength = new BerLength();
            subCodeLength += wrapperLength.decode(is);
            // Only tag 0 holds an INTEGER; tags 1 to 8 hold UTF8Strings.
            if (berTag.tagNumber == 0) {
                accessTechnology = new Int8();
                subCodeLength += accessTechnology.decode(is, true);
                subCodeLength += wrapperEnd(is, wrapperLength);
                continue;
            }
            BerUTF8String value = new BerUTF8String();
            subCodeLength += value.decode(is, true);
            // The wrapper's own end-of-contents must be used up before the next tag is read.
            subCodeLength += wrapperEnd(is, wrapperLength);
            // A tag that comes twice overwrites the earlier value. Tag 8 falls to default, since
            // higher numbers were rejected above.
            switch (berTag.tagNumber) {
                case 1: lac = value; break;
                case 2: cellId = value; break;
                case 3: imsi = value; break;
                case 4: imei = value; break;
                case 5: iccid = value; break;
                case 6: mccMnc = value; break;
                case 7: guid = value; break;
                default: apid = value; break;
            }
        }
        // In the definite form the fields must fill the declared length exactly; a field running
        // past it also fails here.
        if (length.val != -1 && subCodeLength != length.val) {
            throw new IOException("Length of set does not match length tag, length tag: "
                    + length.val + ", actual set length: " + subCodeLength);
        }
        return codeLength + subCodeLength;
    }

    /**
     * Reads the second octet of an end-of-contents marker whose first octet was read as a tag.
     */
    static int endOfContents(InputStream is) throws IOException {
        // read returns -1 at the end of the stream.
        int secondEocByte = is.read();
        if (secondEocByte == -1) {
            throw new EOFException("Unexpected end of input stream.");
        }
        if (secondEocByte != 0) {
            throw new IOException("Decoded sequence has wrong end of contents octets");
        }
        return 1;
    }

    /**
     * Reads both end-of-contents octets of a field wrapper in the indefinite form.
     */
    private static int wrapperEnd(InputStream is, BerLength wrapperLength) throws IOException {
        // A definite-length wrapper has no trailing marker.
        if (wrapperLength.val != -1) {
            return 0;
        }
        int firstEocByte = is.read();
        if (firstEocByte == -1) {
            throw new EOFException("Unexpected end of input stream.");
        }
        if (firstEocByte != 0) {
            throw new IOException("Decoded sequence has wrong end of contents octets");
        }
        return 1 + endOfContents(is);
    }

    /**
     * Only non-null fields are printed, one a line, with one more tab than indentLevel.
     */
    public void appendTo(StringBuilder sb, int indentLevel) {
        // names and values must stay in the same order, one entry per field.
        String[] names = {"accessTechnology", "lac", "cellId", "imsi", "imei", "iccid", "mccMnc", "guid", "apid"};
        Object[] values = {accessTechnology, lac, cellId, imsi, imei, iccid, mccMnc, guid, apid};
        sb.append("{");
        boolean first = true;
        for (int i = 0; i < names.length; i++) {
            if (values[i] == null) {
                continue;
            }
            sb.append(first ? "\n" : ",\n");
            first = false;
            for (int j = 0; j < indentLevel + 1; j++) {
                sb.append("\t");
            }
            sb.append(names[i]).append(": ").append(values[i]);
        }
        // With no field set, the output is "{", a newline and "}".
        sb.append("\n");
        for (int j = 0; j < indentLevel; j++) {
            sb.append("\t");
        }
        sb.append("}");
    }

    /**
     * Passing null drops the field from the encoding; the same holds for every setter.
     */
    public void setAccessTechnology(Int8 accessTechnology) {
        this.accessTechnology = accessTechnology;
    }

    public void setLac(BerUTF8String lac) {
        this.lac = lac;
    }

    public void setCellId(BerUTF8String cellId) {
        this.cellId = cellId;
    }

    public void setImsi(BerUTF8String imsi) {
        this.imsi = imsi;
    }

    public void setImei(BerUTF8String imei) {
        this.imei = imei;
    }

    public void setIccid(BerUTF8String iccid) {
        this.iccid = iccid;
    }

    public void setMccMnc(BerUTF8String mccMnc) {
        this.mccMnc = mccMnc;
    }

    public void setGuid(BerUTF8String guid) {
        this.guid = guid;
    }

    public void setApid(BerUTF8String apid) {
        this.apid = apid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb, 0);
        return sb.toString();
    }
}
