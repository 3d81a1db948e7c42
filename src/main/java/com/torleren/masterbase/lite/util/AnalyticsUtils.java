/*
 * Reports data usage per order to the server. uploadUsage waits for soft SIM initialization, then
 * starts a request task. That task builds the usage list from the orders currently in use and
 * posts it through the analytics controller. The server's result is dropped on both success and
 * failure.
 */
package com.torleren.masterbase.lite.util;

import android.content.Context;

import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.AnalyticsOrderModel;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.virtual.softsim.client.imsi.ImsiTrafficStats;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsUtils {
    /**
     * Builds one entry for each in-use order that has traffic stats reporting zero or more usage.
     * Orders with no stats or with negative usage are skipped, so the list can be shorter than the
     * order list or empty, but it is never null. Example: orders A (usage 500), B (no stats) and C
     * (usage -1) give a single entry, A with 500.
     */
    private static List<AnalyticsOrderModel> getUsingOrders() {
        List<AnalyticsOrderModel> analyticsOrderModels = new ArrayList<>();

        List<OrderModel> orders = Global.getUsingOrders();
        if (orders != null && !orders.isEmpty()) {
            for (OrderModel orderModel : orders) {
                AnalyticsOrderModel analyticsOrderModel = new AnalyticsOrderModel();
                analyticsOrderModel.setOrderId(orderModel.getOrderId());
                orderModel.getDataPlan();
                ImsiTrafficStats imsiTrafficStats = Global.getOrderController().getImsiTrafficStatsByOrderId(orderModel.getOrderId());
                if (imsiTrafficStats != null) {
                    long useData = imsiTrafficStats.getUsage();
                    if (useData >= 0) {
                        analyticsOrderModel.setVolumeUsage(useData);
                        analyticsOrderModels.add(analyticsOrderModel);
                    }
                }
            }
        }

        return analyticsOrderModels;
    }

    public static void uploadUsage(Context context) {
        SoftSimUtil.asyncDoAfterInitialize(new Runnable() {
            @Override
            public void run() {
                new RequestServerTask<BaseResponse>(BaseResponse.class) {
                    @Override
                    protected BaseResponse requestServer() {
                        // getUsingOrders runs inside requestServer, so usage is read when the
                        // request is made after initialization, not when uploadUsage is called.
                        return Global.getAnalyticsController().uploadUsage(getUsingOrders());
                    }

                    @Override
                    protected void onSuccess(BaseResponse result) {
                    }

                    @Override
                    protected boolean onFailure(BaseResponse result) {
                        // The failure result is neither logged nor retried here.
                        return true;
                    }
                }.start();
            }
        });
    }
}
