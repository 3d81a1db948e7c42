/*
 * Profile reply listing APNs, directed and white-listed apps, plus data volume, expiration date,
 * purchase days, type and a profile string; the getters return the lists themselves.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetProfileResponse extends BaseResponse {
  public List<ApnModel> getApns() {
    return mApns;
  }

  public int getDataVolume() {
    return mDataVolume;
  }

  public List<DirectedAppModel> getDirectedApps() {
    return mDirectedApps;
  }

  public long getExpirationDate() {
    return mExpirationDate;
  }

  public float getPluto() {
    return mPluto;
  }

  public long getPurchaseDays() {
    return mPurchaseDays;
  }

  public String getResource() {
    return mResource;
  }

  public int getType() {
    return mType;
  }

  public List<DirectedAppModel> getWhiteListApps() {
    return mWhiteListApps;
  }

  /**
   * Declared as ArrayList, so Gson builds an ArrayList, while getApns exposes it as a List.
   */
  @SerializedName("apns")
  private ArrayList<ApnModel> mApns;

  @SerializedName("dataVolume")
  private int mDataVolume;

  @SerializedName("directedApps")
  private List<DirectedAppModel> mDirectedApps;

  @SerializedName("expirationDate")
  private long mExpirationDate;

  /**
   * Stays 1.0f when the JSON has no pluto key, because Gson runs the implicit no-argument
   * constructor.
   */
  @SerializedName("pluto")
  private float mPluto = 1.0f;

  @SerializedName("purchaseDays")
  private long mPurchaseDays;

  /**
   * Read from the profile key, though exposed through getResource.
   */
  @SerializedName("profile")
  private String mResource;

  @SerializedName("type")
  private int mType;

  @SerializedName("whiteListApps")
  private List<DirectedAppModel> mWhiteListApps;
}
