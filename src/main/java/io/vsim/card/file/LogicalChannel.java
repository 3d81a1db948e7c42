/*
 * Tracks one channel's place in the card file tree: a current directory, an optional application
 * DF used as the base for paths that start with 0x7FFF, a selected EF and a current record number.
 * Each select and deselect call resolves a file, refuses anything but an EF, and passes it to
 * setSelectedFile, which makes the EF's parent the current directory and resets the record number.
 * The setters call beginTransaction on files as they enter these slots and endTransaction as they
 * leave, skipping a directory still held in the other directory slot. Record reads and searches
 * need a linear fixed or cyclic EF.
 */
package io.vsim.card.file;

import com.google.common.base.Preconditions;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.apdu.StatusWord;
import io.vsim.card.util.OctetString;

import java.util.Arrays;
import java.util.List;

public final class LogicalChannel {

    public final FileSystem fileSystem;

    /**
     * Current directory.
     */
    public CardFile secondaryFile;

    /**
     * Application DF that paths beginning with 0x7FFF are resolved from.
     */
    public CardFile primaryFile;

    /**
     * Current elementary file.
     */
    public CardFile selectedFile;

    /**
     * Current record number, 0 if none.
     */
    public int recordIndex;

    /**
     * Factory method.
     *
     * @param fileSystem file system description
     * @return new logical channel
     * @throws ApduException see {@link #setSelectedFile(CardFile)}
     */
    public static LogicalChannel create(FileSystem fileSystem) throws ApduException {
        LogicalChannel logicalChannel = new LogicalChannel(fileSystem);
        logicalChannel.setSelectedFile(fileSystem.root);
        return logicalChannel;
    }

    /**
     * Only an ADF is accepted, otherwise IllegalArgumentException. Any previous application DF is
     * released through clearPrimaryFile first, so reselecting the same ADF ends and restarts its
     * transaction unless it is also the current directory.
     */
    public final void setPrimaryFile(CardFile directoryFile) throws ApduException {
        Preconditions.checkArgument(directoryFile.kind == FileType2.ADF);
        if (primaryFile != null) {
            clearPrimaryFile();
        }
        if (directoryFile != primaryFile && directoryFile != secondaryFile) {
            directoryFile.beginTransaction();
        }
        if (primaryFile != null && primaryFile != directoryFile && primaryFile != secondaryFile) {
            primaryFile.endTransaction();
        }
        primaryFile = directoryFile;
    }

    /**
     * No current record gives record 1; otherwise the index climbs to the record count. Past the
     * last record a cyclic file wraps to 1 and any other file fails with record not found.
     * Example: 3 records at index 3 give 1 when cyclic and an exception when linear fixed.
     */
    public final void advanceRecord() throws ApduException {
        if (0 == recordIndex) {
            recordIndex = 1;
            return;
        }
        if (recordIndex < selectedFile.getRecordCount()) {
            ++recordIndex;
            return;
        }
        if (FileSecurity.CYCLIC == selectedFile.structure) {
            recordIndex = 1;
            return;
        }
        throw new ApduException(StatusWord.WRONG_PARAMS_RECORD_NOT_FOUND);
    }

    /**
     * Mirror of advanceRecord: no current record jumps to the last one, and below record 1 a
     * cyclic file wraps to the record count. Example: with 4 records, index 0 gives 4, and so does
     * index 1 in a cyclic file.
     */
    public final void retreatRecord() throws ApduException {
        if (0 == recordIndex) {
            recordIndex = selectedFile.getRecordCount();
            return;
        }
        if (recordIndex > 1) {
            --recordIndex;
            return;
        }
        if (FileSecurity.CYCLIC == selectedFile.structure) {
            recordIndex = selectedFile.getRecordCount();
            return;
        }
        throw new ApduException(StatusWord.WRONG_PARAMS_RECORD_NOT_FOUND);
    }

    public LogicalChannel(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    private void clearSelectedFile() {
        if (selectedFile != null) {
            selectedFile.endTransaction();
        }
        selectedFile = null;
        recordIndex = 0;
    }

    /**
     * A non-EF becomes the current directory and clears the EF selection. Reselecting the same EF
     * skips both transaction calls but still resets the record number to 0.
     */
    public final void setSelectedFile(CardFile selectedFile) throws ApduException {
        if (selectedFile.kind != FileType2.EF) {
            setSecondaryFile(selectedFile);
            clearSelectedFile();
            return;
        }
        setSecondaryFile(selectedFile.getParent());
        if (selectedFile != this.selectedFile) {
            selectedFile.beginTransaction();
        }
        if (this.selectedFile != null && this.selectedFile != selectedFile) {
            this.selectedFile.endTransaction();
        }
        this.selectedFile = selectedFile;
        recordIndex = 0;
    }

    /**
     * A directory also held as the primary file is not begun again on entry and not ended on exit,
     * because the primary slot keeps it.
     */
    private void setSecondaryFile(CardFile directoryFile) throws ApduException {
        if (directoryFile != secondaryFile && directoryFile != primaryFile) {
            directoryFile.beginTransaction();
        }
        if (secondaryFile != null && secondaryFile != directoryFile && secondaryFile != primaryFile) {
            secondaryFile.endTransaction();
        }
        secondaryFile = directoryFile;
    }

    /**
     * Looks only at EF children of the current directory and selects the first one with this SFI.
     * Valid SFIs are 1 to 30: the mask reads the byte as unsigned, so (byte) 0xFF becomes 255 and
     * fails.
     */
    public final CardFile selectChild(byte sfi) throws ApduException {
        if (sfi == 0 || (sfi & 0xff) >= 0x1F) {
            throw new ApduException(StatusWord.WRONG_PARAMS_P1P2);
        }
        for (CardFile child : secondaryFile.children) {
            if (child.kind == FileType2.EF && child.sfi == sfi) {
                setSelectedFile(child);
                return child;
            }
        }
        throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
    }

    /**
     * The ID is looked up among the current directory's children; a DF found there still reports
     * file not found. The file is locked before it is selected.
     */
    public final void selectFile(short fileId) throws ApduException {
        CardFile file = fileSystem.findChild(secondaryFile, fileId);
        if (file.kind != FileType2.EF) {
            throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
        }
        file.lock();
        setSelectedFile(file);
    }

    /**
     * The path is resolved from the current directory; an empty array fails with
     * IllegalArgumentException.
     */
    public final void selectFileByPath(short... fileIds) throws ApduException {
        Preconditions.checkArgument(fileIds.length > 0);
        CardFile file = FileSystem.selectPath(secondaryFile, fileIds);
        if (file.kind != FileType2.EF) {
            throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
        }
        file.lock();
        setSelectedFile(file);
    }

    /**
     * Record 0 means the current record and fails with record not found when none is set. Reading
     * leaves the record number unchanged, and transparent files are refused.
     */
    public final OctetString readBytes(int number, int offset) throws ApduException {
        CardFile workingEF = selectedFile;
        if (workingEF == null) {
            throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
        }
        if (workingEF.structure != FileSecurity.LINEAR_FIXED && workingEF.structure != FileSecurity.CYCLIC) {
            throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
        }
        if (number == 0) {
            number = getRecordIndex();
        }
        return workingEF.readRecord(number, offset);
    }

    public final void deselectFileByPath(short... fileIds) throws ApduException {
        Preconditions.checkArgument(fileIds.length > 0);
        CardFile file = FileSystem.selectPath(secondaryFile, fileIds);
        if (file.kind != FileType2.EF) {
            throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
        }
        file.deactivate();
        setSelectedFile(file);
    }

    /**
     * A leading 0x7FFF resolves the remaining IDs from the application DF, so {0x7FFF, 0x1234}
     * looks up {0x1234} under primaryFile; with no application DF it fails with file not found.
     * Any other first ID resolves the whole path from the root.
     */
    public final void selectFileRelative(short... fileIds) throws ApduException {
        Preconditions.checkArgument(fileIds.length > 0);
        CardFile file;
        if (fileIds[0] == 0x7fff) {
            if (primaryFile == null) {
                throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
            }
            file = FileSystem.selectPath(primaryFile, Arrays.copyOfRange(fileIds, 1, fileIds.length));
        }
        else {
            file = fileSystem.selectFromRoot(fileIds);
        }
        if (file.kind != FileType2.EF) {
            throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
        }
        file.lock();
        setSelectedFile(file);
    }

    /**
     * Number 0 searches from the current record. The first hit becomes the current record even
     * when limit cuts it off: hits [2, 5, 7] with limit 2 return [2, 5] and set record 2, and
     * limit 0 returns an empty list but still sets 2. A truncated result is a subList view.
     */
    public final List<Integer> searchRecords(int number, boolean backward, byte tag, OctetString value, int limit) throws ApduException {
        Preconditions.checkArgument(limit >= 0);
        CardFile workingEF = selectedFile;
        if (workingEF == null) {
            throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
        }
        if (workingEF.structure != FileSecurity.LINEAR_FIXED && workingEF.structure != FileSecurity.CYCLIC) {
            throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
        }
        if (number == 0) {
            number = getRecordIndex();
        }
        List<Integer> result = workingEF.searchRecords(number, backward, tag, value);
        if (!result.isEmpty()) {
            recordIndex = result.iterator().next();
        }
        if (limit > result.size()) {
            return result;
        }
        return result.subList(0, limit);
    }

    public final boolean hasPrimaryFile() {
        return primaryFile != null;
    }

    /**
     * Follows the same flow as searchRecords but matches at a byte offset through
     * searchRecordsAtOffset; a numberLength of 0 is replaced by the current record number.
     */
    public final List<Integer> searchRecordsByNumber(int numberLength, boolean backward, int offset, OctetString descendingValue, int limit) throws ApduException {
        Preconditions.checkArgument(limit >= 0);
        CardFile workingEF = selectedFile;
        if (workingEF == null) {
            throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
        }
        if (workingEF.structure != FileSecurity.LINEAR_FIXED && workingEF.structure != FileSecurity.CYCLIC) {
            throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
        }
        if (numberLength == 0) {
            numberLength = getRecordIndex();
        }
        List<Integer> result = workingEF.searchRecordsAtOffset(numberLength, backward, offset, descendingValue);
        if (!result.isEmpty()) {
            recordIndex = result.iterator().next();
        }
        if (limit > result.size()) {
            return result;
        }
        return result.subList(0, limit);
    }

    /**
     * Fails with IllegalStateException when no application DF is set. Its transaction is ended
     * only when it is not also the current directory, which still holds it.
     */
    public final void clearPrimaryFile() {
        Preconditions.checkState(primaryFile != null);
        if (primaryFile != null && primaryFile != secondaryFile) {
            primaryFile.endTransaction();
        }
        primaryFile = null;
    }

    public final int getRecordIndex() throws ApduException {
        if (recordIndex == 0) {
            throw new ApduException(StatusWord.WRONG_PARAMS_RECORD_NOT_FOUND);
        }
        return recordIndex;
    }

    public final void deselectFile(short fileId) throws ApduException {
        CardFile file = fileSystem.findChild(secondaryFile, fileId);
        if (file.kind != FileType2.EF) {
            throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
        }
        file.deactivate();
        setSelectedFile(file);
    }

    /**
     * Resolves the file like selectFileRelative, including the 0x7FFF rule, but deactivates it
     * instead of locking it before selecting it.
     */
    public final void deselectFileRelative(short... fileIds) throws ApduException {
        Preconditions.checkArgument(fileIds.length > 0);
        CardFile file;
        if (fileIds[0] == 0x7fff) {
            if (primaryFile == null) {
                throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
            }
            file = FileSystem.selectPath(primaryFile, Arrays.copyOfRange(fileIds, 1, fileIds.length));
        }
        else {
            file = fileSystem.selectFromRoot(fileIds);
        }
        if (file.kind != FileType2.EF) {
            throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
        }
        file.deactivate();
        setSelectedFile(file);
    }

    /**
     * The primary is cleared first on purpose: a DF that was also the current directory is skipped
     * by clearPrimaryFile and then ended once by the directory branch. Afterwards every slot is
     * null and the record number is 0.
     */
    public final void reset() {
        if (primaryFile != null) {
            clearPrimaryFile();
        }
        if (secondaryFile != null && secondaryFile != primaryFile) {
            secondaryFile.endTransaction();
        }
        secondaryFile = null;
        clearSelectedFile();
    }
}
