/*
 * Four notification event kinds, each carrying an integer code equal to its declaration position,
 * so fromIndex(i).getValue() returns i.
 */
package com.torleren.lpa.notification;

public enum NotificationEvent {

    INSTALL(0), ENABLE(1), DISABLE(2), DELETE(3);

    private int val;

    NotificationEvent(int val) {
        this.val = val;
    }

    public static NotificationEvent[] getAll() {
        return new NotificationEvent[]{INSTALL, ENABLE, DISABLE, DELETE};
    }

    /**
     * Indexes values() directly, so any i outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public static NotificationEvent fromIndex(int i) {
        return NotificationEvent.values()[i];
    }

    public int getValue() {
        return val;
    }
}
