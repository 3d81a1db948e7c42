/*
 * Exposes the "canEnable" flag and the "message" string as public fields with no accessors.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class SetPilotUsageResponse extends BaseResponse {
    @SerializedName("canEnable")
    public boolean mCanEnable;

    @SerializedName("message")
    public String mMessage;
}
