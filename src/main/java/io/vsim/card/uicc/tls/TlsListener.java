package io.vsim.card.uicc.tls;

/**
 * Callbacks from TlsChannel. A connect ends in EVENT_FAILURE when no channel could be opened;
 * once the channel is up, every exchange ends in EVENT_FINISHED.
 */
public interface TlsListener {
    /**
     * Distinct codes passed to tlsNotify. EVENT_FAILURE comes only before the channel is up.
     */
    byte EVENT_CHANNEL_UP = 0;
    byte EVENT_FAILURE = 1;
    byte EVENT_DATA_SENT = 2;
    byte EVENT_CLOSE_REQUESTED = 3;
    byte EVENT_DATA_RECEIVED = 4;
    byte EVENT_FINISHED = 5;

    void tlsNotify(byte event);
}
