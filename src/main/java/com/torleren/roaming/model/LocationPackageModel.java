/*
 * Holds one location package entry: a title, a plan, a purchased-day count and a
 * LocationPackageType. Only the plan can be replaced after construction.
 */
package com.torleren.roaming.model;

import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.model.enums.LocationPackageType;

public class LocationPackageModel extends LocationPackageBaseModel {
    private String mTitle;
    private PlanModel mPlanModel;
    private int mPurchasedDay;
    private LocationPackageType mType;

    /**
     * Chains through the next constructor with purchasedDay -1, which getPurchasedDay then
     * returns.
     */
    public LocationPackageModel(PlanModel planModel, LocationPackageType type) {
        this(planModel, -1, type);
    }

    /**
     * Chains with an empty title, so getTitle returns an empty string, not null, for objects built
     * through these shorter constructors.
     */
    public LocationPackageModel(PlanModel planModel, int purchasedDay, LocationPackageType type) {
        this("", planModel, purchasedDay, type);
    }

    public LocationPackageModel(String title, PlanModel planModel, int purchasedDay, LocationPackageType type) {
        this.mTitle = title;
        this.mPlanModel = planModel;
        this.mPurchasedDay = purchasedDay;
        this.mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public PlanModel getPlanModel() {
        return mPlanModel;
    }

    public void setPlanModel(PlanModel planModel) {
        this.mPlanModel = planModel;
    }

    public int getPurchasedDay() {
        return mPurchasedDay;
    }

    public LocationPackageType getType() {
        return mType;
    }
}
