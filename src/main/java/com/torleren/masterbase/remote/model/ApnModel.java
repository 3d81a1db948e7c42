/*
 * Read-only APN name paired with its mccMnc string, both filled from JSON; GetProfileResponse
 * holds these in its apns list.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class ApnModel extends BaseModel {
  @SerializedName("apn")
  private String mApn;

  @SerializedName("mccMnc")
  private String mMccMnc;

  public String getApn() {
    return mApn;
  }

  public String getMccMnc() {
    return mMccMnc;
  }
}
