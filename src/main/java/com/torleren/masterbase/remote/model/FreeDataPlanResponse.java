/*
 * Reply holding an optional PlanModel and a receiveLimited flag; Gson leaves the plan null and the
 * flag false when their keys are absent, and setters let code overwrite both.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class FreeDataPlanResponse extends BaseResponse {

  public PlanModel getDataPlan() {
    return mDataPlan;
  }

  public boolean isReceiveLimited() {
    return mReceiveLimited;
  }

  public void setDataPlan(PlanModel dataPlan) {
    mDataPlan = dataPlan;
  }

  public void setReceiveLimited(boolean receiveLimited) {
    mReceiveLimited = receiveLimited;
  }

  @SerializedName("dataPlan")
  private PlanModel mDataPlan;

  @SerializedName("receiveLimited")
  private boolean mReceiveLimited;
}
