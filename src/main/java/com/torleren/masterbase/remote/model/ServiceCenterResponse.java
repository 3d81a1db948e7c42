/*
 * Gson reply listing contact entries under phones, wxs, emails and facebooks, plus one service
 * URL. The getters return the stored fields directly, so callers must check each one for null.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Customer service contacts; each list stays null when its key is absent.
 */
public class ServiceCenterResponse extends BaseResponse {

    @SerializedName("phones")
    private List<String> mPhones;

    @SerializedName("wxs")
    private List<String> mWxs;

    @SerializedName("emails")
    private List<String> mEmails;

    @SerializedName("facebooks")
    private List<String> mFacebooks;

    @SerializedName("customerServiceUrl")
    private String mCustomerServiceUrl;

    public List<String> getPhones() {
        return mPhones;
    }

    public List<String> getWxs() {
        return mWxs;
    }

    public List<String> getEmails() {
        return mEmails;
    }

    public List<String> getFacebooks() {
        return mFacebooks;
    }

    public String getCustomerServiceUrl() {
        return mCustomerServiceUrl;
    }
}
