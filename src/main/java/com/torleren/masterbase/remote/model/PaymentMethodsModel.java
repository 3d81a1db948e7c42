/*
 * Describes one payment method as read by Gson (id, names, tag, logo and a nested PaymentInfo),
 * with getters and setters that store and return values unchanged. PaymentInfo holds the list of
 * app package names and the client launch type string for that method.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentMethodsModel extends BaseModel {

    @SerializedName("logoUrl")
    private String mLogoUrl;

    /**
     * An int, so it reads 0 when the JSON omits paymentId.
     */
    @SerializedName("paymentId")
    private int mPaymentId;

    /**
     * Null when the paymentInfo key is absent, so callers reading its fields must check it first.
     */
    @SerializedName("paymentInfo")
    private PaymentInfo mPaymentInfo;

    @SerializedName("paymentName")
    private String mPaymentName;

    @SerializedName("subtitleName")
    private String mSubtitleName;

    @SerializedName("tagName")
    private String mTagName;

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public int getPaymentId() {
        return mPaymentId;
    }

    public PaymentInfo getPaymentInfo() {
        return mPaymentInfo;
    }

    public String getPaymentName() {
        return mPaymentName;
    }

    public String getSubtitleName() {
        return mSubtitleName;
    }

    public String getTagName() {
        return mTagName;
    }

    public void setLogoUrl(String mLogoUrl) {
        this.mLogoUrl = mLogoUrl;
    }

    public void setPaymentId(int mPaymentId) {
        this.mPaymentId = mPaymentId;
    }

    public void setPaymentInfo(PaymentInfo mPaymentInfo) {
        this.mPaymentInfo = mPaymentInfo;
    }

    public void setPaymentName(String mPaymentName) {
        this.mPaymentName = mPaymentName;
    }

    public void setSubtitleName(String subtitleName) {
        this.mSubtitleName = subtitleName;
    }

    public void setTagName(String tagName) {
        this.mTagName = tagName;
    }

    /**
     * Declared as an inner, non-static class, so code that creates one with new needs an enclosing
     * PaymentMethodsModel, as in model.new PaymentInfo(). Its setter keeps the given package list
     * reference rather than a copy.
     */
    public class PaymentInfo {

        @SerializedName("appPackageNameList")
        private List<String> mAppPackageNameList;

        @SerializedName("clientLaunchType")
        private String mClientLaunchType;

        public List<String> getAppPackageNameList() {
            return mAppPackageNameList;
        }

        public String getClientLaunchType() {
            return mClientLaunchType;
        }

        public void setAppPackageNameList(List<String> mAppPackageNameList) {
            this.mAppPackageNameList = mAppPackageNameList;
        }

        public void setClientLaunchType(String mClientLaunchType) {
            this.mClientLaunchType = mClientLaunchType;
        }
    }
}
