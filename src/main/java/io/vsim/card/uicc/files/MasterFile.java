/*
 * Builds the root file 0x3F00 once, in the static initializer, and with it the whole tree.
 * SimFile, BinaryFile, LimitFile, AccessRuleFile and ChildDirectory become its children in that
 * order, and their create calls set those classes' static instances. getInstance returns the root.
 */
package io.vsim.card.uicc.files;

import com.google.common.base.Preconditions;

import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

public final class MasterFile extends io.vsim.card.file.CardFile {

    private static MasterFile instance = new MasterFile();

    private MasterFile() {
        fileId = 0x3F00;
        kind = FileType2.MF;
        sharing = FileAccess.SHAREABLE;
        proprietary = OctetString.of("2F06 01");
        children.add(SimFile.create(this));
        children.add(BinaryFile.create(this));
        children.add(LimitFile.create(this));
        children.add(AccessRuleFile.create(this));
        children.add(ChildDirectory.create(this));
    }

    static public MasterFile getInstance() {
        Preconditions.checkState(instance != null);
        return instance;
    }
}
