/*
 * Static helpers that keep app state in one private SharedPreferences file, plus one flag held
 * only in memory. Fake free and pilot purchase orders are stored as JSON and read back into their
 * own model classes. Matching mcc and time entries are kept under keys built from an index.
 * Dialogs, notices, the update service adver and mcc recommendations are rate-limited the same
 * way: a save method stamps the current time, and a check method later compares the elapsed time
 * against a window. Writes go through apply, so each one is queued rather than written to disk
 * before the call returns.
 */
package com.torleren.roaming.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.model.FreeOrderModel;
import com.torleren.roaming.model.PilotPurchaseOrderModel;

import java.util.Set;

public class Settings {
    private static final String LOG_TAG = "Settings";

    private static final String PREF_NAME = "preferences";
    public static final String KEY_ENABLED_ORDER_LIMIT_TYPE = "enabled_order_limit_type";
    private static final String FAKE_FREE_ORDER = "fake_free_order";
    private static final String FAKE_PILOT_PURCHASE_ORDER = "fake_pilot_purchase_order";
    private static final String FAKE_ORDER_MCC = "fake_order_mcc";
    private static final String FAKE_ORDER_TIME = "fake_order_time";
    private static final String SHOW_BACK_HOME = "back_home";
    private static final String SIM_STATUS = "sim_status";
    private static final String AUTO_SWITCH = "auto_switch";
    private static final String CURRENT_SELECTED_AREA = "current_selected_area";
    private static final String IS_SCREEN_OFF = "is_screen_off";
    private static final String FIRST_COS_MCC = "first_cos_mcc";
    private static final String MAIN_FIRST = "main_first";
    private static final String FIRST_DENY_PERMISSION = "first_deny_permission";
    private static final String PROTOCOL = "protocol";
    private static boolean sPermission = true;
    private static final String FIRST = "first";
    private static final String SHOW_UPDATE_SERVICE_ADVER_TIME = "show_update_service_adver_time";
    private static final String SHOW_UPDATE_SERVICE_ADVER = "show_update_service_adver";
    private static final String LAST_SERVER_CONFIG = "last_service_config";
    private static final String KEY_MCC_CHANGE = "mcc_change";
    private static final String SHOW_NOTICE = "notice";
    /**
     * 3,600,000 ms; public, and also the minimum time an order must have been enabling before the
     * disable dialog may show.
     */
    public static final long ONE_HOUR = 60 * 60 * 1000;
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    private static final String NOTICED_ORDER_ID = "noticed_order_";
    private static final String LAST_VERSION_CODE = "last_version_code";
    private static final String SPLIT = "_";
    private static final String RECOMMENDED_MCC = "recommended_mcc";
    private static final String RECOMMENDED_MCC_TIME = "recommended_mcc_time";
    private static final String IMEI_KEY = "imei";

    /**
     * 86,400,000 fits in an int, and so does 7 * DAY. THREE_MONTH uses 90L so its 7,776,000,000 ms
     * product is computed in long arithmetic.
     */
    private static final int DAY = 1000 * 60 * 60 * 24;
    private static final long THREE_MONTH = 90L * DAY;
    private static final long ONE_WEEK = 7 * DAY;


    /**
     * Opens the same named private file on every call, using Global.sContext, so every getter and
     * setter here shares one store.
     */
    public static SharedPreferences getPrefs() {
        return Global.sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key defaults to an empty string, which is treated as having no order; otherwise
     * the JSON is parsed as a FreeOrderModel.
     */
    public static OrderModel getFakeFreeOrder() {
        String s = getPrefs().getString(FAKE_FREE_ORDER, "");
        if (s.isEmpty()) {
            return null;
        }
        return RemoteUtil.fromJson(s, FreeOrderModel.class);
    }

    public static OrderModel getFakePilotPurchaseOrder() {
        String s = getPrefs().getString(FAKE_PILOT_PURCHASE_ORDER, "");
        if (s.isEmpty()) {
            return null;
        }
        return RemoteUtil.fromJson(s, PilotPurchaseOrderModel.class);
    }

    /**
     * Passing null deletes the stored order instead of writing a null value, so the getter then
     * returns null again.
     */
    public static void saveFakeFreeOrder(OrderModel orderModel) {
        if (orderModel == null) {
            getPrefs().edit().remove(FAKE_FREE_ORDER).apply();
        } else {
            String s = RemoteUtil.toJson(orderModel);
            getPrefs().edit().putString(FAKE_FREE_ORDER, s).apply();
        }
    }

    public static void saveFakePilotPurchaseOrder(OrderModel orderModel) {
        if (orderModel == null) {
            getPrefs().edit().remove(FAKE_PILOT_PURCHASE_ORDER).apply();
        } else {
            String s = RemoteUtil.toJson(orderModel);
            getPrefs().edit().putString(FAKE_PILOT_PURCHASE_ORDER, s).apply();
        }
    }

    /**
     * The fake-order mcc and time reuse the indexed keys with index -1, i.e. "fake_order_mcc_-1"
     * and "fake_order_time_-1".
     */
    public static String getReceiveFakeOrderMcc() {
        return getReceiveOrderMcc(-1);
    }

    public static void saveReceiveFakeOrderMcc(String mcc) {
        saveReceiveOrderMcc(-1, mcc);
    }

    public static Long getReceiveFakeOrderTime() {
        return getReceiveOrderTime(-1);
    }

    public static void saveReceiveFakeOrderTime(long time) {
        saveReceiveOrderTime(-1, time);
    }

    public static String getReceiveOrderMcc(int acIndex) {
        String key = keyReceiveOrderMcc(acIndex);
        return getPrefs().getString(key, null);
    }

    /**
     * Returns a boxed Long that is 0 when nothing is stored, matching the save method, which
     * removes the key for any time of 0 or less.
     */
    public static Long getReceiveOrderTime(int acIndex) {
        String key = keyReceiveOrderTime(acIndex);
        return getPrefs().getLong(key, 0);
    }

    /**
     * An mcc that MccUtil counts as empty removes the key, so the getter returns null rather than
     * a stored empty value.
     */
    public static void saveReceiveOrderMcc(int acIndex, String mcc) {
        String key = keyReceiveOrderMcc(acIndex);
        SharedPreferences.Editor editor = getPrefs().edit();
        if (MccUtil.isEmptyMcc(mcc)) {
            editor.remove(key).apply();
        } else {
            editor.putString(key, mcc).apply();
        }
    }

    public static void saveReceiveOrderTime(int acIndex, long time) {
        SharedPreferences.Editor editor = getPrefs().edit();
        String key = keyReceiveOrderTime(acIndex);

        if (time <= 0) {
            editor.remove(key).apply();
        } else {
            editor.putLong(key, time).apply();
        }
    }

    /**
     * Clears the free order together with its mcc and time entries. The pilot purchase removal
     * below clears only the order itself.
     */
    public static void removeFakeFreeOrder() {
        LogUtil.i(LOG_TAG, "removeFakeFreeOrder");
        saveFakeFreeOrder(null);
        saveReceiveFakeOrderMcc(null);
        saveReceiveFakeOrderTime(0);
    }

    public static void removeFakePilotPurchaseOrder() {
        LogUtil.i(LOG_TAG, "removeFakePilotPurchaseOrder");
        saveFakePilotPurchaseOrder(null);
    }

    /**
     * Key is the prefix, an underscore and the index, e.g. index 2 gives "fake_order_mcc_2".
     */
    private static String keyReceiveOrderMcc(int acIndex) {
        return FAKE_ORDER_MCC + "_" + acIndex;
    }

    private static String keyReceiveOrderTime(int acIndex) {
        return FAKE_ORDER_TIME + "_" + acIndex;
    }

    public static void saveCurrentSelectedArea(String area) {
        getPrefs().edit().putString(CURRENT_SELECTED_AREA, area).apply();
    }

    public static String getCurrentSelectedArea() {
        return getPrefs().getString(CURRENT_SELECTED_AREA, "");
    }

    /**
     * Wipes every key in this preferences file, including the fake orders, switches and all
     * timestamps.
     */
    @SuppressLint("ApplySharedPref")
    public static void cleanPrefs() {
        getPrefs().edit().clear().apply();
    }

    /**
     * Builds a key from order id and plan type, e.g. order 42 with type 3 gives "back_home_42_3".
     * Returns null when the order or its data plan is missing.
     */
    public static String keyDisableDialog(OrderModel orderModel) {
        if (orderModel == null) {
            return null;
        }
        PlanModel planModel = orderModel.getDataPlan();
        if (planModel == null) {
            return null;
        }
        int type = planModel.getType();

        return SHOW_BACK_HOME + "_" + orderModel.getOrderId() + "_" + type;
    }

    public static void saveLastShowDisableDialogTime(OrderModel orderModel) {
        getPrefs().edit().putLong(keyDisableDialog(orderModel), DateUtil.currentTimeMillis()).apply();
    }

    /**
     * True only once more than one hour has passed since the order enabling time held by the
     * engine's PrefSettings.
     */
    private static boolean isEnabledTimeLongEnough() {
        PrefSettings prefSettings = RedteaEngine.getInstance().getPrefSettings();
        return DateUtil.currentTimeMillis() - prefSettings.getEnablingOrderTime() > ONE_HOUR;
    }

    /**
     * Two gates must both pass: the order must have been enabling for over an hour, and over a day
     * must have passed since this order's key was last stamped. A never-stamped key reads as 0, so
     * the second gate passes.
     */
    public static boolean getShowDisableDialog(OrderModel orderModel) {
        if (!isEnabledTimeLongEnough()) {
            return false;
        }
        String key = keyDisableDialog(orderModel);
        if (key == null) {
            return false;
        }

        long lastTime = getPrefs().getLong(key, 0);
        return DateUtil.currentTimeMillis() - lastTime > ONE_DAY;
    }

    public static void setSoftSimStatus(boolean isOpen) {
        getPrefs().edit().putBoolean(SIM_STATUS, isOpen).apply();
    }

    public static boolean getSoftSimStatus() {
        return getPrefs().getBoolean(SIM_STATUS, false);
    }

    public static boolean isAutoOpenOrderSupport(OrderModel orderModel) {
        // Hands the plan's location id to the support check, or -1 when the order or its plan is
        // absent.
        return OprRomUpdateUtils.isAutoOpenPackageSupport(orderModel != null && orderModel.getDataPlan() != null ? orderModel.getDataPlan().getLocationId() : -1);
    }

    /**
     * Auto-close needs both platform support and the user's switch, and the switch itself already
     * requires auto-open support.
     */
    public static boolean isAutoCloseOrderSupport(OrderModel orderModel) {
        return OprRomUpdateUtils.isAutoClosePackageSupport() && getAutoSwitch(orderModel);
    }

    public static void setAutoSwitch(boolean enabled) {
        LogUtil.i(LOG_TAG, String.format("setAutoSwitch: %b", enabled));
        getPrefs().edit().putBoolean(AUTO_SWITCH, enabled).apply();
    }

    /**
     * Always false when auto-open is unsupported for this order. Otherwise it returns the stored
     * switch, and before any save the default comes from
     * OprRomUpdateUtils.isDefaultAutoOpenPackage().
     */
    public static boolean getAutoSwitch(OrderModel orderModel) {
        boolean autoSwitch = false;
        if (isAutoOpenOrderSupport(orderModel)) {
            autoSwitch = getPrefs().getBoolean(AUTO_SWITCH, OprRomUpdateUtils.isDefaultAutoOpenPackage());
        }
        LogUtil.i(LOG_TAG, String.format("getAutoSwitch %b", autoSwitch));
        return autoSwitch;
    }

    public static void setIsScreenOff(boolean isOff) {
        getPrefs().edit().putBoolean(IS_SCREEN_OFF, isOff).apply();
    }

    public static boolean getIsScreenOff() {
        return getPrefs().getBoolean(IS_SCREEN_OFF, false);
    }

    public static boolean getIsFirstDenyPermission() {
        return getPrefs().getBoolean(FIRST_DENY_PERMISSION, true);
    }

    public static void setIsFirstDenyPermission(boolean isFirst) {
        getPrefs().edit().putBoolean(FIRST_DENY_PERMISSION, isFirst).apply();
    }

    /**
     * Backed by the static field, not preferences, so it starts as true again in each new process.
     */
    public static boolean isDisplayedPermission() {
        return sPermission;
    }

    public static void setDisplayedPermission(boolean permission) {
        sPermission = permission;
    }

    public static void enterProtocol() {
        getPrefs().edit().putBoolean(PROTOCOL, true).apply();
    }

    public static boolean isEnterProtocol() {
        return getPrefs().getBoolean(PROTOCOL, false);
    }

    public static void saveShowUpdateServiceAdverTime() {
        getPrefs().edit().putLong(SHOW_UPDATE_SERVICE_ADVER_TIME, System.currentTimeMillis()).apply();
    }

    public static long getShowUpdateServiceAdverTime() {
        return getPrefs().getLong(SHOW_UPDATE_SERVICE_ADVER_TIME, 0L);
    }

    public static void setShowUpdateServiceAdver(boolean isNeed) {
        getPrefs().edit().putBoolean(SHOW_UPDATE_SERVICE_ADVER, isNeed).apply();
    }

    /**
     * Reading has a side effect. The flag holds only within one day of the saved show time, and
     * once that window has passed the stored flag is reset to false. Example: set true, then read
     * 25 hours later, and both this call and later calls return false.
     */
    public static boolean isShowUpdateServiceAdver() {
        boolean isNeed = getPrefs().getBoolean(SHOW_UPDATE_SERVICE_ADVER, false);
        if (isNeed) {
            long time = getShowUpdateServiceAdverTime();
            isNeed = System.currentTimeMillis() - time <= ONE_DAY;
            if (!isNeed) {
                setShowUpdateServiceAdver(false);
            }
        }
        return isNeed;
    }

    public static void setLastServerConfig(int config) {
        getPrefs().edit().putInt(LAST_SERVER_CONFIG, config).apply();
    }

    /**
     * -1 means no config has been saved.
     */
    public static int getLastServerConfig() {
        return getPrefs().getInt(LAST_SERVER_CONFIG, -1);
    }

    public static void setImei(String imei) {
        getPrefs().edit().putString(IMEI_KEY, imei).apply();
    }

    public static String getImei() {
        return getPrefs().getString(IMEI_KEY, "");
    }

    public static void saveLastShowNoticeTime() {
        getPrefs().edit().putLong(SHOW_NOTICE, DateUtil.currentTimeMillis()).apply();
    }

    /**
     * True when more than a day has passed since the last stamp. With no stamp, lastTime is 0, so
     * the first call returns true.
     */
    public static boolean getShowNotice() {
        long lastTime = getPrefs().getLong(SHOW_NOTICE, 0);
        LogUtil.d(LOG_TAG, String.format("getShowNotice currentTime: %d, lastTime: %d", DateUtil.currentTimeMillis(), lastTime));
        return DateUtil.currentTimeMillis() - lastTime > ONE_DAY;
    }

    /**
     * One boolean per order under "noticed_order_" plus the id, e.g. "noticed_order_7".
     */
    public static void setNoticedOrder(int orderId) {
        getPrefs().edit().putBoolean(NOTICED_ORDER_ID + orderId, true).apply();
    }

    public static boolean getNoticedOrder(int orderId) {
        return getPrefs().getBoolean(NOTICED_ORDER_ID + orderId, false);
    }

    public static void removeNoticedOrder(int orderId) {
        getPrefs().edit().remove(NOTICED_ORDER_ID + orderId).apply();
    }

    public static int getLastVersionCode() {
        return getPrefs().getInt(LAST_VERSION_CODE, 0);
    }

    public static void setLastVersionCode(int versionCode) {
        getPrefs().edit().putInt(LAST_VERSION_CODE, versionCode).apply();
    }

    /**
     * Invalid mccs never show. Otherwise the required gap is one day when showRecommend is set, 90
     * days for an India mcc that passes isIndiaRecommend, and 7 days in every other case. Example:
     * a non-India mcc last stamped 8 days ago returns true.
     */
    public static boolean getShowRecommend(String mcc, boolean showRecommend) {
        if (!Utils.isValidMcc(mcc)) {
            return false;
        }

        long time;
        if (showRecommend) {
            time = ONE_DAY;
        } else {
            if (isIndiaRecommend(mcc)) {
                time = THREE_MONTH;
            } else {
                time = ONE_WEEK;
            }

        }

        if (getLastRecommendTime(mcc, time)) {
            LogUtil.i(LOG_TAG, "getShowRecommend: recommended");
            return  true;
        } else {
            return false;
        }
    }

    /**
     * True only when the mcc is in MccUtil's India set and the string stored under RECOMMENDED_MCC
     * contains any India mcc as a substring.
     */
    public static boolean isIndiaRecommend(String mcc) {
        Set<String> mccSet = MccUtil.getIndiaMcc();
        if (mccSet.contains(mcc)) {
            StringBuffer sbMcc = new StringBuffer(getPrefs().getString(RECOMMENDED_MCC, ""));

            for (String mccItem : mccSet) {
                if (sbMcc.indexOf(mccItem) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For an India mcc, every mcc in the India set gets the same timestamp, so recommending one of
     * them starts the window for all of them. Each write is applied as a separate edit.
     */
    public static void saveRecommendedMcc(String mcc) {
        if (MccUtil.isIndiaMcc(mcc)) {
            Set<String> mccSet = MccUtil.getIndiaMcc();
            for (String mccItem : mccSet) {
                getPrefs().edit().putLong(RECOMMENDED_MCC_TIME + mccItem, DateUtil.currentTimeMillis()).apply();
            }
        } else {
            getPrefs().edit().putLong(RECOMMENDED_MCC_TIME + mcc, DateUtil.currentTimeMillis()).apply();
        }
    }

    /**
     * The key joins the prefix and the mcc with no separator. A missing stamp reads as 0, so an
     * mcc that was never recommended always passes the elapsed-time test.
     */
    public static boolean getLastRecommendTime(String mcc, long time) {
        long lastTime = getPrefs().getLong(RECOMMENDED_MCC_TIME + mcc, 0);
        if (DateUtil.currentTimeMillis() - lastTime > time) {
            LogUtil.i(LOG_TAG, "getLastRecommendTime > 1or3 month true");
            return true;
        } else {
            return false;
        }
    }
}
