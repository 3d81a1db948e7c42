/*
 * Represents shareable transparent file 6F56 whose data is the three bytes 48 80 80; only create
 * can build it, as the constructor filling the CardFile fields is private.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Transparent file 6F56 holding the bytes 48 80 80.
 * </p>
 */
public final class FileFixedTriple extends CardFile {

    private static FileFixedTriple instance;

    private FileFixedTriple(CardFile parent) {
        this.fileId = 0x6f56;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.data = OctetString.of("48 80 80");
    }

    public static FileFixedTriple create(CardFile parent) {
        // Stores the new object in instance, replacing any earlier one, and returns it.
        return instance = new FileFixedTriple(parent);
    }

}
