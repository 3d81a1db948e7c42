package io.vsim.card.command;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.files.ContextFile;
import io.vsim.card.files.CountedFileThree;
import io.vsim.card.files.FileSystemTriple;
import io.vsim.card.files.FileTable;
import io.vsim.card.files.RootFile;
import io.vsim.card.util.AlphaBytes;
import io.vsim.card.util.OctetString;

import java.nio.charset.StandardCharsets;

/**
 * Writes profile values into the EFs of the CSIM application (3GPP2 C.S0065 codings).
 */
public final class CardCommands {
    private static final CardCommands INSTANCE = new CardCommands();

    /**
     * Builds fresh CSIM files (a new {@link FileTable}) for the card being created.
     */
    public static CardCommands getInstance() {
        // Every call drops the earlier CSIM files, so call this before the send methods or they
        // write into the previous card's files.
        FileTable.create();
        return INSTANCE;
    }

    /**
     * EF IMSI_M / IMSI_T: class, S2 (10 bits), S1 (24 bits), 11_12 (7 bits), programmed flag,
     * MCC (10 bits); multi-octet values lowest octet first.
     */
    public static void sendIdentity(CardFile file, String imsi, boolean programmed) {
        // Exactly 15 characters; any non-digit fails later in digit().
        Preconditions.checkArgument(imsi.length() == 15);
        int mcc = encodeDigits(imsi.substring(0, 3));
        int imsi1112 = encodeDigits(imsi.substring(3, 5));
        int s2 = encodeDigits(imsi.substring(5, 8));
        // The thousands digit keeps its own 4 bits, with 0 counted as 10.
        int thousands = digit(imsi.charAt(11));
        // S1 bits: first three digits in 14-23, thousands digit in 10-13, last three digits in
        // 0-9.
        int s1 = (encodeDigits(imsi.substring(8, 11)) << 14) | (thousands << 10)
                | encodeDigits(imsi.substring(12, 15));
        // First octet 00 is the class; the 0x80 octet marks the IMSI as programmed.
        file.setData(OctetString.of(new byte[]{
                0x00,
                (byte) s2, (byte) (s2 >> 8),
                (byte) s1, (byte) (s1 >> 8), (byte) (s1 >> 16),
                (byte) imsi1112,
                (byte) (programmed ? 0x80 : 0x00),
                (byte) mcc, (byte) (mcc >> 8)}));
    }

    /**
     * EF ACCOLC: the access overload class is the last digit of IMSI_M, or of IMSI_T without one.
     */
    public static void sendLastDigit(String imsiM, String imsiT) {
        String imsi = !imsiM.isEmpty() ? imsiM : imsiT;
        // If both IMSIs are empty, charAt throws.
        int accolc = imsi.charAt(imsi.length() - 1) - '0';
        CountedFileThree.dataLength().setData(OctetString.of(new byte[]{(byte) accolc}));
    }

    /**
     * EF RUIMID: number of octets, then the UIMID lowest octet first, padded with FF.
     */
    public static void sendKeyData(OctetString uimid) {
        if (uimid.isEmpty()) {
            return;
        }
        // Count octet plus at most 7 octets fills the 8-octet file.
        Preconditions.checkArgument(uimid.length() <= 7);
        OctetString value = OctetString.newBuilder()
                .append(new byte[]{(byte) uimid.length()})
                .append(uimid.reverse())
                .build();
        // A 4-octet UIMID gives 1 + 4 = 5 octets, then 3 octets of FF.
        RootFile.dataLength().setData(value.pad((byte) 0xFF, 8 - value.length()));
    }

    /**
     * EF USGIND: bit 1 selects the UIMID for authentication.
     */
    public static void sendFlag(boolean selectUimid) {
        ContextFile.dataLength().setData(OctetString.of(new byte[]{(byte) (selectUimid ? 1 : 0)}));
    }

    /**
     * EF SPN of the CSIM: display condition, character encoding (0 octets, 4 UCS2), language, then
     * 32 octets of name.
     */
    public static void sendOperatorName(String spn) {
        if (spn.isEmpty()) {
            return;
        }
        boolean ascii = AlphaBytes.isAscii(spn);
        OctetString name = OctetString.of(spn.getBytes(
                ascii ? StandardCharsets.US_ASCII : StandardCharsets.UTF_16BE));
        // Cut at 32 octets: 32 ASCII or 16 UCS2 characters.
        if (name.length() > 32) {
            name = name.substring(0, 32);
        }
        FileTable.getInstance().spn.setData(OctetString.newBuilder()
                .append(new byte[]{0x01, (byte) (ascii ? 0x00 : 0x04), 0x00})
                .append(name.pad((byte) 0xFF, 32 - name.length()))
                .build());
    }

    /**
     * EF HRPDUPP: length, NAI length, the NAI, then the authentication algorithm octet.
     */
    public static void sendShortString(String hrpdNai) {
        if (hrpdNai.isEmpty()) {
            return;
        }
        byte[] nai = hrpdNai.getBytes(StandardCharsets.US_ASCII);
        // The first octet counts the NAI length octet and the algorithm octet: a 10-octet NAI
        // gives 0C 0A, the NAI, then 10.
        FileSystemTriple.dataLength().setData(OctetString.newBuilder()
                .append(new byte[]{(byte) (nai.length + 2), (byte) nai.length})
                .append(nai)
                .append(new byte[]{0x10})
                .build());
    }

    /**
     * Digits coded as in CDMA MIN: each digit with 0 counted as 10, the group read as a decimal
     * number, minus 11...1.
     */
    private static int encodeDigits(String digits) {
        int value = 0;
        int ones = 0;
        for (int i = 0; i < digits.length(); i++) {
            value = value * 10 + digit(digits.charAt(i));
            ones = ones * 10 + 1;
        }
        // For "310", digits 3, 1, 10 read as 320, minus 111 gives 209.
        return value - ones;
    }

    private static int digit(char c) {
        int d = c - '0';
        Preconditions.checkArgument(d >= 0 && d <= 9);
        // Zero counts as 10, so "0" encodes as 9 after subtracting 1.
        return d == 0 ? 10 : d;
    }

    private CardCommands() {
    }
}
