/*
 * Wraps the paymentMethods array of a BaseResponse payload as a list of PaymentMethodsModel
 * entries; the setter replaces the whole list reference without copying it.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentMethodsResponse extends BaseResponse {

    @SerializedName("paymentMethods")
    private List<PaymentMethodsModel> mPaymentMethods;

    public List<PaymentMethodsModel> getPaymentMethods() {
        return mPaymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethodsModel> paymentMethods) {
        this.mPaymentMethods = paymentMethods;
    }
}
