/*
 * Runs order requests on background tasks built as anonymous RetryRequestTask or RequestServerTask
 * subclasses. Each task is started immediately and not kept, so none can be cancelled from here.
 * Order listing reports to the caller's BizCallBack, held strongly through the captured final
 * parameter and null-checked before each call. Activation and over-data expiry pick the free-order
 * or regular controller call by type and discard the server's response.
 */
package com.torleren.roaming.biz.impl;

import android.annotation.SuppressLint;

import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.RetryRequestTask;
import com.torleren.masterbase.remote.model.ActivateResponse;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.OrdersResponse;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.biz.BizCallBack;
import com.torleren.roaming.biz.OrderBiz;
import com.torleren.roaming.utils.Global;

public class OrderBizImpl implements OrderBiz {

    @Override
    public void getOrders(BizCallBack<OrdersResponse> callback) {
        // Defaults checkProfile to true and, through the next overload, the retry count to 0.
        getOrders(true, callback);
    }

    @Override
    public void getOrders(boolean checkProfile, BizCallBack<OrdersResponse> callback) {
        getOrders(0, checkProfile, callback);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void getOrders(int retryTimes, final boolean checkProfile, final BizCallBack<OrdersResponse> bizCallBack) {
        new RetryRequestTask<OrdersResponse>(OrdersResponse.class, retryTimes) {
            @Override
            public OrdersResponse requestServer() {
                // checkProfile is passed through unchanged to the order controller.
                return Global.getMasterConsole().getOrderController().getOrders(checkProfile);
            }

            @Override
            public boolean onFailure(OrdersResponse response) {
                // With a callback, failure goes to onFail and true is returned; with none, the
                // superclass decides the result.
                if (bizCallBack != null) {
                    bizCallBack.onFail(response);
                    return true;
                }
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(OrdersResponse response) {
                if (bizCallBack != null) bizCallBack.onSucc(response);
            }

            @Override
            public void onPostExecute(OrdersResponse response) {
                // Here onOverRequest fires before the superclass handling, the reverse of the
                // register task's order in LoginBizImpl.
                if (bizCallBack != null) {
                    bizCallBack.onOverRequest();
                }
                super.onPostExecute(response);
            }
        }.start();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void activateOrder(final int orderId, final int type) {
        new RequestServerTask<ActivateResponse>(ActivateResponse.class) {
            @Override
            public ActivateResponse requestServer() {
                OrderController orderController = Global.getMasterConsole().getOrderController();
                // type 99 marks a free order
                return type == 99 ? orderController.activateFreeOrder(orderId) : orderController.activateOrder(orderId);
            }

            @Override
            public boolean onFailure(ActivateResponse response) {
                // The returned flag is the only failure handling; nothing reaches a caller.
                return true;
            }

            @Override
            public void onSuccess(ActivateResponse response) {

            }
        }.start();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void expireOrderForOverData(final int orderId, final int type, final float used) {
        new RequestServerTask<BaseResponse>(BaseResponse.class) {
            @Override
            public BaseResponse requestServer() {
                // The free-order path also sends the used-up order state; the regular path sends
                // only the id and the used amount.
                OrderController orderController = Global.getMasterConsole().getOrderController();
                // type 99 marks a free order
                return type == 99 ? orderController.expireFreeOrder(orderId, OrderState.USEDUP.getState(),used) : orderController.expireOrderForOverData(orderId,used);
            }

            @Override
            public boolean onFailure(BaseResponse response) {
                return true;
            }

            // Success is ignored, as with activation.
            @Override
            public void onSuccess(BaseResponse response) {

            }
        }.start();
    }
}
