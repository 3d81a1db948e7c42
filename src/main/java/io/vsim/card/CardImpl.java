/*
 * Emulates a card behind byte-level reset and transmit calls. Reset clears every logical channel
 * and reopens the basic one. Transmit parses a short command APDU and checks its class byte and
 * length. It then routes the command, by the channel number in the class byte, either to that
 * channel's primary file or to a shared UICC command processor. APDU and runtime exceptions become
 * status-word responses instead of reaching the caller.
 */
package io.vsim.card;

import com.google.common.base.Preconditions;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.apdu.CommandApdu;
import io.vsim.card.apdu.Instruction;
import io.vsim.card.apdu.ResponseApdu;
import io.vsim.card.apdu.StatusWord;
import io.vsim.card.auth.NaaAuthHolder;
import io.vsim.card.file.ChannelManager;
import io.vsim.card.file.LogicalChannel;
import io.vsim.card.uicc.UiccCommandProcessor;
import io.vsim.card.util.OctetString;

import java.util.Objects;

final class CardImpl implements Card {
    private static final String logTag = Card.class.getSimpleName();
    // Answer-to-reset bytes returned on every reset
    private static final byte[] resetResponse = new byte[] {
            0x3B, (byte) 0x97, (byte) 0x97, (byte) 0x80, 0x1F, (byte) 0xC7, (byte) 0x80, 0x31, (byte) 0xA0, 0x73,
            (byte) 0xBE, 0x21, 0x13, (byte) 0xB6
    };
    private final ChannelManager cardSession;
    private final NaaAuthHolder authenticator;

    private final UiccCommandProcessor uiccApduHandler;

    public CardImpl(ChannelManager cardSession, NaaAuthHolder authenticator) {
        this.cardSession = cardSession;
        this.authenticator = authenticator;

        // A single processor over the same channel manager serves commands on channels without a
        // primary file, and it is also handed to primary-file handlers.
        uiccApduHandler = new UiccCommandProcessor(cardSession);
    }

    @Override
    public final byte[] reset() {
        // Channels are reset before the map is cleared, and only the basic channel is reopened.
        // Any channel opened earlier must therefore be opened again after a reset.
        for (LogicalChannel channel : cardSession.channels.values()) {
            channel.reset();
        }
        cardSession.channels.clear();
        cardSession.openBasicChannel();
        return resetResponse;
    }

    @Override
    public final byte[] transmit(byte[] apduBytes) {
        final OctetString bytes = OctetString.of(apduBytes);
        Objects.toString(bytes);
        ResponseApdu responseApdu = null;

        // Fewer than four bytes cannot hold CLA, INS, P1 and P2, so the status is returned without
        // parsing.
        if (bytes.length() < 4) {
            responseApdu = ResponseApdu.fromStatusWord(StatusWord.CHECKING_WRONG_LENGTH);
        } else {

            try {
                final CommandApdu commandApdu;
                byte cla = bytes.byteAt(0);
                // The high nibble of CLA must be 0, 8 or A, so 0x80 passes and 0x94 is rejected.
                // Bits 0x0C must then be clear, so 0x0C is rejected.
                if ((cla & 0xF0) != 0x00 && (cla & 0xF0) != 0xA0 && (cla & 0xF0) != 0x80) {
                    throw new ApduException(StatusWord.CHECKING_CLASS_NOT_SUPPORTED);
                } else if ((cla & 0x0C) != 0x00) {
                    throw new ApduException(StatusWord.CLA_SECURE_MESSAGING_UNSUPPORTED);
                }

                final byte commandInstructionByte = bytes.byteAt(1);
                final byte p1 = bytes.byteAt(2);
                final byte p2 = bytes.byteAt(3);


                // case 1 APDU - no bytes after ins
                if (bytes.length() == 4) {
                    commandApdu = new CommandApdu(cla, commandInstructionByte, p1, p2);
                }
                // case 2S APDU - 1 byte of Le
                else if (bytes.length() == 5) {
                    final byte le = bytes.byteAt(4);
                    commandApdu = new CommandApdu(cla, commandInstructionByte, p1, p2, le);
                }
                // short Case 3/4 APDU
                else {
                    // Byte 4 is read here as the data length. For 00 A4 04 00 02 3F 00 it is 2,
                    // the total of 7 equals 5 + 2, and 3F 00 becomes the data. One extra trailing
                    // byte is taken as the expected length, and any other total is rejected.
                    final int le = bytes.byteAt(4) & 0xFF;

                    if (bytes.length() == 5 + le) {
                        final OctetString data = bytes.substring(5, 5 + le);
                        commandApdu = new CommandApdu(cla, commandInstructionByte, p1, p2, data);
                    } else if (bytes.length() == 5 + le + 1) {
                        final OctetString data = bytes.substring(5, 5 + le);
                        final byte le2 = bytes.byteAt(5 + le);
                        commandApdu = new CommandApdu(cla, commandInstructionByte, p1, p2, data, le2);
                    } else {
                        throw new ApduException(StatusWord.CHECKING_WRONG_LENGTH);
                    }
                }

                // Any exception from the instruction lookup or the formatting is swallowed, so
                // logging never changes the response.
                try {
                    android.util.Log.e(logTag, String.format("Command Ins: %s", Instruction.fromCode(commandApdu.ins)));
                } catch (Exception ignored) {}

                // The low two bits of CLA pick channel 0 to 3, so CLA 0x81 goes to channel 1.
                int channelNumber = commandApdu.cla & 0x03;
                LogicalChannel channel = cardSession.getChannel(channelNumber);
                if (channel.hasPrimaryFile()) {
                    Preconditions.checkState(channel.hasPrimaryFile());
                    responseApdu = channel.primaryFile.access.process(commandApdu, authenticator, uiccApduHandler);
                } else {
                    responseApdu = uiccApduHandler.process(commandApdu);
                }
            } catch (ApduException e) {
                responseApdu = ResponseApdu.fromStatusWord(e.status);
            } catch (RuntimeException e) {
                android.util.Log.e(logTag, "Exception encountered during APDU processing", e);
                responseApdu = ResponseApdu.TECHNICAL_PROBLEM;
            }
        }

        final OctetString responseBytes = responseApdu.toBytes();
        Objects.toString(responseBytes);
        return responseBytes.toBytes();
    }
}
