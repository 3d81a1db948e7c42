/*
 * Declares shareable transparent file 6F2B whose data is eight zero bytes; callers get it only
 * through create, since the constructor that fills the CardFile fields is private.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Transparent file 6F2B holding eight zero bytes.
 * </p>
 */
public final class FileEightBytes extends CardFile {
    private static FileEightBytes instance;


    private FileEightBytes(CardFile parent) {
        this.fileId = 0x6f2b;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // Eight bytes are set in data, so the file's initial content is 8 bytes long.
        this.data = OctetString.of("00 00 00 00 00 00 00 00");
    }

    public static FileEightBytes create(CardFile parent) {
        return instance = new FileEightBytes(parent);
    }

}
