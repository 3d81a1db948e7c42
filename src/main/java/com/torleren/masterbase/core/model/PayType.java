/*
 * Lists the three payment kinds that are supported, one of them card payment.
 */
package com.torleren.masterbase.core.model;

public enum PayType {
    ALIPAY,
    WECHATPAY,
    CARDPAY
}
