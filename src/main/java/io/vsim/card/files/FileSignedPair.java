/*
 * Describes shareable transparent file 6F32 with short file identifier 2 whose data is the two
 * bytes 80 62; create is the only way to build one since the constructor is private.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Transparent file 6F32 with short file identifier 2, holding the bytes 80 62.
 * </p>
 */
public final class FileSignedPair extends CardFile {

    private static FileSignedPair instance;


    private FileSignedPair(CardFile parent) {
        this.fileId = 0x6f32;
        this.sfi = 2;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.data = OctetString.of("80 62");
    }

    public static FileSignedPair create(CardFile parent) {
        // Each call builds a new object and replaces the stored instance.
        return instance = new FileSignedPair(parent);
    }

}
