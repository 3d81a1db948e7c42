/*
 * Sends user-action statistics through KvReporter.report, which takes a context, a category, a key
 * and a string map. The int overloads report under the KVEvent category with the id's decimal text
 * as key, the string overload passes category and key through unchanged, and the enter-source
 * methods resolve a HomeFromEnum and report it under fixed tag and event ids. The addUserAction
 * overloads return without reporting when their context is null.
 */
package com.torleren.roaming.utils.dcs;

import statistics.KvReporter;

import android.content.Context;
import android.content.Intent;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.model.enums.HomeFromEnum;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class DcsUserAction {

    public static final String TAG = "RedteaRoamingUserActionStatistics";

    /**
     * Category passed by both int-id overloads.
     */
    private static final String KV_EVENT = "KVEvent";

    /**
     * Event ids are nine-digit decimal strings, each below Integer.MAX_VALUE (2147483647), so one
     * can be parsed to the int parameters of addUserAction and String.valueOf yields the same text
     * again.
     */
    public static final String USER_ACTION_BUY_SOURCE = "201280028";

    public static final String USER_ACTION_MCC_CID = "201280026";

    public static final String USER_ACTION_CLICK_BANNER = "201280027";

    public static final String USER_ENTER_SOURCE_EVENT_ID = "201280006";
    /**
     * USER_ENTER_SOURCE_TAG is passed as the category in addUserEnterAction, with
     * USER_ENTER_SOURCE_EVENT_ID as the key.
     */
    public static final String USER_ENTER_SOURCE_TAG = "2012801";
    public static final String USER_ENTER_ORDER_PURCHASE_TAG = "2012802";
    public static final String USER_ENTER_ORDER_USE_TAG = "2012803";
    public static final String USER_ENTER_FEED_BACK_TAG = "2012804";
    public static final String USER_ENTER_PILOT_PURCHASE_TAG = "2012805";

    public static final String USER_ACTION_PURCHASE_ORDER_SUCCESS = "201280007";
    public static final String USER_ACTION_PURCHASE_ORDER_FAIL = "201280008";
    public static final String USER_ACTION_REFUND_ORDER_SUCCESS = "201280009";
    public static final String USER_ACTION_GET_CLEAR_ORDER = "201280025";
    public static final String USER_ACTION_NOTIFICATION = "201280011";
    public static final String USER_ACTION_ORDER_OPEN = "201280012";
    public static final String USER_ACTION_ORDER_OPEN_FAIL = "201280014";
    public static final String USER_ACTION_ORDER_CLOSE_SUCCESS = "201280015";
    public static final String USER_ACTION_ORDER_COS_CLOSE = "201280017";
    public static final String USER_ACTION_MAIN_CLICK = "201280016";
    public static final String USER_ACTION_FEED_BACK_SUBMIT = "201280018";

    public static final String USER_ACTION_VSIM_SIGNAL_QUALITY = "201280013";

    public static final String USER_ACTION_CALCULATE_SPEED = "201280041";
    public static final String USER_ACTION_CALCULATE_MAX_SPEED = "201280042";
    public static final String USER_ACTION_CONNECTDE_INTERNET = "201280040";
    /**
     * Holds the same string as USER_ACTION_CONNECTDE_INTERNET, so the two ids are equal.
     */
    public static final String USER_ACTION_COS_SAU = "201280040";
    public static final String USER_ACTION_REPLACE_SIM = "201280022";

    public static final String USER_ACTION_LOCATION_JUDGMENT = "201280031";
    public static final String USER_ACTION_LAST_LOCATIONS = "201280032";
    public static final String USER_ACTION_GPS_LOCATION_STATUS = "201280033";

    public static final String USER_ACTION_PILOT_ACTIVE = "201280019";
    public static final String USER_ACTION_PILOT_ACTIVE_SUCCESS = "201280020";
    public static final String USER_ACTION_PILOT_OVER_MAX_TIME = "201280021";


    /**
     * 增加用户行为，用于统计
     *
     * @param context 上下文
     */
    public static void addUserAction(Context context, int itemId) {
        // A null context returns at once, so the event is dropped without any error.
        if (null == context) {
            return;
        }

        // A fresh map per call carries eventid empty, eventCount 1 and duration 0, so each call
        // counts one occurrence.
        Map<String, String> userActionHashMap = new HashMap<String, String>();
        userActionHashMap.put("eventid", "");
        userActionHashMap.put("eventCount", "1");
        userActionHashMap.put("duration", "" + 0);

        KvReporter.report(context, KV_EVENT, String.valueOf(itemId), userActionHashMap);

    }

    /**
     * @param eventId         dcs后台事件id
     * @param userActionHashMap 数据
     */
    public static void addUserAction(Context context, int eventId, Map<String, String> userActionHashMap) {
        if (null == context) {
            return;
        }

        // Writes into the caller's map, replacing any duration already there; the map must be
        // non-null and writable, and eventCount is not added here.
        userActionHashMap.put("duration", "" + 0);

        KvReporter.report(context, KV_EVENT, String.valueOf(eventId), userActionHashMap);

    }

    /**
     * Uses the shared Global.sContext instead of a caller context, and reports the raw map as
     * given, adding no entries.
     */
    public static void addUserAction(String category, String key, Map userActionHashMap) {
        Context context = Global.sContext;
        if (null == context) {
            return;
        }

        KvReporter.report(context, category, key, userActionHashMap);
    }



    public static void addUserEnterAction(String pkgName, Intent intent) {
        // A null source from Utils is logged and then ignored by the overload below.
        HomeFromEnum from = Utils.getUserEnterSource(pkgName, intent);
        LogUtil.d(TAG, "from=" + from);
        addUserEnterAction(from);
    }

    public static void addUserEnterAction(HomeFromEnum from) {
        if (null == from) {
            return;
        }

        Map<String, String> userActionHashMap = new HashMap<String, String>();
        userActionHashMap.put(DcsConstant.USER_ENTER_SOURCE_KEY, from.getValue());
        KvReporter.report(Global.sContext, USER_ENTER_SOURCE_TAG, USER_ENTER_SOURCE_EVENT_ID, userActionHashMap);

    }


}
