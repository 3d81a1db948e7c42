/*
 * Encodes and decodes a profile status upload as three nested layers: the outer [44] tag and
 * length, a universal SET with its own length, and a context [0] wrapper around a SEQUENCE OF
 * ProfileStatus. Encoding writes back to front, so each layer's length is known before its tag is
 * written. Decoding accepts only definite lengths at the two outer layers; the nested
 * ProfileStatusList also reads the indefinite form.
 */
package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.BerLength;
import com.beanit.asn1bean.ber.BerTag;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import codec.BerCodable;

/**
 * Profile status upload (package type 00002c), tagged [44]. Framed like BipUploadDeviceReq: the
 * list in context tag 0 (0xa0), inside a universal SET (0x31), inside the outer tag.
 */
public class ProfileStatusReq implements BerCodable, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Tag number 44 is above 30, so BER writes it in the high-tag form as the two bytes 0xbf 0x2c.
     */
    public static final BerTag tag = new BerTag(128, 32, 0x2C);
    /**
     * This tag sits between the outer tag and the [0] wrapper; decode rejects any other tag in
     * that position.
     */
    private static final BerTag setTag = new BerTag(0, 32, 17);

    private ProfileStatusList profileStatusList = null;

    public ProfileStatusReq() {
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
     * With an empty list the output is bf 2c 06 31 04 a0 02 30 00, 9 bytes: the list's 30 00, the
     * wrapper a0 02, the SET 31 04, then the outer length 06 and tag bf 2c. With a null list only
     * bf 2c 02 31 00 is written.
     */
    public int encode(OutputStream reverseOS, boolean withTag) throws IOException {
        int codeLength = 0;
        if (profileStatusList != null) {
            codeLength += DeviceInfo.wrap(reverseOS, profileStatusList.encode(reverseOS, true), 0xa0);
        }
        codeLength += BerLength.encodeLength(reverseOS, codeLength);
        codeLength += setTag.encode(reverseOS);
        // codeLength already counts the SET tag and length, so the outer length covers them as
        // well as the SET contents.
        codeLength += BerLength.encodeLength(reverseOS, codeLength);
        if (withTag) {
            codeLength += tag.encode(reverseOS);
        }
        return codeLength;
    }

    /**
     * Reads what encode writes, in the definite form only.
     */
    public int decode(InputStream is, boolean withTag) throws IOException {
        int codeLength = withTag ? tag.decodeAndCheck(is) : 0;
        BerLength outer = new BerLength();
        codeLength += outer.decode(is);
        // start marks the byte after the outer length, so codeLength - start is the size of
        // everything inside the outer tag.
        int start = codeLength;
        codeLength += setTag.decodeAndCheck(is);
        BerLength inner = new BerLength();
        codeLength += inner.decode(is);
        if (outer.val == -1 || inner.val == -1) {
            throw new IOException("Indefinite length is not supported here");
        }
        // end is where the SET contents stop. For bf 2c 06 31 04 a0 02 30 00: start is 3,
        // codeLength is 5 after the SET tag and length, and end is 5 + 4 = 9.
        int end = codeLength + inner.val;
        BerTag berTag = new BerTag();
        while (codeLength < end) {
            codeLength += berTag.decode(is);
            if (!berTag.equals(128, 32, 0)) {
                throw new IOException("Unexpected tag in ProfileStatusReq: " + berTag);
            }
            // The wrapper length is read and counted, but the list's own length decides how many
            // bytes the list decode consumes.
            codeLength += new BerLength().decode(is);
            profileStatusList = new ProfileStatusList();
            codeLength += profileStatusList.decode(is, true);
        }
        // Both sums must agree. In the 9-byte example, codeLength reaches 9, which equals end, and
        // 9 - 3 = 6 matches the outer length byte.
        if (codeLength != end || codeLength - start != outer.val) {
            throw new IOException("Length of set does not match length tag, length tag: "
                    + outer.val + ", actual set length: " + (codeLength - start));
        }
        return codeLength;
    }

    public void setProfileStatusList(ProfileStatusList profileStatusList) {
        this.profileStatusList = profileStatusList;
    }

    @Override
    public String toString() {
        return "{profileStatusList: " + profileStatusList + "}";
    }

    /**
     * SEQUENCE OF ProfileStatus, each element written with its own tag.
     */
    public static class ProfileStatusList implements BerCodable, Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Universal, constructed, tag number 16: the SEQUENCE tag, the byte 0x30.
         */
        public static final BerTag tag = new BerTag(0, 32, 16);

        private List<ProfileStatus> seqOf = new ArrayList<>();

        public ProfileStatusList() {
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
            int codeLength = 0;
            // Elements are encoded from the last to the first so that they come out in list order
            // once the back-to-front buffer is read forward.
            for (int i = seqOf.size() - 1; i >= 0; i--) {
                codeLength += seqOf.get(i).encode(reverseOS, true);
            }
            codeLength += BerLength.encodeLength(reverseOS, codeLength);
            if (withTag) {
                codeLength += tag.encode(reverseOS);
            }
            return codeLength;
        }

        /**
         * Reads elements until the declared length is used up, or up to the end-of-contents
         * marker in the indefinite form.
         */
        public int decode(InputStream is, boolean withTag) throws IOException {
            int codeLength = withTag ? tag.decodeAndCheck(is) : 0;
            BerLength length = new BerLength();
            codeLength += length.decode(is);
            int subCodeLength = 0;
            // In the indefinite form, each element's tag is read here to test for end-of-contents.
            // The element then decodes without its tag, and its tag bytes are already counted.
            if (length.val == -1) {
                BerTag berTag = new BerTag();
                while (true) {
                    subCodeLength += berTag.decode(is);
                    if (berTag.equals(0, 0, 0)) {
                        subCodeLength += DeviceInfo.endOfContents(is);
                        break;
                    }
                    if (!berTag.equals(ProfileStatus.setTag)) {
                        throw new IOException("Unexpected tag in ProfileStatusList: " + berTag);
                    }
                    ProfileStatus elem = new ProfileStatus();
                    subCodeLength += elem.decode(is, false);
                    seqOf.add(elem);
                }
                return codeLength + subCodeLength;
            }
            // In the definite form, each element reads its own tag.
            while (subCodeLength < length.val) {
                ProfileStatus elem = new ProfileStatus();
                subCodeLength += elem.decode(is, true);
                seqOf.add(elem);
            }
            // This check fails when the last element runs past the declared length, because the
            // loop stops only after the length is reached or exceeded.
            if (subCodeLength != length.val) {
                throw new IOException("Decoded SequenceOf has wrong length. Expected " + length.val
                        + " but has " + subCodeLength);
            }
            return codeLength + subCodeLength;
        }

        public List<ProfileStatus> getSeqOf() {
            return seqOf;
        }

        @Override
        public String toString() {
            return String.valueOf(seqOf);
        }
    }
}
