/*
 * Defines the transparent EF EPSLOCI under a given parent; create keeps the new instance in a
 * static field that getInstance returns, and getInstance throws IllegalStateException before any
 * create.
 */
package io.vsim.card.auth.file;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * USIM EF EPSLOCI: GUTI, last visited registered TAI and EPS update status.
 */
public final class KeyFile extends CardFile {
    private static KeyFile instance = null;

    public static KeyFile getInstance() {
        Preconditions.checkState(instance != null);
        return instance;
    }

    public static KeyFile create(CardFile parent) {
        // Overwrites the kept instance on each call.
        instance = new KeyFile(parent);
        return instance;
    }

    private KeyFile(CardFile parent) {
        this.fileId = 0x6FE3;
        this.sfi = 30;
        this.kind = FileType2.ELEMENTARY;
        this.sharing = FileAccess.ANY;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // Eighteen octets: fifteen FF, then two zero octets, and the last octet is 01.
        this.data = OctetString.of("FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF 00 00 01");
    }
}
