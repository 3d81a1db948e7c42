/*
 * Describes one location entry (name, continent, currency, imagery, promo flags and its list of
 * PlanModel plans) as read by Gson, plus a few values set only in code. Gson fills the annotated
 * fields through the public no-argument constructor. The ContinentType and String constructors
 * build entries that carry only a continent value or a section label. Most accessors return fields
 * as stored, but getMiniLogoUrl falls back to another field, and setDataPlanByIndex edits the held
 * plan list in place.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;
import com.torleren.masterbase.remote.model.enums.ContinentType;
import com.torleren.masterbase.remote.model.enums.LocationType;

import java.util.List;

public class LocationModel extends BaseModel {
    /**
     * Named id values for comparison with getId; the class itself never reads them.
     */
    public static final int ID_INVALID = -1;
    public static final int ID_MACAO = 2;
    public static final int ID_USA = 7;
    public static final int ID_GUAM = 1019;
    public static final int ID_SAIPAN = 1020;

    @SerializedName("continent")
    private String mContinent;

    @SerializedName("coverUrl")
    private String mCoverUrl;

    @SerializedName("currencyId")
    private String mCurrencyId;

    @SerializedName("currencySymbol")
    private String mCurrencySymbol;

    /**
     * Stored on its own; nothing in this class keeps it equal to the size of mDataPlans.
     */
    @SerializedName("dataPlanCount")
    private int mDataPlanCount;

    @SerializedName("dataPlanMinPrice")
    private int mDataPlanMinPrice;

    @SerializedName("dataPlanTotalPurchasedCount")
    private int mDataPlanTotalPurchasedCount;

    @SerializedName("dataPlans")
    private List<PlanModel> mDataPlans;

    @SerializedName("daypassDataplanDescription")
    private String mDaypassDataplanDescription;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("directedDataplanDescription")
    private String mDirectedDataplanDescription;

    @SerializedName("duration")
    private int mDuration;

    @SerializedName("hasPromo")
    private boolean mHasPromo;

    @SerializedName("id")
    private int mId;

    @SerializedName("isHit")
    private boolean mIsHit;

    @SerializedName("locationTariff")
    private String mLocationTariff;

    /**
     * Because Gson builds this class through its no-argument constructor, this initializer runs
     * first, so the value stays that of LocationType.DEFAULT when the JSON has no locationType
     * key.
     */
    @SerializedName("locationType")
    private int mLocationType = LocationType.DEFAULT.getValue();

    @SerializedName("logoUrl")
    private String mLogoUrl;

    @SerializedName("mcc")
    private String mMcc;

    @SerializedName("miniCoverUrl")
    private String mMiniCoverUrl;

    @SerializedName("miniDescription")
    private String mMiniDescription;

    @SerializedName("miniLogoUrl")
    private String mMiniLogoUrl;

    @SerializedName("name")
    private String mName;

    @SerializedName("promoSlogan")
    private String mPromoSlogan;

    private String mSection;

    public LocationModel() {
        super();
    }

    /**
     * Stores the enum's string value, so getContinent returns that string rather than the
     * ContinentType. A null continent makes the getValue call throw a NullPointerException.
     */
    public LocationModel(ContinentType continent) {
        this.mContinent = continent.getValue();
    }

    public LocationModel(String section) {
        this.mSection = section;
    }

    public String getContinent() {
        return mContinent;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getCurrencyId() {
        return mCurrencyId;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public int getDataPlanCount() {
        return mDataPlanCount;
    }

    public int getDataPlanMinPrice() {
        return mDataPlanMinPrice;
    }

    public int getDataPlanTotalPurchasedCount() {
        return mDataPlanTotalPurchasedCount;
    }

    public List<PlanModel> getDataPlans() {
        return mDataPlans;
    }

    public String getDayPassDataPlanDescription() {
        return mDaypassDataplanDescription;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDirectedDataplanDescription() {
        return mDirectedDataplanDescription;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getId() {
        return mId;
    }

    public String getLocationTariff() {
        return mLocationTariff;
    }

    public int getLocationType() {
        return mLocationType;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getMcc() {
        return mMcc;
    }

    public String getMiniDescription() {
        return mMiniDescription;
    }

    /**
     * Falls back only on null. With mMiniLogoUrl null and mMiniCoverUrl "b.png" it returns
     * "b.png", but an empty mMiniLogoUrl is returned as is. mMiniCoverUrl has no getter or setter
     * of its own, so this is the only way it is read.
     */
    public String getMiniLogoUrl() {
        return mMiniLogoUrl == null ? mMiniCoverUrl : mMiniLogoUrl;
    }

    public String getName() {
        return mName;
    }

    public String getPromoSlogan() {
        return mPromoSlogan;
    }

    public String getSection() {
        return mSection;
    }

    public boolean hasPromo() {
        return mHasPromo;
    }

    public boolean isHit() {
        return mIsHit;
    }

    public void setContinent(String continent) {
        this.mContinent = continent;
    }

    public void setCoverUrl(String coverUrl) {
        this.mCoverUrl = coverUrl;
    }

    /**
     * Replaces the plan inside the list object already held, which getDataPlans hands out
     * directly, so anyone holding that list sees the change. mDataPlans must be non-null and index
     * must lie from 0 to size minus 1, or List.set throws; with three plans, index 3 fails.
     */
    public void setDataPlanByIndex(int index, PlanModel plan) {
        mDataPlans.set(index, plan);
    }

    public void setDataPlanCount(int count) {
        this.mDataPlanCount = count;
    }

    public void setDataPlanMinPrice(int price) {
        this.mDataPlanMinPrice = price;
    }

    public void setDataPlanTotalPurchasedCount(int count) {
        this.mDataPlanTotalPurchasedCount = count;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later setDataPlanByIndex calls
     * write into that same list.
     */
    public void setDataPlans(List<PlanModel> mDataPlans) {
        this.mDataPlans = mDataPlans;
    }

    public void setDescription(String desc) {
        this.mDescription = desc;
    }

    public void setDuration(int days) {
        this.mDuration = days;
    }

    public void setHasPromo(boolean hasPromo) {
        this.mHasPromo = hasPromo;
    }

    public void setHit(boolean hit) {
        this.mIsHit = hit;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setLocationTariff(String locationTariff) {
        this.mLocationTariff = locationTariff;
    }

    public void setLocationType(int locationType) {
        this.mLocationType = locationType;
    }

    public void setLogoUrl(String logoUrl) {
        this.mLogoUrl = logoUrl;
    }

    public void setMcc(String mcc) {
        this.mMcc = mcc;
    }

    public void setMiniDescription(String mMiniDescription) {
        this.mMiniDescription = mMiniDescription;
    }

    public void setMiniLogoUrl(String miniLogoUrl) {
        this.mMiniLogoUrl = miniLogoUrl;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPromoSlogan(String sloagn) {
        this.mPromoSlogan = sloagn;
    }

    public void setSection(String section) {
        this.mSection = section;
    }
}
