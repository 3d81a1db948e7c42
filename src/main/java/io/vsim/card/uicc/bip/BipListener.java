/*
 * Callback that gets channel outcomes through bipNotify as one of seven byte event codes.
 */
package io.vsim.card.uicc.bip;

public interface BipListener {
    byte EVENT_OPEN_SUCCEED = 0;
    byte EVENT_OPEN_FAILED = 1;
    byte EVENT_CLOSE_SUCCEED = 2;
    byte EVENT_CLOSE_FAILED = 3;
    byte EVENT_SEND_SUCCEED = 4;
    byte EVENT_SEND_FAILED = 5;
    byte EVENT_DATA_RECEIVED = 6;

    void bipNotify(final byte event);
}
