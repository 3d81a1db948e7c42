/*
 * Classifies orders by state and plan, computes their time bounds, checks whether the current
 * network lies in a plan's area, and tracks the order being enabled. The overloads taking an id
 * look the order up in the cached "redtea_orders" entry; the overloads taking a model compare its
 * state string with OrderState values. The enabling-state methods write both the preference
 * settings and static fields in Constants. resetEnablingState sets all three back to -1.
 */
package com.torleren.masterbase.core.util;

import android.content.Context;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.lite.util.Constants;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.OrderState;

import java.util.List;

public class OrderUtil {

    /**
     * One day in milliseconds; MIN below is one minute in milliseconds.
     */
    private static final long Day = 24L * 3600L * 1000L;
    private static final long MIN = 60L * 1000L;
    /**
     * Shared static cache handle, reassigned from the given context on every id lookup.
     */
    private static CacheUtil sCacheUtil;

    /**
     * True only if some cached order with this id is ACTIVATED; an invalid id returns false before
     * the cache is read.
     */
    public static boolean isActivated(Context context, int orderId) {
        sCacheUtil = CacheUtil.getInstance(context);
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return false;
        }
        sCacheUtil = CacheUtil.getInstance(context);
        List<OrderModel> orders = RemoteUtil.toOrderModels(sCacheUtil.get("redtea_orders"));
        if (orders != null && orders.size() > 0) {
            for (OrderModel orderModel : orders) {
                if (orderModel == null) {
                    continue;
                }
                if (orderModel.getOrderId() == orderId && isActivated(orderModel)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same lookup as isActivated(Context, int), but matches the PURCHASED state.
     */
    public static boolean isPurchased(Context context, int orderId) {
        sCacheUtil = CacheUtil.getInstance(context);
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return false;
        }
        sCacheUtil = CacheUtil.getInstance(context);
        List<OrderModel> orders = RemoteUtil.toOrderModels(sCacheUtil.get("redtea_orders"));
        if (orders != null && orders.size() > 0) {
            for (OrderModel orderModel : orders) {
                if (orderModel == null) {
                    continue;
                }
                if (orderModel.getOrderId() == orderId && isPurchased(orderModel)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ACTIVATED, PURCHASED 两类订单都需要向卡池申请 profile
    public static boolean shouldGetProfile(String orderState) {
        return OrderState.PURCHASED.getState().equals(orderState)
                || OrderState.ACTIVATED.getState().equals(orderState);
    }

    // ACTIVATED 的订单需要向卡池申请 profile
    // PURCHASED 的订单仅在套餐的 isShippingActivate 为 0 时需要
    public static boolean shouldGetProfile(OrderModel orderModel) {
        // Needs a non-null order, and for PURCHASED orders a non-null data plan as well.
        String orderState = orderModel.getOrderState();
        if (OrderState.ACTIVATED.getState().equals(orderState)) {
            return true;
        } else if (OrderState.PURCHASED.getState().equals(orderState)) {
            int isShippingActivate = orderModel.getDataPlan().isShippingActivate();
            return isShippingActivate == 0;
        }
        return false;
    }

    public static boolean isActivated(OrderModel orderModel) {
        return OrderState.ACTIVATED.getState().equals(orderModel.getOrderState());
    }

    public static boolean isPurchased(OrderModel orderModel) {
        return OrderState.PURCHASED.getState().equals(orderModel.getOrderState());
    }

    /**
     * Adds the purchased days for plans other than type 99, or the plan's duration in minutes for
     * type 99, to the start date. A start date below 1 means the order has not started, and the
     * current time is used instead. Example: start 1,000,000 with 3 days gives 1,000,000 + 3 ×
     * 86,400,000 = 260,200,000; a type-99 plan of 30 minutes adds 1,800,000.
     */
    public static long calcEndTime(OrderModel order) {
        if (order == null) {
            return -1L;
        }
        PlanModel dataPlan = order.getDataPlan();
        if (dataPlan == null) {
            return -1L;
        }
        long startTime = order.getStartDate();
        if (startTime < 1L) {
            startTime = DateUtil.currentTimeMillis();
        }
        if (dataPlan.getType() != 99) {
            long days = order.getPurchasedDays();
            return startTime + days * Day;
        } else {
            long minutes = dataPlan.getDuration();
            return startTime + minutes * MIN;
        }
    }

    /**
     * Adds the plan's expiration days to the payment date, e.g. 7 days adds 604,800,000 ms. A null
     * order gives -1, but a missing plan throws.
     */
    public static long calcExpirationDate(OrderModel order) {
        if (order == null) {
            return -1L;
        }
        long startTime = order.getPaymentDate();
        return startTime + order.getDataPlan().getExpirationDays() * Day;
    }

    /**
     * Joins the fields with "_", e.g. (7, imsi, 100f) gives "7_<imsi>_100.0". parseExpiredFreeName
     * splits a name back on "_".
     */
    public static String createExpiredFreeName(int orderId, String imsi, float totalMb) {
        return orderId + "_" + imsi + "_" + totalMb;
    }

    public static String[] parseExpiredFreeName(String expiredFreeName) {
        return expiredFreeName.split("_");
    }

    /**
     * @return 1:normal, 2:data volume
     */
    public static int getOrderType(OrderModel orderModel) {
        // A missing plan counts as type 1 (normal); a null order throws.
        PlanModel dataPlan = orderModel.getDataPlan();
        return dataPlan != null ? dataPlan.getType() : 1;
    }

    /**
     * True for every state that follows activation: ACTIVATED, EXPIRED and USEDUP.
     */
    public static boolean hasActivated(String orderState) {
        return OrderState.ACTIVATED.getState().equals(orderState)
                || OrderState.EXPIRED.getState().equals(orderState)
                || OrderState.USEDUP.getState().equals(orderState);
    }

    public static boolean isDataVolumeOrder(OrderModel orderModel) {
        return getOrderType(orderModel) == 2;
    }

    /**
     * Null-safe; an order counts as free when its plan has type 99.
     */
    public static boolean isFreeOrder(OrderModel orderModel) {
        return orderModel != null && PlanUtil.isFreePlan(orderModel.getDataPlan());
    }

    /**
     * @return 是否在套餐使用范围
     */
    public static boolean isInTargetArea(Context context, OrderModel order) {
        // Reads the current MCC of SIM slots 0 and 1. A plan with location id 2 is rejected when
        // both slots report a mainland China MCC. Otherwise the order is in the area when either
        // MCC appears in the plan's MCC list, and a null or empty list gives false.
        if (context == null || order == null) {
            return false;
        }
        PlanModel plan = order.getDataPlan();
        if (plan == null) {
            return false;
        }
        String mcc1 = TelephonyUtil.getCurrentMcc(context, 0);
        String mcc2 = TelephonyUtil.getCurrentMcc(context, 1);
        if (plan.getLocationId() == 2
                && MccUtil.isChinaMainland(mcc1)
                && MccUtil.isChinaMainland(mcc2)) {
            return false;
        }
        List<String> mccList = plan.getMcc();
        return mccList != null
                && !mccList.isEmpty()
                && (mccList.contains(mcc1) || mccList.contains(mcc2));
    }

    /**
     * State 100 marks the start of enabling; it is written to the preference settings and, with
     * the order id, to Constants.
     */
    public static void startEnablingState(int orderId) {
        RedteaEngine.getInstance().getPrefSettings().setEnablingState(100);
        setEnablingState(orderId, 100);
    }

    public static void resetEnablingState() {
        RedteaEngine.getInstance().getPrefSettings().setEnablingState(-1);
        Constants.sEnablingOrderId = -1;
        Constants.sCurrentEnablingSimState = -1;
    }

    /**
     * Updates only the static Constants fields, not the preference settings.
     */
    public static void setEnablingState(int orderId, int state) {
        Constants.sEnablingOrderId = orderId;
        Constants.sCurrentEnablingSimState = state;
    }
}
