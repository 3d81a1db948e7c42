/*
 * Contract for fetching orders with an optional retry count and profile check, and for activating
 * or expiring an order by its id and type.
 */
package com.torleren.roaming.biz;

import com.torleren.masterbase.remote.model.OrdersResponse;

public interface OrderBiz {
    void getOrders(BizCallBack<OrdersResponse> callback);

    void getOrders(boolean checkProfile, BizCallBack<OrdersResponse> callback);

    void getOrders(int retryTimes, boolean checkProfile, BizCallBack<OrdersResponse> callback);

    void activateOrder(int orderId, int orderType);

    void expireOrderForOverData(int orderId, int orderType, float used);
}
