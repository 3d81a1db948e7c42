/*
 * Read-only payment-order response holding a numeric order id, an order number, a key string, a
 * status and a currency name. The class itself never assigns any of them.
 */
package com.torleren.masterbase.remote.model;

public class AdyenPayResponse extends BaseResponse {
    private int orderId;
    private String orderNo;
    private String cseKey;
    private String status;
    private String currencyName;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCseKey() {
        return cseKey;
    }

    public String getStatus() {
        return status;
    }

    public String getCurrencyName() {
        return currencyName;
    }
}
