package io.vsim.card.files;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Transparent file 6F2C with short file identifier 3, holding a single zero byte.
 * </p>
 */
public final class CountedFileThree extends CardFile {

    private static CountedFileThree instance;


    /**
     * Returns the instance made by {@link #create(CardFile)}; fails if none was made yet.
     */
    public static CountedFileThree dataLength() {
        // Guava throws IllegalStateException here when create has not run yet, instead of
        // returning null.
        Preconditions.checkState(instance != null);

        return instance;
    }

    /**
     * Calling create again replaces the instance that dataLength returns with the newer file.
     */
    public static CountedFileThree create(CardFile parent) {
        return instance = new CountedFileThree(parent);
    }

    private CountedFileThree(CardFile parent) {
        this.fileId = 0x6f2c;
        // Short file identifier 3, in addition to the full identifier 6F2C.
        this.sfi = 3;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // One zero byte, so the file length is one.
        this.data = OctetString.of("00");
    }

}
