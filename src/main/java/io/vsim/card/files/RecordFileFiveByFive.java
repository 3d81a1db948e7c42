/*
 * Defines shareable linear-fixed record file 6F28, short file identifier 12, holding five zeroed
 * records of five bytes; the private constructor fills the CardFile fields and create is its only
 * caller.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Record file 6F28 with short file identifier 12, holding five zeroed five-byte records.
 * </p>
 */
public final class RecordFileFiveByFive extends CardFile {

    private static RecordFileFiveByFive instance;


    private RecordFileFiveByFive(CardFile parent) {
        this.fileId = 0x6f28;
        this.sfi = 12;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.LINEAR_FIXED;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // Contents go in records instead of data: five entries of equal five-byte length, all
        // zero, in array order.
        this.records = new OctetString[] {
                OctetString.of("00 00 00 00 00"),
                OctetString.of("00 00 00 00 00"),
                OctetString.of("00 00 00 00 00"),
                OctetString.of("00 00 00 00 00"),
                OctetString.of("00 00 00 00 00"),
        };
    }

    public static RecordFileFiveByFive create(CardFile parent) {
        // A new object is made per call and also kept in instance.
        return instance = new RecordFileFiveByFive(parent);
    }

}
