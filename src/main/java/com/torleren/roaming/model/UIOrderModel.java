/*
 * Wraps an order with an empty-string params tag and a separate remaining-data text that stays
 * null until setRemainDataContent is called.
 */
package com.torleren.roaming.model;

import com.torleren.masterbase.remote.model.OrderModel;

public class UIOrderModel extends UIModel<String, OrderModel> {
    private String mRemainData;

    public UIOrderModel(OrderModel orderModel) {
        super("", orderModel);
    }

    public String getRemainDataContent() {
        return mRemainData;
    }

    public void setRemainDataContent(String content) {
        this.mRemainData = content;
    }
}
