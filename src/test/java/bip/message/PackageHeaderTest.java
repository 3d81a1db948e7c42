package bip.message;

import static org.junit.Assert.assertEquals;

import io.vsim.card.util.OctetString;

import org.junit.Test;

/**
 * A v2 record package header written by toBytes2 reads back through parse: its BER content
 * (PackageHeaderV2) carries type, stage, request id, host and body length.
 */
public class PackageHeaderTest {

    @Test
    public void v2HeaderReadsBackWhatItWrites() {
        StringBuilder host = new StringBuilder();
        // Sixteen appends of 13 characters give a 208-character host.
        while (host.length() < 200) {
            // Over 127 content bytes, so the BER lengths take their long form.
            host.append("smdp.example.");
        }
        PackageHeader header = new PackageHeader("21", null);
        header.setPkgType("00002c");
        header.setPkgStage(1);
        header.setSmdpHost(host.toString());
        header.setBodyLength(300);
        // The content length is set from the content built here before writing, and the first
        // assertion checks the written size against it.
        header.setHeaderContentLength(header.toContent().getLength());
        byte[] bytes = header.toBytes2();

        PackageHeader parsed = PackageHeader.parse("21", OctetString.of(bytes));

        assertEquals(bytes.length, PackageHeader.headerLength("21") + parsed.getHeaderContentLength());
        // The type is written as hex "00002c" and read back in decimal: 0x2c is 44.
        assertEquals("44", parsed.pkgType);
        assertEquals(1, parsed.pkgStage);
        // The request id is never set here, so whatever the header holds must survive the round
        // trip.
        assertEquals(header.requestId, parsed.requestId);
        assertEquals(host.toString(), parsed.smdpHost);
        assertEquals(300, parsed.getLength());
    }
}
