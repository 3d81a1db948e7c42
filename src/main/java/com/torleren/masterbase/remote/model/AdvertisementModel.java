package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

/**
 * One banner: its image (URL or local image name) and the URI opened on a click. Local banners
 * are built on the device and open without a network.
 */
public class AdvertisementModel extends BaseModel {

    /**
     * The id is 0 when the key is absent.
     */
    @SerializedName("id")
    private int mId;

    @SerializedName("advertUrl")
    private String mAdvertUrl;

    @SerializedName("parserUri")
    private String mParserUri;

    @SerializedName("locationId")
    private int mLocationId;

    /**
     * This field has no SerializedName. Local banners set it on the device, and a server reply
     * leaves it false unless it sends a key with the field's own name.
     */
    private boolean mIsLocalBanner;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getAdvertUrl() {
        return mAdvertUrl;
    }

    public void setAdvertUrl(String advertUrl) {
        mAdvertUrl = advertUrl;
    }

    public String getParserUri() {
        return mParserUri;
    }

    public void setParserUri(String parserUri) {
        mParserUri = parserUri;
    }

    /**
     * There is no setter, so locationId comes only from the JSON and is 0 when absent.
     */
    public int getLocationId() {
        return mLocationId;
    }

    public boolean getIsLocalBanner() {
        return mIsLocalBanner;
    }

    public void setIsLocalBanner(boolean isLocalBanner) {
        mIsLocalBanner = isLocalBanner;
    }
}
