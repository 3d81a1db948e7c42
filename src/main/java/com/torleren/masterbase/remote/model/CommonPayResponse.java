/*
 * Payment reply with currency name, payment order id and request string on top of PayResponse,
 * matching the fields and JSON keys of AliGlobalResponse.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class CommonPayResponse extends PayResponse {
  @SerializedName("currencyName")
  private String mCurrencyName;

  @SerializedName("paymentOrderId")
  private String mPaymentOrderId;

  @SerializedName("requestStr")
  private String mRequestStr;

  public String getCurrencyName() {
    return mCurrencyName;
  }

  public String getPaymentOrderId() {
    return mPaymentOrderId;
  }

  public String getRequestStr() {
    return mRequestStr;
  }
}
