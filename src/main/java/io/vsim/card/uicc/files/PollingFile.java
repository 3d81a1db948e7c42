/*
 * Builds a transparent elementary file with ID 0x4F21 and SFI 0x02, preloaded with a fixed byte
 * string; ServiceDirectory creates it as its second child. create builds a new instance for the
 * given parent and keeps it in a static field.
 */
package io.vsim.card.uicc.files;

import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class PollingFile extends io.vsim.card.file.CardFile {
    private static PollingFile instance;

    private PollingFile(final io.vsim.card.file.CardFile parent) {
        fileId = 0x4F21;
        sfi = 0x02;
        kind = FileType2.EF;
        sharing = FileAccess.SHAREABLE;
        structure = FileSecurity.TRANSPARENT;
        proprietary = OctetString.of("2F06 01");
        this.parent = parent;
        data = OctetString.of("0015 01 0001 01 01 05 07F8027C01BE007F005F00 D529");
    }

    public static PollingFile create(final io.vsim.card.file.CardFile parent) {
        instance = new PollingFile(parent);
        return instance;
    }
}
