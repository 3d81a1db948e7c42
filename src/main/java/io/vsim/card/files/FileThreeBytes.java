/*
 * Sets up shareable transparent file 6F43, short file identifier 1, with three zero bytes of data;
 * the private constructor fills the CardFile fields and create calls it.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Transparent file 6F43 with short file identifier 1, holding three zero bytes.
 * </p>
 */
public final class FileThreeBytes extends CardFile {

    private static FileThreeBytes instance;


    private FileThreeBytes(CardFile parent) {
        this.fileId = 0x6f43;
        this.sfi = 1;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.data = OctetString.of("00 00 00");
    }

    public static FileThreeBytes create(CardFile parent) {
        // Returns a fresh object each time, also stored in instance over any earlier one.
        return instance = new FileThreeBytes(parent);
    }

}
