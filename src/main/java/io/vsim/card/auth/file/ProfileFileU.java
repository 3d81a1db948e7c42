/*
 * Builds a linear-fixed elementary file 0x6F40 whose constructor sets no SFI, holding a single
 * record of 0xFF bytes. create() builds and stores a fresh instance under the given parent, and
 * dataLength() hands back whichever instance was stored last.
 */
package io.vsim.card.auth.file;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class ProfileFileU extends CardFile {
    private static ProfileFileU instance = null;

    public static ProfileFileU dataLength() {
        // Fails with IllegalStateException until create() has run; a later create() changes what
        // is returned.
        Preconditions.checkState(instance != null);
        return instance;
    }

    public static ProfileFileU create(CardFile parent) {
        instance = new ProfileFileU(parent);
        return instance;
    }

    private ProfileFileU(CardFile parent) {
        this.fileId = 0x6F40;
        this.kind = FileType2.ELEMENTARY;
        this.sharing = FileAccess.ANY;
        this.structure = FileSecurity.LINEAR_FIXED;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.records = new OctetString[] { OctetString.of("FF FF FF FF FF FF FF FF FF FF FF FF FF FF") };
    }
}
