/*
 * Builds a transparent elementary file 0x6FC4 whose constructor sets no SFI, initialised to a run
 * of 0xFF bytes. Only create() makes instances: each call builds a new one under the given parent
 * and overwrites the static reference.
 */
package io.vsim.card.auth.file;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class ProfileFileV extends CardFile {
    @SuppressWarnings("unused")
    private static ProfileFileV instance = null;

    private ProfileFileV(CardFile parent) {
        this.fileId = 0x6FC4;
        this.kind = FileType2.ELEMENTARY;
        this.sharing = FileAccess.ANY;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.data =
                OctetString.of("FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF");
    }

    public static ProfileFileV create(CardFile parent) {
        instance = new ProfileFileV(parent);
        return instance;
    }
}
