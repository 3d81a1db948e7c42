/*
 * Fetches orders through OrderBizImpl.getOrders(false, ...) each time work is enqueued. Only the
 * success flag of a non-null result is logged; failure and over-request callbacks do nothing.
 */
package com.torleren.roaming.services;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrdersResponse;
import com.torleren.roaming.biz.BizCallBack;
import com.torleren.roaming.biz.impl.OrderBizImpl;

public class OrderJobIntentService extends JobIntentService {

    private static final String LOG_TAG = "OrderJobIntentService";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(LOG_TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(LOG_TAG, "onDestroy");
    }

    @Override
    public void onHandleWork(Intent intent) {
        LogUtil.i(LOG_TAG, "onHandleWork");
        new OrderBizImpl().getOrders(false, new BizCallBack<OrdersResponse>() {
            @Override
            public void onSucc(OrdersResponse result) {
                // A null result ends the callback without logging.
                if (null == result) {
                    return;
                }

                LogUtil.e(LOG_TAG, "getOrders result: " + result.mSuccess);
            }

            // Failures and over-request signals are ignored here; nothing is retried by this
            // service.
            @Override
            public void onFail(OrdersResponse result) {

            }

            @Override
            public void onOverRequest() {

            }
        });
    }

}
