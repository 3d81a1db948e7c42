/*
 * Carries the orderId and orderNo returned with a BaseResponse payload, readable only through
 * getters; PhonePayResponse extends it with more fields.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class PayResponse extends BaseResponse {

    @SerializedName("orderId")
    private int mOrderId;

    @SerializedName("orderNo")
    private String mOrderNo;

    public int getOrderId() {
        return mOrderId;
    }

    public String getOrderNo() {
        return mOrderNo;
    }
}
