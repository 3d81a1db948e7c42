/*
 * Builds a transparent elementary file with ID 0x2FE2 and SFI 0x02 whose content is ten 0xFF
 * bytes. create replaces the stored static instance on each call. getInstance returns that
 * instance, but its Preconditions check throws IllegalStateException until create has run, which
 * MasterFile's constructor does.
 */
package io.vsim.card.uicc.files;

import com.google.common.base.Preconditions;

import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class BinaryFile extends io.vsim.card.file.CardFile {
    private static BinaryFile instance;

    static public BinaryFile getInstance() {
        Preconditions.checkState(instance != null);
        return instance;
    }

    private BinaryFile(final io.vsim.card.file.CardFile parent) {
        fileId = 0x2FE2;
        sfi = 0x02;
        kind = FileType2.EF;
        sharing = FileAccess.SHAREABLE;
        structure = FileSecurity.TRANSPARENT;
        proprietary = OctetString.of("2F06 01");
        this.parent = parent;
        data = OctetString.of("FF FF FF FF FF FF FF FF FF FF");
    }

    public static BinaryFile create(final io.vsim.card.file.CardFile parent) {
        instance = new BinaryFile(parent);
        return instance;
    }
}
