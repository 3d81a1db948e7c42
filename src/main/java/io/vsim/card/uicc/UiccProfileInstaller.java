/*
 * Writes profile-dependent card data. installProfile replaces the records of the SimFile instance
 * with one application-template entry per application the profile reports. writeIccid pads the
 * identifier, nibble-swaps it and stores it in the BinaryFile instance.
 */
package io.vsim.card.uicc;

import com.google.common.base.Preconditions;

import io.vsim.card.applet.AppletConfig;
import io.vsim.card.usim.files.UsimAdf;
import io.vsim.card.files.FileTable;
import io.vsim.card.uicc.files.BinaryFile;
import io.vsim.card.uicc.files.SimFile;
import io.vsim.card.util.AlphaBytes;
import io.vsim.card.util.BerTlv;
import io.vsim.card.util.OctetString;
import io.vsim.profile.CardProfile;

import java.util.ArrayList;
import java.util.List;

public final class UiccProfileInstaller {
    private static final UiccProfileInstaller INSTANCE = new UiccProfileInstaller();

    public static UiccProfileInstaller getInstance() {
        return INSTANCE;
    }

    /**
     * Records are built in the fixed order USIM, CSIM, ARA, each as tag 0x61 wrapping a 0x4F
     * identifier taken from the matching file or config and a 0x50 label. A profile with none of
     * the three gets zero records.
     */
    public static void installProfile(CardProfile profile) {
        List<OctetString> dirs = new ArrayList<OctetString>();
        if (profile.hasUsimProfile()) {
            dirs.add(BerTlv.of(0x61, new BerTlv[]{BerTlv.of(0x4F, UsimAdf.getInstance().dfName),
                    BerTlv.of(0x50, AlphaBytes.encode("Acme"))}).toOctetString());
        }
        if (profile.hasCsimProfile()) {
            dirs.add(BerTlv.of(0x61, new BerTlv[]{BerTlv.of(0x4F, FileTable.getInstance().dfName),
                    BerTlv.of(0x50, AlphaBytes.encode("Acme"))}).toOctetString());
        }
        if (profile.hasAraProfile()) {
            dirs.add(BerTlv.of(0x61, new BerTlv[]{BerTlv.of(0x4F, AppletConfig.dataLength().dfName),
                    BerTlv.of(0x50, AlphaBytes.encode("Acme"))}).toOctetString());
        }

        SimFile.getInstance().setRecords(dirs.toArray(new OctetString[dirs.size()]));
    }

    public static void writeIccid(String iccid) {
        // Inputs longer than 20 characters throw IllegalArgumentException. Shorter ones are padded
        // with trailing F, so a 19-character ICCID gets one F.
        Preconditions.checkArgument(iccid.length() <= 20);
        String id = iccid;
        while (id.length() < 20)
            id = id + "F";

        BinaryFile.getInstance().setData(OctetString.of(id).swapNibble());
    }
}
