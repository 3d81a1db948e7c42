/*
 * Builds a transparent elementary file 0x6F7E with SFI 11 whose initial content is an 11-byte
 * fixed pattern. create() must run before dataLength(): create() builds a fresh instance under the
 * given parent and stores it, and dataLength() returns that stored instance.
 */
package io.vsim.card.auth.file;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class ProfileFileT extends CardFile {
    private static ProfileFileT instance = null;

    public static ProfileFileT dataLength() {
        // Throws IllegalStateException if create() has not yet been called.
        Preconditions.checkState(instance != null);
        return instance;
    }

    public static ProfileFileT create(CardFile parent) {
        instance = new ProfileFileT(parent);
        return instance;
    }

    private ProfileFileT(CardFile parent) {
        this.fileId = 0x6F7E;
        this.sfi = 11;
        this.kind = FileType2.ELEMENTARY;
        this.sharing = FileAccess.ANY;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.data = OctetString.of("FF FF FF FF FF FF FF 00 00 FF 01");
    }
}
