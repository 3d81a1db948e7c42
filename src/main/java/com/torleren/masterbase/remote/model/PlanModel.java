/*
 * Holds one purchasable plan that Gson decodes from JSON, with each field bound to a JSON key by
 * @SerializedName and exposed through plain getters and setters. A few getters work out their
 * result instead of returning the raw field. getCurrencySymbol substitutes a default symbol when
 * none was sent. getDuration fills in a fixed length for two plan types when the server sent zero.
 * getTag prefers the "tags" list over the "tag" list. The PLAN_TYPE_* constants are the int codes
 * that mType is compared against, and PlansResponse carries a list of these objects.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlanModel extends BaseModel {

    /**
     * Type codes held in mType. getDuration checks only PLAN_TYPE_FREE and
     * PLAN_TYPE_PILOT_PURCHASE, and mType starts as PLAN_TYPE_DAY.
     */
    public static final int PLAN_TYPE_DAY = 1;
    public static final int PLAN_TYPE_DATA = 2;
    public static final int PLAN_TYPE_DIRECTED_DATA = 3;
    public static final int PLAN_TYPE_FREE = 99;
    public static final int PLAN_TYPE_PILOT_PURCHASE = 100;
    public static final int PLAN_TYPE_PILOT = 999;

    /**
     * Int codes of the same kind as the value from isShippingActivate, which hands back the raw
     * int read from the "isShippingActivate" key rather than a boolean.
     */
    public static final int SHIPPING_ACTIVATE_NORMAL = 0;
    public static final int SHIPPING_ACTIVATE_PILOT = 1;
    public static final int SHIPPING_ACTIVATE_WIFI_PHYSICS_DATA = 2;
    /**
     * getCurrencySymbol returns this only when the "currencySymbol" key was absent or null, not
     * when it was an empty string.
     */
    private static final String PRICE_UNIT_DEFAULT = "￥";

    /**
     * getDuration reports this length for PLAN_TYPE_FREE and PLAN_TYPE_PILOT_PURCHASE plans whose
     * "duration" was zero or missing.
     */
    public static final int DURATION_FREE = 30;

    @SerializedName("bulkDiscount")
    private List<DiscountModel> mBulkDiscount;
    @SerializedName("currencySymbol")
    private String mCurrencySymbol;
    @SerializedName("dataPlanDescriptions")
    private List<PlanDescModel> mPlanDescriptions;
    /**
     * Filled from the "tag" key. getTag reads it only as a fallback when the "tags" list is null,
     * and no setter writes it.
     */
    @SerializedName("tag")
    private List<String> mTags;
    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("shortName")
    private String mShortName;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("shortDescription")
    private String mShortDescription;
    @SerializedName("price")
    private int mPrice;
    /**
     * Starts at PLAN_TYPE_DAY. An object built through the no-argument constructor therefore keeps
     * type 1 when the JSON has no "type" key.
     */
    @SerializedName("type")
    private int mType = PLAN_TYPE_DAY;

    @SerializedName("locationId")
    private int mLocationId;
    @SerializedName("locationName")
    private String mLocationName;

    @SerializedName("isShippingActivate")
    private int mIsShippingActivate;

    @SerializedName("minDays")
    private int mMinDays;
    @SerializedName("maxDays")
    private int mMaxDays;
    @SerializedName("directedApps")
    private List<DirectedAppModel> mDirectedApps;

    @SerializedName("logoUrl")
    private String mLogoUrl;

    @SerializedName("rat")
    private int mRat;
    /**
     * Bound to the JSON key "promotionId", although the getter and setter call it the promotion
     * type. Renaming the field leaves the key unchanged, but editing this annotation changes it.
     */
    @SerializedName("promotionId")
    private int mPromotionType;
    @SerializedName("promotionBannerUrl")
    private String mPromotionBannerUrl;
    @SerializedName("promoPrice")
    private int mPromoPrice;
    @SerializedName("hasPromo")
    private boolean mHasPromo;
    /**
     * Filled from the "tags" key, and setTag writes here too. getTag returns this list whenever it
     * is non-null, so a list set here always wins over mTags.
     */
    @SerializedName("tags")
    private List<String> mTag;

    @SerializedName("enableMccCondition")
    private int mEnableMccCondition;
    @SerializedName("needVolumeControl")
    private boolean mNeedVolumeControl;

    @SerializedName("mcc")
    private List<String> mMcc;

    @SerializedName("expirationDays")
    private int mExpirationDays;

    @SerializedName("duration")
    private int mDuration;

    @SerializedName("dataVolume")
    private int mDataVolume;

    @SerializedName("tariff")
    private String mTariff;

    @SerializedName("purchasedCount")
    private int mPurchasedCount;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("operator")
    private String mOperator;

    @SerializedName("netstandard")
    private String mNetstandard;

    public List<DiscountModel> getBulkDiscount() {
        return mBulkDiscount;
    }

    /**
     * Never returns null. A missing symbol yields PRICE_UNIT_DEFAULT, while any non-null value,
     * including an empty string, is passed through unchanged.
     */
    public String getCurrencySymbol() {
        if (mCurrencySymbol == null) {
            return PRICE_UNIT_DEFAULT;
        }
        return mCurrencySymbol;
    }

    public List<PlanDescModel> getDataPlanDescriptions() {
        return mPlanDescriptions;
    }

    public int getDataVolume() {
        return mDataVolume;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<DirectedAppModel> getDirectedApps() {
        return mDirectedApps;
    }

    /**
     * A value of zero means no duration was sent. Traces: mDuration 0 with mType 99 gives 30, and
     * 0 with mType 100 gives 30. 0 with mType 1 gives 0, and 7 with any type gives 7, because a
     * non-zero value is never replaced.
     */
    public int getDuration() {
        if (mDuration == 0) {
            if (mType == PLAN_TYPE_FREE || mType == PLAN_TYPE_PILOT_PURCHASE) {
                return DURATION_FREE;
            }
        }
        return mDuration;
    }

    public int getEnableMccCondition() {
        return mEnableMccCondition;
    }

    public int getExpirationDays() {
        return mExpirationDays;
    }

    public int getId() {
        return mId;
    }

    public int getLocationId() {
        return mLocationId;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public int getMaxDays() {
        return mMaxDays;
    }

    public List<String> getMcc() {
        return mMcc;
    }

    public int getMinDays() {
        return mMinDays;
    }

    public String getName() {
        return mName;
    }

    public String getNetstandard() {
        return mNetstandard;
    }

    public String getOperator() {
        return mOperator;
    }

    public int getPrice() {
        return mPrice;
    }

    public int getPromoPrice() {
        return mPromoPrice;
    }

    public String getPromotionBannerUrl() {
        return mPromotionBannerUrl;
    }

    public int getPromotionType() {
        return mPromotionType;
    }

    public int getPurchasedCount() {
        return mPurchasedCount;
    }

    public int getRat() {
        return mRat;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public String getShortName() {
        return mShortName;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * Returns the "tags" list if present, otherwise the "tag" list, and null when both are null.
     * An empty but non-null "tags" list is still returned and hides "tag".
     */
    public List<String> getTag() {
        if (mTag == null) {
            return mTags;
        } else {
            return mTag;
        }
    }

    public String getTariff() {
        return mTariff;
    }

    public int getType() {
        return mType;
    }

    public boolean hasPromo() {
        return mHasPromo;
    }

    public boolean isNeedVolumeControl() {
        return mNeedVolumeControl;
    }

    /**
     * Named like a boolean test but returns the raw int code, which can be matched against the
     * SHIPPING_ACTIVATE_* constants.
     */
    public int isShippingActivate() {
        return mIsShippingActivate;
    }

    public void setBulkDiscount(List<DiscountModel> bulkDiscount) {
        mBulkDiscount = bulkDiscount;
    }

    public void setCurrencySymbol(String currencySymbol) {
        mCurrencySymbol = currencySymbol;
    }

    /**
     * Writes the same field as setPlanDescriptions, so the two setters are interchangeable.
     */
    public void setDataPlanDescriptions(List<PlanDescModel> dataPlanDescriptions) {
        mPlanDescriptions = dataPlanDescriptions;
    }

    public void setDataVolume(int dataVolume) {
        mDataVolume = dataVolume;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDirectedApps(List<DirectedAppModel> directedApps) {
        mDirectedApps = directedApps;
    }

    /**
     * Setting 0 here turns the DURATION_FREE substitution in getDuration back on for the two types
     * it covers.
     */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setEnableMccCondition(int enableMccCondition) {
        mEnableMccCondition = enableMccCondition;
    }

    public void setExpirationDays(int expirationDays) {
        mExpirationDays = expirationDays;
    }

    public void setHasPromo(boolean hasPromo) {
        mHasPromo = hasPromo;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setLocationId(int locationId) {
        mLocationId = locationId;
    }

    public void setLocationName(String locationName) {
        mLocationName = locationName;
    }

    public void setLogoUrl(String logoUrl) {
        mLogoUrl = logoUrl;
    }

    public void setMaxDays(int maxDays) {
        mMaxDays = maxDays;
    }

    public void setMcc(List<String> mcc) {
        mMcc = mcc;
    }

    public void setMinDays(int minDays) {
        mMinDays = minDays;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNeedVolumeControl(boolean needVolumeControl) {
        mNeedVolumeControl = needVolumeControl;
    }

    public void setNetstandard(String netstandard) {
        mNetstandard = netstandard;
    }

    public void setOperator(String operator) {
        mOperator = operator;
    }

    /**
     * Same field as setDataPlanDescriptions; whichever of the two is called last wins.
     */
    public void setPlanDescriptions(List<PlanDescModel> mPlanDescriptions) {
        this.mPlanDescriptions = mPlanDescriptions;
    }

    public void setPrice(int price) {
        mPrice = price;
    }

    public void setPromoPrice(int promoPrice) {
        mPromoPrice = promoPrice;
    }

    public void setPromotionBannerUrl(String promotionBannerUrl) {
        mPromotionBannerUrl = promotionBannerUrl;
    }

    public void setPromotionType(int promotionType) {
        mPromotionType = promotionType;
    }

    public void setPurchasedCount(int purchasedCount) {
        mPurchasedCount = purchasedCount;
    }

    public void setRat(int rat) {
        mRat = rat;
    }

    public void setShippingActivate(int shippingActivate) {
        mIsShippingActivate = shippingActivate;
    }

    public void setShortDescription(String shortDescription) {
        mShortDescription = shortDescription;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setTag(List<String> tag) {
        mTag = tag;
    }

    public void setTariff(String tariff) {
        mTariff = tariff;
    }

    /**
     * getDuration decides its substitution on each call. Changing the type after a zero duration
     * was set therefore changes what getDuration reports.
     */
    public void setType(int type) {
        mType = type;
    }

}
