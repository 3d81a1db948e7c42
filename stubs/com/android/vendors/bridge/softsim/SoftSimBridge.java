package com.android.vendors.bridge.softsim;

import android.app.ActivityThread;
import android.os.RemoteException;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the modem side of the vendor soft-SIM bridge: takes card events, powers the card
 * up, reads its ICCID with APDUs through the registered callback and reports what each slot holds.
 * As the card's terminal it polls an inserted card with STATUS, fetches the proactive commands the
 * card announces (91xx) and answers them with TERMINAL RESPONSE (ETSI TS 102 223): PROVIDE LOCAL
 * INFORMATION (access technology) from the host's telephony, and the BIP channel commands on TCP
 * sockets, telling the card of received data and dropped links with event download envelopes.
 * Other commands are answered as beyond the terminal's capabilities.
 */
public class SoftSimBridge extends ISoftSimService.Stub {
    /** Told when a slot starts or stops showing a card; iccid is null for an empty slot. */
    public interface SlotListener {
        void onSlotChanged(int slot, String iccid);
    }

    private static final String TAG = "SoftSimBridge";
    private static final int EVENT_REMOVE = 0;
    private static final int EVENT_POWER_DOWN = 3;
    private static final int EVENT_APDU_RESPONSE = 5;
    /** How often the terminal asks an idle card with STATUS whether it has a proactive command. */
    private static final long POLL_MILLIS = 1000L;
    private static final int CONNECT_TIMEOUT_MILLIS = 5000;

    // Type of command (TS 102 223 section 9.4) and general results (section 8.12).
    private static final int PROVIDE_LOCAL_INFORMATION = 0x26;
    private static final int OPEN_CHANNEL = 0x40;
    private static final int CLOSE_CHANNEL = 0x41;
    private static final int RECEIVE_DATA = 0x42;
    private static final int SEND_DATA = 0x43;
    private static final byte[] RESULT_OK = {0x00};
    private static final byte[] RESULT_BEYOND_CAPABILITIES = {0x30};
    private static final byte[] RESULT_BIP_ERROR = {0x3A, 0x00};
    private static final byte[] RESULT_NO_CHANNEL_AVAILABLE = {0x3A, 0x01};
    private static final byte[] RESULT_CHANNEL_ID_INVALID = {0x3A, 0x03};
    private static final byte[] RESULT_NO_SERVICE = {0x20, 0x04};

    /** One BIP channel: a TCP connection the card opened, with what it received not yet read. */
    private static final class Channel {
        final int id;
        final int slot;
        final Socket socket;
        final ByteArrayOutputStream tx = new ByteArrayOutputStream();
        byte[] rx = new byte[0];
        /** The card was told of the data in rx (reset when it has read all of it). */
        boolean announced;
        boolean dropped;
        boolean dropReported;

        Channel(int id, int slot, Socket socket) {
            this.id = id;
            this.slot = slot;
            this.socket = socket;
        }
    }

    private final Map<Integer, String> slots = new ConcurrentHashMap<>();
    private final Map<Integer, Channel> channels = new ConcurrentHashMap<>();
    private final SlotListener listener;
    private ISoftSimServiceCallback callback;
    private byte[] response;
    private ScheduledExecutorService poller;

    public SoftSimBridge(SlotListener listener) {
        this.listener = listener;
    }

    /** The ICCID the card in the slot gave, or null. */
    public String getIccid(int slot) {
        return slots.get(slot);
    }

    /** Stops polling and closes the channels, as a modem that is switched off. */
    public synchronized void shutDown() {
        if (poller != null) {
            poller.shutdownNow();
            poller = null;
        }
        for (Channel channel : new ArrayList<>(channels.values())) {
            close(channel);
        }
    }

    @Override
    public int registerCallback(ISoftSimServiceCallback callback) {
        this.callback = callback;
        return 0;
    }

    @Override
    public int unregisterCallback(ISoftSimServiceCallback callback) {
        if (this.callback != null && this.callback.asBinder() == callback.asBinder()) {
            this.callback = null;
        }
        return 0;
    }

    @Override
    public synchronized int transceive(int slot, int event, byte[] payload, int errCode)
            throws RemoteException {
        if (event == EVENT_APDU_RESPONSE) {
            response = payload;
            return 0;
        }
        ISoftSimServiceCallback callback = this.callback;
        if (callback == null) {
            return -1;
        }
        callback.onResponse(slot, event, 0);
        if (event == EVENT_REMOVE || event == EVENT_POWER_DOWN) {
            for (Channel channel : new ArrayList<>(channels.values())) {
                if (channel.slot == slot) {
                    close(channel);
                }
            }
            if (slots.remove(slot) != null) {
                listener.onSlotChanged(slot, null);
            }
        } else {
            // Insert, power-up and reset: the modem reads EF ICCID (2FE2) from the MF.
            byte[] select = command(callback, slot, new byte[]{0x00, (byte) 0xA4, 0x00, 0x0C, 0x02, 0x2F, (byte) 0xE2});
            byte[] read = isOk(select) ? command(callback, slot, new byte[]{0x00, (byte) 0xB0, 0x00, 0x00, 0x0A}) : null;
            if (isOk(read)) {
                String iccid = swapNibbles(read, read.length - 2);
                slots.put(slot, iccid);
                listener.onSlotChanged(slot, iccid);
                if (poller == null) {
                    poller = Executors.newSingleThreadScheduledExecutor(r -> {
                        Thread thread = new Thread(r, "modem-poll");
                        thread.setDaemon(true);
                        return thread;
                    });
                    poller.scheduleWithFixedDelay(this::poll, POLL_MILLIS, POLL_MILLIS, TimeUnit.MILLISECONDS);
                }
            }
        }
        return 0;
    }

    /** Sends the card in the slot an APDU, as the modem does for the network; null without an answer. */
    public synchronized byte[] transmit(int slot, byte[] apdu) throws RemoteException {
        ISoftSimServiceCallback callback = this.callback;
        return callback == null ? null : exchange(callback, slot, apdu);
    }

    private synchronized void poll() {
        ISoftSimServiceCallback callback = this.callback;
        for (int slot : slots.keySet()) {
            try {
                if (callback != null) {
                    command(callback, slot, new byte[]{(byte) 0x80, (byte) 0xF2, 0x00, 0x0C, 0x00});
                }
            } catch (Exception e) {
                Log.e(TAG, "poll failed: " + e);
            }
        }
    }

    /**
     * Sends the command, then runs the proactive session it opens: while the card announces a
     * command (91xx) it is fetched and answered; once the card is idle, the channels' events go to
     * it. Returns the command's own response.
     */
    private byte[] command(ISoftSimServiceCallback callback, int slot, byte[] apdu) throws RemoteException {
        byte[] first = exchange(callback, slot, apdu);
        serve(callback, slot, first);
        return first;
    }

    private void serve(ISoftSimServiceCallback callback, int slot, byte[] last) throws RemoteException {
        while (last != null && last.length >= 2) {
            if (last[last.length - 2] == (byte) 0x91) {
                byte[] fetched = exchange(callback, slot, new byte[]{(byte) 0x80, 0x12, 0x00, 0x00, last[last.length - 1]});
                if (!isOk(fetched)) {
                    break;
                }
                byte[] answer = terminalResponse(slot, Arrays.copyOf(fetched, fetched.length - 2));
                last = exchange(callback, slot, apdu(0x14, answer));
            } else if (isOk(last)) {
                byte[] event = nextEvent(slot);
                if (event == null) {
                    break;
                }
                last = exchange(callback, slot, apdu(0xC2, event));
            } else {
                break;
            }
        }
    }

    private byte[] exchange(ISoftSimServiceCallback callback, int slot, byte[] apdu) throws RemoteException {
        response = null;
        callback.onApdu(slot, apdu);
        return response;
    }

    private static byte[] apdu(int ins, byte[] data) {
        byte[] apdu = new byte[5 + data.length];
        apdu[0] = (byte) 0x80;
        apdu[1] = (byte) ins;
        apdu[4] = (byte) data.length;
        System.arraycopy(data, 0, apdu, 5, data.length);
        return apdu;
    }

    /** Normal ending, with or without a proactive command pending. */
    private static boolean isOk(byte[] rapdu) {
        return rapdu != null && rapdu.length >= 2
                && ((rapdu[rapdu.length - 2] == (byte) 0x90 && rapdu[rapdu.length - 1] == 0x00)
                || rapdu[rapdu.length - 2] == (byte) 0x91);
    }

    /** EF ICCID holds BCD digits low nibble first, padded with F. */
    private static String swapNibbles(byte[] data, int length) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) {
            for (int nibble : new int[]{data[i] & 0x0F, (data[i] >> 4) & 0x0F}) {
                if (nibble <= 9) {
                    digits.append((char) ('0' + nibble));
                }
            }
        }
        return digits.toString();
    }

    // ----- The terminal's answers (TS 102 223 sections 6.4, 6.8 and 7.5) -----

    /** The simple TLVs of a proactive command (tag D0), tags without their comprehension bit. */
    private static List<byte[]> items(byte[] command) {
        List<byte[]> items = new ArrayList<>();
        int at = (command[1] & 0xFF) == 0x81 ? 3 : 2;
        while (at + 1 < command.length) {
            int tag = command[at++] & 0x7F;
            int length = command[at++] & 0xFF;
            if (length == 0x81) {
                length = command[at++] & 0xFF;
            }
            byte[] item = new byte[1 + length];
            item[0] = (byte) tag;
            System.arraycopy(command, at, item, 1, length);
            items.add(item);
            at += length;
        }
        return items;
    }

    /** The value of the first item with the tag that follows an item with tag after (0: any). */
    private static byte[] find(List<byte[]> items, int tag, int after) {
        boolean searching = after == 0;
        for (byte[] item : items) {
            if (searching && item[0] == tag) {
                return Arrays.copyOfRange(item, 1, item.length);
            }
            searching |= item[0] == after;
        }
        return null;
    }

    private static byte[] tlv(int tag, byte... value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (value.length > 0x7F) {
            out.write(0x81);
        }
        out.write(value.length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** Command details, device identities (terminal to UICC), result, then the command's items. */
    private static byte[] answer(byte[] details, byte[] result, byte[]... items) {
        return concat(tlv(0x81, details), tlv(0x82, (byte) 0x82, (byte) 0x81), tlv(0x83, result), concat(items));
    }

    private byte[] terminalResponse(int slot, byte[] command) {
        List<byte[]> items = items(command);
        byte[] details = find(items, 0x01, 0);
        byte[] devices = find(items, 0x02, 0);
        if (details == null || details.length < 3 || devices == null || devices.length < 2) {
            return answer(details == null ? new byte[3] : details, new byte[]{0x32});
        }
        Channel channel = channels.get(devices[1] & 0x07);
        switch (details[1]) {
            case PROVIDE_LOCAL_INFORMATION:
                return localInformation(slot, details);
            case OPEN_CHANNEL:
                return openChannel(slot, details, items);
            case CLOSE_CHANNEL:
                if (channel == null) {
                    return answer(details, RESULT_CHANNEL_ID_INVALID);
                }
                close(channel);
                return answer(details, RESULT_OK);
            case SEND_DATA:
                return channel == null ? answer(details, RESULT_CHANNEL_ID_INVALID)
                        : sendData(channel, details, find(items, 0x36, 0));
            case RECEIVE_DATA:
                return channel == null ? answer(details, RESULT_CHANNEL_ID_INVALID)
                        : receiveData(channel, details, find(items, 0x37, 0));
            default:
                return answer(details, RESULT_BEYOND_CAPABILITIES);
        }
    }

    /** Qualifier 06, access technology (section 8.61), from the slot's network registration. */
    private byte[] localInformation(int slot, byte[] details) {
        if (details[2] != 0x06) {
            return answer(details, RESULT_BEYOND_CAPABILITIES);
        }
        int technology = -1;
        try {
            SubscriptionInfo info = ActivityThread.currentApplication()
                    .getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(slot);
            ServiceState state = info == null ? null : ActivityThread.currentApplication()
                    .getSystemService(TelephonyManager.class)
                    .createForSubscriptionId(info.getSubscriptionId()).getServiceState();
            if (state != null) {
                for (NetworkRegistrationInfo registration : state.getNetworkRegistrationInfoList()) {
                    if ((registration.getDomain() & NetworkRegistrationInfo.DOMAIN_PS) != 0
                            && registration.isRegistered()) {
                        technology = accessTechnology(registration.getAccessNetworkTechnology());
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "no service state: " + e);
        }
        return technology < 0 ? answer(details, RESULT_NO_SERVICE)
                : answer(details, RESULT_OK, tlv(0x3F, (byte) technology));
    }

    private static int accessTechnology(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 0x00;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 0x03;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 0x08;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 0x0A;
            default:
                return -1;
        }
    }

    /**
     * A TCP client connection (transport level 02) to the IPv4 data destination address, the
     * Other address item after the transport level; the channel status says the link is up.
     */
    private byte[] openChannel(int slot, byte[] details, List<byte[]> items) {
        byte[] bearer = find(items, 0x35, 0);
        byte[] bufferSize = find(items, 0x39, 0);
        byte[] transport = find(items, 0x3C, 0);
        byte[] address = find(items, 0x3E, 0x3C);
        byte[][] granted = {tlv(0x35, bearer == null ? new byte[]{0x03} : bearer),
                tlv(0x39, bufferSize == null ? new byte[]{0x00, 0x00} : bufferSize)};
        if (transport == null || transport.length != 3 || transport[0] != 0x02
                || address == null || address.length != 5 || address[0] != 0x21) {
            return answer(details, RESULT_BEYOND_CAPABILITIES, granted);
        }
        int id = 1;
        while (channels.containsKey(id)) {
            id++;
        }
        if (id > 7) {
            return answer(details, RESULT_NO_CHANNEL_AVAILABLE, granted);
        }
        int port = ((transport[1] & 0xFF) << 8) | (transport[2] & 0xFF);
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(
                    InetAddress.getByAddress(Arrays.copyOfRange(address, 1, 5)), port), CONNECT_TIMEOUT_MILLIS);
        } catch (IOException e) {
            Log.e(TAG, "open channel failed: " + e);
            return answer(details, RESULT_BIP_ERROR, granted);
        }
        Channel channel = new Channel(id, slot, socket);
        channels.put(id, channel);
        Thread reader = new Thread(() -> read(channel), "modem-bip-" + id);
        reader.setDaemon(true);
        reader.start();
        return answer(details, RESULT_OK, tlv(0x38, (byte) (0x80 | id), (byte) 0x00), granted[0], granted[1]);
    }

    /** Qualifier bit 1 set: send now, with what was stored; clear: store in the Tx buffer. */
    private byte[] sendData(Channel channel, byte[] details, byte[] data) {
        if (data != null) {
            channel.tx.write(data, 0, data.length);
        }
        if ((details[2] & 0x01) != 0) {
            try {
                channel.socket.getOutputStream().write(channel.tx.toByteArray());
            } catch (IOException e) {
                Log.e(TAG, "send data failed: " + e);
                return answer(details, RESULT_BIP_ERROR);
            } finally {
                channel.tx.reset();
            }
        }
        return answer(details, RESULT_OK, tlv(0x37, (byte) 0xFF));
    }

    /** Up to the asked length from the Rx buffer; the channel data length item is what is left. */
    private byte[] receiveData(Channel channel, byte[] details, byte[] length) {
        int asked = length == null || length.length == 0 ? 0 : length[0] & 0xFF;
        int count = Math.min(asked, channel.rx.length);
        byte[] data = Arrays.copyOf(channel.rx, count);
        channel.rx = Arrays.copyOfRange(channel.rx, count, channel.rx.length);
        if (channel.rx.length == 0) {
            channel.announced = false;
        }
        // Result 02: performed with missing information, when less than asked was there.
        return answer(details, count < asked ? new byte[]{0x02} : RESULT_OK, tlv(0x36, data),
                tlv(0x37, (byte) Math.min(channel.rx.length, 0xFF)));
    }

    /**
     * The next event download for the slot's card: data available (event 09) when data came in
     * that the card has not been told of, then channel status (event 0A) with link dropped.
     */
    private byte[] nextEvent(int slot) {
        for (Channel channel : channels.values()) {
            if (channel.slot != slot) {
                continue;
            }
            byte[] devices = tlv(0x82, (byte) 0x82, (byte) 0x81);
            if (channel.rx.length > 0 && !channel.announced) {
                channel.announced = true;
                return tlv(0xD6, concat(tlv(0x99, (byte) 0x09), devices,
                        tlv(0xB8, (byte) (0x80 | channel.id), (byte) 0x00),
                        tlv(0xB7, (byte) Math.min(channel.rx.length, 0xFF))));
            }
            if (channel.dropped && channel.rx.length == 0 && !channel.dropReported) {
                channel.dropReported = true;
                return tlv(0xD6, concat(tlv(0x99, (byte) 0x0A), devices,
                        tlv(0xB8, (byte) channel.id, (byte) 0x05)));
            }
        }
        return null;
    }

    /** The channel's socket reader: what arrives goes to the Rx buffer, and the card is told. */
    private void read(Channel channel) {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = channel.socket.getInputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                received(channel, Arrays.copyOf(buffer, n));
            }
        } catch (IOException e) {
            Log.i(TAG, "channel " + channel.id + " ended: " + e);
        }
        received(channel, null);
    }

    private synchronized void received(Channel channel, byte[] data) {
        if (channels.get(channel.id) != channel) {
            return;
        }
        if (data == null) {
            channel.dropped = true;
        } else {
            channel.rx = concat(channel.rx, data);
        }
        ISoftSimServiceCallback callback = this.callback;
        try {
            // Between commands the card is idle (each runs its proactive session to the end).
            if (callback != null) {
                serve(callback, channel.slot, new byte[]{(byte) 0x90, 0x00});
            }
        } catch (Exception e) {
            Log.e(TAG, "event failed: " + e);
        }
    }

    private void close(Channel channel) {
        channels.remove(channel.id, channel);
        try {
            channel.socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed: " + e);
        }
    }
}
