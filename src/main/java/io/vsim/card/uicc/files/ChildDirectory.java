/*
 * Builds the dedicated file 0x7F10 and, in its constructor, adds a newly created ServiceDirectory
 * as a child, so building it also builds that subtree. create keeps the newest instance in a
 * static field.
 */
package io.vsim.card.uicc.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class ChildDirectory extends CardFile {
    private static ChildDirectory instance;

    private ChildDirectory(final CardFile parent) {
        fileId = 0x7F10;
        kind = FileType2.DF;
        sharing = FileAccess.SHAREABLE;
        proprietary = OctetString.of("2F06 01");
        this.parent = parent;
        children.add(ServiceDirectory.create(this));
    }

    public static ChildDirectory create(final CardFile parent) {
        instance = new ChildDirectory(parent);
        return instance;
    }
}
