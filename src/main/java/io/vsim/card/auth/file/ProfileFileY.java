/*
 * Builds a transparent elementary file 0x6F73 with SFI 12 and a fixed initial byte pattern.
 * create() must be called first: it builds a new instance under the given parent and stores it,
 * and dataLength() returns that stored instance.
 */
package io.vsim.card.auth.file;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class ProfileFileY extends CardFile {
    private static ProfileFileY instance = null;

    public static ProfileFileY dataLength() {
        // Throws IllegalStateException if create() has not run yet.
        Preconditions.checkState(instance != null);
        return instance;
    }

    public static ProfileFileY create(CardFile parent) {
        instance = new ProfileFileY(parent);
        return instance;
    }

    private ProfileFileY(CardFile parent) {
        this.fileId = 0x6F73;
        this.sfi = 12;
        this.kind = FileType2.ELEMENTARY;
        this.sharing = FileAccess.ANY;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.data = OctetString.of("FF FF FF FF FF FF FF FF FF FF 00 00 FF 01");
    }
}
