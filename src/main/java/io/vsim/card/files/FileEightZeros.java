package io.vsim.card.files;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Transparent file 6F38 holding eight zero bytes.
 * </p>
 */
public final class FileEightZeros extends CardFile {

    private static FileEightZeros instance;


    /**
     * Returns the instance made by {@link #create(CardFile)}; fails if none was made yet.
     */
    public static FileEightZeros dataLength() {
        // Guava throws IllegalStateException here when create has not run yet, instead of
        // returning null.
        Preconditions.checkState(instance != null);

        return instance;
    }

    /**
     * Calling create again replaces the instance that dataLength returns with the newer file.
     */
    public static FileEightZeros create(CardFile parent) {
        return instance = new FileEightZeros(parent);
    }

    private FileEightZeros(CardFile parent) {
        this.fileId = 0x6f38;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // Eight zero bytes, so the file length is eight.
        this.data = OctetString.of("00 00 00 00 00 00 00 00");
    }

}
