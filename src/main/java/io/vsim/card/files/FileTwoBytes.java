/*
 * Models shareable transparent file 6F25 holding two zero bytes; the fields inherited from
 * CardFile are set in a private constructor that only create reaches.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Transparent file 6F25 holding two zero bytes.
 * </p>
 */
public final class FileTwoBytes extends CardFile {

    private static FileTwoBytes instance;


    private FileTwoBytes(CardFile parent) {
        this.fileId = 0x6f25;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.data = OctetString.of("00 00");
    }

    public static FileTwoBytes create(CardFile parent) {
        // Every call yields a new object under the given parent and overwrites instance.
        return instance = new FileTwoBytes(parent);
    }

}
