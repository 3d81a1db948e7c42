package io.vsim.card.files;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * CSIM EF RUIMID: number of UIMID octets, then the UIMID, lowest octet first.
 */
public final class RootFile extends CardFile {
    private static RootFile instance;

    /**
     * Returns the instance made by {@link #create(CardFile)}; fails if none was made yet.
     */
    public static RootFile dataLength() {
        Preconditions.checkState(instance != null);
        return instance;
    }

    public static RootFile create(CardFile parent) {
        // FileTable calls this for each new table, so dataLength follows the newest table.
        return instance = new RootFile(parent);
    }

    private RootFile(CardFile parent) {
        this.fileId = 0x6F31;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // Length 4, UIMID 00 00 00 00, three FF pads: 8 octets, the size sendKeyData always
        // writes.
        this.data = OctetString.of("04 00 00 00 00 FF FF FF");
    }
}
