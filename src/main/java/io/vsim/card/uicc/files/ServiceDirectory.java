/*
 * Builds the dedicated file 0x5F3C and, while it is being built, creates ProfileFile and
 * PollingFile as its children in that order. create keeps the newest instance in a static field,
 * and ChildDirectory's constructor calls it.
 */
package io.vsim.card.uicc.files;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class ServiceDirectory extends CardFile {
    private static ServiceDirectory instance;

    private ServiceDirectory(final CardFile parent) {
        fileId = 0x5F3C;
        kind = FileType2.DF;
        sharing = FileAccess.SHAREABLE;
        proprietary = OctetString.of("2F06 01");
        this.parent = parent;
        children.add(ProfileFile.create(this));
        children.add(PollingFile.create(this));
    }

    public static ServiceDirectory create(final CardFile parent) {
        instance = new ServiceDirectory(parent);
        return instance;
    }
}
