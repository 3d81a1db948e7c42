/*
 * Describes shareable cyclic record file 6F21 with ten two-byte records, all zero; the private
 * constructor sets the CardFile fields, so create is the only way to build it.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Cyclic record file 6F21 holding ten zeroed two-byte records.
 * </p>
 */
public final class RecordFileTenWords extends CardFile {

    private static RecordFileTenWords instance;


    private RecordFileTenWords(CardFile parent) {
        this.fileId = 0x6f21;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        // CYCLIC rather than LINEAR_FIXED, unlike the other record files here.
        this.structure = FileSecurity.CYCLIC;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // Ten records of equal length two are kept in records instead of data, and every record
        // starts zeroed.
        this.records = new OctetString[] {
                OctetString.of("00 00"),
                OctetString.of("00 00"),
                OctetString.of("00 00"),
                OctetString.of("00 00"),
                OctetString.of("00 00"),
                OctetString.of("00 00"),
                OctetString.of("00 00"),
                OctetString.of("00 00"),
                OctetString.of("00 00"),
                OctetString.of("00 00"),
        };
    }

    public static RecordFileTenWords create(CardFile parent) {
        // Each call replaces instance.
        return instance = new RecordFileTenWords(parent);
    }

}
