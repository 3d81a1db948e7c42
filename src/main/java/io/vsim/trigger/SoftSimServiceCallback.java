package io.vsim.trigger;

import android.os.RemoteException;
import android.util.Log;

import com.android.vendors.bridge.softsim.ISoftSimService;
import com.android.vendors.bridge.softsim.ISoftSimServiceCallback;

import java.util.concurrent.CountDownLatch;

/**
 * Bridge callback: runs the modem's APDUs on the card in the slot and answers them with event
 * {@link #EVENT_APDU_RESPONSE}; event responses release the latch that TriggerStub waits on.
 */
class SoftSimServiceCallback extends ISoftSimServiceCallback.Stub {
    private static final String TAG = SoftSimServiceCallback.class.getSimpleName();
    /** Event that carries a card's response APDU back to the bridge. */
    static final int EVENT_APDU_RESPONSE = 5;

    private final CardManager cardManager;
    private ISoftSimService service;
    private PlatformInfo platformInfo;
    private CountDownLatch latch;
    private int responseCode;

    public SoftSimServiceCallback(CardManager cardManager) {
        this.cardManager = cardManager;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Only one event may wait at a time; a second latch replaces the first.
     */
    public void setCountDownLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }

    public void setService(ISoftSimService service) {
        this.service = service;
    }

    @Override
    public void onApdu(int slot, byte[] apdu) throws RemoteException {
        Log.d(TAG, String.format("onApdu(slot: %d)", slot));
        // Without a card or a bridge the APDU is dropped and the modem gets no reply.
        if (!cardManager.hasCard(slot) || service == null) {
            Log.e(TAG, "Should have a card in the slot");
            return;
        }
        // The reply goes back for the same slot with event 5, from this binder thread.
        service.transceive(slot, EVENT_APDU_RESPONSE, cardManager.getCard(slot).transmit(apdu), 0);
    }

    @Override
    public void onResponse(int slot, int event, int responseCode) throws RemoteException {
        Log.d(TAG, String.format("onResponse(slot: %d, event: %d, respCode: %d)", slot, event, responseCode));
        // The code is written before the latch is released, so the waiting thread reads the code
        // for this event.
        this.responseCode = responseCode;
        // Copied to a local because setCountDownLatch may clear the field meanwhile.
        CountDownLatch latch = this.latch;
        if (latch != null) latch.countDown();
    }
}
