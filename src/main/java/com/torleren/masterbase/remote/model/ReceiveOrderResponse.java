/*
 * Wraps one Order decoded from the "obj" key; the order carries only an id string.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class ReceiveOrderResponse extends BaseResponse {

    @SerializedName("obj")
    private Order mOrder;

    public class Order {
        private String mOrderId;

        private Order() {}

        public String getOrderId() {
            return mOrderId;
        }

        public void setOrderId(String orderId) {
            this.mOrderId = orderId;
        }
    }

    public Order getOrder() {
        return mOrder;
    }

    public void setOrder(Order order) {
        this.mOrder = order;
    }
}
