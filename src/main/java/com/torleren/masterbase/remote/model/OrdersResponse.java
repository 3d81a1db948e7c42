package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the orders query: paid orders and free orders in separate lists.
 */
public class OrdersResponse extends BaseResponse {

    /**
     * Each list is null when its key is missing, so check both before iterating.
     */
    @SerializedName("orders")
    private List<OrderModel> mOrders;

    @SerializedName("freeOrders")
    private List<OrderModel> mFreeOrders;

    public List<OrderModel> getOrders() {
        return mOrders;
    }

    public List<OrderModel> getFreeOrders() {
        return mFreeOrders;
    }
}
