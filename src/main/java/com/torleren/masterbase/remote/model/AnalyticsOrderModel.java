/*
 * Mutable order id and volume usage pair; setters fill it, and Gson reads and writes it under the
 * orderId and volumeUsage keys.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class AnalyticsOrderModel extends BaseModel {

  public int getOrderId() {
    return mOrderId;
  }

  public long getVolumeUsage() {
    return mVolumeUsage;
  }

  public void setOrderId(int orderId) {
    mOrderId = orderId;
  }

  public void setVolumeUsage(long volumeUsage) {
    mVolumeUsage = volumeUsage;
  }

  @SerializedName("orderId")
  private int mOrderId;

  @SerializedName("volumeUsage")
  private long mVolumeUsage;
}
