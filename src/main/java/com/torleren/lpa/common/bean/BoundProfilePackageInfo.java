/*
 * Extends the bound profile package with order and plan details, which Gson fills from the JSON
 * keys named in the SerializedName annotations. Only the activation code, order number and display
 * name have setters here, so callers can overwrite them after parsing; the other added fields are
 * only read through getters.
 */
package com.torleren.lpa.common.bean;

import com.google.gson.annotations.SerializedName;

import io.vsim.profile.bean.BoundProfilePackage;

import activation.ActivationCode;

public class BoundProfilePackageInfo extends BoundProfilePackage {

    /**
     * Has no SerializedName annotation, unlike the other added fields, so callers attach it
     * through setActivationCode.
     */
    private ActivationCode mActivationCode;

    @SerializedName("matchingId")
    private String mMatchingId;

    @SerializedName("apn")
    private String mApn;

    @SerializedName("expirationTime")
    private long mExpirationTime;

    @SerializedName("dataVolume")
    private long mDataVolume;

    @SerializedName("simDisplayName")
    private String mSimDisplayName;

    @SerializedName("orderNo")
    private String mOrderNo;

    /**
     * Mapped from the JSON key startTim exactly as spelled, which differs from the getter name
     * getStartTime.
     */
    @SerializedName("startTim")
    private long mStartTime;

    @SerializedName("bizType")
    private int mBizType;

    public ActivationCode getActivationCode() {
        return mActivationCode;
    }

    public String getApn() {
        return mApn;
    }

    public int getBizType() {
        return mBizType;
    }

    public long getDataVolume() {
        return mDataVolume;
    }

    public long getExpirationTime() {
        return mExpirationTime;
    }

    public String getMatchingId() {
        return mMatchingId;
    }

    public String getOrderNo() {
        return mOrderNo;
    }

    public String getSimDisplayName() {
        return mSimDisplayName;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setActivationCode(ActivationCode code) {
        mActivationCode = code;
    }

    public void setOrderNo(String orderNo) {
        mOrderNo = orderNo;
    }

    public void setSimDisplayName(String simDisplayName) {
        mSimDisplayName = simDisplayName;
    }
}
