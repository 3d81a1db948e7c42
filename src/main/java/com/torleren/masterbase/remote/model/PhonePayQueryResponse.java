/*
 * Carries the status string of a BaseResponse payload, null when the key is absent.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class PhonePayQueryResponse extends BaseResponse {

    @SerializedName("status")
    private String mStatus;

    public String getStatus() {
        return mStatus;
    }
}
