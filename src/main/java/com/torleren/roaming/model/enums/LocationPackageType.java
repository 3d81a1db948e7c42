/*
 * Pairs each package type with a fixed int code, read through getType; the code cannot be changed.
 */
package com.torleren.roaming.model.enums;

public enum LocationPackageType {
    TYPE_DEFAULT(0),
    TYPE_NON(-1),
    TYPE_DAY(1),
    TYPE_CUSTOM_DAY(2);

    private final int mType;

    LocationPackageType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }
}
