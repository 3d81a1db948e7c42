/*
 * Holds the latest version as a string, a download URL, and a description list with one string per
 * entry of the JSON array. There are no setters, so only deserialization fills it.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateVersionResponse extends BaseResponse {

    @SerializedName("description")
    private List<String> mDescription;
    @SerializedName("downloadUrl")
    private String mDownloadUrl;
    @SerializedName("latestVersion")
    private String mLatestVersion;

    public List<String> getDescription() {
        return mDescription;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getLatestVersion() {
        return mLatestVersion;
    }

}
