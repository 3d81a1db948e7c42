/*
 * Models transparent file 6F59, shareable, with one zero byte of data; the private constructor
 * sets the inherited CardFile fields and only create can call it.
 */
package io.vsim.card.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * <p>
 * Transparent file 6F59 holding a single zero byte.
 * </p>
 */
public final class ChildFileOne extends CardFile {

    private static ChildFileOne instance;


    private ChildFileOne(CardFile parent) {
        this.fileId = 0x6f59;
        this.kind = FileType2.EF;
        this.sharing = FileAccess.SHAREABLE;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        this.data = OctetString.of("00");
    }

    public static ChildFileOne create(CardFile parent) {
        // Each call yields a fresh object under the given parent and overwrites the static
        // instance.
        return instance = new ChildFileOne(parent);
    }

}
