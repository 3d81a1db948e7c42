/*
 * Builds a transparent elementary file 0x6F60 with SFI 10, whose initial content repeats the
 * five-byte group FF FF FF 00 00. create() replaces the static instance with a new one under the
 * given parent. dataLength() returns that instance and fails before the first create().
 */
package io.vsim.card.auth.file;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class ProfileFileX extends CardFile {
    private static ProfileFileX instance = null;

    public static ProfileFileX dataLength() {
        // Throws IllegalStateException while no instance has been created.
        Preconditions.checkState(instance != null);
        return instance;
    }

    public static ProfileFileX create(CardFile parent) {
        instance = new ProfileFileX(parent);
        return instance;
    }

    private ProfileFileX(CardFile parent) {
        this.fileId = 0x6F60;
        this.sfi = 10;
        this.kind = FileType2.ELEMENTARY;
        this.sharing = FileAccess.ANY;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.data = OctetString.of("FF FF FF 00 00 FF FF FF 00 00 FF FF FF 00 00 FF FF FF 00 00 FF FF FF 00 00 FF FF FF 00 00 FF FF FF 00 00 FF FF FF 00 00");
    }
}
