/*
 * Orders activated orders by enable time, latest first, then by start date, earliest first; the
 * result is 0 only when both values match.
 */
package com.torleren.roaming.utils.comparator;

import com.torleren.masterbase.core.util.OrderEnableTimeUtil;
import com.torleren.masterbase.remote.model.OrderModel;

import java.util.Comparator;

/**
 * Activated 状态的order排序规则
 */
public class ActivatedOrderComparator implements Comparator<OrderModel> {

    @Override
    public int compare(final OrderModel order1, final OrderModel order2) {
        long enableTime1 = OrderEnableTimeUtil.getOrderEnableTime(order1);
        long enableTime2 = OrderEnableTimeUtil.getOrderEnableTime(order2);

        // Example: enable times 100 and 200 give 1, putting the order enabled at 200 ahead; equal
        // enable times fall through to the start-date check.
        if (enableTime1 < enableTime2) {
            return 1;
        } else if (enableTime1 > enableTime2) {
            return -1;
        }

        long startdate1 = order1.getStartDate();
        long startdate2 = order2.getStartDate();
        if (startdate1 > startdate2) {
            return 1;
        } else if (startdate1 < startdate2) {
            return -1;
        }
        return 0;
    }
}
