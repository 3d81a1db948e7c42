package io.vsim.card.files;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * CSIM EF USGIND: bit 1 set means the UIMID, not the ESN, is used for authentication.
 */
public final class ContextFile extends CardFile {
    private static ContextFile instance;

    /**
     * Returns the instance made by {@link #create(CardFile)}; fails if none was made yet.
     */
    public static ContextFile dataLength() {
        Preconditions.checkState(instance != null);
        return instance;
    }

    public static ContextFile create(CardFile parent) {
        // FileTable calls this for each new table, so dataLength follows the newest table.
        return instance = new ContextFile(parent);
    }

    private ContextFile(CardFile parent) {
        this.fileId = 0x6F42;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // Bit 1 clear, so the ESN is used until sendFlag writes 1.
        this.data = OctetString.of("00");
    }
}
