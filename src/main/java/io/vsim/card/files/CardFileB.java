/*
 * Defines a shareable transparent EF with ID 0x6F23 and short file ID 5, zero-filled, and keeps
 * the last instance built by create in a static field for getInstance.
 */
package io.vsim.card.files;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * Transparent elementary file, 10 bytes.
 */
public final class CardFileB extends CardFile {

    /**
     * Fails with IllegalStateException before any create call; after that it returns the newest
     * instance.
     */
    public static CardFileB getInstance() {
        Preconditions.checkState(instance != null);
        return instance;
    }

    private static CardFileB instance;

    public static CardFileB create(CardFile parent) {
        instance = new CardFileB(parent);
        return instance;
    }

    private CardFileB(CardFile parent) {
        kind = FileType2.EF;
        fileId = 0x6F23;
        sfi = 0x05;
        sharing = FileAccess.SHAREABLE;
        structure = FileSecurity.TRANSPARENT;
        proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        data = OctetString.of("00 00 00 00 00 00 00 00 00 00");
    }
}
