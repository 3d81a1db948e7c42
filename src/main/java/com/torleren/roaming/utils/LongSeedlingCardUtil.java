package com.torleren.roaming.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.provider.RedTeaSeedlingCardWidgetProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Data of the long seedling card: the destination (mcc, country) that the card shows, the order
 * that serves it and that order's state, with the link the card opens.
 */
public class LongSeedlingCardUtil {

    private static final String LOG_TAG = "LongSeedlingCardUtil";

    private static final String KEY_LAUNCHER_ICON = "launcher_icon";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_LINK = "location_list_uri";
    private static final String KEY_ORDER_ID = "orderId";
    private static final String KEY_PLAN_TITLE = "planTitle";
    private static final String KEY_END_DATE = "endDate";
    private static final String KEY_STATE = "state";
    private static final String KEY_IS_IN_DESTINATION = "isInDestination";

    /** Order type that ServiceDetailActivity reads as a free order. */
    private static final int ORDER_TYPE_FREE = 99;

    private LongSeedlingCardUtil() {
    }

    /**
     * Card data for the destination: an order opens its detail page, no order opens the home page
     * for the mcc.
     */
    public static JSONObject getLongCardMessage(Context context, String mcc, String country,
                                                OrderModel order) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A resource reference given as text for the card to resolve, not a resource id.
            jsonObject.put(KEY_LAUNCHER_ICON, "@drawable/icon_fanzai");
            // The key comes from the provider, so the provider and this data share one name.
            jsonObject.put(RedTeaSeedlingCardWidgetProvider.KEY_MCC, mcc);
            jsonObject.put(KEY_COUNTRY, country);
            if (order == null) {
                jsonObject.put(KEY_LINK, String.format(Constants.QUICKFUNCTION_DPLINK, mcc));
            } else {
                PlanModel plan = order.getDataPlan();
                // Free plans get type 99; any plan that is not free gives 0.
                int type = PlanUtil.isFreePlan(plan) ? ORDER_TYPE_FREE : 0;
                // ROUTE_DETAIL is filled with the order id, the type and the mcc, in that order.
                jsonObject.put(KEY_LINK, String.format(Constants.ROUTE_DETAIL,
                        order.getOrderId(), type, mcc));
                jsonObject.put(KEY_ORDER_ID, order.getOrderId());
                jsonObject.put(KEY_PLAN_TITLE, order.getPlanTitle());
                jsonObject.put(KEY_END_DATE, order.getEndDate());
            }
        } catch (JSONException e) {
            // Keys put before the failure stay in the object. The error is logged at debug level
            // only, so builds that are not debuggable drop it.
            LogUtil.d(LOG_TAG, e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Puts the order's state for the mcc into the card data (RedteaSeedlingCardUtil.STATUS_*): no
     * order, or one whose plan does not cover the mcc, is the default state; an expired order is
     * expired. Also tells whether the device is in the destination now.
     */
    public static void judgeState(JSONObject jsonObject, OrderModel order, String mcc) {
        // The default stays when there is no order, when the plan misses the mcc, or when the
        // order is neither expired, activated nor purchased.
        int state = RedteaSeedlingCardUtil.STATUS_DEFAULT;
        if (order != null && coversMcc(order, mcc)) {
            // Expiry is checked first, so an expired order shows as expired even if it also counts
            // as activated or purchased.
            if (OrderUtils.isExpireOrder(order)) {
                state = RedteaSeedlingCardUtil.STATUS_EXPIRED;
            } else if (OrderUtil.isActivated(order)) {
                state = RedteaSeedlingCardUtil.STATUS_ACTIVATED;
            } else if (OrderUtil.isPurchased(order)) {
                state = RedteaSeedlingCardUtil.STATUS_PURCHASED;
            }
        }
        try {
            jsonObject.put(KEY_STATE, state);
            // True only for a non-empty mcc equal to the current one.
            jsonObject.put(KEY_IS_IN_DESTINATION, !TextUtils.isEmpty(mcc)
                    && mcc.equals(Global.getCurrentMcc()));
        } catch (JSONException e) {
            LogUtil.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Refreshes the card for the destination it last showed (the mcc and country kept in
     * PrefSettings); nothing when there is no card or no destination yet.
     */
    public static void updateLongSeedlingCardState(SeedlingCard seedlingCard) {
        if (seedlingCard == null) {
            return;
        }
        // Uses Global.sContext, not a caller's context, so that context has to be set before this
        // runs.
        PrefSettings prefSettings = PrefSettings.getInstance(Global.sContext);
        String mcc = prefSettings.getLongSeedlingCardMcc();
        if (TextUtils.isEmpty(mcc)) {
            LogUtil.d(LOG_TAG, "updateLongSeedlingCardState: no destination");
            return;
        }
        // Only the mcc is checked; an empty stored country still refreshes the card.
        Bundle bundle = new Bundle();
        bundle.putString(RedTeaSeedlingCardWidgetProvider.KEY_MCC, mcc);
        bundle.putString(KEY_COUNTRY,
                prefSettings.getLongSeedlingCardCountry());
        new RedTeaSeedlingCardWidgetProvider().updateLongCardMessage(Global.sContext,
                seedlingCard, bundle);
    }

    /**
     * Refreshes the card with the order in use for its destination.
     */
    public static void updateSeedlingCardData(Context context, OrderModel useOrder,
                                              SeedlingCard seedlingCard) {
        PrefSettings prefSettings = PrefSettings.getInstance(context);
        String mcc = prefSettings.getLongSeedlingCardMcc();
        // The link and the state below come from the same stored mcc, so both describe one
        // destination.
        JSONObject jsonObject = getLongCardMessage(context, mcc,
                prefSettings.getLongSeedlingCardCountry(), useOrder);
        // Adds its keys to the same object; none of them overlap with the keys getLongCardMessage
        // puts.
        judgeState(jsonObject, useOrder, mcc);
        new RedTeaSeedlingCardWidgetProvider().updateAllCardData(seedlingCard, jsonObject, null);
    }

    private static boolean coversMcc(OrderModel order, String mcc) {
        PlanModel plan = order.getDataPlan();
        // A plan with no mcc list covers nothing, so the card falls back to the default state.
        if (plan == null) {
            return false;
        }
        List<String> mccs = plan.getMcc();
        // Exact, case-sensitive match against the plan's mcc list.
        return mccs != null && mccs.contains(mcc);
    }
}
