/*
 * Content provider whose only real entry point is call(). A caller passes the method name and an
 * MCC string, and gets back a Bundle holding a boolean that says whether any valid order's data
 * plan lists that MCC. The lookup goes from the engine's master console to its order and soft-SIM
 * controllers, then scans the valid orders. The query, insert, update, delete and getType methods
 * do nothing and return null or zero.
 */
package com.torleren.roaming.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;

import java.util.List;

/**
 * 查询是否有订单的provider
 */
public class OrderMessageProvider extends ContentProvider {
    private static final String TAG = "OrderMessageProvider";
    /**
     * Bundle key under which call() stores the boolean answer.
     */
    private static final String KEY_IS_HAVE_VALID_ORDER = "is_have";
    private static final String METHOD_GET_VALID_ORDER = "getValidOrder";

    /**
     * For an unknown method or an empty arg, the Bundle comes back empty, so a caller using
     * getBoolean on the key gets the Bundle default of false, not an explicit answer.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        LogUtil.i(TAG, "call method: " + method);
        Bundle resultBundle = new Bundle();
        if (METHOD_GET_VALID_ORDER.equals(method)) {
            if (!TextUtils.isEmpty(arg)) {
                 boolean isHaveValid = isHaveValidOrderByMcc(arg);
                 resultBundle.putBoolean(KEY_IS_HAVE_VALID_ORDER, isHaveValid);
            }
        }
        return resultBundle;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * 根据mcc判断是否有有效订单
     *
     * @return boolean 是否有有效订单
     */
    private boolean isHaveValidOrderByMcc(String mcc) {
        // Each missing engine component returns false at once, so an engine that is not yet
        // initialised reports no valid order instead of throwing.
        MasterConsole masterConsole = RedteaEngine.getInstance().getMasterConsole();
        if (masterConsole == null) {
            LogUtil.e(TAG, "masterConsole == null");
            return false;
        }

        OrderController orderController = masterConsole.getOrderController();
        if (orderController == null) {
            LogUtil.e(TAG, "orderController == null");
            return false;
        }

        SoftSimController softSimController = masterConsole.getSoftSimController();
        if (softSimController == null) {
            LogUtil.e(TAG, "softSimController == null");
            return false;
        }

        List<OrderModel> validOrders = orderController.getValidOrders();
        if (validOrders == null || validOrders.isEmpty()) {
            LogUtil.e(TAG, "no validOrders");
            return false;
        }

        // The first plan whose MCC list contains the argument decides the result. For example, mcc
        // "460" matches a plan listing ["454", "460"]. Orders with no plan or no MCC list are
        // skipped, and if no order matches, the result is false.
        for (OrderModel orderModel : validOrders) {
            PlanModel plan = orderModel.getDataPlan();
            if (plan == null) {
                LogUtil.e(TAG, "dataPlan == null");
                continue;
            }

            List<String> planMccList = plan.getMcc();
            if (planMccList != null && planMccList.contains(mcc)) {
                LogUtil.i(TAG, "return true");
                return true;
            }
        }

        LogUtil.i(TAG, "return false");
        return false;
    }
}
