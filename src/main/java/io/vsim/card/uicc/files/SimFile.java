/*
 * Builds a linear-fixed elementary file with ID 0x2F00 and SFI 0x1E that starts with zero records.
 * getInstance fails a Preconditions check with IllegalStateException until create has run.
 * MasterFile's constructor calls create, so the instance exists once MasterFile is initialized,
 * and each later create replaces it.
 */
package io.vsim.card.uicc.files;

import com.google.common.base.Preconditions;

import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class SimFile extends io.vsim.card.file.CardFile {
    private static SimFile instance;

    static public SimFile getInstance() {
        Preconditions.checkState(instance != null);
        return instance;
    }

    private SimFile(final io.vsim.card.file.CardFile parent) {
        fileId = 0x2F00;
        sfi = 0x1E;
        kind = FileType2.EF;
        sharing = FileAccess.SHAREABLE;
        structure = FileSecurity.LINEAR_FIXED;
        proprietary = OctetString.of("2F06 01");
        this.parent = parent;
        records = new OctetString[0];
    }

    public static SimFile create(final io.vsim.card.file.CardFile parent) {
        instance = new SimFile(parent);
        return instance;
    }
}
