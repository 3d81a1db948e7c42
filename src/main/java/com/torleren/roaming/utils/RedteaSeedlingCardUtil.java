/*
 * Sends roaming status events to the seedling card service through
 * SeedlingTool.updateIntelligentData. Each sender builds a JSONObject body and wraps it in
 * IntelligentData with the current time, a numeric id and a type string. Each one returns at once
 * when Global.isGlobal() is true. The free-plan event reports whether a free order can be received
 * inside the given location's area, and the dismiss event carries fixed values. The package event
 * carries the event type and, for types 1 and 2, the order number, MCC list and status taken from
 * the order.
 */
package com.torleren.roaming.utils;

import android.content.Context;

import com.oplus.pantanal.seedling.intelligent.IntelligentData;
import com.oplus.pantanal.seedling.util.SeedlingTool;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.BaseModel;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.SeedingCardEventBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RedteaSeedlingCardUtil {

    private static final String LOG_TAG = "RedteaSeedingCardUtil";
    public static final int STATUS_DEFAULT = -1;
    public static final int STATUS_PURCHASED = 0;
    public static final int STATUS_ACTIVATED = 1;
    public static final int STATUS_EXPIRED = 2;

    /**
     * Fills the passed body in place and returns it, or returns null when the order or its data
     * plan is missing. Status is 0 for type 1 and 1 for any other type, so type 2 gives 1.
     */
    private static SeedingCardEventBody getCardBody(SeedingCardEventBody cardBody,
            OrderModel orderModel, int type) {
        if (orderModel == null) {
            LogUtil.d(LOG_TAG, "setCardBody： orderModel is null");
            return null;
        }
        PlanModel planModel = orderModel.getDataPlan();
        if (planModel == null) {
            LogUtil.d(LOG_TAG, "setCardBody： dataPlan is null");
            return null;
        }
        cardBody.setOrderNo(orderModel.getOrderNo());
        cardBody.setMccList(planModel.getMcc());
        cardBody.setStatus(type == 1 ? 0 : 1);
        return cardBody;
    }

    public static boolean isInArea(LocationModel locationModel) {
        boolean b = LocationUtil.isInArea(locationModel);
        LogUtil.i(LOG_TAG, String.format("is in area %b", b));
        return b;
    }

    /**
     * Whether a free order can be received and the location is in the area.
     */
    private static boolean isShowFreeOrderReceiver(LocationModel locationModel) {
        // Uses Global.sContext rather than a passed context, and because of && the area check runs
        // only when a free order can be received.
        return OrderUtils.canReceiveFakeOrder(Global.sContext) && isInArea(locationModel);
    }

    public static void sendFreePlanIntent(Context context, LocationModel locationModel) {
        if (Global.isGlobal()) {
            return;
        }
        LogUtil.d(LOG_TAG, "sendFreePlanIntent  ");
        JSONObject hasFreeDataPlanBody = new JSONObject();
        // If the flag cannot be put, the error is logged and the event is still sent with the body
        // as it stands.
        try {
            hasFreeDataPlanBody.put("hasFreeDataPlan", isShowFreeOrderReceiver(locationModel));
        } catch (JSONException e) {
            LogUtil.d(LOG_TAG, e.getMessage());
        }
        IntelligentData intelligentData = new IntelligentData(System.currentTimeMillis(),
                11102, "FREE_PACKAGE_DATA"
                , hasFreeDataPlanBody, null
                , null);
        LogUtil.d(LOG_TAG, "sendFreePlanIntent" + intelligentData);
        SeedlingTool.INSTANCE.updateIntelligentData(context, intelligentData);
    }

    public static void sendLimitCardDismiss(Context context) {
        if (Global.isGlobal()) {
            return;
        }
        LogUtil.d(LOG_TAG, "sendLimitCardDismiss  ");
        JSONObject limitDismissBody = new JSONObject();
        try {
            limitDismissBody.put("intent_id", 25111012);
            limitDismissBody.put("policy_name", "OUTBOUND_NETWORK_RECOMMEND_NEED_RECHARGE");
            limitDismissBody.put("is_exited", true);
        } catch (JSONException e) {
            LogUtil.d(LOG_TAG, e.getMessage());
        }
        IntelligentData intelligentData = new IntelligentData(System.currentTimeMillis(),
                20104, "INTENT"
                , limitDismissBody, null
                , null);
        LogUtil.d(LOG_TAG, "sendLimitCardDismiss" + intelligentData);
        SeedlingTool.INSTANCE.updateIntelligentData(context, intelligentData);
    }

    public static void sendLimitMessageIntent(Context context, int type, OrderModel model) {
        if (Global.isGlobal()) {
            return;
        }
        LogUtil.d(LOG_TAG, "sendLimitMessageIntent type=  " + type);
        try {
            JSONObject object = new JSONObject();
            object.put("packageEvent", type);
            SeedingCardEventBody body = new SeedingCardEventBody();
            // Only types 1 and 2 carry an eventBody; other types send packageEvent alone, and a
            // missing order or plan also leaves eventBody out.
            if (type == 1
                    || type == 2) {
                BaseModel cardBody = getCardBody(body, model, type);
                if (cardBody != null) {
                    // The body's toString output must be valid JSON. If parsing fails, the catch
                    // below logs it and no event is sent at all, unlike the other two senders.
                    object.put(
                            "eventBody",
                            new JSONObject(cardBody.toString())
                    );
                }
            }
            IntelligentData intelligentData = new IntelligentData(System.currentTimeMillis(),
                    11103, "PACKAGE_EVENT"
                    , object, null
                    , null);
            LogUtil.d(LOG_TAG, "sendLimitMessageIntent " + intelligentData);
            SeedlingTool.INSTANCE.updateIntelligentData(context, intelligentData);
        } catch (JSONException e) {
            LogUtil.d(LOG_TAG, e.getMessage());
        }
    }
}
