/*
 * Payment reply that, beyond PayResponse, carries currency name, payment order id, payment URL, a
 * paymentExtend string and a request string; all five are read-only and stay null when their JSON
 * keys are missing.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class CreatePaymentResponse extends PayResponse {
  @SerializedName("currencyName")
  private String mCurrencyName;

  @SerializedName("paymentExtend")
  private String mPaymentExtend;

  @SerializedName("paymentOrderId")
  private String mPaymentOrderId;

  @SerializedName("paymentUrl")
  private String mPaymentUrl;

  @SerializedName("requestStr")
  private String mRequestStr;

  public String getCurrencyName() {
    return mCurrencyName;
  }

  public String getPaymentExtend() {
    return mPaymentExtend;
  }

  public String getPaymentOrderId() {
    return mPaymentOrderId;
  }

  public String getPaymentUrl() {
    return mPaymentUrl;
  }

  public String getRequestStr() {
    return mRequestStr;
  }
}
