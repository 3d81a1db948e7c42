/*
 * Holds one location code record parsed from JSON. Gson fills each private field from the key
 * named in its SerializedName annotation, and the getters and setters read or replace those fields
 * with no checks or conversion.
 */
package com.torleren.roaming.model;

import com.google.gson.annotations.SerializedName;
import com.torleren.masterbase.remote.model.BaseModel;

public class TripadvisorCodeModel extends BaseModel {
    @SerializedName("code")
    private String mCode;
    @SerializedName("enName")
    private String mEnName;
    /**
     * A primitive int, so a record without geoId leaves it 0, while missing string keys leave
     * their fields null.
     */
    @SerializedName("geoId")
    private int mGeoId;
    @SerializedName("name")
    private String mName;
    @SerializedName("shortName")
    private String mShortName;

    public String getCode() {
        return mCode;
    }

    public String getEnName() {
        return mEnName;
    }

    public int getGeoId() {
        return mGeoId;
    }

    public String getName() {
        return mName;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public void setEnName(String mEnName) {
        this.mEnName = mEnName;
    }

    public void setGeoId(int mGeoId) {
        this.mGeoId = mGeoId;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setShortName(String mShortName) {
        this.mShortName = mShortName;
    }

}
