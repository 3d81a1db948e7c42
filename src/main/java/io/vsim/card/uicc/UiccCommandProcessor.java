/*
 * Acts as the command interpreter of a simulated UICC: process decodes one command APDU by its
 * instruction, applies it to the logical channel picked by the low two CLA bits, and returns a
 * ResponseApdu or throws ApduException with a status word. File commands change each channel's
 * selected file, current application and record pointer, while MANAGE CHANNEL adds and removes
 * entries in the channel map shared through ChannelManager. Toolkit commands go to a CatSystem
 * instance and to the static queue CatSystem.proactiveCommands. After a successful command, a
 * pending proactive command replaces the status word so the terminal is told to FETCH it, and a
 * fetched command left unanswered is offered again after a timeout.
 */
package io.vsim.card.uicc;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.apdu.CommandApdu;
import io.vsim.card.apdu.Instruction;
import io.vsim.card.apdu.ResponseApdu;
import io.vsim.card.apdu.StatusWord;
import io.vsim.card.file.CardFile;
import io.vsim.card.file.ChannelManager;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileSystem;
import io.vsim.card.file.FileType2;
import io.vsim.card.file.LogicalChannel;
import io.vsim.card.uicc.cat.CatTag;
import io.vsim.card.uicc.cat.CommandQualifier;
import io.vsim.card.uicc.cat.CommandState;
import io.vsim.card.uicc.cat.DeviceIdentify;
import io.vsim.card.uicc.cat.TypeOfCommand;
import io.vsim.card.util.BerTlv;
import io.vsim.card.util.ComprehensionTlv;
import io.vsim.card.util.OctetString;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Holds no state of its own beyond the channel manager and the toolkit state, so every call to
 * process reads and changes those two objects.
 */
public final class UiccCommandProcessor {
    /**
     * Gives access to both the map of open logical channels and the underlying file system,
     * despite the field name.
     */
    private final ChannelManager fileSystem;
    /**
     * Carries toolkit state across calls: terminal profile and capability, the pending proactive
     * command, its state and the time it was offered.
     */
    private CatSystem catSystem;

    public UiccCommandProcessor(ChannelManager fileSystem) {
        this.fileSystem = fileSystem;
        this.catSystem = new CatSystem();
    }

    /**
     * Only CLA bits 2-1 are used, so channel numbers range 0 to 3; for example CLA 0x81 gives 0x81
     * & 0b11 = 1. An unknown channel is handled by ChannelManager.getChannel.
     */
    private LogicalChannel getChannel(CommandApdu apdu) throws ApduException {
        int channelNo = apdu.cla & 0b00000011;
        return fileSystem.getChannel(channelNo);
    }

    /**
     * Each instruction case sets response, leaves it null for a plain success, or throws; the
     * shared tail then may swap the status word for a proactive-command announcement. Instructions
     * not listed end in CHECKING_INS_NOT_SUPPORTED.
     */
    public final ResponseApdu process(CommandApdu apdu) throws ApduException {
        ResponseApdu response = null;
        switch (Instruction.fromCode(apdu.ins)) {
        case SELECT: {
            // For example P2 0x04 gives (0x04 >> 2) & 0b11 = 1 and returns the FCP; P2 0x0C gives
            // 3 and returns no data; P2 0x08 gives 2 and is rejected with wrong P1P2.
            boolean returnFcpTemplate;
            switch ((apdu.p2 >> 2) & 0b00000011) { // P2 b4-b3: requested response data
            case 0b00:
                returnFcpTemplate = false;
                break;
            case 0b01:
                returnFcpTemplate = true;
                break;
            case 0b11:
                returnFcpTemplate = false;
                break;
            default:
                throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
            }

            // The channel is looked up only after P2 has been accepted, so a bad P2 fails before
            // any channel check.
            final LogicalChannel selectChannel = getChannel(apdu);
            CardFile selectedFile;
            // The label lets the DF search loop of P1 0x01 leave the whole selection switch once
            // it finds a match; P1 is masked to an unsigned 0 to 255 value.
            selection: switch (apdu.p1 & 0x0FF) {
            case 0x00:
                // Empty data selects the root of the channel's file system; two bytes are one
                // big-endian file ID; any other length is a wrong Lc.
                if (apdu.data.length() == 0) {
                    selectedFile = selectChannel.fileSystem.root;
                } else if (apdu.data.length() == 2) {
                    final short fid = apdu.data.toShort();
                    // 0x7FFF stands for the application currently selected on this channel, so it
                    // fails with file not found when no application is selected.
                    if (fid == (short) 0x7FFF) {
                        selectedFile = selectChannel.primaryFile;
                        if (selectedFile == null) {
                            throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
                        }
                    } else {
                        // Any other ID is resolved by findChild relative to the channel's
                        // secondaryFile.
                        selectedFile = selectChannel.fileSystem.findChild(selectChannel.secondaryFile, fid);
                    }
                } else {
                    throw new ApduException(StatusWord.WRONG_PARAMS_LC);
                }
                selectChannel.setSelectedFile(selectedFile);
                break;
            // Only children of secondaryFile whose kind is DF can match; an EF carrying the same
            // ID is skipped, and no match ends in file not found.
            case 0x01:
                if (apdu.data.length() != 2) {
                    throw new ApduException(StatusWord.WRONG_PARAMS_LC);
                }
                final short fid = apdu.data.toShort();
                for (CardFile child : selectChannel.secondaryFile.children) {
                    if (child.kind == FileType2.DF && child.fileId == fid) {
                        selectedFile = child;
                        selectChannel.setSelectedFile(selectedFile);
                        break selection;
                    }
                }
                throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
            // Selects the parent of secondaryFile; data must be empty, and at a file without a
            // parent the command fails with file not found.
            case 0x03:
                if (apdu.data.length() != 0) {
                    throw new ApduException(StatusWord.WRONG_PARAMS_LC);
                }
                final CardFile curFile = selectChannel.secondaryFile;
                if (curFile.hasParent()) {
                    selectedFile = curFile.getParent();
                } else {
                    throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
                }
                selectChannel.setSelectedFile(selectedFile);
                break;
            // Selection by name; P2 bits 7-6 pick the action: P2 0x04 gives (0x04 >> 5) & 0b11 = 0
            // and selects, P2 0x44 gives 2 and deselects, any other value is rejected.
            case 0x04:
                final boolean primaryFile;
                switch ((apdu.p2 >> 5) & 0b00000011) {
                case 0b00:
                    primaryFile = true;
                    break;
                case 0b10:
                    primaryFile = false;
                    break;
                default:
                    throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
                }
                if (primaryFile) {
                    // The named file becomes both the channel's primaryFile and its selected file.
                    final CardFile pf = selectChannel.fileSystem.findByName(apdu.data);
                    selectChannel.setPrimaryFile(pf);
                    selectedFile = pf;
                    selectChannel.setSelectedFile(selectedFile);
                } else {
                    final CardFile pf = selectChannel.fileSystem.findByName(apdu.data);
                    // Deselection is only accepted for the exact object that is this channel's
                    // primaryFile, compared by reference; afterwards the channel falls back to the
                    // root.
                    if (pf != selectChannel.primaryFile) {
                        throw new ApduException(StatusWord.NOT_ALLOWED_NO_INFO);
                    }
                    selectChannel.clearPrimaryFile();
                    selectChannel.setSelectedFile(selectChannel.fileSystem.root);
                    // The response still describes the deselected application
                    selectedFile = pf;
                }
                break;
            // Path from the root: data must be a non-empty even number of bytes, each pair one
            // file ID, so data 11 22 33 44 becomes {0x1122, 0x3344}.
            case 0x08:
                if (apdu.data.length() == 0 || apdu.data.length() % 2 != 0) {
                    throw new ApduException(StatusWord.WRONG_PARAMS_LC);
                } else {
                    final short[] fileIds = apdu.data.toShorts();
                    // Cannot fail after the length check above, since at least two bytes give at
                    // least one ID.
                    Preconditions.checkArgument(fileIds.length > 0);
                    // A leading 0x7FFF makes the path start at the channel's application; the
                    // remaining IDs, possibly none, are passed to selectPath.
                    if (fileIds[0] == (short) 0x7FFF) {
                        final CardFile pf = selectChannel.primaryFile;
                        if (pf == null) {
                            throw new ApduException(StatusWord.WRONG_PARAMS_FILE_NOT_FOUND);
                        } else {
                            final short[] relPath = Arrays.copyOfRange(fileIds, 1, fileIds.length);
                            selectedFile = FileSystem.selectPath(pf, relPath);
                        }
                    } else {
                        selectedFile = selectChannel.fileSystem.selectFromRoot(fileIds);
                    }
                }
                selectChannel.setSelectedFile(selectedFile);
                break;
            // Same path format as P1 0x08, but resolved from the channel's secondaryFile and with
            // no 0x7FFF handling.
            case 0x09:
                if (apdu.data.length() == 0 || apdu.data.length() % 2 != 0) {
                    throw new ApduException(StatusWord.WRONG_PARAMS_LC);
                } else {
                    final short[] fileIds = apdu.data.toShorts();
                    Preconditions.checkArgument(fileIds.length > 0);
                    selectedFile = FileSystem.selectPath(selectChannel.secondaryFile, fileIds);
                }
                selectChannel.setSelectedFile(selectedFile);
                break;
            default:
                throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
            }
            // The FCP comes from the file chosen above; after a deselect it describes the
            // application that was just closed.
            if (returnFcpTemplate) {
                BerTlv fcp = selectedFile.toTlv();
                response = ResponseApdu.fromData(fcp.toOctetString());
            } else {
                response = ResponseApdu.SUCCESS;
            }
            break;
        }
        // P2 0x00 returns the FCP of secondaryFile, 0x01 the name TLV of primaryFile, 0x0C
        // nothing; checkState throws IllegalStateException, not ApduException, when that file is
        // null.
        case STATUS: {
            final LogicalChannel statusChannel = getChannel(apdu);
            switch (apdu.p2 & 0xFF) {
            case 0x00:
                Preconditions.checkState(statusChannel.secondaryFile != null);
                response = ResponseApdu.fromData(statusChannel.secondaryFile.toTlv().toOctetString());
                break;
            case 0x01:
                Preconditions.checkState(statusChannel.primaryFile != null);
                response = ResponseApdu.fromData(statusChannel.primaryFile.nameTlv().toOctetString());
                break;
            case 0x0C:
                // No data requested
                break;
            default:
                throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
            }
            break;
        }
        // P1 bit 8 clear makes P1 the high byte of the offset: P1 0x01, P2 0x20 gives 0x0120 =
        // 288. With bit 8 set, the low five bits are a short file ID selected first and the offset
        // is P2 alone: P1 0x83, P2 0x10 gives file 3, offset 16.
        case READ_BINARY: {
            int offset;
            final LogicalChannel readBinaryChannel = getChannel(apdu);
            offset = apdu.p2 & 0x00FF;
            final byte p1hb = apdu.p1;
            switch (p1hb & 0x80) {
            case 0x00:
                offset |= p1hb << 8;
                break;
            case 0x80:
                readBinaryChannel.selectChild((byte) (p1hb & 0x1F));
                break;
            }
            // Le 0 is refused; an Le of 0x100 (256) is passed to readBinary as 0.
            int le = apdu.le;
            if (le == 0) {
                throw new ApduException(StatusWord.CHECKING_WRONG_LENGTH);
            } else if (le == 0x100) {
                le = 0;
            }
            // The checks run after any short-file-ID selection, so they test the file that was
            // just picked.
            CardFile selectedFile = readBinaryChannel.selectedFile;
            if (selectedFile == null) {
                throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
            }
            if (selectedFile.structure != FileSecurity.TRANSPARENT) {
                throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
            }
            OctetString octetString = selectedFile.readBinary(offset, le);
            response = ResponseApdu.fromData(octetString);
            break;
        }
        // Offset and short file ID are decoded as in READ_BINARY; no data is returned, so response
        // stays null and ends as SUCCESS.
        case UPDATE_BINARY: {
            final LogicalChannel updateBinaryChannel = getChannel(apdu);
            int offset = apdu.p2 & 0x00FF;
            final byte p1hb_ub = apdu.p1;
            switch (p1hb_ub & 0x80) {
            case 0x00:
                offset |= p1hb_ub << 8;
                break;
            case 0x80:
                updateBinaryChannel.selectChild((byte) (p1hb_ub & 0x1F));
                break;
            }
            OctetString data = apdu.data;
            CardFile selectedFile = updateBinaryChannel.selectedFile;
            if (selectedFile == null) {
                throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
            }
            if (selectedFile.structure != FileSecurity.TRANSPARENT) {
                throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
            }
            selectedFile.updateBinary(offset, data);
            break;
        }
        case UPDATE_RECORD: {
            final LogicalChannel updateRecordChannel = getChannel(apdu);
            // P2 bits 8-4 carry a short file ID and bits 3-1 the mode: P2 0x1C gives file (0x1C >>
            // 3) & 0x1F = 3 and mode 0x1C & 0b111 = 0b100.
            byte sfi = (byte) ((apdu.p2 >> 3) & 0x1F);
            // Short file ID 0 keeps the file already selected on the channel.
            if (sfi != 0) {
                updateRecordChannel.selectChild(sfi);
            }
            OctetString recordData = apdu.data;
            switch (apdu.p2 & 0b111) {
            case 0b010:
                if (updateRecordChannel.selectedFile == null) {
                    throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
                }
                if (updateRecordChannel.selectedFile.structure != FileSecurity.LINEAR_FIXED) {
                    throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
                }
                // The pointer is moved before writing, so the record written is the one after the
                // current record; only linear fixed files are accepted.
                updateRecordChannel.advanceRecord();
                updateRecordChannel.selectedFile.updateRecord(updateRecordChannel.recordIndex, recordData);
                break;
            case 0b011:
                if (updateRecordChannel.selectedFile == null) {
                    throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
                }
                // For the previous-record mode a linear fixed file moves the pointer back and
                // writes there, while a cyclic file gets a new record through appendCyclicRecord
                // and the pointer is set to 1.
                switch (updateRecordChannel.selectedFile.structure) {
                case FileSecurity.LINEAR_FIXED:
                    updateRecordChannel.retreatRecord();
                    updateRecordChannel.selectedFile.updateRecord(updateRecordChannel.recordIndex, recordData);
                    break;
                case FileSecurity.CYCLIC:
                    updateRecordChannel.selectedFile.appendCyclicRecord(recordData);
                    updateRecordChannel.recordIndex = 1;
                    break;
                default:
                    throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
                }
                break;
            case 0b100:
                // Absolute mode takes the record number from P1 as 0 to 255 and leaves the pointer
                // unchanged.
                int recordNum = apdu.p1 & 0b11111111;
                if (updateRecordChannel.selectedFile == null) {
                    throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
                }
                if (updateRecordChannel.selectedFile.structure != FileSecurity.LINEAR_FIXED) {
                    throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
                }
                // Record number 0 means the current record
                int targetRecord = recordNum == 0 ? updateRecordChannel.getRecordIndex() : recordNum;
                updateRecordChannel.selectedFile.updateRecord(targetRecord, recordData);
                break;
            default:
                throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
            }
            break;
        }
        case READ_RECORD: {
            final LogicalChannel readRecordChannel = getChannel(apdu);
            // Short file ID and mode bits are decoded from P2 as in UPDATE_RECORD.
            byte sfidtf = (byte) ((apdu.p2 >> 3) & 0x1F);
            if (sfidtf != 0) {
                readRecordChannel.selectChild(sfidtf);
            }
            // Le 0 is refused and 0x100 becomes 0, as in READ_BINARY.
            int readLength = apdu.le;
            if (readLength == 0) {
                throw new ApduException(StatusWord.CHECKING_WRONG_LENGTH);
            } else if (readLength == 0x100) {
                readLength = 0;
            }
            // Next and previous modes only check the file and move the pointer; the read itself
            // happens after the switch. Absolute mode reads at once through the channel's
            // readBytes.
            switch (apdu.p2 & 0b111) {
            case 0b010:
                if (readRecordChannel.selectedFile == null) {
                    throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
                } else {
                    switch (readRecordChannel.selectedFile.structure) {
                    case FileSecurity.LINEAR_FIXED:
                    case FileSecurity.CYCLIC:
                        break;
                    default:
                        throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
                    }
                }
                readRecordChannel.advanceRecord();
                break;
            case 0b011:
                if (readRecordChannel.selectedFile == null) {
                    throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
                } else {
                    switch (readRecordChannel.selectedFile.structure) {
                    case FileSecurity.LINEAR_FIXED:
                    case FileSecurity.CYCLIC:
                        break;
                    default:
                        throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
                    }
                }
                readRecordChannel.retreatRecord();
                break;
            case 0b100:
                int recordNo = apdu.p1 & 0x0FF;
                OctetString value = readRecordChannel.readBytes(recordNo, readLength);
                response = ResponseApdu.fromData(value);
                break;
            default:
                throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
            }
            // Response is still null only after the next or previous modes, so the record at the
            // moved pointer is read here.
            if (response == null) {
                OctetString value = readRecordChannel.selectedFile.readRecord(readRecordChannel.recordIndex, readLength);
                response = ResponseApdu.fromData(value);
            }
            break;
        }
        case SEARCH_RECORD: {
            final LogicalChannel searchChannel = getChannel(apdu);
            // Both 0 and 0x1F keep the current file; any other value selects that short file ID
            // first.
            byte sfidsr = (byte) ((apdu.p2 >> 3) & 0x1F);
            if (sfidsr != 0 && sfidsr != 0x1F) {
                searchChannel.selectChild(sfidsr);
            }
            int srStartRecord = apdu.p1 & 0xFF;
            // Le 0 is read as 256, the largest number of record numbers returned.
            int srResultLimit = apdu.le;
            if (srResultLimit == 0) {
                srResultLimit = 0x100;
            }
            OctetString srData = apdu.data;
            if (srData.isEmpty()) {
                throw new ApduException(StatusWord.WRONG_PARAMS_DATA);
            }
            List<Integer> recordIds;
            // Mode 0b110 is the enhanced search, where the first two data bytes control the search
            // and the rest is the search string; more than two bytes are required, so the string
            // is never empty.
            switch (apdu.p2 & 0b111) {
            case 0b110:
                if (apdu.data.length() <= 2) {
                    throw new ApduException(StatusWord.WRONG_PARAMS_LC);
                }
                byte firstByte = srData.byteAt(0);
                byte secondByte = srData.byteAt(1);
                srData = srData.substring(2);
                // With bit 4 of the first byte clear, the second byte is passed unsigned and
                // record-number searches go through searchRecordsByNumber; with it set the signed
                // byte goes to searchRecords. For data 04 05 AA BB the call is
                // searchRecordsByNumber(P1, true, 5, AA BB, limit).
                boolean isSearchForward = (firstByte & 0b00001000) == 0;
                // The low three bits pick the search: 0b100 and 0b101 start at the P1 record with
                // true or false; 0b110 and 0b111 start from the channel pointer after advancing or
                // retreating it.
                switch (firstByte & 0b111) {
                case 0b100:
                    if (isSearchForward) {
                        recordIds = searchChannel.searchRecordsByNumber(
                                srStartRecord, true,
                                secondByte & 0xFF, srData, srResultLimit);
                    } else {
                        recordIds = searchChannel.searchRecords(
                                srStartRecord, true,
                                secondByte, srData, srResultLimit);
                    }
                    break;
                case 0b101:
                    if (isSearchForward) {
                        recordIds = searchChannel.searchRecordsByNumber(
                                srStartRecord, false,
                                secondByte & 0xFF, srData, srResultLimit);
                    } else {
                        recordIds = searchChannel.searchRecords(
                                srStartRecord, false,
                                secondByte, srData, srResultLimit);
                    }
                    break;
                case 0b110:
                    if (isSearchForward) {
                        int offsetFromFileStart = secondByte & 0xFF;
                        Preconditions.checkArgument(srResultLimit >= 0);
                        if (searchChannel.selectedFile == null) {
                            throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
                        }
                        switch (searchChannel.selectedFile.structure) {
                        case FileSecurity.LINEAR_FIXED:
                        case FileSecurity.CYCLIC:
                            break;
                        default:
                            throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
                        }
                        // The pointer is advanced before searching so the search starts at the
                        // next record; the first hit then becomes the new pointer.
                        searchChannel.advanceRecord();
                        recordIds = searchChannel.selectedFile.searchRecordsAtOffset(searchChannel.recordIndex, true, offsetFromFileStart, srData);
                        if (!recordIds.isEmpty()) {
                            searchChannel.recordIndex = recordIds.iterator().next();
                        }
                        // The list is cut only when it has at least the limit: limit 2 with hits
                        // [3, 5, 7] gives [3, 5], limit 256 with three hits keeps all.
                        if (srResultLimit <= recordIds.size()) {
                            recordIds = recordIds.subList(0, srResultLimit);
                        }
                    } else {
                        Preconditions.checkArgument(srResultLimit >= 0);
                        if (searchChannel.selectedFile == null) {
                            throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
                        }
                        switch (searchChannel.selectedFile.structure) {
                        case FileSecurity.LINEAR_FIXED:
                        case FileSecurity.CYCLIC:
                            break;
                        default:
                            throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
                        }
                        searchChannel.advanceRecord();
                        // Here the signed second byte is passed as the offset.
                        recordIds = searchChannel.selectedFile.searchRecordsAtOffset(searchChannel.recordIndex, true, secondByte, srData);
                        if (!recordIds.isEmpty()) {
                            searchChannel.recordIndex = recordIds.iterator().next();
                        }
                        if (srResultLimit <= recordIds.size()) {
                            recordIds = recordIds.subList(0, srResultLimit);
                        }
                    }
                    break;
                case 0b111:
                    if (isSearchForward) {
                        int offsetFromFileStart = secondByte & 0xFF;
                        Preconditions.checkArgument(srResultLimit >= 0);
                        if (searchChannel.selectedFile == null) {
                            throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
                        }
                        switch (searchChannel.selectedFile.structure) {
                        case FileSecurity.LINEAR_FIXED:
                        case FileSecurity.CYCLIC:
                            break;
                        default:
                            throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
                        }
                        // The pointer is moved back first, then the file is searched with false as
                        // the direction flag.
                        searchChannel.retreatRecord();
                        recordIds = searchChannel.selectedFile.searchRecordsAtOffset(searchChannel.recordIndex, false, offsetFromFileStart, srData);
                        if (!recordIds.isEmpty()) {
                            searchChannel.recordIndex = recordIds.iterator().next();
                        }
                        if (srResultLimit <= recordIds.size()) {
                            recordIds = recordIds.subList(0, srResultLimit);
                        }
                    } else {
                        Preconditions.checkArgument(srResultLimit >= 0);
                        if (searchChannel.selectedFile == null) {
                            throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
                        }
                        switch (searchChannel.selectedFile.structure) {
                        case FileSecurity.LINEAR_FIXED:
                        case FileSecurity.CYCLIC:
                            break;
                        default:
                            throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
                        }
                        searchChannel.retreatRecord();
                        recordIds = searchChannel.selectedFile.searchRecordsAtOffset(searchChannel.recordIndex, false, secondByte, srData);
                        if (!recordIds.isEmpty()) {
                            searchChannel.recordIndex = recordIds.iterator().next();
                        }
                        if (srResultLimit <= recordIds.size()) {
                            recordIds = recordIds.subList(0, srResultLimit);
                        }
                    }
                    break;
                default:
                    throw new ApduException(StatusWord.WRONG_PARAMS_DATA);
                }
                break;
            // Simple search modes pass offset 0 and use P1 as the start record, without the two
            // control bytes.
            case 0b100:
                recordIds = searchChannel.searchRecordsByNumber(srStartRecord, true, 0, srData, srResultLimit);
                break;
            case 0b101:
                recordIds = searchChannel.searchRecordsByNumber(srStartRecord, false, 0, srData, srResultLimit);
                break;
            case 0b111:
                throw new ApduException(StatusWord.WRONG_PARAMS_FUNCTION);
            default:
                throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
            }
            // Each matching record number is emitted as one byte, in the order of the list.
            OctetString.Builder builder = OctetString.newBuilder();
            for (int recordId : recordIds) {
                builder.append(new byte[] {(byte) recordId});
            }
            response = ResponseApdu.fromData(builder.build());
            break;
        }
        case INCREASE: {
            final LogicalChannel increaseChannel = getChannel(apdu);
            // Load EF from SFI
            byte sfiif = apdu.p1;
            if ((sfiif & 0x80) != 0) {
                increaseChannel.selectChild((byte) (sfiif & 0x1F));
            }
            OctetString recordData = apdu.data;
            CardFile selectedFile = increaseChannel.selectedFile;
            if (selectedFile == null) {
                throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
            }
            if (selectedFile.structure != FileSecurity.CYCLIC) {
                throw new ApduException(StatusWord.NOT_ALLOWED_FILE_STRUCTURE);
            }
            // appendCyclicRecord reports whether a record was added; only then is the pointer
            // reset to 1.
            final boolean increased = selectedFile.appendCyclicRecord(recordData);
            if (increased) {
                increaseChannel.recordIndex = 1;
            }
            // The reply is record 1 followed by the added value, or by zero bytes of the same
            // length when nothing was added: with 3-byte data that was not added the tail is 00 00
            // 00.
            final OctetString currentContent = increaseChannel.readBytes(1, 0);
            final OctetString addedValue = !increased
                    ? OctetString.of(new byte[apdu.data.length()])
                    : apdu.data;
            final OctetString toReturn =
                    OctetString.newBuilder()
                            .append(currentContent)
                            .append(addedValue)
                            .build();
            response = ResponseApdu.fromData(toReturn);
            break;
        }
        case VERIFY_PIN:
            // Empty data asks for the counter, reported as WARNING_RETRY_COUNT with the value
            // added by fromStatusWordWithOffset, here 3; other lengths throw
            // UnsupportedOperationException, which leaves process as a runtime exception.
            switch (apdu.data.length()) {
            case 0:
                // Remaining reference tries
                response = ResponseApdu.fromStatusWordWithOffset(StatusWord.WARNING_RETRY_COUNT, 3);
                break;
            case 8:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
            }
            break;
        case UNBLOCK_PIN:
            // As for VERIFY_PIN, empty data reports a counter, here 10, and other lengths throw
            // UnsupportedOperationException.
            switch (apdu.data.length()) {
            case 0:
                // Remaining reference tries
                response = ResponseApdu.fromStatusWordWithOffset(StatusWord.WARNING_RETRY_COUNT, 10);
                break;
            case 8:
                throw new UnsupportedOperationException();
            case 16:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
            }
            break;
        case DEACTIVATE_FILE: {
            final LogicalChannel invalidateChannel = getChannel(apdu);
            // P1 selects how the target is named, with the same data-length rules as SELECT: 0x00
            // uses the selected file or one file ID, 0x08 a path from the root, 0x09 a path from
            // the current directory.
            switch (apdu.p1 & 0xFF) {
            case 0x00:
                if (apdu.data.length() == 0) {
                    // Invalidate currently selected file
                    final CardFile selEf = invalidateChannel.selectedFile;
                    if (selEf == null) {
                        throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
                    } else {
                        selEf.lock();
                    }
                } else if (apdu.data.length() == 2) {
                    // Invalidate a file by FID
                    invalidateChannel.selectFile(apdu.data.toShort());
                } else {
                    throw new ApduException(StatusWord.WRONG_PARAMS_LC);
                }
                break;
            case 0x08:
                if (apdu.data.length() == 0 || apdu.data.length() % 2 != 0) {
                    throw new ApduException(StatusWord.WRONG_PARAMS_LC);
                } else {
                    invalidateChannel.selectFileRelative(apdu.data.toShorts());
                }
                break;
            case 0x09:
                if (apdu.data.length() == 0 || apdu.data.length() % 2 != 0) {
                    throw new ApduException(StatusWord.WRONG_PARAMS_LC);
                } else {
                    invalidateChannel.selectFileByPath(apdu.data.toShorts());
                }
                break;
            default:
                throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
            }
            break;
        }
        case ACTIVATE_FILE: {
            final LogicalChannel validateChannel = getChannel(apdu);
            // The three P1 forms and their length checks mirror DEACTIVATE_FILE, each calling the
            // matching channel method.
            switch (apdu.p1 & 0xFF) {
            case 0x00:
                if (apdu.data.length() == 0) {
                    final CardFile selEf = validateChannel.selectedFile;
                    if (selEf == null) {
                        throw new ApduException(StatusWord.NOT_ALLOWED_NO_EF);
                    } else {
                        selEf.deactivate();
                    }
                } else if (apdu.data.length() == 2) {
                    validateChannel.deselectFile(apdu.data.toShort());
                } else {
                    throw new ApduException(StatusWord.WRONG_PARAMS_LC);
                }
                break;
            case 0x08:
                if (apdu.data.length() == 0 || apdu.data.length() % 2 != 0) {
                    throw new ApduException(StatusWord.WRONG_PARAMS_LC);
                } else {
                    validateChannel.deselectFileRelative(apdu.data.toShorts());
                }
                break;
            case 0x09:
                if (apdu.data.length() == 0 || apdu.data.length() % 2 != 0) {
                    throw new ApduException(StatusWord.WRONG_PARAMS_LC);
                } else {
                    validateChannel.deselectFileByPath(apdu.data.toShorts());
                }
                break;
            default:
                throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
            }
            break;
        }
        case GET_CHALLENGE: {
            // Le 0 is refused; unlike the read commands Le 0x100 is not mapped, so it yields 256
            // random bytes from a new SecureRandom.
            int le = apdu.le;
            if (le == 0) {
                throw new ApduException(StatusWord.CHECKING_WRONG_LENGTH);
            }
            byte[] recordData = new byte[le];
            new SecureRandom().nextBytes(recordData);
            response = ResponseApdu.fromData(OctetString.of(recordData));
            break;
        }

        case MANAGE_CHANNEL:
            // P1 0x00 opens a channel and P1 0x80 closes one; other values are rejected.
            switch (apdu.p1 & 0xFF) {
            case 0x00: {
                // P2 must be 0, so the card always picks the new channel number itself.
                if (apdu.p2 != 0) {
                    throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
                }
                ChannelManager manager = fileSystem;
                int currentChannelNo = apdu.cla & 0b00000011;
                if (!manager.channels.containsKey(currentChannelNo)) {
                    throw new ApduException(StatusWord.CLA_LOGICAL_CHANNEL_UNSUPPORTED);
                }
                // Free numbers are the valid numbers not yet in the map; the first one the set's
                // iterator yields is used, and none left fails with WRONG_PARAMS_FUNCTION.
                Set<Integer> freeChannels = Sets.difference(ChannelManager.validChannelNumbers, manager.channels.keySet());
                if (freeChannels.isEmpty()) {
                    throw new ApduException(StatusWord.WRONG_PARAMS_FUNCTION);
                }
                Integer newChannel = freeChannels.iterator().next();
                int channelNo = newChannel;
                LogicalChannel channel;
                // Opening from channel 0 creates a fresh channel; opening from another channel
                // copies its application and current directory into the new one.
                if (currentChannelNo == 0) {
                    channel = LogicalChannel.create(manager.fileSystem);
                } else {
                    // A channel opened from a non-basic channel inherits its selection
                    FileSystem channelFileSystem = manager.fileSystem;
                    LogicalChannel currentChannel = manager.channels.get(currentChannelNo);
                    channel = new LogicalChannel(channelFileSystem);
                    CardFile currentPrimary = currentChannel.primaryFile;
                    if (currentPrimary != null) {
                        channel.setPrimaryFile(currentPrimary);
                    }
                    channel.setSelectedFile(currentChannel.secondaryFile);
                }
                manager.channels.put(newChannel, channel);
                // The new channel number is returned as a single data byte.
                response = ResponseApdu.fromData(OctetString.of(new byte[] {(byte) channelNo}));
                break;
            }
            case 0x80: {
                // P2 names the channel to close; channel 0 and channels not in the map are
                // refused, and the removed channel is reset.
                byte closeChannelNo = apdu.p2;
                if (closeChannelNo == 0) {
                    throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
                }
                ChannelManager manager = fileSystem;
                int channelNo = closeChannelNo & 0xFF;
                if (channelNo == 0 || !manager.channels.containsKey(channelNo)) {
                    throw new ApduException(StatusWord.WRONG_PARAMS_FUNCTION);
                }
                manager.channels.remove(channelNo).reset();
                break;
            }
            default:
                throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
            }
            break;
        case TERMINAL_CAPABILITY:
            // The data is stored as it arrives and nothing is returned.
            catSystem.terminalCapability = apdu.data;
            break;
        case TERMINAL_PROFILE: {
            // Besides storing the profile, a SET UP EVENT LIST proactive command is built from
            // command details, device identities from UICC to terminal and an event list, then
            // wrapped in a proactive command BER-TLV.
            catSystem.terminalProfile = apdu.data;

            ComprehensionTlv cmdDetails = CatSystem.buildCommandDetails(TypeOfCommand.SET_UP_EVENT_LIST, CommandQualifier.SETUP_EVENTLIST);
            ComprehensionTlv devId      = CatSystem.buildDeviceIdentity(DeviceIdentify.UICC, DeviceIdentify.TERMINAL);
            ComprehensionTlv eventlist  = ComprehensionTlv.of(CatTag.EVENT_LIST_TAG.val(), OctetString.of("03090A"), false);
            OctetString octetString = OctetString.newBuilder().append(cmdDetails.toOctetString())
                    .append(devId.toOctetString())
                    .append(eventlist.toOctetString())
                    .build();
            OctetString proactiveCmd  = BerTlv.of(CatTag.PROACTIVE_COMMAND_TAG.val(), octetString).toOctetString();

            // Inserted at index 0, ahead of commands already queued, and the toolkit state is set
            // to 1.
            CatSystem.proactiveCommands.add(0, proactiveCmd);
            catSystem.state = 1;
            break;
        }
        case ENVELOPE:
            response = catSystem.handleEnvelope(apdu);
            break;
        case FETCH:
            // Marking the command SENT stops it from being announced again until the 30-second
            // check below passes.
            catSystem.commandState = CommandState.SENT;
            response = ResponseApdu.fromData(catSystem.pendingData);
            break;
        case TERMINAL_RESPONSE:
            response = catSystem.handleTerminalResponse(apdu);
            break;
        default:
            throw new ApduException(StatusWord.CHECKING_INS_NOT_SUPPORTED);
        }

        // Cases that set no response, such as UPDATE_BINARY or STATUS with P2 0x0C, end here as
        // SUCCESS.
        if (response == null) {
            response = ResponseApdu.SUCCESS;
        }
        // Only sw1 is compared, so every status whose first byte differs from normal ending,
        // including errors and warnings, is returned untouched.
        if (response.sw1 != StatusWord.NORMAL_ENDING.sw1) {
            return response;
        } else if (catSystem.pendingData == null) {
            if (!CatSystem.proactiveCommands.isEmpty()) {
                catSystem.pendingData = CatSystem.proactiveCommands.pop();
                catSystem.commandState = CommandState.AVAILABLE;
                catSystem.commandTime = System.currentTimeMillis();
            } else {
                return response;
            }
        } else if (!catSystem.commandState.equals(CommandState.AVAILABLE)) {
            // A fetched command that got no terminal response is offered again after 30 s
            if (System.currentTimeMillis() - catSystem.commandTime <= 30000L) {
                return response;
            }
            catSystem.commandState = CommandState.AVAILABLE;
            catSystem.commandTime = System.currentTimeMillis();
        }
        // Response data is kept while the status word is rebuilt by ofRemainingLength from
        // pendingData, which this method never clears.
        return ResponseApdu.fromDataAndStatus(response.data, StatusWord.ofRemainingLength(catSystem.pendingData));
    }
}
