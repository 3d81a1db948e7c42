/*
 * Pairs an int type with a list of plans; both can be replaced later through setters.
 */
package com.torleren.roaming.model;

import com.torleren.masterbase.remote.model.PlanModel;

import java.util.List;

public class DataPackageModel {
    private int mType;
    private List<PlanModel> mPlanModelList;

    /**
     * Stores the given list itself, so later changes the caller makes to that list show through
     * getPlanModelList.
     */
    public DataPackageModel(int type, List<PlanModel> planModelList) {
        this.mType = type;
        this.mPlanModelList = planModelList;
    }

    public List<PlanModel> getPlanModelList() {
        return mPlanModelList;
    }

    public int getType() {
        return mType;
    }

    public void setPlanModelList(List<PlanModel> planModelList) {
        this.mPlanModelList = planModelList;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
