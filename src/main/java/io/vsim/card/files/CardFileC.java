/*
 * Defines a shareable transparent EF with ID 0x6F3A and short file ID 0x0A whose bytes start as
 * 0xFF.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * Transparent elementary file, 2 bytes.
 */
public final class CardFileC extends CardFile {

    private static CardFileC instance;

    /**
     * Each call builds a new file and overwrites the static instance.
     */
    public static CardFileC create(CardFile parent) {
        instance = new CardFileC(parent);
        return instance;
    }

    /**
     * SFI 0x0A lies in the 1 to 30 range that LogicalChannel.selectChild accepts.
     */
    private CardFileC(CardFile parent) {
        kind = FileType2.EF;
        fileId = 0x6F3A;
        sfi = 0x0A;
        sharing = FileAccess.SHAREABLE;
        structure = FileSecurity.TRANSPARENT;
        proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        data = OctetString.of("FF FF");
    }
}
