package com.torleren.masterbase.remote.model.enums;

/**
 * Server set chosen by the stored server config (PrefSettings.getServerConfig). Only PRODUCT has
 * its own init token; every type reaches the same URLs.
 */
public enum ServerType {
    /**
     * 0 to 3 are the stored config codes; each constant has to keep its value, whatever the
     * declaration order.
     */
    DEV(0),
    STAGING(1),
    PRODUCT(2),
    QA(3);

    private final int mValue;

    ServerType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
