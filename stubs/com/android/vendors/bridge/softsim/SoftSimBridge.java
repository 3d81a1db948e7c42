package com.android.vendors.bridge.softsim;

import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the modem side of the vendor soft-SIM bridge: takes card events, powers the card
 * up, reads its ICCID with APDUs through the registered callback and reports what each slot holds.
 */
public class SoftSimBridge extends ISoftSimService.Stub {
    /** Told when a slot starts or stops showing a card; iccid is null for an empty slot. */
    public interface SlotListener {
        void onSlotChanged(int slot, String iccid);
    }

    private static final int EVENT_REMOVE = 0;
    private static final int EVENT_POWER_DOWN = 3;
    private static final int EVENT_APDU_RESPONSE = 5;

    private final Map<Integer, String> slots = new ConcurrentHashMap<>();
    private final SlotListener listener;
    private ISoftSimServiceCallback callback;
    private byte[] response;

    public SoftSimBridge(SlotListener listener) {
        this.listener = listener;
    }

    /** The ICCID the card in the slot gave, or null. */
    public String getIccid(int slot) {
        return slots.get(slot);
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
    public int transceive(int slot, int event, byte[] payload, int errCode) throws RemoteException {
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
            if (slots.remove(slot) != null) {
                listener.onSlotChanged(slot, null);
            }
        } else {
            // Insert, power-up and reset: the modem reads EF ICCID (2FE2) from the MF.
            byte[] select = exchange(callback, slot, new byte[]{0x00, (byte) 0xA4, 0x00, 0x0C, 0x02, 0x2F, (byte) 0xE2});
            byte[] read = isOk(select) ? exchange(callback, slot, new byte[]{0x00, (byte) 0xB0, 0x00, 0x00, 0x0A}) : null;
            if (isOk(read)) {
                String iccid = swapNibbles(read, read.length - 2);
                slots.put(slot, iccid);
                listener.onSlotChanged(slot, iccid);
            }
        }
        return 0;
    }

    /** Sends the card in the slot an APDU, as the modem does for the network; null without an answer. */
    public byte[] transmit(int slot, byte[] apdu) throws RemoteException {
        ISoftSimServiceCallback callback = this.callback;
        return callback == null ? null : exchange(callback, slot, apdu);
    }

    private byte[] exchange(ISoftSimServiceCallback callback, int slot, byte[] apdu) throws RemoteException {
        response = null;
        callback.onApdu(slot, apdu);
        return response;
    }

    private static boolean isOk(byte[] rapdu) {
        return rapdu != null && rapdu.length >= 2
                && rapdu[rapdu.length - 2] == (byte) 0x90 && rapdu[rapdu.length - 1] == 0x00;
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
}
