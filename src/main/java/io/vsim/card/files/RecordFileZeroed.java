/*
 * Represents shareable linear-fixed record file 6F29 with one eight-byte record of zeros; create
 * is the only way to build it, as the constructor setting the CardFile fields is private.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Record file 6F29 holding one zeroed eight-byte record.
 * </p>
 */
public final class RecordFileZeroed extends CardFile {

    private static RecordFileZeroed instance;


    private RecordFileZeroed(CardFile parent) {
        this.fileId = 0x6f29;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.LINEAR_FIXED;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // The single record is held in records, not data, and is eight zero bytes long.
        this.records = new OctetString[] {
                OctetString.of("00 00 00 00 00 00 00 00"),
        };
    }

    public static RecordFileZeroed create(CardFile parent) {
        return instance = new RecordFileZeroed(parent);
    }

}
