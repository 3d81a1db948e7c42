/*
 * Holds a page URL and an update flag from the "pageUrl" and "hasUpdate" keys; a missing flag
 * reads as false.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class SplashPageResponse extends BaseResponse {

    @SerializedName("pageUrl")
    private String mPageUrl;

    @SerializedName("hasUpdate")
    private boolean mHasUpdate;

    public String getPageUrl() {
        return mPageUrl;
    }

    public boolean isHasUpdate() {
        return mHasUpdate;
    }

}
