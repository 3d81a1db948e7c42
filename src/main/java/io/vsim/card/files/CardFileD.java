/*
 * Defines a shareable transparent EF with ID 0x6F45 whose bytes start as 0xFF.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * Transparent elementary file, 4 bytes.
 */
public final class CardFileD extends CardFile {

    private static CardFileD instance;

    /**
     * Each call builds a new file and overwrites the static instance.
     */
    public static CardFileD create(CardFile parent) {
        instance = new CardFileD(parent);
        return instance;
    }

    /**
     * sfi is not assigned here, so it keeps whatever value CardFile gives it.
     */
    private CardFileD(CardFile parent) {
        kind = FileType2.EF;
        fileId = 0x6F45;
        sharing = FileAccess.SHAREABLE;
        structure = FileSecurity.TRANSPARENT;
        proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        data = OctetString.of("FF FF FF FF");
    }
}
