package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.BerLength;
import com.beanit.asn1bean.ber.BerTag;
import com.beanit.asn1bean.ber.types.string.BerUTF8String;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import codec.BerCodable;

/**
 * One order of the device upload: a SET of four optional fields in context-specific constructed
 * tags 0 to 3 (0xa0 to 0xa3): carrierName, orderNo, orderState and usage in kilobytes.
 */
public class OrderItem implements BerCodable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Universal class, constructed, tag number 17: the SET tag, the byte 0x31 on the wire.
     */
    public static final BerTag tag = new BerTag(0, 32, 17);

    private BerUTF8String carrierName = null;
    private BerUTF8String orderNo = null;
    private BerUTF8String orderState = null;
    /**
     * Every field starts null, and a null field is not encoded.
     */
    private UInt32 usage = null;

    public OrderItem() {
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
     * Written back to front: usage down to carrierName, each with its length and context tag,
     * then the SET length and, when withTag is true, the SET tag.
     */
    public int encode(OutputStream reverseOS, boolean withTag) throws IOException {
        int codeLength = 0;
        if (usage != null) {
            // Written first into the reverse stream, so usage comes last on the wire, after the
            // strings.
            codeLength += DeviceInfo.wrap(reverseOS, usage.encode(reverseOS, true), 0xa3);
        }
        // The index fixes the tag: carrierName 0xa0, orderNo 0xa1, orderState 0xa2. Example:
        // orderNo "7" alone gives 31 05 a1 03 0c 01 37.
        BerUTF8String[] strings = {carrierName, orderNo, orderState};
        for (int i = strings.length - 1; i >= 0; i--) {
            if (strings[i] != null) {
                codeLength += DeviceInfo.wrap(reverseOS, strings[i].encode(reverseOS, true), 0xa0 + i);
            }
        }
        // The SET length covers all wrapped fields written above.
        codeLength += BerLength.encodeLength(reverseOS, codeLength);
        if (withTag) {
            codeLength += tag.encode(reverseOS);
        }
        return codeLength;
    }

    /**
     * Fields may come in any order, in the definite or the indefinite form; an unknown tag is
     * rejected. Returns the number of bytes read, counting the SET tag only when withTag is true.
     */
    public int decode(InputStream is, boolean withTag) throws IOException {
        int codeLength = 0;
        if (withTag) {
            codeLength += tag.decodeAndCheck(is);
        }
        BerLength length = new BerLength();
        codeLength += length.decode(is);
        BerTag berTag = new BerTag();
        int subCodeLength = 0;
        while (length.val == -1 || subCodeLength < length.val) {
            subCodeLength += berTag.decode(is);
            if (length.val == -1 && berTag.equals(0, 0, 0)) {
                subCodeLength += DeviceInfo.endOfContents(is);
                break;
            }
            // The same class and form rule as DeviceInfo, limited to tags 0 to 3.
            if (berTag.tagClass != 128 || berTag.primitive != 32 || berTag.tagNumber > 3) {
                throw new IOException("Unexpected tag in OrderItem: " + berTag);
            }
            BerLength fieldLength = new BerLength();
            subCodeLength += fieldLength.decode(is);
            if (berTag.tagNumber == 3) {
                usage = new UInt32();
                subCodeLength += usage.decode(is, true);
                if (fieldLength.val == -1) {
                    // An indefinite wrapper ends in its own marker: the first octet is read as a
                    // tag, the second by endOfContents.
                    subCodeLength += new BerTag().decode(is) + DeviceInfo.endOfContents(is);
                }
                continue;
            }
            BerUTF8String value = new BerUTF8String();
            subCodeLength += value.decode(is, true);
            // The final else can only be tag 2, since tag 3 continues above and higher tags were
            // rejected.
            if (berTag.tagNumber == 0) {
                carrierName = value;
            } else if (berTag.tagNumber == 1) {
                orderNo = value;
            } else {
                orderState = value;
            }
            if (fieldLength.val == -1) {
                subCodeLength += new BerTag().decode(is) + DeviceInfo.endOfContents(is);
            }
        }
        // In the definite form the fields must fill the declared length exactly.
        if (length.val != -1 && subCodeLength != length.val) {
            throw new IOException("Length of set does not match length tag, length tag: "
                    + length.val + ", actual set length: " + subCodeLength);
        }
        return codeLength + subCodeLength;
    }

    /**
     * Only non-null fields are printed, one a line, with one more tab than indentLevel.
     */
    public void appendTo(StringBuilder sb, int indentLevel) {
        // names and values must stay aligned, one entry per field.
        String[] names = {"carrierName", "orderNo", "orderState", "usage"};
        Object[] values = {carrierName, orderNo, orderState, usage};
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
        sb.append("\n");
        for (int j = 0; j < indentLevel; j++) {
            sb.append("\t");
        }
        sb.append("}");
    }

    public void setCarrierName(BerUTF8String carrierName) {
        this.carrierName = carrierName;
    }

    public void setOrderNo(BerUTF8String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderState(BerUTF8String orderState) {
        this.orderState = orderState;
    }

    public void setUsage(UInt32 usage) {
        this.usage = usage;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb, 0);
        return sb.toString();
    }
}
