/*
 * Builds a transparent elementary file with identifier 0x6F05, SFI 2, proprietary bytes 6F06 01
 * and content FF FF. Each create() call builds a new instance under the given parent and keeps it
 * in a static field, replacing any earlier one.
 */
package io.vsim.card.auth.file;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class ProfileFileS extends CardFile {
    @SuppressWarnings("unused")
    private static ProfileFileS instance = null;

    /**
     * Private, so instances come only through create().
     */
    private ProfileFileS(CardFile parent) {
        this.fileId = 0x6F05;
        this.sfi = 2;
        this.kind = FileType2.ELEMENTARY;
        this.sharing = FileAccess.ANY;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.data = OctetString.of("FF FF");
    }

    public static ProfileFileS create(CardFile parent) {
        instance = new ProfileFileS(parent);
        return instance;
    }
}
