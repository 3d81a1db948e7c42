/*
 * Says whether an update is needed and, if so, where to download it and which version is latest,
 * read from the "needUpdate", "downloadUrl" and "latestVersion" keys.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class UpdatePilotPlmnResponse extends BaseResponse {

    @SerializedName("needUpdate")
    private boolean mNeedUpdate;

    @SerializedName("downloadUrl")
    private String mDownloadUrl;

    /**
     * An int here, unlike the String version in UpdateVersionResponse, so it can be compared
     * numerically.
     */
    @SerializedName("latestVersion")
    private int mLatestVersion;

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public int getLatestVersion() {
        return mLatestVersion;
    }

    public boolean isNeedUpdate() {
        return mNeedUpdate;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public void setLatestVersion(int latestVersion) {
        mLatestVersion = latestVersion;
    }

    public void setNeedUpdate(boolean needUpdate) {
        mNeedUpdate = needUpdate;
    }

}
