/*
 * Defines a shareable linear fixed EF with ID 0x6F44 whose content lives in records rather than
 * data, which lets LogicalChannel record reads and searches accept it.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * Linear-fixed EF, one 11 byte record.
 */
public final class CardFileE extends CardFile {

    private static CardFileE instance;

    /**
     * Each call builds a new file and overwrites the static instance.
     */
    public static CardFileE create(CardFile parent) {
        instance = new CardFileE(parent);
        return instance;
    }

    private CardFileE(CardFile parent) {
        kind = FileType2.EF;
        fileId = 0x6F44;
        sharing = FileAccess.SHAREABLE;
        structure = FileSecurity.LINEAR_FIXED;
        proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        records = new OctetString[] { OctetString.of("00 00 00 00 00 00 00 00 00 00 00") };
    }
}
