/*
 * Applies finished order states from a broadcast bundle to the cached order list. onReceive maps
 * each ICCID key to a saved order id, first from the regular mapping and then from the free one.
 * It keeps only states that are finished and not ERROR. updateOrders writes each kept state onto
 * the matching cached order, removes the saved prefs for that id and saves the list. If one of the
 * updated orders is the enabled or enabling order, it resets the enabled state.
 */
package com.torleren.roaming.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// 监听 Order 状态改变的 Broadcast（extras 以 ICCID 为 key）
public class UnUsefulReceiver extends BroadcastReceiver {
    private static final String TAG = "UnUsefulReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }

        LogUtil.d(TAG, "onReceive");
        PrefSettings prefSettings = PrefSettings.getInstance(Global.sContext);
        Set<String> iccids = data.keySet();
        List<OrderInfo> list = new ArrayList<>();
        for (String iccid : iccids) {
            boolean isFree = false;
            // 0 means no regular mapping. The free mapping is then tried and the entry is marked
            // free, even if that lookup also gives 0; such an entry is dropped by the check below.
            int orderId = prefSettings.getOrderIdForIccid(iccid);
            if (orderId == 0) {
                orderId = prefSettings.getFreeOrderIdForIccid(iccid);
                isFree = true;
            }
            if (orderId > 0) {
                String state = data.getString(iccid);
                OrderState orderState = OrderState.of(state);
                if (orderState != OrderState.ERROR && OrderState.isFinish(orderState.getState())) {
                    list.add(new OrderInfo(orderId, isFree, state));
                }
            }
        }

        updateOrders(list);
    }

    private void updateOrders(List<OrderInfo> orders) {
        OrderController orderController = Global.getMasterConsole().getOrderController();
        PrefSettings prefSettings = PrefSettings.getInstance(Global.sContext);

        // With an empty or missing cache the method returns before any prefs are removed, so the
        // collected states are lost.
        List<OrderModel> orderList = orderController.getOrdersFromCache();
        if (orderList == null || orderList.size() == 0) {
            return;
        }

        boolean isMainActivity = false;
        // Falls back to the enabling order id when there is no enabled id above 0.
        int enabledId = prefSettings.getEnabledOrderId();
        if (enabledId <= 0) {
            enabledId = prefSettings.getEnablingOrderId();
        }
        int enabledPlanType = 0;
        if (enabledId > 0) {
            // The plan type is read only when there is an id to compare; otherwise it stays 0.
            enabledPlanType = prefSettings.getUsefulType();
        }

        for (OrderInfo info : orders) {
            for (OrderModel order : orderList) {
                // A match needs the same id and a free flag that agrees with whether the plan type
                // is 99.
                if (!info.is(order)) {
                    continue;
                }

                LogUtil.d(TAG, String.format("Update order[%s] %s --> %s", order.getOrderId(),
                        order.getOrderState(), info.mState));
                order.setOrderState(info.mState);
                if (info.mIsFree) {
                    prefSettings.removeFreeOrderPrefForId(info.mOrderId);
                } else {
                    prefSettings.removeOrderPrefForId(info.mOrderId);
                }

                // Once one updated order is found to be the enabled one, the flag stays true and
                // no further checks are made.
                if (!isMainActivity && enabledId > 0) {
                    isMainActivity = info.is(enabledId, enabledPlanType);
                    if (isMainActivity) {
                        LogUtil.d(TAG, "The order is enabled");
                    }
                }
            }
        }

        // The whole list is saved even when no order matched.
        orderController.saveOrders(orderList);

        if (isMainActivity) {
            resetEnableStatus();
        }
    }

    private void resetEnableStatus() {
        LogUtil.d(TAG, "resetEnableStatus");
        OrderController orderController = Global.getMasterConsole().getOrderController();
        Utils.dismissNotice(258);
        orderController.resetEnabled(Global.sContext);
    }


    /**
     * Holds one finished order state from the broadcast: the order id, whether it came from the
     * free mapping, and the raw state string.
     */
    public static class OrderInfo {
        int mOrderId;
        boolean mIsFree;
        String mState;

        public OrderInfo(int orderId, boolean isFree, String state) {
            mOrderId = orderId;
            mIsFree = isFree;
            mState = state;
        }

        public boolean is(OrderModel order) {
            // Requires the order to have a data plan, because its type is read directly.
            return is(order.getOrderId(), order.getDataPlan().getType());
        }

        /**
         * Example: an OrderInfo for id 12 with the free flag gives true for is(12, 99) and false
         * for is(12, 5). A non-free OrderInfo for id 12 gives false for is(12, 99).
         */
        public boolean is(int orderId, int planType) {
            if (mOrderId != orderId) {
                return false;
            }

            // 99: free plan type
            return mIsFree == (planType == 99);
        }
    }
}
