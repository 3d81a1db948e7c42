package io.vsim.card.usim;

import com.google.common.base.Preconditions;

import io.vsim.card.auth.file.ProfileFileU;
import io.vsim.card.auth.file.ProfileFileZ;
import io.vsim.card.file.CardFile;
import io.vsim.card.usim.files.UsimAdf;
import io.vsim.card.util.AlphaBytes;
import io.vsim.card.util.OctetString;
import io.vsim.profile.PlmnRat;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Writes profile values into the EFs of the USIM application (3GPP TS 31.102 codings).
 */
public final class UsimFiles {
    private static final UsimFiles INSTANCE = new UsimFiles();

    /**
     * Builds fresh USIM files (a new {@link UsimAdf}) for the card being created.
     */
    public static UsimFiles getInstance() {
        // Every call discards the earlier UsimAdf, so values set before it are lost. Call it
        // before the setters.
        UsimAdf.create();
        return INSTANCE;
    }

    /**
     * EF IMSI: length octet, then the digits in BCD after the parity nibble (9 odd, 1 even, the
     * last octet then ending in F).
     */
    public static void setImsi(String imsi) {
        // Both parities give at most 16 nibbles, that is 8 octets. For example, 15 digits
        // 001010123456789 become 9001010123456789, coded as 08 09 10 10 10 32 54 76 98.
        Preconditions.checkArgument(imsi.length() >= 6 && imsi.length() <= 15);
        String digits = imsi.length() % 2 == 1 ? "9" + imsi : "1" + imsi + "F";
        OctetString bcd = OctetString.of(digits).swapNibble();
        UsimAdf.getInstance().imsi.setData(OctetString.newBuilder()
                .append(new byte[]{(byte) bcd.length()})
                .append(bcd.pad((byte) 0xFF, 8 - bcd.length()))
                .build());
    }

    /**
     * EF AD: the number of MNC digits goes into octet 4.
     */
    public static void setMncLength(int mncLength) {
        // Keeps octets 1 to 3 and drops anything after octet 4. The existing data must hold at
        // least 3 octets.
        CardFile ad = UsimAdf.getInstance().ad;
        ad.setData(OctetString.newBuilder()
                .append(ad.data.substring(0, 3))
                .append(new byte[]{(byte) mncLength})
                .build());
    }

    /**
     * EF SPN: display condition octet, then the name coded as an alpha identifier in 16 octets.
     */
    public static void setSpn(String spn) {
        OctetString name = AlphaBytes.encode(spn);
        // Longer names are cut to 16 octets. The display condition is always rewritten as 00.
        if (name.length() > 16) {
            name = name.substring(0, 16);
        }
        UsimAdf.getInstance().spn.setData(OctetString.newBuilder()
                .append(new byte[]{0x00})
                .append(name.pad((byte) 0xFF, 16 - name.length()))
                .build());
    }

    /**
     * EF ACC: the profile's two octets, or else the class given by the last IMSI digit.
     */
    public static void setAcc(OctetString acc, String imsi) {
        if (acc.length() == 2) {
            UsimAdf.getInstance().acc.setData(acc);
            return;
        }
        // The last IMSI digit selects one bit. Digit 3 gives 00 08; digit 9 gives 02 00.
        int accessClass = imsi.charAt(imsi.length() - 1) - '0';
        int bits = 1 << accessClass;
        UsimAdf.getInstance().acc.setData(
                OctetString.of(new byte[]{(byte) (bits >> 8), (byte) bits}));
    }

    /**
     * EF SMSP record 1: the TS-Service Centre Address (octets 13 to 24 of a record without alpha
     * identifier).
     */
    public static void setSmsp(String serviceCenter) {
        if (serviceCenter.isEmpty()) {
            return;
        }
        ProfileFileZ smsp = ProfileFileZ.dataLength();
        OctetString record = smsp.records[0];
        // The address starts 15 octets from the end and is followed by 3 kept octets, so any alpha
        // identifier in front stays. For a 28-octet record, start is 13.
        int start = record.length() - 15;
        smsp.setRecords(new OctetString[]{OctetString.newBuilder()
                .append(record.substring(0, start))
                .append(encodeAddress(serviceCenter))
                .append(record.substring(start + 12))
                .build()});
    }

    /**
     * EF MSISDN record 1: length, TON/NPI, 10 octets of BCD number, CCP and extension.
     */
    public static void setMsisdn(String msisdn) {
        if (msisdn.isEmpty()) {
            return;
        }
        ProfileFileU file = ProfileFileU.dataLength();
        OctetString record = file.records[0];
        // The number block is the last 14 octets. Its first 12 are replaced; CCP and extension
        // stay, as does any alpha identifier in front.
        int start = record.length() - 14;
        file.setRecords(new OctetString[]{OctetString.newBuilder()
                .append(record.substring(0, start))
                .append(encodeAddress(msisdn))
                .append(record.substring(start + 12))
                .build()});
    }

    /**
     * Fills a PLMN list EF with up to {@code count} entries of three octets; unused entries are
     * FF.
     */
    public static void setPlmnList(CardFile file, Collection<String> plmns, int count) {
        OctetString.Builder builder = OctetString.newBuilder();
        Iterator<String> it = plmns.iterator();
        for (int i = 0; i < count; i++) {
            // PLMNs past count are dropped; missing entries are filled with FF FF FF.
            builder.append(it.hasNext() ? encodeRplmn(it.next()) : OctetString.of("FF FF FF"));
        }
        file.setData(builder.build());
    }

    /**
     * Fills a PLMN-with-access-technology EF with up to {@code count} entries of five octets.
     */
    public static void setPlmnRatList(CardFile file, List<PlmnRat> plmns, int count) {
        OctetString.Builder builder = OctetString.newBuilder();
        for (int i = 0; i < count; i++) {
            if (i < plmns.size()) {
                PlmnRat plmnRat = plmns.get(i);
                OctetString rat = OctetString.of(plmnRat.getRat());
                builder.append(encodeRplmn(plmnRat.getPlmn()))
                        .append(rat.length() == 2 ? rat : OctetString.of("00 00"));
            } else {
                builder.append("FF FF FF 00 00");
            }
        }
        file.setData(builder.build());
    }

    /**
     * PLMN as three octets: MCC2 MCC1, MNC3 MCC3, MNC2 MNC1 (MNC3 is F for a two-digit MNC).
     */
    public static OctetString encodeRplmn(String plmn) {
        // 310260 becomes 310 0 26, coded as 13 00 62. 00101 becomes 001 F 01, coded as 00 F1 10.
        Preconditions.checkArgument(plmn.length() == 5 || plmn.length() == 6);
        String mnc3 = plmn.length() == 6 ? plmn.substring(5, 6) : "F";
        return OctetString.of(plmn.substring(0, 3) + mnc3 + plmn.substring(3, 5)).swapNibble();
    }

    /**
     * Address as length, TON/NPI (0x91 international with "+", else 0x81) and 10 octets of BCD.
     */
    private static OctetString encodeAddress(String number) {
        boolean international = number.startsWith("+");
        String digits = international ? number.substring(1) : number;
        // An odd digit count gets an F filler. For example, +12345 gives 21 43 F5, a length octet
        // of 04, then 91 and 7 octets of FF.
        if (digits.length() % 2 == 1) {
            digits = digits + "F";
        }
        OctetString bcd = OctetString.of(digits).swapNibble();
        // Limits the number to 20 digits, which fill the 10 BCD octets.
        Preconditions.checkArgument(bcd.length() <= 10);
        return OctetString.newBuilder()
                .append(new byte[]{(byte) (bcd.length() + 1), (byte) (international ? 0x91 : 0x81)})
                .append(bcd.pad((byte) 0xFF, 10 - bcd.length()))
                .build();
    }

    private UsimFiles() {
    }
}
