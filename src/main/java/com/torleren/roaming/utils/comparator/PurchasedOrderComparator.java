/*
 * Sorts purchased orders by payment date, newest first, through explicit comparisons of primitive
 * longs.
 */
package com.torleren.roaming.utils.comparator;

import com.torleren.masterbase.remote.model.OrderModel;

import java.util.Comparator;

/**
 * Purchased 状态的order排序规则
 */
public class PurchasedOrderComparator implements Comparator<OrderModel> {

    //按paymentDate 降序
    @Override
    public int compare(final OrderModel o1, final OrderModel o2) {
        long paymentDate1 = o1.getPaymentDate();
        long paymentDate2 = o2.getPaymentDate();

        // E.g. dates 100 and 200 return 1, so the order paid at 200 comes first; equal dates give
        // 0.
        if (paymentDate1 < paymentDate2) {
            return 1;
        } else if (paymentDate1 > paymentDate2) {
            return -1;
        } else {
            return 0;
        }
    }
}
