/*
 * Adds a free order id, a volume-control flag and one more error code to the profile reply.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class FreeOrderResponse extends GetProfileResponse {
  public int getFreeOrderId() {
    return mFreeOrderId;
  }

  public boolean isNeedVolumeControl() {
    return mNeedVolumeControl;
  }

  @SerializedName("freeOrderId")
  private int mFreeOrderId;

  /**
   * Stays true unless the JSON sets needVolumeControl, since Gson runs the implicit no-argument
   * constructor first.
   */
  @SerializedName("needVolumeControl")
  private boolean mNeedVolumeControl = true;

  public static final String ERROR_CODE_NO_PROFILE = "RT_ERROR_501";
}
