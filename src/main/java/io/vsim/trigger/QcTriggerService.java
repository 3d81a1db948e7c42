/*
 * Offers soft SIM cards to the modem through the UIM remote client service, which onCreate binds.
 * Once connected, the binder is wrapped, handed to the shared callback and registered, and only
 * then published in service and announced to every TriggerCallback. Clients bind and get the
 * in-process QcTriggerStub, whose card operations update the CardManager and then call
 * sendEventAndWaitForResponse. That method blocks on a latch that the callback releases when the
 * modem's event response arrives. Insert and swap undo their CardManager change when the event
 * fails; remove drops the card only after success.
 */
package io.vsim.trigger;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.common.base.Optional;
import com.qualcomm.uimremoteclient.IUimRemoteClientService;

import io.vsim.card.Card;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The trigger service of Qualcomm devices: the cards are offered to the modem through the UIM
 * remote client, whose indications UimRemoteClientServiceCallback answers from the cards. Events:
 * 0 connection unavailable, 1 connection available, 5 card reset (with the ATR). Return codes as
 * in TriggerStub.
 */
public class QcTriggerService extends Service {

    private static final String TAG = QcTriggerService.class.getSimpleName();
    /**
     * Limit on the latch wait for the event response; when it runs out, the result is code 6.
     */
    private static final long MAX_WAIT_TIME_IN_MILLIS = 10000L;

    public static final ComponentName CLIENT_COMPONENT = new ComponentName(
            "com.qualcomm.uimremoteclient", "com.qualcomm.uimremoteclient.UimRemoteClientService");

    /**
     * The stub and the callback share this manager, so both see the same cards per slot.
     */
    private final CardManager cardManager = new CardManager();
    private final UimRemoteClientServiceCallback callback = new UimRemoteClientServiceCallback(cardManager);
    /**
     * A HashSet, so registering the same callback twice keeps one entry; each entry is told again
     * on every successful connection.
     */
    private final Set<TriggerCallback> triggerCallbacks = new HashSet<>();
    /**
     * Null until callback registration succeeds, and cleared again on disconnect or destroy;
     * volatile because the stub reads it from its callers' threads.
     */
    private volatile IUimRemoteClientService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i(TAG, "onServiceConnected()");
            IUimRemoteClientService remote = IUimRemoteClientService.Stub.asInterface(binder);
            // Done before registration, so the callback already holds the remote interface when
            // the first indication can reach it.
            callback.setService(remote);
            try {
                remote.registerCallback(callback);
            } catch (RemoteException e) {
                Log.e(TAG, "Exception encountered during remote call", e);
                // Leaves service null, so stub operations keep returning 2 and no TriggerCallback
                // is told.
                return;
            }
            service = remote;
            for (TriggerCallback triggerCallback : triggerCallbacks) {
                triggerCallback.onServiceReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected()");
            // Registered TriggerCallbacks are kept; operations return 2 until the next connection.
            service = null;
        }
    };

    private final Trigger stub = new QcTriggerStub();

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent().setComponent(CLIENT_COMPONENT), connection, BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The stub is both a Binder and a Trigger, so in-process clients can cast the returned
        // binder to Trigger.
        return (IBinder) stub;
    }

    @Override
    public void onDestroy() {
        // Cleared first, so any operation during teardown returns 2 instead of calling the remote.
        service = null;
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound; that
            // is logged and teardown goes on.
            unbindService(connection);
        } catch (Exception e) {
            Log.e(TAG, "Unbind service error: ", e);
        }
        super.onDestroy();
    }

    /**
     * Sends one event and waits up to 10 s for uimRemoteEventResponse.
     */
    private int sendEventAndWaitForResponse(int slot, int event, byte[] atr) {
        // A local copy, so a disconnect after the null check cannot null the reference used for
        // the call.
        IUimRemoteClientService remote = service;
        if (remote == null) {
            return 2;
        }
        CountDownLatch latch = new CountDownLatch(1);
        // Set before the event is sent, so a response that arrives before await still counts it
        // down.
        callback.setCountDownLatch(latch);
        int errorCode;
        try {
            // A non-zero immediate result gives 4, and no wait follows. For example, inserting in
            // slot 0 sends event 1 with an empty ATR.
            errorCode = remote.uimRemoteEvent(slot, event, atr, 0, false, 0, false, 0, false, 0, true, 1, false, 0) == 0 ? 0 : 4;
            if (errorCode == 0) {
                // A timed-out wait gives 6; a response code other than 0 gives 5.
                if (!latch.await(MAX_WAIT_TIME_IN_MILLIS, TimeUnit.MILLISECONDS)) {
                    errorCode = 6;
                } else if (callback.getResponseCode() != 0) {
                    errorCode = 5;
                }
            }
        } catch (RemoteException | InterruptedException e) {
            Log.e(TAG, "sendEvent: " + e);
            errorCode = 1;
        }
        // Cleared on every path, so a late response finds no latch.
        callback.setCountDownLatch(null);
        return errorCode;
    }

    private class QcTriggerStub extends Binder implements Trigger {
        @Override
        public Optional<Card> getCard(int slot) {
            return cardManager.hasCard(slot) ? Optional.of(cardManager.getCard(slot)) : Optional.<Card>absent();
        }

        @Override
        public boolean hasCards() {
            return cardManager.hasCards();
        }

        @Override
        public int insertCard(int slot, Card card) {
            if (service == null) {
                return 2;
            }
            if (cardManager.hasCard(slot)) {
                return 1;
            }
            // The card is put in place before the modem is told, so it is already in the manager
            // when the event goes out.
            cardManager.insertCard(slot, card);
            int errorCode = sendEventAndWaitForResponse(slot, 1, new byte[0]);
            if (errorCode != 0) {
                cardManager.removeCard(slot);
            }
            return errorCode;
        }

        @Override
        public int removeCard(int slot) {
            // Needs no service check, because sendEventAndWaitForResponse returns 2 when not
            // connected; on any error the card stays.
            int errorCode = sendEventAndWaitForResponse(slot, 0, new byte[0]);
            if (errorCode == 0) {
                cardManager.removeCard(slot);
            }
            return errorCode;
        }

        @Override
        public int resetCard(int slot, Card card) {
            if (!cardManager.hasCard(slot)) {
                if (card == null) {
                    return 1;
                }
                // The given card is used only when the slot is empty, and it stays even if the
                // reset event fails.
                cardManager.insertCard(slot, card);
            }
            return sendEventAndWaitForResponse(slot, 5, cardManager.getCard(slot).reset());
        }

        @Override
        public int swapCard(int slot, Card card) {
            if (!cardManager.hasCard(slot)) {
                return 1;
            }
            cardManager.removeCard(slot);
            // The old card is not restored: when the event fails, the slot ends up empty.
            cardManager.insertCard(slot, card);
            int errorCode = sendEventAndWaitForResponse(slot, 5, card.reset());
            if (errorCode != 0) {
                cardManager.removeCard(slot);
            }
            return errorCode;
        }

        @Override
        public void registerCallback(TriggerCallback triggerCallback) {
            if (triggerCallback == null) {
                return;
            }
            triggerCallbacks.add(triggerCallback);
            if (service != null) {
                // An already connected service is announced at once; otherwise the callback waits
                // for the next connection.
                triggerCallback.onServiceReady();
            }
        }
    }
}
