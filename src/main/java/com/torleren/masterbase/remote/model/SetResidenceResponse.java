/*
 * Exposes the server's "updateStatus" flag through hasUpdated, which returns false when the key is
 * missing.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class SetResidenceResponse extends BaseResponse {
    @SerializedName("updateStatus")
    private boolean mUpdateStatus;

    public boolean hasUpdated(){
        return mUpdateStatus;
    }
}
