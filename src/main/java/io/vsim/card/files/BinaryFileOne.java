/*
 * Defines shareable transparent elementary file 6F49 holding one zero byte; its constructor is
 * private, so create is the only way to build it.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Transparent file 6F49 holding a single zero byte.
 * </p>
 */
public final class BinaryFileOne extends CardFile {

    private static BinaryFileOne instance;


    private BinaryFileOne(CardFile parent) {
        this.fileId = 0x6f49;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.data = OctetString.of("00");
    }

    public static BinaryFileOne create(CardFile parent) {
        // Builds a new file on each call and stores it in instance, replacing any earlier one.
        return instance = new BinaryFileOne(parent);
    }

}
