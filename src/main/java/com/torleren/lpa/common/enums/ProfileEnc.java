/*
 * Two ProfileEnc constants, TEE and RKB, carry fixed int codes 2 and 5, which getValue returns.
 * getAll builds a new array of both on each call.
 */
package com.torleren.lpa.common.enums;

public enum ProfileEnc {
    TEE(2),
    RKB(5);

    private final int mValue;

    ProfileEnc(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static ProfileEnc[] getAll() {
        return new ProfileEnc[]{TEE, RKB};
    }
}
