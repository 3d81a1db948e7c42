/*
 * Gson maps the endTime, orderStatus and startTime JSON keys into read-only fields here, next to
 * the success and error fields inherited from BaseResponse.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class ActivateResponse extends BaseResponse {
  @SerializedName("endTime")
  private long mEndTime;

  @SerializedName("orderStatus")
  private String mOrderStatus;

  @SerializedName("startTime")
  private long mStartTime;

  public long getEndTime() {
    return mEndTime;
  }

  public String getOrderStatus() {
    return mOrderStatus;
  }

  public long getStartTime() {
    return mStartTime;
  }
}
