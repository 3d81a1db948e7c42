/*
 * Declares shareable linear-fixed record file 6F06 whose single record is the five bytes 80 01 1B
 * 90 00; its private constructor is reachable only through create.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Record file 6F06 holding one five-byte record.
 * </p>
 */
public final class RecordFileTerminal extends CardFile {

    private static RecordFileTerminal instance;


    private RecordFileTerminal(CardFile parent) {
        this.fileId = 0x6f06;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.LINEAR_FIXED;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // A one-element array, so the file holds exactly one record of length five.
        this.records = new OctetString[] {
                OctetString.of("80 01 1B 90 00"),
        };
    }

    public static RecordFileTerminal create(CardFile parent) {
        // A new object is made on each call.
        return instance = new RecordFileTerminal(parent);
    }

}
