/*
 * Describes shareable transparent file 6F47 with short file identifier 9 and three FF bytes of
 * data, built only by create because the constructor is private.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Transparent file 6F47 with short file identifier 9, holding three FF bytes.
 * </p>
 */
public final class FileFfFilled extends CardFile {

    private static FileFfFilled instance;


    private FileFfFilled(CardFile parent) {
        this.fileId = 0x6f47;
        this.sfi = 9;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // The fill is FF rather than zero, and the three bytes fix the initial content length at
        // 3.
        this.data = OctetString.of("FF FF FF");
    }

    public static FileFfFilled create(CardFile parent) {
        return instance = new FileFfFilled(parent);
    }

}
