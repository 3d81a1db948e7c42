/*
 * Carries the orderStatus string of a BaseResponse payload behind a getter, null when the key is
 * absent.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class PayStatusResponse extends BaseResponse {

    @SerializedName("orderStatus")
    private String mOrderStatus;

    public String getOrderStatus() {
        return mOrderStatus;
    }
}
