/*
 * Enumerates source kinds, each with a mutable string tag read through getValue. Several tags
 * differ from the constant name, such as LAUNCHER carrying DESKTOP and SIM_SETTINGS carrying
 * SETTINGS, and CUSTOM starts with an empty tag.
 */
package com.torleren.roaming.model.enums;

public enum HomeFromEnum {
    CUSTOM(""),
    SIM_SETTINGS("SETTINGS"),
    LAUNCHER("DESKTOP"),
    SMS("SMS"),
    SYSTEM_SETTINGS("SYSTEM_SETTINGS"),
    SYSTEM_SEARCH("SYSTEM_SEARCH"),
    SYSTEM_OTHER("SYSTEM_OTHER"),
    QUICK_SEARCH_BOX("QUICK_SEARCH_BOX"),
    SPEECH_ASSIST("SPEECH_ASSIST"),
    SEEDING_CARD("SEEDLING_CARD"),
    FINSHELL_WALLET("OPPO_WALLET"),
    FINSHELL_WALLET_FLOWMARKET("flowmarket"),
    FINSHELL_WALLET_TOPUPCENTER("TopupCenter"),
    NOTIFICATION_MCC_RECOMMEND("NOTIFY_PURCHASE"),
    NOTIFICATION_MCC_ARRIVED("NOTIFY_ACTIVATE"),
    NOTIFICATION_MCC_CHANGE_DISABLE("NOTIFY_MCC_CHANGE_DISABLE"),
    NOTIFICATION_ORDER_LIMIT("NOTIFY_USAGE"),
    NOTIFICATION_ORDER_FINISHED_PURCHASE("NOTIFY_FINISHED_PURCHASE"),
    NOTIFICATION_ORDER_FINISHED_NEXT("NOTIFY_FINISHED_NEXT"),
    NOTIFICATION_USE("NOTIFY_USE"),
    NOTIFICATION_FREE_ORDER_CAN_CLAIM("NOTIFY_FREE_ORDER_CAN_CLAIM"),
    NOTIFICATION_FREE_ORDER_TO_CLAIM("NOTIFY_FREE_ORDER_TO_CLAIM"),
    NOTIFICATION_SCENE_SERVICE("NOTIFICATION_SCENE_SERVICE"),
    SCENE_SERVICE_SEEDLING_CARD("SCENE_SERVICE_SEEDLING_CARD"),
    CONTROL_CENTER("CONTROL_CENTER"),
    SERVICE_CENTER("SERVICE_CENTER");


    private String mValue;
    HomeFromEnum(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Overwrites the tag on the single shared constant, so every later getValue call in the
     * process sees the new value; returns the constant for chaining.
     */
    public HomeFromEnum setValue(String value) {
        this.mValue = value;
        return this;
    }
}
