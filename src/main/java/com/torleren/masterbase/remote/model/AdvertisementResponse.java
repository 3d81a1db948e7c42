/*
 * Wraps the reply's advertisements array as a list, which stays null when the JSON omits that key.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvertisementResponse extends BaseResponse {
  @SerializedName("advertisements")
  private List<AdvertisementModel> mAdvertisements;

  public List<AdvertisementModel> getAdvertisements() {
    return mAdvertisements;
  }
}
