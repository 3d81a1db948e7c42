/*
 * Defines a shareable transparent EF with ID 0x6F48 that starts as zero.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * Transparent elementary file, 1 byte.
 */
public final class CardFileF extends CardFile {

    private static CardFileF instance;

    /**
     * Each call builds a new file and overwrites the static instance.
     */
    public static CardFileF create(CardFile parent) {
        instance = new CardFileF(parent);
        return instance;
    }

    /**
     * sfi is not assigned here, so it keeps whatever value CardFile gives it.
     */
    private CardFileF(CardFile parent) {
        kind = FileType2.EF;
        fileId = 0x6F48;
        sharing = FileAccess.SHAREABLE;
        structure = FileSecurity.TRANSPARENT;
        proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        data = OctetString.of("00");
    }
}
