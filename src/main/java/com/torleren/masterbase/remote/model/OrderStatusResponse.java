/*
 * Carries the orderStatus string of a BaseResponse payload; the field is public, so callers can
 * bypass the getter.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class OrderStatusResponse extends BaseResponse {

    @SerializedName("orderStatus")
    public String mOrderStatus;

    public String getOrderStatus() {
        return mOrderStatus;
    }
}
