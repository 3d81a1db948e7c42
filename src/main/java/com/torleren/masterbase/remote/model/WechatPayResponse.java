/*
 * Gson model of the prepay reply, adding to PayResponse the appid, partnerid, prepayid, noncestr,
 * timestamp, package and sign fields and a requestStr. All are kept as strings and exposed
 * read-only.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat prepay reply: the fields of the pay request handed to the WeChat app.
 */
public class WechatPayResponse extends PayResponse {
    @SerializedName("appid")
    private String mAppid;

    @SerializedName("partnerid")
    private String mPartnerid;

    @SerializedName("prepayid")
    private String mPrepayid;

    @SerializedName("noncestr")
    private String mNoncestr;

    @SerializedName("timestamp")
    private String mTimestamp;

    @SerializedName("package")
    private String mPackageValue;

    @SerializedName("sign")
    private String mSign;

    @SerializedName("requestStr")
    private String mRequestStr;

    public String getAppid() {
        return mAppid;
    }

    public String getPartnerid() {
        return mPartnerid;
    }

    public String getPrepayid() {
        return mPrepayid;
    }

    public String getNoncestr() {
        return mNoncestr;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public String getPackageValue() {
        return mPackageValue;
    }

    public String getSign() {
        return mSign;
    }

    public String getRequestStr() {
        return mRequestStr;
    }
}
