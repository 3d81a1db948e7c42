/*
 * Enumerates update kinds, each with a string tag that starts equal to its constant name, so
 * getValue and name() agree until setValue is called.
 */
package com.torleren.roaming.model.enums;

public enum  HomeUpdateOrderType {
    FIRST_LOAD("FIRST_LOAD"),
    ORDERS_UPDATE("ORDERS_UPDATE"),
    USER_SELECTED_LOCATION("USER_SELECTED_LOCATION"),
    TIME_SCAN("TIME_SCAN"),
    CLAIM_ORDER_SUCC("CLAIM_ORDER_SUCC"),
    CLAIM_ORDER_FAIL("CLAIM_ORDER_FAIL"),
    CARD_ACTION("CARD_ACTION"),
    ENABLE_PILOT_PURCHASE_START("ENABLE_PILOT_PURCHASE_START"),
    ENABLE_PILOT_PURCHASE_SUCC("ENABLE_PILOT_PURCHASE_SUCC"),
    ENABLE_PILOT_PURCHASE_UNUSABLE("ENABLE_PILOT_PURCHASE_UNUSABLE"),
    DISABLE_PILOT_DELAY_COMPLETE("DISABLE_PILOT_DELAY_COMPLETE"),
    MCC_CHANGED("MCC_CHANGED"),
    DIALOG_USER_SWITCH("DIALOG_USER_SWITCH"),
    EXPORT_NEW_INTENT("EXPORT_NEW_INTENT");

    private String mValue;
    HomeUpdateOrderType(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Replaces the tag on the shared constant for the rest of the process and returns that
     * constant, after which getValue may no longer match name().
     */
    public HomeUpdateOrderType setValue(String value) {
        this.mValue = value;
        return this;
    }
}
