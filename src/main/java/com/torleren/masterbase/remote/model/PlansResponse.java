/*
 * Wraps the plan list and the location that the server returns together, which Gson decodes from
 * the "dataPlans" and "location" keys.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlansResponse extends BaseResponse {

    @SerializedName("dataPlans")
    private List<PlanModel> mDataPlans;

    @SerializedName("location")
    private LocationModel mLocation;

    public List<PlanModel> getDataPlans() {
        return mDataPlans;
    }

    public LocationModel getLocation() {
        return mLocation;
    }

    /**
     * Replaces one entry in place. The list must be non-null and mutable, with an element at
     * index, or List.set throws.
     */
    public void setDataPlanByIndex(int index, PlanModel dataPlanModel) {
        mDataPlans.set(index, dataPlanModel);
    }

    public void setDataPlans(List<PlanModel> dataPlans) {
        mDataPlans = dataPlans;
    }

    public void setLocation(LocationModel location) {
        mLocation = location;
    }

}
