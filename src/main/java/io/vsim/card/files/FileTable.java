/*
 * Builds the CSIM ADF with its EF SPN and the other child EFs, and keeps one instance in a static
 * field. That field is filled once when the class loads and again by each create, which builds a
 * whole new tree. The children's create methods in turn store their new instances in their own
 * static fields, as RootFile and ContextFile show, so their static accessors reach the newest
 * tree. Writers such as CardCommands fetch the EFs through those accessors after calling create.
 */
package io.vsim.card.files;

import com.google.common.base.Preconditions;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.apdu.CommandApdu;
import io.vsim.card.apdu.ResponseApdu;
import io.vsim.card.auth.NaaAuthHolder;
import io.vsim.card.file.CardFile;
import io.vsim.card.file.CommandHandler;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.uicc.UiccCommandProcessor;
import io.vsim.card.util.OctetString;

/**
 * The CSIM application (ADF) with its EFs. create builds a fresh tree; commands sent while it is
 * the primary file go to the UICC processor.
 */
public final class FileTable extends CardFile {
    /**
     * Initialised when the class loads and never set to null here, so getInstance works even
     * before any create call.
     */
    private static FileTable instance = new FileTable();

    /** EF SPN of the CSIM (6F41). */
    public final CardFile spn;

    public static FileTable getInstance() {
        Preconditions.checkState(instance != null);
        return instance;
    }

    /**
     * Replaces the earlier instance, so each card starts from fresh CSIM files.
     */
    public static FileTable create() {
        instance = new FileTable();
        return instance;
    }

    private FileTable() {
        kind = FileType2.ADF;
        sharing = FileAccess.SHAREABLE;
        dfName = OctetString.of("A0 00 00 03 43 10 02 FF FF FF FF 89 06 19 00 00");
        proprietary = OctetString.of("2F06 01");
        // Commands that reach this ADF's handler go straight to the UICC processor; the NAA
        // authentication holder is not used.
        access = new CommandHandler() {
            @Override
            public ResponseApdu process(CommandApdu request, NaaAuthHolder naaAuthHolder,
                    UiccCommandProcessor uiccCommandProcessor) throws ApduException {
                return uiccCommandProcessor.process(request);
            }
        };
        // Three header octets and 32 FF octets, the 35-octet layout that
        // CardCommands.sendOperatorName writes over.
        spn = new Ef(this, (short) 0x6F41, "00 00 00" + " FF".repeat(32));
        children.add(spn);
        children.add(BinaryFileOne.create(this));
        children.add(CardFileA.create(this));
        children.add(CardFileB.create(this));
        children.add(CardFileC.create(this));
        children.add(CardFileD.create(this));
        children.add(CardFileE.create(this));
        children.add(CardFileF.create(this));
        children.add(CardFileG.create(this));
        children.add(ChildFileOne.create(this));
        children.add(CountedFileThree.create(this));
        children.add(FileEightBytes.create(this));
        children.add(FileEightZeros.create(this));
        children.add(FileFfFilled.create(this));
        children.add(FileFifteen.create(this));
        children.add(FileFixedTriple.create(this));
        children.add(FileOneByte.create(this));
        children.add(FileSevenBytes.create(this));
        children.add(FileSignedPair.create(this));
        children.add(FileSystemTriple.create(this));
        children.add(FileThreeBytes.create(this));
        children.add(FileTwoBytes.create(this));
        children.add(ProgramFile.create(this));
        children.add(RecordFileFiveByFive.create(this));
        children.add(RecordFileTenWords.create(this));
        children.add(RecordFileTerminal.create(this));
        children.add(RecordFileZeroed.create(this));
        children.add(RootFile.create(this));
        children.add(ContextFile.create(this));
    }

    /**
     * Plain transparent, shareable EF with the given identifier and hex data, for an EF with no
     * class of its own; here only EF SPN uses it.
     */
    private static final class Ef extends CardFile {
        Ef(CardFile parent, short fileId, String data) {
            this.fileId = fileId;
            this.kind = FileType2.EF;
            this.sharing = FileAccess.SHAREABLE;
            this.structure = FileSecurity.TRANSPARENT;
            this.proprietary = OctetString.of("6F06 01");
            this.parent = parent;
            this.data = OctetString.of(data);
        }
    }
}
