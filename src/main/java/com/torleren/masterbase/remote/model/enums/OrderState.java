package com.torleren.masterbase.remote.model.enums;

import com.torleren.masterbase.lite.util.LogUtil;

/**
 * Order states. The server sends the plain states (PURCHASED to DELETED); the *_START*,
 * *_STOPPING, *_INSITE and *_OUTSITE states are worked out on the device from the slot and the
 * current network. Each state's string equals its name.
 */
public enum OrderState {
    /**
     * of() matches the exact, case-sensitive string, so renaming a constant's string changes which
     * server value maps to it.
     */
    PURCHASED("PURCHASED"),
    ACTIVATED("ACTIVATED"),
    USEDUP("USEDUP"),
    EXPIRED("EXPIRED"),
    OBSOLETE("OBSOLETE"),
    REFUNDING("REFUNDING"),
    REFUNDED("REFUNDED"),
    DELETED("DELETED"),
    RESERVED("RESERVED"),
    /**
     * ERROR is the fallback from of() for a null or unknown state.
     */
    ERROR("ERROR"),
    PURCHASED_START("PURCHASED_START"),
    PURCHASED_STARTING("PURCHASED_STARTING"),
    PURCHASED_STOPPING("PURCHASED_STOPPING"),
    PURCHASED_INSITE("PURCHASED_INSITE"),
    PURCHASED_OUTSITE("PURCHASED_OUTSITE"),
    ACTIVATED_START("ACTIVATED_START"),
    ACTIVATED_STARTING("ACTIVATED_STARTING"),
    ACTIVATED_STOPPING("ACTIVATED_STOPPING"),
    ACTIVATED_INSITE("ACTIVATED_INSITE"),
    ACTIVATED_OUTSITE("ACTIVATED_OUTSITE");

    private final static String LOG_TAG = "OrderState";

    private final String mState;

    OrderState(String state) {
        this.mState = state;
    }

    /**
     * A null or unknown state is logged and mapped to ERROR, so callers never get an exception.
     */
    public static OrderState of(String state) {
        for (OrderState orderState : values()) {
            // Called on the constant's string, so a null state never matches and falls through to
            // ERROR.
            if (orderState.mState.equals(state)) {
                return orderState;
            }
        }
        // Logged at error level, so this line appears in every build.
        LogUtil.e(LOG_TAG, String.format("%s never existed in OrderState.", state));
        return ERROR;
    }

    /**
     * True for the states after which an order can no longer be used: used up, expired,
     * obsolete, refunding, refunded and deleted. Null and unknown states are not finished.
     */
    public static boolean isFinish(String state) {
        // of() never returns null, so the switch cannot throw; an unknown state is logged first.
        // ERROR, RESERVED and every device-side state count as not finished.
        switch (of(state)) {
            case USEDUP:
            case EXPIRED:
            case OBSOLETE:
            case REFUNDING:
            case REFUNDED:
            case DELETED:
                return true;
            default:
                return false;
        }
    }

    public String getState() {
        return mState;
    }
}
