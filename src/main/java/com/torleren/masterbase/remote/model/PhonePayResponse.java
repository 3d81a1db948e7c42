/*
 * Extends PayResponse, so one payload yields orderId and orderNo alongside its own currencyName
 * and requestStr strings, which are readable only through getters.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class PhonePayResponse extends PayResponse {

    @SerializedName("currencyName")
    private String mCurrencyName;

    @SerializedName("requestStr")
    private String mRequestStr;

    public String getCurrencyName() {
        return mCurrencyName;
    }

    public String getRequestStr() {
        return mRequestStr;
    }
}
