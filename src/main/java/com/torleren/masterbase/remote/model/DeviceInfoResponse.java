/*
 * Reply holding one residence string besides the shared BaseResponse fields; null if absent.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInfoResponse extends BaseResponse {
  @SerializedName("residence")
  private String mResidence;

  public String getResidence() {
    return mResidence;
  }
}
