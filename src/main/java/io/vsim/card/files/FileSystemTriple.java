package io.vsim.card.files;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Transparent file 6F57 holding the bytes 02 00 10.
 * </p>
 */
public final class FileSystemTriple extends CardFile {

    private static FileSystemTriple instance;


    /**
     * Returns the instance made by {@link #create(CardFile)}; fails if none was made yet.
     */
    public static FileSystemTriple dataLength() {
        // Guava throws IllegalStateException here when create has not run yet, instead of
        // returning null.
        Preconditions.checkState(instance != null);

        return instance;
    }

    /**
     * Calling create again replaces the instance that dataLength returns with the newer file.
     */
    public static FileSystemTriple create(CardFile parent) {
        return instance = new FileSystemTriple(parent);
    }

    private FileSystemTriple(CardFile parent) {
        this.fileId = 0x6f57;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // Three fixed bytes, 02 00 10, so the file length is three.
        this.data = OctetString.of("02 00 10");
    }

}
