/*
 * Reply to executing a payment, carrying a status string and currency name alongside the
 * BaseResponse fields.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class ExecutePaymentResponse extends BaseResponse {
  @SerializedName("currencyName")
  private String mCurrencyName;

  @SerializedName("status")
  private String mStatus;

  public String getCurrencyName() {
    return mCurrencyName;
  }

  public String getStatus() {
    return mStatus;
  }
}
