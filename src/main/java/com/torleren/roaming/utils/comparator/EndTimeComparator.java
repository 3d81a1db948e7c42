/*
 * Sorts orders by end time, earliest first, fetching both end times from the global master
 * console's order controller on every comparison, so a sort makes two lookups per compare.
 */
package com.torleren.roaming.utils.comparator;

import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.utils.Global;

import java.util.Comparator;

/**
 * 按订单有效期结束时间升序排列
 *
 */
public class EndTimeComparator implements Comparator<OrderModel> {
    @Override
    public int compare(OrderModel o1, OrderModel o2) {
        OrderController orderApi = Global.getMasterConsole().getOrderController();
        Long endDate1 = orderApi.getOrderEndTimeNoCheck(o1);
        Long endDate2 = orderApi.getOrderEndTimeNoCheck(o2);
        return endDate1.compareTo(endDate2);
    }
}
