/*
 * Mutable pair of purchased day count and reduced price, both ints mapped to purchasedDays and
 * reducedPrice and 0 until set or read from JSON.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class DiscountModel extends BaseModel {

  public int getPurchasedDays() {
    return mPurchasedDays;
  }

  public int getReducedPrice() {
    return mReducedPrice;
  }

  public void setPurchasedDays(int purchasedDays) {
    mPurchasedDays = purchasedDays;
  }

  public void setReducedPrice(int reducedPrice) {
    mReducedPrice = reducedPrice;
  }

  @SerializedName("purchasedDays")
  private int mPurchasedDays;

  @SerializedName("reducedPrice")
  private int mReducedPrice;
}
