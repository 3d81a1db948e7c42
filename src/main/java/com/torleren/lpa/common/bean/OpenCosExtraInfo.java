/*
 * Holds one plan's notification and display texts, keyed by an order number, plus an enabled flag.
 * ExtraInfoProvider builds these objects from rows of its opencos_extra table and saves them back
 * there. Being Serializable through BaseModel lets a list of them travel inside a Bundle. The
 * @SerializedName keys fix the JSON names that toString prints.
 */
package com.torleren.lpa.common.bean;

import com.google.gson.annotations.SerializedName;

public class OpenCosExtraInfo extends BaseModel{
    @SerializedName("notificationTitle")
    private String mNotificationTitle;
    @SerializedName("notificationMessage")
    private String mNotificationMessage;
    @SerializedName("planSubTitle")
    private String mPlanSubTitle;
    @SerializedName("planTitle")
    private String mPlanTitle;
    @SerializedName("planDetail")
    private String mPlanDetail;
    @SerializedName("actionUri")
    private String mActionUri;
    private String mOrderNo;
    @SerializedName("simDisplayName")
    private String mSimDisplayName;
    @SerializedName("deviceId")
    private String mDeviceId;
    @SerializedName("accountId")
    private String mAccountId;
    @SerializedName("mcc")
    private String mMcc;
    @SerializedName("residence")
    private String mResidence;
    @SerializedName("brand")
    private String mBrand;
    @SerializedName("model")
    private String mModel;
    @SerializedName("osVersion")
    private String mOsVersion;
    @SerializedName("appVersion")
    private String mAppVersion;
    /**
     * Not a table column. ExtraInfoProvider sets it on each read by comparing mOrderNo with the
     * enabled profile's order number. It stays false when no profile is enabled.
     */
    private boolean mEnabled;

    public String getActionUri() {
        return mActionUri;
    }

    public String getNotificationMessage() {
        return mNotificationMessage;
    }

    public String getNotificationTitle() {
        return mNotificationTitle;
    }

    public String getOrderNo() {
        return mOrderNo;
    }

    public String getPlanDetail() {
        return mPlanDetail;
    }

    public String getPlanSubTitle() {
        return mPlanSubTitle;
    }

    public String getPlanTitle() {
        return mPlanTitle;
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    public void setActionUri(String actionUri) {
        mActionUri = actionUri;
    }

    public void setEnabled(boolean enable) {
        mEnabled = enable;
    }

    public void setNotificationMessage(String notificationMessage) {
        mNotificationMessage = notificationMessage;
    }

    public void setNotificationTitle(String notificationTitle) {
        mNotificationTitle = notificationTitle;
    }

    public void setOrderNo(String orderNo) {
        mOrderNo = orderNo;
    }

    public void setPlanDetail(String planDetail) {
        mPlanDetail = planDetail;
    }

    public void setPlanSubTitle(String planSubTitle) {
        mPlanSubTitle = planSubTitle;
    }

    public void setPlanTitle(String planTitle) {
        mPlanTitle = planTitle;
    }
}
