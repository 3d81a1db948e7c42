package com.torleren.masterbase.remote.model.enums;

/**
 * Kind of a location: one country or region (DEFAULT) or a plan covering several (MULTI).
 * Codes start at 1, like LocationFlag, and match LocationModel's locationType.
 */
public enum LocationType {
    /**
     * These codes are sent and stored as ints; changing one breaks matching with LocationModel's
     * locationType.
     */
    DEFAULT(1),
    MULTI(2);

    private final int mValue;

    LocationType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
