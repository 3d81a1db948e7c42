/*
 * Builds a transparent elementary file with ID 0x4F20 and SFI 0x01, preloaded with a fixed byte
 * string; ServiceDirectory creates it as its first child. Each create call builds a new instance
 * and replaces the static reference.
 */
package io.vsim.card.uicc.files;

import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class ProfileFile extends io.vsim.card.file.CardFile {
    private static ProfileFile instance;

    private ProfileFile(final io.vsim.card.file.CardFile parent) {
        fileId = 0x4F20;
        sfi = 0x01;
        kind = FileType2.EF;
        sharing = FileAccess.SHAREABLE;
        structure = FileSecurity.TRANSPARENT;
        proprietary = OctetString.of("2F06 01");
        this.parent = parent;
        data = OctetString.of("000B 01 0001 01 01 00 01 72B7");
    }

    public static ProfileFile create(final io.vsim.card.file.CardFile parent) {
        instance = new ProfileFile(parent);
        return instance;
    }
}
