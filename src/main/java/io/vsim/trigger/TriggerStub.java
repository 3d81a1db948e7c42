/*
 * Exposes card operations to clients as a Binder. Each operation checks, in this order, that the
 * bridge service is set, that the slot is supported and whether a card is present. It then updates
 * CardManager and sends bridge events through sendEventAndWaitForResponse, which blocks until the
 * callback reports a response. Platforms whose manufacturer value is 2 get different event
 * sequences. Results are int codes: 0 success, 1 bad slot or card state or a remote or wait
 * failure, 2 service not ready, 3 before-operate check failed, 4 event rejected by the bridge, 5
 * non-zero response, 6 timeout.
 */
package io.vsim.trigger;

import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vendors.bridge.softsim.ISoftSimService;
import com.google.common.base.Optional;

import io.vsim.card.Card;
import io.vsim.trigger.business.OnOperateBridgeListener;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TriggerStub extends Binder implements Trigger {

    private static final String TAG = TriggerStub.class.getSimpleName();
    private static final long MAX_WAIT_TIME_IN_MILLIS = 10000L;
    private final CardManager cardManager;
    private final SoftSimServiceCallback callback;
    /**
     * Being a HashSet, the set keeps only one entry for callbacks that are equal; every registered
     * client is told each time a non-null service is set.
     */
    private Set<TriggerCallback> triggerCallback = new HashSet<>();
    private ISoftSimService service;
    private PlatformInfo platformInfo;
    private OnOperateBridgeListener onOperateBridgeListener;

    public TriggerStub(CardManager cardManager, SoftSimServiceCallback callback) {
        this.cardManager = cardManager;
        this.callback = callback;
    }

    private void notifyOnServiceReady() {
        for (TriggerCallback callback : triggerCallback) {
            if (callback != null) callback.onServiceReady();
        }
    }

    /**
     * Sends one event and blocks up to MAX_WAIT_TIME_IN_MILLIS for the callback's response,
     * turning each outcome into one of the stub's result codes.
     */
    private int sendEventAndWaitForResponse(int slot, int event, byte[] data, int errCode) {
        // The listener is read once into a local, so the null check and the call use the same
        // object.
        OnOperateBridgeListener onOperateBridgeListener = this.onOperateBridgeListener;
        if (onOperateBridgeListener != null && !onOperateBridgeListener.beforeOperate()) {
            Log.e(TAG, "Send failed");
            return 3;
        }

        CountDownLatch latch = new CountDownLatch(1);
        int errorCode = 1;

        // The latch is handed to the callback before transceive, so a response that arrives before
        // await starts still counts it down.
        callback.setCountDownLatch(latch);

        try {
            Log.d(TAG, String.format("sendEvent(slot: %d, event: %d, errCode: %d)", slot, event,
                    errCode));
            // A -1 result is logged and then falls into default, so every non-zero transceive
            // result becomes 4.
            switch (errorCode = service.transceive(slot, event, data, errCode)) {
                case 0:
                    break;
                case -1:
                    Log.e(TAG, "Unauthorized to send event to VirtualSimBridge");
                default:
                    errorCode = 4;
                    break;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Exception encountered during remote call", e);
            errorCode = 1;
        }

        // The wait happens only when the bridge accepted the event. For example, a response code
        // of 7 gives 5, and no response within 10000 ms gives 6.
        if (0 == errorCode) {
            try {
                if (latch.await(MAX_WAIT_TIME_IN_MILLIS, TimeUnit.MILLISECONDS)) {
                    errorCode = callback.getResponseCode() == 0
                            ? 0
                            : 5;
                } else {
                    errorCode = 6;
                    Log.e(TAG, "Timeout in waiting for event response");
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "Exception encountered during latch wait", e);
                errorCode = 1;
            }
        }

        // The latch is cleared on every path once the wait is over, whatever the result.
        callback.setCountDownLatch(null);

        return errorCode;
    }

    @Override
    public Optional<Card> getCard(int slot) {
        Log.i(TAG, String.format("getCard(slot: %d)", slot));
        // Returns absent when no card is at the slot, without looking the slot up.
        return cardManager.hasCard(slot) ? Optional.of(cardManager.getCard(slot)) : Optional.absent();
    }

    @Override
    public boolean hasCards() {
        Log.i(TAG, "hasCards()");
        return cardManager.hasCards();
    }

    @Override
    public int insertCard(int slot, Card card) {
        Log.i(TAG, String.format("insertCard(slot: %d)", slot));

        if (service == null) {
            Log.e(TAG, "Service not ready");
            return 2;
        }

        if (!platformInfo.isSlotSupported(slot)) {
            Log.e(TAG, "Unsupported slot");
            return 1;
        }

        if (cardManager.hasCard(slot)) {
            Log.e(TAG, "Expecting no card at the slot");
            return 1;
        }

        // The card is recorded before any event is sent, so it is already in CardManager while the
        // bridge is being notified.
        cardManager.insertCard(slot, card);

        int errorCode = sendEventAndWaitForResponse(
                slot, 1, new byte[0], 0);

        // On manufacturer 2, a successful event 1 is followed by event 2, and the second result
        // replaces the first.
        if (platformInfo.getPlatformManufacturer() == 2
                && errorCode == 0) {
            errorCode = sendEventAndWaitForResponse(
                    slot, 2, new byte[0], 0);
        }

        // On 5 or 6 the bridge had accepted the event, so removeCard also sends removal events and
        // its result is dropped. For example, a timeout returns 6 after removeCard has sent event
        // 3 on manufacturer 2 and then event 0. Other failures only drop the card from
        // CardManager.
        switch (errorCode) {
            case 5:
            case 6:
                removeCard(slot);
                break;
            case 0:
                break;
            default:
                cardManager.removeCard(slot);
                break;
        }

        return errorCode;
    }

    @Override
    public void registerCallback(TriggerCallback callback) {
        if (callback == null) {
            return;
        } else {
            triggerCallback.add(callback);
        }

        // A callback that registers after the service is set is told at once instead of waiting
        // for the next setService.
        if (service != null) callback.onServiceReady();
    }

    @Override
    public int removeCard(int slot) {
        Log.i(TAG, String.format("removeCard(slot: %d)", slot));

        if (service == null) {
            Log.e(TAG, "Service not ready");
            return 2;
        }

        if (!platformInfo.isSlotSupported(slot)) {
            Log.e(TAG, "Unsupported slot");
            return 1;
        }

        int errorCode = 0;

        // Manufacturer 2 sends event 3 before event 0; other platforms send only event 0, and a
        // failure of event 3 skips event 0.
        if (platformInfo.getPlatformManufacturer() == 2) {
            errorCode = sendEventAndWaitForResponse(
                    slot, 3, new byte[0],
                    0);
        }

        if (errorCode == 0) {
            errorCode = sendEventAndWaitForResponse(
                    slot, 0, new byte[0], 0);
        }

        // An empty slot is not an error: the events are still sent, and CardManager changes only
        // on success.
        if (errorCode == 0 && cardManager.hasCard(slot)) {
            cardManager.removeCard(slot);
        }

        return errorCode;
    }

    @Override
    public int resetCard(int slot, Card card) {
        Log.i(TAG, String.format("resetCard(slot: %d)", slot));
        if (service == null) {
            Log.e(TAG, "Service not ready");
            return 2;
        }

        if (!platformInfo.isSlotSupported(slot)) {
            Log.e(TAG, "Unsupported slot");
            return 1;
        }

        boolean hasCard = cardManager.hasCard(slot);
        // A reset needs either a card already at the slot or a card passed in; when a card is
        // present, the passed one is ignored.
        if (!hasCard && card == null) {
            Log.e(TAG, "Expecting a card at the slot");
            return 1;
        }

        int errorCode;

        // Manufacturer 2 resets with event 3 followed by event 2; other platforms send event 4
        // with errCode 1.
        if (platformInfo.getPlatformManufacturer() == 2) {
            errorCode = sendEventAndWaitForResponse(
                    slot, 3, new byte[0], 0);
            if (errorCode == 0) {
                errorCode = sendEventAndWaitForResponse(
                        slot, 2, new byte[0], 0);
            }
        } else {
            errorCode = sendEventAndWaitForResponse(
                    slot, 4, new byte[0], 1);
        }

        // A passed card is recorded only when the slot was empty and the reset succeeded.
        if (errorCode == 0 && !hasCard) cardManager.insertCard(slot, card);

        return errorCode;
    }

    public void setOnOperateBridgeListener(OnOperateBridgeListener onOperateBridgeListener) {
        this.onOperateBridgeListener = onOperateBridgeListener;
    }

    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }

    public void setService(ISoftSimService service) {
        this.service = service;
        // Passing null only clears the service and notifies nobody.
        if (service != null) notifyOnServiceReady();
    }

    @Override
    public int swapCard(int slot, Card card) {
        Log.i(TAG, String.format("swapCard(slot: %d)", slot));

        if (service == null) {
            Log.e(TAG, "Service not ready");
            return 2;
        }

        if (!platformInfo.isSlotSupported(slot)) {
            Log.e(TAG, "Unsupported slot");
            return 1;
        }

        if (!cardManager.hasCard(slot)) {
            Log.e(TAG, "Expecting a card at the slot");
            return 1;
        }

        // On failure the function returns before CardManager is changed, so the old card stays
        // recorded.
        int errorCode = sendEventAndWaitForResponse(
                slot, 3, new byte[0], 0);

        if (errorCode != 0) return errorCode;

        // The new card replaces the old one before event 2, which carries the new card's reset()
        // bytes; if that event fails, CardManager is left with no card at the slot.
        cardManager.removeCard(slot);
        cardManager.insertCard(slot, card);

        errorCode = sendEventAndWaitForResponse(
                slot, 2, card.reset(), 0);

        if (errorCode != 0) cardManager.removeCard(slot);

        return errorCode;
    }

}
