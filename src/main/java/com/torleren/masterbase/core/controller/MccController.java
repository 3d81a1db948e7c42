/*
 * Decides whether a newly reported mobile country code should lead to a notice. parseMcc checks
 * the code against the last noticed code kept in PrefSettings, broadcasts a change and resolves
 * the code to a location name through LocationController. It then checks cached orders from
 * OrderController to choose between an arrival notice for a purchased plan usable here and a
 * recommendation. isInServiceArea decides whether a plan covers a code, and getSupportedMcc
 * gathers every code the locations list. One shared instance is created lazily.
 */
package com.torleren.masterbase.core.controller;

import LocalBroadcastHolder.BroadcastSender;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.model.MccChangedResult;
import com.torleren.masterbase.core.model.NotificationType;
import com.torleren.masterbase.lite.LiteConfigurations;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.OrderState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MccController {
    private static final String LOG_TAG = "MccController";

    private static final String CHINA_MCC = "460";

    /**
     * Separator of the comma-joined mcc field in LocationModel.
     */
    public static final String SPLIT = ",";

    @SuppressLint("StaticFieldLeak")
    private static volatile MccController sMccController;

    private Context mContext;
    private PrefSettings mPrefSettings;
    private OrderController mOrderController;
    private LocationController mLocationController;

    private MccController(RedteaEngine engine,
                          OrderController orderController, LocationController locationController) {
        mContext = engine.getContext();
        mPrefSettings = engine.getPrefSettings();
        mOrderController = orderController;
        mLocationController = locationController;
    }

    /**
     * Double-checked locking; the arguments of later calls are ignored once the instance exists.
     */
    public static MccController getInstance(RedteaEngine engine,
                                            OrderController orderController, LocationController locationController) {
        if (sMccController == null) {
            synchronized (MccController.class) {
                if (sMccController == null) {
                    sMccController = new MccController(engine, orderController, locationController);
                }
            }
        }
        return sMccController;
    }

    /**
     * Collects distinct codes from all locations, using the asset fallback. Order is unspecified
     * because the codes pass through a HashSet. Returns null when no locations are available and
     * an empty list when none carry codes.
     */
    public List<String> getSupportedMcc() {
        List<LocationModel> locationModels = mLocationController.getAllLocationsFromCache(true);
        if (locationModels == null) {
            return null;
        }

        Set<String> set = new HashSet<>();

        String mcc;
        for (LocationModel model : locationModels) {
            if (model == null) {
                continue;
            }

            mcc = model.getMcc();
            if (mcc == null) {
                continue;
            }

            String[] ms = mcc.split(SPLIT);

            for (String m : ms) {
                if (m == null || m.isEmpty())
                    continue;
                set.add(m);
            }
        }

        return new ArrayList<>(set);
    }

    /**
     * Returns a NONE result unless the code is new, is not CHINA_MCC, maps to a named location and
     * airplane mode is off. The location name is set on the result once found, even when a later
     * check still returns NONE.
     */
    public MccChangedResult parseMcc(String mcc) {
        MccChangedResult result = MccChangedResult.typeOf(NotificationType.NONE);

        if (MccUtil.isEmptyMcc(mcc)) {
            Log.e(LOG_TAG, "parseMcc: mcc is empty");
            return result;
        }

        String lastNoticeMcc = mPrefSettings.getLastNoticeMcc();
        if (lastNoticeMcc.equals(mcc)) {
            Log.d(LOG_TAG, "parseMcc: mcc change same as before");
            return result;
        }

        // The code is stored and broadcast before the remaining checks, so a code filtered out
        // below is still remembered and not handled again until the code changes.
        mPrefSettings.setLastNoticeMcc(mcc);
        BroadcastSender.getInstance(mContext).sendBroadcast(new Intent("redtea.mcc_changed"));

        if (CHINA_MCC.equals(mcc)) {
            return result;
        }

        String locationName = mLocationController.getLocationNameByMcc(mcc);
        if (TextUtils.isEmpty(locationName)) {
            Log.e(LOG_TAG, "parseMcc: mcc change is nonsupport");
            return result;
        } else {
            result.setLocationName(locationName);
        }

        if (NetworkUtil.isAirplaneMode(mContext)) {
            Log.e(LOG_TAG, "parseMcc: mcc change is airplane mode");
            return result;
        }

        List<OrderModel> orderModels = mOrderController.getOrdersFromCache();
        OrderModel orderModel;
        if (orderModels != null && orderModels.size() > 0) {
            Log.d(LOG_TAG, "parseMcc: mcc change has order");
            // Returns ARRIVE with the first purchased order whose plan covers this code, provided
            // no order is enabled or being enabled (both ids 0). If no order qualifies, the last
            // iteration returns RECOMMEND.
            for (int i = 0; i < orderModels.size(); i++) {
                orderModel = orderModels.get(i);
                if (OrderState.PURCHASED.getState().equals(orderModel.getOrderState())
                        && isInServiceArea(orderModel.getDataPlan(), mcc)
                        && mOrderController.getEnabledOrderId() == 0
                        && mOrderController.getEnablingOrderId() == 0) {
                    Log.d(LOG_TAG, "parseMcc: mcc change has order in area");
                    return result.setOrderModel(orderModel).setType(NotificationType.ARRIVE);
                }

                // only recommend after loop finish
                if (i == orderModels.size() - 1) {
                    Log.d(LOG_TAG, "parseMcc: mcc change showNoticeInRecommend 1");
                    return result.setType(NotificationType.RECOMMEND);
                }
            }
        } else {
            Log.d(LOG_TAG, "parseMcc: mcc change showNoticeInRecommend 2");
            return result.setType(NotificationType.RECOMMEND);
        }

        return result;
    }

    public boolean isInServiceArea(PlanModel planModel, String mccCode) {
        return isInServiceArea(planModel, mccCode, false);
    }

    /**
     * When sNeedCheckMcc is off, every plan counts as in area, even a null one. Otherwise a plan
     * for location 2 is refused on a mainland code unless ignoreMainland is set. Coverage then
     * needs an exact match in the plan's mcc list.
     */
    public boolean isInServiceArea(PlanModel planModel, String mccCode, boolean ignoreMainland) {
        if (!LiteConfigurations.sNeedCheckMcc)
            return true;

        if (planModel == null)
            return false;

        if (planModel.getLocationId() == 2 && !ignoreMainland && MccUtil.isChinaMainland(mccCode)) {
            return false;
        }

        if (planModel.getMcc() != null
                && planModel.getMcc().size() > 0
                && !TextUtils.isEmpty(mccCode)) {
            for (String mcc : planModel.getMcc()) {
                if (mccCode.equals(mcc)) {
                    return true;
                }
            }
        }

        return false;
    }
}
