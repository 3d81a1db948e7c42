/*
 * Gives each location flag a fixed integer code, read back through getValue.
 */
package com.torleren.masterbase.remote.model.enums;

public enum LocationFlag {
    DEFAULT(1),
    DOMESTIC(2);

    private final int mValue;

    LocationFlag(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
