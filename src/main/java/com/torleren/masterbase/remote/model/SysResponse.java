/*
 * Holds values the server returns for a client: client and request ids, a salt string, a key
 * string, two expiry values and the server time. Each field has a getter and a setter that pass
 * the value through with no checks or conversion.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class SysResponse extends BaseResponse {

    @SerializedName("clientId")
    private String mClientId;

    @SerializedName("requestId")
    private String mRequestId;

    @SerializedName("md5Salt")
    private String mMd5Salt;

    @SerializedName("aesKey")
    private String mAesKey;

    /**
     * Stored as a long, like serverTime, while expiredSecond is an int. Their units are whatever
     * the server sends, and this class never relates the three values to each other.
     */
    @SerializedName("expiredTime")
    private long mExpiredTime;

    @SerializedName("expiredSecond")
    private int mExpiredSecond;

    @SerializedName("serverTime")
    private long mServerTime;

    public String getAesKey() {
        return mAesKey;
    }

    public String getClientId() {
        return mClientId;
    }

    public int getExpiredSecond() {
        return mExpiredSecond;
    }

    public long getExpiredTime() {
        return mExpiredTime;
    }

    public String getMd5Salt() {
        return mMd5Salt;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public long getServerTime() {
        return mServerTime;
    }

    public void setAesKey(String aesKey) {
        mAesKey = aesKey;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setExpiredSecond(int expiredSecond) {
        mExpiredSecond = expiredSecond;
    }

    public void setExpiredTime(long expiredTime) {
        mExpiredTime = expiredTime;
    }

    public void setMd5Salt(String md5Salt) {
        mMd5Salt = md5Salt;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public void setServerTime(long serverTime) {
        mServerTime = serverTime;
    }

}
