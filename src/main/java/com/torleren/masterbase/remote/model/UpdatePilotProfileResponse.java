/*
 * Carries an update-needed flag and a list of ProfileResource entries, each pairing a profile
 * string with its ApnModel list. The list is null when the "profileResources" key is absent.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdatePilotProfileResponse extends BaseResponse {

    @SerializedName("isNeedUpdate")
    private boolean mIsNeedUpdate;

    @SerializedName("profileResources")
    private List<ProfileResource> mResources;

    public List<ProfileResource> getResources() {
        return mResources;
    }

    public boolean isNeedUpdate() {
        return mIsNeedUpdate;
    }

}
