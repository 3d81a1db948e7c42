/*
 * Sorts orders by payment date, newest first, by comparing the second order's date to the first's;
 * equal dates give 0.
 */
package com.torleren.roaming.utils.comparator;

import com.torleren.masterbase.remote.model.OrderModel;

import java.util.Comparator;

/**
 * 按paymentDate降序排列
 *
 */
public class PaymentTimeComparator implements Comparator<OrderModel> {

    @Override
    public int compare(OrderModel o1, OrderModel o2) {
        Long paymentDay1 = o1.getPaymentDate();
        Long paymentDay2 = o2.getPaymentDate();
        return paymentDay2.compareTo(paymentDay1);
    }
}
