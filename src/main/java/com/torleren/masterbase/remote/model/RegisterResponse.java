/*
 * Holds the identity returned by registration: client id, user id, device id, token, a user level
 * and a residence string. All are bound by @SerializedName and read through getters only.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse extends BaseResponse {

    @SerializedName("clientId")
    private String mClientId;

    @SerializedName("uid")
    private String mUid;

    @SerializedName("deviceId")
    private String mDeviceId;

    @SerializedName("token")
    private String mToken;

    @SerializedName("uidLevel")
    private int mUidLevel;

    @SerializedName("residence")
    private String mResidence;

    public RegisterResponse() {
        super();
    }

    /**
     * Builds a response locally from three known values. clientId and residence stay null and
     * uidLevel stays 0, since no setters exist to fill them later.
     */
    public RegisterResponse(String deviceId, String token, String uid) {
        super();
        mDeviceId = deviceId;
        mToken = token;
        mUid = uid;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getResidence() {
        return mResidence;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    public int getUidLevel() {
        return mUidLevel;
    }

}
