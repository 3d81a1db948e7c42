/*
 * Defines the transparent EF EHPLMN under a given parent and keeps the latest instance in a static
 * field, so other code reaches it through getInstance once create has run.
 */
package io.vsim.card.auth.file;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * USIM EF EHPLMN: equivalent home PLMNs, three octets each.
 */
public final class BoundaryFile extends CardFile {
    private static BoundaryFile instance = null;

    public static BoundaryFile getInstance() {
        // Throws IllegalStateException when create has not run yet.
        Preconditions.checkState(instance != null);
        return instance;
    }

    public static BoundaryFile create(CardFile parent) {
        // Each call builds a new file and overwrites the kept one, so getInstance returns the most
        // recent.
        instance = new BoundaryFile(parent);
        return instance;
    }

    private BoundaryFile(CardFile parent) {
        this.fileId = 0x6FD9;
        this.sfi = 29;
        this.kind = FileType2.ELEMENTARY;
        this.sharing = FileAccess.ANY;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // Starts with one three-octet entry, all FF.
        this.data = OctetString.of("FF FF FF");
    }
}
