/*
 * Pairs a profile string with its list of ApnModel entries, read from the "profile" and "apns"
 * keys, and offers getters only.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileResource extends BaseModel {

    @SerializedName("profile")
    private String mProfile;
    @SerializedName("apns")
    private List<ApnModel> mApns;

    public List<ApnModel> getApns() {
        return mApns;
    }

    public String getProfile() {
        return mProfile;
    }

}
