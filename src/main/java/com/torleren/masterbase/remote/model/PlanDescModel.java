/*
 * Holds one plan description line (icon URL, short title, text and an int type matched against the
 * TYPE_ constants), built either by Gson or by one of its two constructors.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class PlanDescModel extends BaseModel {
    /**
     * Values compared with getType; nothing here limits mType to them.
     */
    public static final int TYPE_DATA = 1;
    public static final int TYPE_APP = 2;
    public static final int TYPE_COUNTRY = 3;
    public static final int TYPE_TIPS = 4;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("iconUrl")
    private String mIconUrl;

    @SerializedName("shortTitle")
    private String mShortTitle;

    @SerializedName("type")
    private int mType;

    /**
     * Leaves mType at 0, which matches none of the TYPE_ constants, until setType is called.
     */
    public PlanDescModel(String iconUrl, String shortTitle, String description) {
        this.mIconUrl = iconUrl;
        this.mShortTitle = shortTitle;
        this.mDescription = description;
    }

    /**
     * Same as the three-argument constructor but also sets the type; for example, passing TYPE_APP
     * makes getType() return 2.
     */
    public PlanDescModel(int type, String iconUrl, String shortTitle, String description) {
        this.mIconUrl = iconUrl;
        this.mShortTitle = shortTitle;
        this.mDescription = description;
        this.mType = type;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getShortTitle() {
        return mShortTitle;
    }

    public int getType() {
        return mType;
    }

    public void setDescription(String desc) {
        this.mDescription = desc;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setShortTitle(String shortTitle) {
        this.mShortTitle = shortTitle;
    }

    public void setType(int type) {
        this.mType = type;
    }

}
