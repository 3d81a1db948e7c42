/*
 * Answers indications from a remote UIM client service, using the cards held in the shared
 * CardManager. APDU indications are answered with the card's transmit result. Connect, power-up
 * and reset indications send the card's reset bytes as event 5, and a radio-on indication sends
 * event 1. Event responses are stored and release a latch set by a waiting sender. Every handler
 * that replies calls service, so setService must be called before such indications arrive.
 */
package io.vsim.trigger;

import android.os.RemoteException;
import android.util.Log;

import com.qualcomm.uimremoteclient.IUimRemoteClientService;
import com.qualcomm.uimremoteclient.IUimRemoteClientServiceCallback;

import java.util.concurrent.CountDownLatch;

class UimRemoteClientServiceCallback extends IUimRemoteClientServiceCallback.Stub {

    private static final String TAG = UimRemoteClientServiceCallback.class.getSimpleName();

    // Radio states.
    private static final int RADIO_STATE_UNAVAILABLE = 0;
    private static final int RADIO_STATE_OFF = 1;
    private static final int RADIO_STATE_ON = 2;

    private final CardManager cardManager;
    private IUimRemoteClientService service;
    /**
     * Set by the sender before it sends an event and cleared after its wait; it is read into a
     * local before use, so a concurrent clear cannot cause a null dereference.
     */
    private CountDownLatch latch;
    /**
     * Written before the latch counts down, so a sender reading it after await returns sees this
     * response's value.
     */
    private int responseCode;
    /**
     * When true, the next radio-state indication for a slot that has a card sends no event and
     * clears the flag.
     */
    private boolean uimRestart;

    public UimRemoteClientServiceCallback(CardManager cardManager) {
        this.cardManager = cardManager;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setCountDownLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    public void setService(IUimRemoteClientService service) {
        this.service = service;
    }

    public void setUimRestart(boolean uimRestart) {
        this.uimRestart = uimRestart;
        Log.i(TAG, "uimRestart: " + uimRestart);
    }

    @Override
    public void uimRemoteApduIndication(int slot, byte[] data) throws RemoteException {
        Log.d(TAG, String.format("uimRemoteApduIndication(slot: %d)", slot));
        // With no card at the slot the indication is dropped and nothing is sent back.
        if (!cardManager.hasCard(slot)) {
            Log.e(TAG, "Should have a card in the slot");
            return;
        }
        Log.d(TAG, String.format("uimRemoteApdu(slot: %d, status: %d)", slot, 0));
        // The reply always carries status 0, with the card's transmit output as data.
        service.uimRemoteApdu(slot, 0, cardManager.getCard(slot).transmit(data));
    }

    @Override
    public void uimRemoteApduResponse(int slot, int respCode) throws RemoteException {
        Log.d(TAG, String.format("uimRemoteApduResponse(slot: %d, respCode: %d)", slot, respCode));
    }

    @Override
    public void uimRemoteConnectIndication(int slot) throws RemoteException {
        Log.d(TAG, String.format("uimRemoteConnectIndication(slot: %d)", slot));
        if (!cardManager.hasCard(slot)) {
            Log.e(TAG, "Should have a card in the slot");
            return;
        }
        Log.d(TAG, String.format("uimRemoteEvent(slot: %d, event: %d)", slot, 5));
        // Uses the same argument list as the power-up and reset handlers, with the card's reset
        // bytes as data.
        service.uimRemoteEvent(slot, 5, cardManager.getCard(slot).reset(), 0, false, 0, false, 0,
                               false, 0, true, 1, false, 0);
    }

    @Override
    public void uimRemoteDisconnectIndication(int slot) throws RemoteException {
        Log.d(TAG, String.format("uimRemoteDisconnectIndication(slot: %d)", slot));
    }

    @Override
    public void uimRemoteEventResponse(int slot, int responseCode) throws RemoteException {
        Log.d(TAG, String.format("uimRemoteEventResponse(slot: %d, respCode: %d)", slot, responseCode));
        // The code is stored before countDown, so the waiter never reads a stale value; with no
        // latch set, the response is only stored.
        this.responseCode = responseCode;
        CountDownLatch latch = this.latch;
        if (latch != null) latch.countDown();
    }

    @Override
    public void uimRemotePowerDownIndication(int slot) throws RemoteException {
        Log.d(TAG, String.format("uimRemotePowerDownIndication(slot: %d)", slot));
    }

    @Override
    public void uimRemotePowerUpIndication(int slot) throws RemoteException {
        Log.d(TAG, String.format("uimRemotePowerUpIndication(slot: %d)", slot));
        if (!cardManager.hasCard(slot)) {
            Log.e(TAG, "Should have a card in the slot");
            return;
        }
        Log.d(TAG, String.format("uimRemoteEvent(slot: %d, event: %d)", slot, 5));
        service.uimRemoteEvent(slot, 5, cardManager.getCard(slot).reset(), 0, false, 0, false, 0,
                               false, 0, true, 1, false, 0);
    }

    @Override
    public void uimRemoteRadioStateIndication(int slot, int state) throws RemoteException {
        Log.d(TAG, String.format("uimRemoteRadioStateIndication(slot: %d, state: %d, uimRestart: %s)", slot, state, uimRestart));
        // For example, state 2 with a card at the slot and uimRestart false sends event 1 with
        // empty data; with uimRestart true no event is sent.
        if (state == RADIO_STATE_ON && cardManager.hasCard(slot) && !uimRestart) {
            Log.d(TAG, String.format("uimRemoteEvent(slot: %d, event: %d)", slot, 1));
            service.uimRemoteEvent(slot, 1, new byte[0], 0, false, 0, false, 0, false, 0, true, 1, false, 0);
        }
        // The flag is cleared on any radio state once the slot has a card, so only the first such
        // indication after setUimRestart(true) is skipped.
        if (cardManager.hasCard(slot) && uimRestart) {
            setUimRestart(false);
        }
    }

    @Override
    public void uimRemoteResetIndication(int slot) throws RemoteException {
        Log.d(TAG, String.format("uimRemoteResetIndication(slot: %d)", slot));
        // Like connect and power-up, a reset for an empty slot is only logged.
        if (!cardManager.hasCard(slot)) {
            Log.e(TAG, "Should have a card in the slot");
            return;
        }
        Log.d(TAG, String.format("uimRemoteEvent(slot: %d, event: %d)", slot, 5));
        service.uimRemoteEvent(slot, 5, cardManager.getCard(slot).reset(), 0, false, 0, false, 0,
                               false, 0, true, 1, false, 0);
    }

}
