/*
 * Builds a linear-fixed elementary file with ID 0x2F06 and SFI 0x06 that holds one fixed record.
 * create builds a new instance under the given parent and stores it in a static field, replacing
 * any earlier one.
 */
package io.vsim.card.uicc.files;

import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class AccessRuleFile extends io.vsim.card.file.CardFile {
    private static AccessRuleFile instance;

    private AccessRuleFile(final io.vsim.card.file.CardFile parent) {
        fileId = 0x2F06;
        sfi = 0x06;
        kind = FileType2.EF;
        sharing = FileAccess.SHAREABLE;
        structure = FileSecurity.LINEAR_FIXED;
        proprietary = OctetString.of("2F06 01");
        this.parent = parent;

        records = new OctetString[1];
        records[0] = OctetString.of("80 01 1B 90 00");
    }

    public static AccessRuleFile create(final io.vsim.card.file.CardFile parent) {
        instance = new AccessRuleFile(parent);
        return instance;
    }
}
