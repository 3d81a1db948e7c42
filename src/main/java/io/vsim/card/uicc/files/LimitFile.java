/*
 * Builds a transparent elementary file with ID 0x2F05 and SFI 0x05 whose content is two 0xFF
 * bytes. Each create call builds a new instance under the given parent and overwrites the static
 * reference.
 */
package io.vsim.card.uicc.files;

import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class LimitFile extends io.vsim.card.file.CardFile {
    private static LimitFile instance;

    private LimitFile(final io.vsim.card.file.CardFile parent) {
        fileId = 0x2F05;
        sfi = 0x05;
        kind = FileType2.EF;
        sharing = FileAccess.SHAREABLE;
        structure = FileSecurity.TRANSPARENT;
        proprietary = OctetString.of("2F06 01");
        this.parent = parent;
        data = OctetString.of("FF FF");
    }

    public static LimitFile create(final io.vsim.card.file.CardFile parent) {
        instance = new LimitFile(parent);
        return instance;
    }
}
