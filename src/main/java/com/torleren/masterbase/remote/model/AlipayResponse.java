/*
 * Payment reply that adds just the requestStr string to what PayResponse carries.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class AlipayResponse extends PayResponse {
  @SerializedName("requestStr")
  private String mRequestStr;

  public String getRequestStr() {
    return mRequestStr;
  }
}
