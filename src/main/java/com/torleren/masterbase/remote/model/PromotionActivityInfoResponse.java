/*
 * Carries a flag for loading response data, a flag for redirecting, and the redirect target.
 * Missing boolean keys leave both flags false.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class PromotionActivityInfoResponse extends BaseResponse {

    @SerializedName("needLoadResponseData")
    private boolean mIsNeedLoadResponseData;

    @SerializedName("needRedirect")
    private boolean mIsNeedRedirect;

    /**
     * Bound to the JSON key "uri", not "redirectUri", and stays null when the server sends no
     * target.
     */
    @SerializedName("uri")
    private String mRedirectUri;

    @SerializedName("displayData")
    private String mDisplayData;

    public String getRedirectUri() {
        return mRedirectUri;
    }

    public boolean isNeedLoadResponseData() {
        return mIsNeedLoadResponseData;
    }

    public boolean isNeedRedirect() {
        return mIsNeedRedirect;
    }

    public void setNeedLoadResponseData(boolean needLoadResponseData) {
        mIsNeedLoadResponseData = needLoadResponseData;
    }

    public void setNeedRedirect(boolean needRedirect) {
        mIsNeedRedirect = needRedirect;
    }

    public void setRedirectUri(String redirectUri) {
        mRedirectUri = redirectUri;
    }

}
