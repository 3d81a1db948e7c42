/*
 * Acts as the card side of a toolkit session: the send* methods encode proactive commands as a
 * BER-TLV around a chain of comprehension TLVs and append them to the shared static
 * proactiveCommands queue, while handleEnvelope and handleTerminalResponse process what the
 * terminal sends back. The per-instance state field walks a start-up chain in which each matching
 * terminal response queues the next command. Envelopes store location data in CardProvider and
 * re-arm timer 8 when it expires. When neither handler consumes an APDU itself, registered
 * CatApplication objects are tried in registration order until one returns true.
 */
package io.vsim.card.uicc;

import com.google.common.base.Preconditions;

import io.vsim.card.CardProvider;
import io.vsim.card.apdu.ApduException;
import io.vsim.card.apdu.CommandApdu;
import io.vsim.card.apdu.ResponseApdu;
import io.vsim.card.uicc.cat.CatApplication;
import io.vsim.card.uicc.cat.CatTag;
import io.vsim.card.uicc.cat.CommandQualifier;
import io.vsim.card.uicc.cat.CommandState;
import io.vsim.card.uicc.cat.DeviceIdentify;
import io.vsim.card.uicc.cat.TypeOfCommand;
import io.vsim.card.util.BerTlv;
import io.vsim.card.util.ComprehensionTlv;
import io.vsim.card.util.OctetString;
import io.vsim.card.util.TimerString;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CatSystem {
    private static final String TAG = "CatSystem";
    /**
     * FIFO of encoded proactive commands. Every send* method appends here through enqueue, and
     * reset() empties it. It is static, so all CatSystem instances share it.
     */
    public static LinkedList<OctetString> proactiveCommands = new LinkedList<OctetString>();
    /**
     * Written into byte 0 of every COMMAND DETAILS value built by buildCommandDetails.
     */
    public static byte commandNumber = 0x01;

    /**
     * pendingData is set to null after every handled terminal response.
     */
    OctetString channelData, pendingData;
    /**
     * Last TERMINAL CAPABILITY and TERMINAL PROFILE data sent by the terminal.
     */
    OctetString terminalCapability, terminalProfile;
    CommandState commandState;
    /**
     * When the pending command was last made available, for the 30 s re-offer window.
     */
    long commandTime;
    /**
     * Set to -1 whenever a terminal response is handled.
     */
    long timerId;
    /**
     * Start-up step: 0 is idle, and 0x01 to 0x03 are the steps in handleTerminalResponse. An int
     * field starts at 0, so those steps are skipped until state is set to 0x01.
     */
    int state;
    OctetString pendingResult;

    /**
     * Static registry filled by registerApplication. The order of registration is the order in
     * which both handlers offer APDUs.
     */
    private static List<CatApplication> applications = new ArrayList<CatApplication>();

    /**
     * Parses the whole envelope body as one BER-TLV and acts on its tag. Whichever branch runs,
     * the envelope is then offered to the applications, and the result is SUCCESS in every case
     * that does not throw.
     */
    public final ResponseApdu handleEnvelope(CommandApdu apdu) throws ApduException {
        BerTlv v = BerTlv.of(apdu.data);
        if (v.getTag().toByte() == (byte) CatTag.EVENT_DOWNLOAD_TAG.val()) {
            List<ComprehensionTlv> tlvs = ComprehensionTlv.format(v.getValue(), 0);
            OctetString eventList = ComprehensionTlv.findInList(tlvs, (byte) CatTag.EVENT_LIST_TAG.val(), (byte) 0x01);
            if (eventList != null && !eventList.isEmpty()) {
                // Only the first listed event is inspected. When it is 0x03, the location
                // information object is split and stored.
                if (eventList.byteAt(0) == 0x03) {
                    OctetString locationInfo = ComprehensionTlv.findInList(tlvs, (byte) CatTag.LOCATION_INFORMATION_TAG.val(), (byte) 0x01);
                    if (locationInfo == null || locationInfo.isEmpty()) {

                    } else {
                        // The bytes are cut with substring at offsets 0, 3 and 5, and the pieces
                        // go to the MCC/MNC, LAC and cell-id setters.
                        CardProvider.setMccMnc(locationInfo.substring(0, 3));
                        CardProvider.setLac(locationInfo.substring(3, 5));
                        CardProvider.setCellId(locationInfo.substring(5));
                    }
                }
            }
        }
        if (v.getTag().toByte() == (byte) CatTag.TIMER_EXPIRATION_TAG.val()) {
            List<ComprehensionTlv> tlvs = ComprehensionTlv.format(v.getValue(), 0);
            OctetString id = ComprehensionTlv.findInList(tlvs, (byte) CatTag.TIMER_IDENTIFIER_TAG.val(), (byte) 0x01);
            if (id != null && !id.isEmpty()) {
                // Only timer identifier 8, the one sendTimerCommand starts, is re-armed. It
                // restarts with the regular interval, not the first one, and state 3 lets the
                // resulting TIMER MANAGEMENT response return the machine to idle.
                if (id.byteAt(0) == 0x08) {
                    String.format("processTimerExpiration: add new timer %s", CatSystem.Config.timerValueInterval);
                    sendTimerCommand(CatSystem.Config.timerValueInterval);
                    state = 0x03;
                }
            }
        }

        // The first application whose processEnvelope returns true stops the loop.
        for (int i = 0; i < applications.size(); i++) {
            if (applications.get(i).processEnvelope(apdu)) {
                break;
            }
        }
        return ResponseApdu.SUCCESS;
    }

    public final ResponseApdu handleTerminalResponse(CommandApdu apdu) throws ApduException {
        OctetString data = apdu.data;
        // Guava throws IllegalArgumentException for empty response data.
        Preconditions.checkArgument(!data.isEmpty());
        data.toString();
        List<ComprehensionTlv> tlvs = ComprehensionTlv.format(apdu.data, 0);

        OctetString command = ComprehensionTlv.findInList(tlvs, (byte) CatTag.COMMAND_DETAILS_TAG.val(), (byte) 0x01);
        if (command == null || command.isEmpty()) {
        } else {
            // Reads the type of command from byte 1. buildCommandDetails lays the value out as
            // command number, type and qualifier, so byte 2 is the qualifier.
            byte b = command.byteAt(1);
            // Start-up sequence: event list set up -> IMEI requested -> timer started -> idle
            switch (state) {
                case 0x01:
                    if (b == (byte) TypeOfCommand.SET_UP_EVENT_LIST.val()) {
                        // The IMEI request is only queued; the terminal sees it through
                        // proactiveCommands.
                        sendProvideLocalInfo(CommandQualifier.PROVIDE_LOCAL_INFORMATION_IMEI);
                        this.state = 0x02;
                        this.pendingData = null;
                        this.timerId = -1;
                        this.commandState = null;
                        return ResponseApdu.SUCCESS;
                    }
                    break;
                case 0x02:
                    // Both type and qualifier must match, so a PROVIDE LOCAL INFORMATION for
                    // anything other than the IMEI leaves the state unchanged.
                    if (b == (byte) TypeOfCommand.PROVIDE_LOCAL_INFORMATION.val() && command.byteAt(2) == (byte) CommandQualifier.PROVIDE_LOCAL_INFORMATION_IMEI.val()) {
                        // The IMEI value is passed on as found, with no null or empty check.
                        CardProvider.setImei(ComprehensionTlv.findInList(tlvs, (byte) CatTag.IMEI_TAG.val(), (byte) 0x01));

                        // The first timer uses Config.firstTimerInterval; later expiries in
                        // handleEnvelope use timerValueInterval.
                        sendTimerCommand(CatSystem.Config.firstTimerInterval);
                        state = 0x03;
                        pendingData = null;
                        timerId = -1;
                        commandState = null;
                        return ResponseApdu.SUCCESS;
                    }
                    break;
                case 0x03:
                    if (b == (byte) TypeOfCommand.TIMER_MANAGEMENT.val()) {
                        state = 0x00;
                        pendingData = null;
                        timerId = -1;
                        commandState = null;
                        return ResponseApdu.SUCCESS;
                    }
                    break;
            }
        }

        // Reached when the command details are missing, the state is 0, or the response does not
        // match the expected step. Responses that advance the state return earlier and are never
        // offered to the applications.
        for (int i = 0; i < applications.size(); i++) {
            if (applications.get(i).processTerminalResponse(apdu)) {
                break;
            }
        }

        // The pending fields are reset whether or not an application handled the response.
        pendingData = null;
        timerId = -1;
        commandState = null;
        return ResponseApdu.SUCCESS;
    }

    public static ComprehensionTlv buildDeviceIdentity(DeviceIdentify sourceId,
                                                       DeviceIdentify destinationId) {
        // The value is two bytes: source device first, then destination.
        return ComprehensionTlv.of(CatTag.DEVICE_IDENTITY_TAG.val(),
                OctetString.of(new byte[]{sourceId.val(), destinationId.val()}), true);
    }

    /**
     * Queues a TIMER MANAGEMENT start for timer identifier 8, which is the identifier
     * handleEnvelope watches for on expiry. The objects are appended in this order: command
     * details, device identities, timer identifier, timer value.
     */
    private static void sendTimerCommand(OctetString timerValue) {
        ComprehensionTlv commandDetails = CatSystem.buildCommandDetails(TypeOfCommand.TIMER_MANAGEMENT,
                CommandQualifier.TIMER_MANAGE_START);
        ComprehensionTlv deviceIdentity = CatSystem.buildDeviceIdentity(
                DeviceIdentify.UICC, DeviceIdentify.TERMINAL);
        OctetString timerIdentifier = OctetString.of(new byte[]{0x08});
        ComprehensionTlv timerIdentifier1 = ComprehensionTlv.of(
                CatTag.TIMER_IDENTIFIER_TAG.val(), timerIdentifier, false);
        ComprehensionTlv timerValue1 = ComprehensionTlv.of(
                CatTag.TIMER_VALUE_TAG.val(), timerValue, false);
        OctetString timer = OctetString.newBuilder()
                .append(commandDetails.toOctetString())
                .append(deviceIdentity.toOctetString())
                .append(timerIdentifier1.toOctetString())
                .append(timerValue1.toOctetString())
                .build();
        BerTlv timerCommand = BerTlv.of(
                CatTag.PROACTIVE_COMMAND_TAG.val(), timer);
        enqueue(timerCommand.toOctetString());
    }

    public static ComprehensionTlv buildCommandDetails(TypeOfCommand command, CommandQualifier qualifier) {
        // Builds a three-byte value: commandNumber, type of command, qualifier.
        // handleTerminalResponse reads bytes 1 and 2 back assuming this layout.
        return ComprehensionTlv.of(CatTag.COMMAND_DETAILS_TAG.val(),
                OctetString.of(new byte[]{commandNumber, command.val(), qualifier.val()}), true);
    }

    /**
     * The destination device identity carries the channel number through
     * DeviceIdentify.withChannel, so the close applies to that channel.
     */
    public static void sendCloseChannel(byte channelNumber) {
        ComprehensionTlv commandDetails = CatSystem.buildCommandDetails(
                TypeOfCommand.CLOSE_CHANNEL, CommandQualifier.CLOSE_CHANNE);
        ComprehensionTlv deviceIdentity = CatSystem.buildDeviceIdentity(
                DeviceIdentify.UICC, DeviceIdentify.withChannel(channelNumber));
        OctetString close = OctetString.newBuilder()
                .append(commandDetails.toOctetString())
                .append(deviceIdentity.toOctetString())
                .build();
        BerTlv closeCommand = BerTlv.of(CatTag.PROACTIVE_COMMAND_TAG.val(), close);
        enqueue(closeCommand.toOctetString());
    }

    public static void sendReceiveData(byte channelNumber, int lenght) {
        ComprehensionTlv commandDetails = CatSystem.buildCommandDetails(
                TypeOfCommand.RECEIVE_DATA, CommandQualifier.RECEIVE_DATA);
        ComprehensionTlv deviceIdentity = CatSystem.buildDeviceIdentity(
                DeviceIdentify.UICC, DeviceIdentify.withChannel(channelNumber));
        ComprehensionTlv channelDataLength = ComprehensionTlv.of(
                CatTag.CHANNEL_DATA_LENGTH_TAG.val(),
                OctetString.of(new byte[]{(byte) lenght}), true);
        OctetString receive = OctetString.newBuilder()
                .append(commandDetails.toOctetString())
                .append(deviceIdentity.toOctetString())
                .append(channelDataLength.toOctetString())
                .build();
        BerTlv receiveCommand = BerTlv.of(CatTag.PROACTIVE_COMMAND_TAG.val(), receive);
        enqueue(receiveCommand.toOctetString());
    }

    /**
     * Wraps the caller's bytes unchanged in a CHANNEL DATA object addressed to the given channel.
     */
    public static void sendSendData(byte channelNumber, OctetString data) {
        ComprehensionTlv commandDetails = CatSystem.buildCommandDetails(
                TypeOfCommand.SEND_DATA, CommandQualifier.SEND_DATA);
        ComprehensionTlv deviceIdentity = CatSystem.buildDeviceIdentity(
                DeviceIdentify.UICC, DeviceIdentify.withChannel(channelNumber));
        ComprehensionTlv channelData = ComprehensionTlv.of(
                CatTag.CHANNEL_DATA_TAG.val(), data, true);
        OctetString send = OctetString.newBuilder()
                .append(commandDetails.toOctetString())
                .append(deviceIdentity.toOctetString())
                .append(channelData.toOctetString())
                .build();
        BerTlv sendCommand = BerTlv.of(CatTag.PROACTIVE_COMMAND_TAG.val(), send);
        enqueue(sendCommand.toOctetString());
    }

    public static void registerApplication(CatApplication application) {
        // There is no duplicate check: adding the same application twice puts it in the list
        // twice.
        applications.add(application);
    }

    public static void sendProvideLocalInfo(CommandQualifier locationInformation) {
        ComprehensionTlv commandDetails = CatSystem.buildCommandDetails(
                TypeOfCommand.PROVIDE_LOCAL_INFORMATION, locationInformation);
        ComprehensionTlv deviceIdentity = CatSystem.buildDeviceIdentity(
                DeviceIdentify.UICC, DeviceIdentify.TERMINAL);
        OctetString provide = OctetString.newBuilder()
                .append(commandDetails.toOctetString())
                .append(deviceIdentity.toOctetString())
                .build();
        BerTlv provideCommand = BerTlv.of(CatTag.PROACTIVE_COMMAND_TAG.val(), provide);
        enqueue(provideCommand.toOctetString());
    }

    private static void enqueue(OctetString command) {
        proactiveCommands.add(command);
    }

    /**
     * Bearer description (03) and buffer size (8000) are fixed byte strings, while the transport
     * level and other address come from the caller. The objects are appended in the order listed.
     */
    public static void sendOpenChannel(OctetString otherAddress, OctetString transportLevel) {
        ComprehensionTlv commandDetails = CatSystem.buildCommandDetails(
                TypeOfCommand.OPEN_CHANNEL, CommandQualifier.OPEN_CHANNE);
        ComprehensionTlv deviceIdentity = CatSystem.buildDeviceIdentity(
                DeviceIdentify.UICC, DeviceIdentify.TERMINAL);
        ComprehensionTlv bearerDescription = ComprehensionTlv.of(
                CatTag.BEARER_DESCRIPTION_TAG.val(), OctetString.of("03"), false);
        ComprehensionTlv bufferSize = ComprehensionTlv.of(
                CatTag.BUFFER_SIZE_TAG.val(), OctetString.of("8000"), false);
        ComprehensionTlv interfaceTransportLevel = ComprehensionTlv.of(
                CatTag.INTERFACE_TRANSPORT_LEVEL_TAG.val(), transportLevel, false);
        ComprehensionTlv otherAddressTag = ComprehensionTlv.of(
                CatTag.OTHER_ADDRESS_TAG.val(), otherAddress, false);
        OctetString open = OctetString.newBuilder()
                .append(commandDetails.toOctetString())
                .append(deviceIdentity.toOctetString())
                .append(bearerDescription.toOctetString())
                .append(bufferSize.toOctetString())
                .append(interfaceTransportLevel.toOctetString())
                .append(otherAddressTag.toOctetString())
                .build();
        BerTlv openCommand = BerTlv.of(CatTag.PROACTIVE_COMMAND_TAG.val(), open);
        enqueue(openCommand.toOctetString());
    }

    /**
     * Clears the queued commands and CardProvider data only. It leaves each instance's state, the
     * application list and the Config intervals unchanged.
     */
    public static void reset() {
        CatSystem.proactiveCommands.clear();
        CardProvider.clear();
    }

    /**
     * Holds the intervals already encoded by TimerString.encode. A setter re-encodes its argument,
     * and the new value is used by the next sendTimerCommand.
     */
    public static class Config {
        private static final int DEFAULT_TIMER_INTERVAL = 300;
        private static final int DEFAULT_FIRST_TIMER_INTERVAL = 90;
        private static OctetString timerValueInterval = TimerString.encode(DEFAULT_TIMER_INTERVAL);
        private static OctetString firstTimerInterval = TimerString.encode(DEFAULT_FIRST_TIMER_INTERVAL);

        public static void setFirstTimerInterval(int firstInterval) {
            firstTimerInterval = TimerString.encode(firstInterval);
        }

        public static void setTimerInterval(int interval) {
            timerValueInterval = TimerString.encode(interval);
        }
    }
}
