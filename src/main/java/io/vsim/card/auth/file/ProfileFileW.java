/*
 * Builds a transparent elementary file 0x6F61 with SFI 17, whose initial content repeats the
 * five-byte group FF FF FF 00 00. create() builds a new instance under the given parent and stores
 * it statically. dataLength() returns the stored one and fails if create() was never called.
 */
package io.vsim.card.auth.file;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class ProfileFileW extends CardFile {
    private static ProfileFileW instance = null;

    public static ProfileFileW dataLength() {
        // Guards against use before create(): throws IllegalStateException while instance is null.
        Preconditions.checkState(instance != null);
        return instance;
    }

    public static ProfileFileW create(CardFile parent) {
        instance = new ProfileFileW(parent);
        return instance;
    }

    private ProfileFileW(CardFile parent) {
        this.fileId = 0x6F61;
        this.sfi = 17;
        this.kind = FileType2.ELEMENTARY;
        this.sharing = FileAccess.ANY;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.data = OctetString.of("FF FF FF 00 00 FF FF FF 00 00 FF FF FF 00 00 FF FF FF 00 00 FF FF FF 00 00 FF FF FF 00 00 FF FF FF 00 00 FF FF FF 00 00");
    }
}
