/*
 * Defines the transparent EF FPLMN under a given parent; create stores the new instance statically
 * and getInstance returns it, throwing IllegalStateException if create never ran.
 */
package io.vsim.card.auth.file;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * USIM EF FPLMN: forbidden PLMNs, three octets each.
 */
public final class CountFile extends CardFile {
    private static CountFile instance = null;

    public static CountFile getInstance() {
        Preconditions.checkState(instance != null);
        return instance;
    }

    public static CountFile create(CardFile parent) {
        // A later call replaces the kept instance, so getInstance follows the parent tree built
        // most recently.
        instance = new CountFile(parent);
        return instance;
    }

    private CountFile(CardFile parent) {
        this.fileId = 0x6F7B;
        this.sfi = 13;
        this.kind = FileType2.ELEMENTARY;
        this.sharing = FileAccess.ANY;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // Twelve octets, so four three-octet entries, all FF.
        this.data = OctetString.of("FF FF FF FF FF FF FF FF FF FF FF FF");
    }
}
