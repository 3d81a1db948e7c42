/*
 * Builds, serializes and parses a message-package header in two layouts chosen by the version
 * string. Version "01" uses a fixed 11-position layout read at fixed offsets. Any other version
 * uses a 5-position prefix (version plus a 4-byte content length) followed by a BER-encoded
 * PackageHeaderV2 built through PackageHeaderContent. Request2 fills a header and serializes it
 * with toOctetString. Response2 rebuilds one with parse and uses headerLength plus
 * getHeaderContentLength to find where the body starts.
 */
package bip.message;

import com.beanit.asn1bean.ber.types.string.BerUTF8String;
import com.belvario.asn1bean.bip.Int16;
import com.belvario.asn1bean.bip.Int64;
import com.belvario.asn1bean.bip.Int8;
import com.belvario.asn1bean.bip.PackageHeaderV2;
import com.google.common.base.Preconditions;

import io.vsim.card.util.OctetString;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class PackageHeader extends IconResIds {

    /**
     * Written as two bytes in the "01" layout, so only its low 16 bits survive serialization
     * there.
     */
    public int bodyLength;
    public int bodyType;
    /**
     * Length of the encoded PackageHeaderV2 content; only used outside the "01" layout, where
     * toOctetString writes it in front of that content.
     */
    public int headerContentLength;
    /**
     * This initializer is always overwritten by the two-argument constructor, which stores the
     * given value even when it is null.
     */
    public String pkgType = "";
    /**
     * Request2 sets 1 for requests; parse requires 3 in "01" responses.
     */
    public int pkgStage;
    public String requestId = "";
    public String smdpHost = "";
    public String version;

    public PackageHeader(String version) {
        this(version, null);
    }

    public PackageHeader(String version, String pkgType) {
        this.version = version;
        // Runs after version is assigned because generateRequestId picks its format from version.
        this.requestId = generateRequestId();
        this.bodyType = 3;
        this.pkgType = pkgType;
    }

    /**
     * Throws NumberFormatException for non-hexadecimal text; for example "0B" gives 11.
     */
    public static int parseHexInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /** Big-endian encoding of the low {@code length} bytes of {@code num}. */
    public static byte[] intToBytes(int num, int length) {
        // Example: intToBytes(0x1234, 2) writes 0x34 to index 1 when i2 is 0 and 0x12 to index 0
        // when i2 is 1. Higher bytes are dropped, so intToBytes(300, 1) yields only 0x2C.
        byte[] bytes = new byte[length];
        int iLength = length - 1;
        for (int i2 = 0; i2 < length; i2++) {
            bytes[iLength - i2] = (byte) ((num >> (i2 * 8)) & 255);
        }
        return bytes;
    }

    /**
     * Malformed "01" input throws IllegalArgumentException through Preconditions. In the other
     * layout a failed decode returns null, and the header keeps pkgType null and its freshly
     * generated requestId instead of throwing.
     */
    public static PackageHeader parse(String version, OctetString octetString) {
        Preconditions.checkArgument(octetString != null && octetString.length() >= headerLength(version));
        PackageHeader header = new PackageHeader(version);
        if ("01".equals(version)) {
            header.version = octetString.substring(0, 1).toCleanString();
            Preconditions.checkArgument(header.version.equals(version));
            // Offsets match toOctetString's order: version [0,1), type [1,4), stage [4,5),
            // requestId [5,8), bodyType [8,9), bodyLength [9,11), which is 11 in total.
            header.pkgType = octetString.substring(1, 4).toCleanString();
            header.pkgStage = parseHexInt(octetString.substring(4, 5).toCleanString());
            Preconditions.checkArgument(header.pkgStage == 3);
            header.requestId = octetString.substring(5, 8).toCleanString();
            header.bodyType = parseHexInt(octetString.substring(8, 9).toCleanString());
            header.bodyLength = parseHexInt(octetString.substring(9, 11).toCleanString());
        } else {
            header.version = octetString.substring(0, 1).toCleanString();
            Preconditions.checkArgument(header.version.equals(version));
            // This length is stored, but the decoder is still given everything from offset 5
            // onward.
            header.headerContentLength = parseHexInt(octetString.substring(1, 5).toCleanString());
            PackageHeaderV2 bipHeader = (PackageHeaderV2) new PackageHeaderContent(octetString.substring(5).toBytes())
                    .decode(PackageHeaderV2.class);
            if (bipHeader != null) {
                header.pkgType = String.valueOf(bipHeader.getPackageType());
                header.pkgStage = bipHeader.getPackageStage().intValue();
                header.requestId = bipHeader.getRequestId().toString();
                header.smdpHost = bipHeader.getSmdpHost().toString();
                header.bodyLength = bipHeader.getBodySize().intValue();
            }
        }
        return header;
    }

    /**
     * Covers only the fixed part: 1+3+1+3+1+2 = 11 for "01", otherwise 1 version position plus 4
     * length bytes = 5, with the variable content following.
     */
    public static int headerLength(String version) {
        if ("01".equals(version)) {
            return 11 ;
        }
        return 5;
    }

    /**
     * pkgType must be hex text and requestId must be decimal digits, which is the non-"01"
     * generator's form. The "01" generator's letters would make Long.parseLong throw
     * NumberFormatException.
     */
    public PackageHeaderContent toContent() {
        PackageHeaderV2 PackageHeader = new PackageHeaderV2();
        PackageHeader.setPackageType(new Int16(parseHexInt(this.pkgType)));
        PackageHeader.setPackageStage(new Int8(this.pkgStage));
        PackageHeader.setRequestId(new Int64(Long.parseLong(this.requestId)));
        PackageHeader.setSmdpHost(new BerUTF8String(this.smdpHost));
        PackageHeader.setBodySize(new Int16(bodyLength));
        return PackageHeaderContent.encode(PackageHeader);
    }

    /**
     * For "01", returns the first 6 characters of a dash-free random UUID, uppercased. Otherwise
     * returns the millisecond clock followed by a number in 10000..99998, because nextInt(89999)
     * gives 0..89998, so that suffix always has five digits.
     */
    public final String generateRequestId() {
        if ("01".equals(version)) {
            return UUID.randomUUID().toString().replace("-", "").substring(0, 6).toUpperCase(Locale.CHINA);
        }
        Random rd = new Random();
        int randNum = rd.nextInt(89999) + 10000;
        return System.currentTimeMillis() + "" + randNum;
    }

    public int getLength() {
        return this.bodyLength;
    }

    public int getHeaderContentLength() {
        return this.headerContentLength;
    }

    public String getVersion() {
        return this.version;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public void setHeaderContentLength(int headerContentLength) {
        this.headerContentLength = headerContentLength;
    }

    public void setPkgStage(int pkgStage) {
        this.pkgStage = pkgStage;
    }

    public void setPkgType(String pkgType) {
        // Only this setter enforces the 6-character length; the constructor stores whatever it is
        // given.
        Preconditions.checkArgument(pkgType != null && pkgType.length() == 6);
        this.pkgType = pkgType;
    }

    public void setSmdpHost(String smdpHost) {
        this.smdpHost = smdpHost;
    }

    public byte[] toBytes2() {
        return toOctetString().toBytes();
    }

    public OctetString toOctetString() {
        // Appends fields in the same order parse reads them.
        if ("01".equals(version)) {
            return OctetString.newBuilder()
                    .append(version)
                    .append(pkgType)
                    .append(intToBytes(pkgStage, 1))
                    .append(requestId)
                    .append(intToBytes(bodyType, 1))
                    .append(intToBytes(bodyLength, 2))
                    .build();
        } else {
            // toContent is encoded again here, so headerContentLength must already match that
            // encoding's length, or Response2.parse will start the body at the wrong offset.
            return OctetString.newBuilder()
                    .append(version)
                    .append(intToBytes(headerContentLength, 4))
                    .append(toContent().getContent())
                    .build();
        }
    }

    @Override
    public String toString() {
        if ("01".equals(version)) {
            return "Header{" +
                    "version=" + version +
                    ", pkgType=" + pkgType +
                    ", pkgStage=" + pkgStage +
                    ", requestId=" + requestId +
                    ", bodyType=" + bodyType +
                    ", bodyLength=" + bodyLength +
                    '}';
        } else {
            return "Header{" +
                    "version=" + version +
                    ", headerContentLength=" + headerContentLength +
                    ", pkgType=" + pkgType +
                    ", pkgStage=" + pkgStage +
                    ", requestId=" + requestId +
                    ", smdpHost=" + smdpHost +
                    ", bodyLength=" + bodyLength +
                    '}';
        }
    }
}
