/*
 * Mutable response holding the list of inland data plans and a description text. The setter stores
 * the given list reference as is, so later changes the caller makes to that list show through
 * getDataPlans.
 */
package com.torleren.masterbase.remote.model;

import java.util.List;

public class InlandDataPlanInfoResponse extends BaseResponse {
    private List<InlanDataPlanModel> dataPlans;
    private String inlandDataPlanDescription;

    public List<InlanDataPlanModel> getDataPlans() {
        return dataPlans;
    }

    public void setDataPlans(List<InlanDataPlanModel> dataPlans) {
        this.dataPlans = dataPlans;
    }

    public String getInlandDataPlanDescription() {
        return inlandDataPlanDescription;
    }

    public void setInlandDataPlanDescription(String inlandDataPlanDescription) {
        this.inlandDataPlanDescription = inlandDataPlanDescription;
    }
}
