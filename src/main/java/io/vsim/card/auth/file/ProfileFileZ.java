/*
 * Builds a linear-fixed elementary file 0x6F42 whose constructor sets no SFI, with one record that
 * starts with E1, continues with 0xFF bytes and ends in three zero bytes. create() stores a fresh
 * instance under the given parent, and dataLength() returns the stored one.
 */
package io.vsim.card.auth.file;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class ProfileFileZ extends CardFile {
    private static ProfileFileZ instance = null;

    public static ProfileFileZ dataLength() {
        // Throws IllegalStateException before the first create().
        Preconditions.checkState(instance != null);
        return instance;
    }

    public static ProfileFileZ create(CardFile parent) {
        instance = new ProfileFileZ(parent);
        return instance;
    }

    private ProfileFileZ(CardFile parent) {
        this.fileId = 0x6F42;
        this.kind = FileType2.ELEMENTARY;
        this.sharing = FileAccess.ANY;
        this.structure = FileSecurity.LINEAR_FIXED;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.records = new OctetString[] { OctetString.of("E1 FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF 00 00 00") };
    }
}
