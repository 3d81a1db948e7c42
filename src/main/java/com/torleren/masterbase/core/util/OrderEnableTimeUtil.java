/*
 * Records when each order was enabled, in a private shared-preferences file. Keys take the form
 * "enable_time_<orderId>_<planType>", so order 42 with plan type 2 uses "enable_time_42_2".
 * saveOrderEnableTime stores the current time under that key, getOrderEnableTime reads it back and
 * gives 0 when absent, and clear wipes every entry.
 */
package com.torleren.masterbase.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;

public class OrderEnableTimeUtil {

    private static final String PREF_NAME = "enable_time";
    private static final String SPLIT = "_";
    private static final String KEY_ORDER_ENABLE_TIME = "enable_time";

    private OrderEnableTimeUtil() {

    }

    public static void saveOrderEnableTime(OrderModel orderModel) {
        long time = DateUtil.currentTimeMillis();
        String key = keyOrderEnableTime(orderModel);
        putLong(key, time);
    }

    public static long getOrderEnableTime(OrderModel orderModel) {
        String key = keyOrderEnableTime(orderModel);
        long time = getLong(key);
        return time;
    }

    /**
     * Returns null for a null order, a non-positive id or a missing plan; the save and read
     * methods pass that null key on to preferences unchanged.
     */
    private static String keyOrderEnableTime(OrderModel orderModel) {
        if (orderModel == null) {
            return null;
        }
        int orderId = orderModel.getOrderId();
        if (orderId <= 0) {
            return null;
        }
        PlanModel dataPlan = orderModel.getDataPlan();
        if (dataPlan == null) {
            return null;
        }
        int type = dataPlan.getType();
        return KEY_ORDER_ENABLE_TIME + SPLIT + orderId + SPLIT + type;
    }

    private static SharedPreferences getPrefs() {
        return RedteaEngine.getInstance().getContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static long getLong(String key) {
        return getPrefs().getLong(key, 0L);
    }

    private static void putLong(String key, long value) {
        // apply() queues the write asynchronously, so the call returns before the value is saved
        // to disk.
        getPrefs().edit().putLong(key, value).apply();
    }

    public static void clear() {
        getPrefs().edit().clear().apply();
    }
}
