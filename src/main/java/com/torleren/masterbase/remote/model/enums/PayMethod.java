/*
 * Gives each payment method a fixed integer code; codes skip values, so ordinal() differs from
 * getMethod() for every constant.
 */
package com.torleren.masterbase.remote.model.enums;

public enum PayMethod {
    ALI(3),
    WECHAT(4),
    PAY_PAL(8),
    ALI2(9),
    PHONE_PAY(10),
    GCASH(12),
    DANA(13),
    STRIPE(14);

    private final int method;

    PayMethod(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }
}
