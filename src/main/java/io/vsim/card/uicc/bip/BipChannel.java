/*
 * Drives one BIP channel as a state machine fed by two callbacks. processEnvelope reacts to
 * event-download envelopes while WAITING, and processTerminalResponse matches each terminal
 * response to the proactive command the current state expects. Outgoing commands go through
 * CatSystem's static send methods, and outcomes reach the BipListener through bipNotify. send
 * splits outgoing data into chunks of at most 240 bytes, sending one chunk per successful terminal
 * response. Incoming data is requested in pieces of at most 192 bytes and collected in
 * remainingData, which both directions share.
 */
package io.vsim.card.uicc.bip;

import io.vsim.card.apdu.CommandApdu;
import io.vsim.card.uicc.CatSystem;
import io.vsim.card.uicc.cat.CatApplication;
import io.vsim.card.uicc.cat.CatTag;
import io.vsim.card.uicc.cat.TypeOfCommand;
import io.vsim.card.util.BerTlv;
import io.vsim.card.util.ComprehensionTlv;
import io.vsim.card.util.OctetString;

import java.util.List;

public final class BipChannel implements CatApplication {
    public BipState state;
    public OctetString localAddress;
    public OctetString remoteAddress;
    /**
     * While SENDING, the outgoing bytes not yet sent; while receiving, the bytes collected so far,
     * which are complete when EVENT_DATA_RECEIVED is notified.
     */
    public OctetString remainingData;
    /**
     * The chunk most recently passed to sendSendData, kept so that a retry resends the same bytes.
     */
    private OctetString lastChunk;
    private BipListener listener;
    /**
     * Channel number taken from the low three bits of the open-channel response; zero means no
     * number has been assigned, and close then does nothing.
     */
    private byte channelId;
    /**
     * Retry results counted in a row by evaluateResult; reset to zero on success, on result 0x12
     * and when retries run out.
     */
    private int retryCount;

    public BipChannel(final BipListener listener, final OctetString localAddr, final OctetString remoteAddr) {
        state = BipState.IDLE;
        channelId = 0;
        retryCount = 0;
        this.listener = listener;
        this.localAddress = localAddr;
        this.remoteAddress = remoteAddr;
    }

    // Returns -1 on failure, 0 on success and 1 when the command should be retried.
    private int evaluateResult(final byte result) {
        // Result 0x12 fails at once, without any retry.
        if (result == (byte) 0x12) {
            retryCount = 0;
            return -1;
        } else if (result < 0x20) {
            retryCount = 0;
            return 0;
        } else {
            // With retryCount starting at 0, three calls in a row return 1 (count 1, 2, 3), and
            // the fourth returns -1 and resets the count, so a command is retried at most three
            // times.
            if (retryCount >= 3) {
                retryCount = 0;
                return -1;
            }
            retryCount++;
            return 1;
        }
    }

    @Override
    public boolean processEnvelope(final CommandApdu capdu) {
        // Only envelopes that arrive while the channel is WAITING are handled; false reports the
        // envelope as not handled.
        if (state != BipState.WAITING) {
            return false;
        }

        final BerTlv tlv = BerTlv.of(capdu.data);
        if (tlv.getTag().toByte() != (byte) CatTag.EVENT_DOWNLOAD_TAG.val()) {
            return false;
        }

        // Parses the comprehension TLVs inside the event-download value, starting at offset 0; the
        // first byte of the event list picks the branch below.
        List<ComprehensionTlv> tlvs = ComprehensionTlv.format(tlv.getValue(), 0);

        final OctetString ev = ComprehensionTlv.findInList(tlvs, (byte) CatTag.EVENT_LIST_TAG.val(), (byte) 0x01);
        if (ev == null || ev.isEmpty()) {
            return false;
        } else if (ev.byteAt(0) == (byte) 0x09) {
            final OctetString ch = ComprehensionTlv.findInList(tlvs, (byte) CatTag.CHANNEL_STATUS_TAG.val(), (byte) 0x01);
            if (ch == null || ch.isEmpty()) {
                return false;
            } else if ((ch.byteAt(0) & 0x07) != channelId) {
                return false;
            }

            if (state != BipState.WAITING) {
                return false;
            }
            // Starts an empty receive buffer; each terminal response in RECEIVING appends to it.
            remainingData = OctetString.newBuilder().build();
            final OctetString len = ComprehensionTlv.findInList(tlvs, (byte) CatTag.CHANNEL_DATA_LENGTH_TAG.val(), (byte) 0x01);
            if (len == null || len.isEmpty()) {
                return false;
            }
            // The length byte is read as unsigned and capped at 0xC0, so 0xFA (250) becomes a
            // request for 192 bytes, and later RECEIVE DATA rounds fetch the rest.
            int rlen = len.toByte() & 0x00FF;
            if (rlen > 0xC0) {
                rlen = 0xC0;
            }
            CatSystem.sendReceiveData(channelId, (byte) rlen);
            state = BipState.RECEIVING;
            return true;
        } else if (ev.byteAt(0) == (byte) 0x0A) {
            final OctetString ch = ComprehensionTlv.findInList(tlvs, (byte) CatTag.CHANNEL_STATUS_TAG.val(), (byte) 0x01);
            if (ch == null || ch.isEmpty()) {
                return false;
            } else if ((ch.byteAt(0) & 0x07) != (byte) channelId) {
                return false;
            }

            if (state != BipState.WAITING) {
                return false;
            } else if (ch.byteAt(1) != (byte) 0x05) {
                return true;
            }
            this.close();
            return true;
        }
        return false;
    }

    @Override
    public boolean processTerminalResponse(final CommandApdu capdu) {
        // Returns false when the command type is not the one the current state waits for, or when
        // the state is IDLE or WAITING; every other path, including the breaks below, returns
        // true.
        List<ComprehensionTlv> tlvs = ComprehensionTlv.format(capdu.data, 0);

        final OctetString cmdDetails = ComprehensionTlv.findInList(tlvs, (byte) CatTag.COMMAND_DETAILS_TAG.val(), (byte) 0x01);
        if (cmdDetails == null || cmdDetails.isEmpty()) {
            return false;
        }
        // The second byte of the command details holds the type of command, which each state
        // checks.
        byte cmdType = cmdDetails.byteAt(1);

        switch (state) {
            case OPENING: {
                if (cmdType != TypeOfCommand.OPEN_CHANNEL.val()) {
                    return false;
                }

                final OctetString res = ComprehensionTlv.findInList(tlvs, (byte) CatTag.RESULT_TAG.val(), (byte) 0x01);
                if (res == null || res.isEmpty()) {
                    state = BipState.IDLE;
                    break;
                }

                final int r = evaluateResult(res.byteAt(0));
                // A retry sends OPEN CHANNEL again with the same addresses and stays in OPENING.
                if (r == 1) {
                    CatSystem.sendOpenChannel(localAddress, remoteAddress);
                    return true;
                } else if (r == -1) {
                    state = BipState.IDLE;
                    listener.bipNotify(BipListener.EVENT_OPEN_FAILED);
                    return true;
                }

                final OctetString ch = ComprehensionTlv.findInList(tlvs, (byte) CatTag.CHANNEL_STATUS_TAG.val(), (byte) 0x01);
                if (ch == null || ch.isEmpty()) {
                    state = BipState.IDLE;
                    break;
                }
                // Keeps the low three bits as the channel number used by every later command and
                // by the envelope checks.
                channelId = (byte) (ch.byteAt(0) & 0x07);
                state = BipState.WAITING;
                listener.bipNotify(BipListener.EVENT_OPEN_SUCCEED);
                return true;
            }

            case CLOSING: {
                if (cmdType != TypeOfCommand.CLOSE_CHANNEL.val()) {
                    return false;
                }
                // Any CLOSE CHANNEL response counts as success; its result is not read.
                state = BipState.IDLE;
                listener.bipNotify(BipListener.EVENT_CLOSE_SUCCEED);
                return true;
            }

            case SENDING: {
                if (cmdType != TypeOfCommand.SEND_DATA.val()) {
                    return false;
                }
                final OctetString res = ComprehensionTlv.findInList(tlvs, (byte) CatTag.RESULT_TAG.val(), (byte) 0x01);
                if (res == null || res.isEmpty()) {
                    state = BipState.WAITING;
                    listener.bipNotify(BipListener.EVENT_SEND_FAILED);
                    return true;
                }

                int r = evaluateResult(res.byteAt(0));
                if (r == -1) {
                    state = BipState.WAITING;
                    listener.bipNotify(BipListener.EVENT_SEND_FAILED);
                    return true;
                } else if (r == 1) {
                    // Resends the same chunk; remainingData already moved past it, so it is not
                    // cut again.
                    CatSystem.sendSendData(channelId, lastChunk);
                    state = BipState.SENDING;
                    return true;
                } else if (remainingData.length() == 0) {
                    state = BipState.WAITING;
                    listener.bipNotify(BipListener.EVENT_SEND_SUCCEED);
                    return true;
                }

                int rl = remainingData.length();
                if (rl > 240) {
                    rl = 240;
                }
                lastChunk = remainingData.substring(0, rl);
                CatSystem.sendSendData(channelId, lastChunk);
                state = BipState.SENDING;
                remainingData = remainingData.substring(rl);
                return true;
            }

            case RECEIVING: {
                if (cmdType != TypeOfCommand.RECEIVE_DATA.val()) {
                    return false;
                }

                final OctetString res = ComprehensionTlv.findInList(tlvs, (byte) CatTag.RESULT_TAG.val(), (byte) 0x01);
                if (res == null || res.isEmpty()) {
                    state = BipState.WAITING;
                    break;
                }

                final int r = evaluateResult(res.byteAt(0));
                // Retry and failure both end the receive in WAITING without notifying the
                // listener, and no retry is sent here.
                if (r != 0) {
                    state = BipState.WAITING;
                    break;
                }

                final OctetString cd = ComprehensionTlv.findInList(tlvs, (byte) CatTag.CHANNEL_DATA_TAG.val(), (byte) 0x01);
                if (cd == null || cd.isEmpty()) {
                    state = BipState.WAITING;
                    break;
                }
                // Appends this piece to what earlier responses delivered.
                remainingData = OctetString.newBuilder().append(remainingData).append(cd).build();

                final OctetString rl = ComprehensionTlv.findInList(tlvs, (byte) CatTag.CHANNEL_DATA_LENGTH_TAG.val(), (byte) 0x01);
                if (rl == null || rl.isEmpty()) {
                    state = BipState.WAITING;
                    break;
                }
                // The data length TLV gives the bytes still waiting in the channel; zero ends the
                // transfer, otherwise up to 192 more bytes are requested.
                int rl2 = rl.byteAt(0) & 0xFF;

                if (rl2 == 0) {
                    state = BipState.WAITING;
                    listener.bipNotify(BipListener.EVENT_DATA_RECEIVED);
                    return true;
                } else if (rl2 > 192) {
                    rl2 = 192;
                }
                CatSystem.sendReceiveData(channelId, (byte) rl2);
                state = BipState.RECEIVING;
                return true;
            }

            default:
                return false;
        }
        return true;
    }

    public final void close() {
        // With no assigned channel number, nothing is sent and the state stays the same.
        if (channelId == 0) {
            return;
        }
        CatSystem.sendCloseChannel(channelId);
        state = BipState.CLOSING;
    }

    public final void send(final OctetString data) {
        // Overwrites any buffered data and starts sending whatever the current state is. The first
        // chunk is at most 240 bytes, so 100 bytes go out whole and leave remainingData empty.
        remainingData = data;
        int rl = remainingData.length();
        if (rl > 240) {
            rl = 240;
        }
        lastChunk = remainingData.substring(0, rl);
        CatSystem.sendSendData(channelId, lastChunk);
        state = BipState.SENDING;
        remainingData = remainingData.substring(rl);
    }
}
