/*
 * Reads and writes device-wide values in three stores, Settings.Global (plus Settings.System for
 * one read), system properties and a platform feature flag, with the key names kept as constants.
 * The getProp, getPropInt and getSettings/setSettings methods check for an empty key and catch
 * exceptions, falling back to the caller's default, an empty string or false. Writes use
 * Settings.Global.putInt or putString on Android T and later and SettingsCompat below it, while
 * property reads use the wrapper SystemProperties on Android U and later and SystemPropertyHelper
 * below it. The remaining-times helpers build per-id keys by suffixing a prefix.
 */
package com.torleren.masterbase.lite.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.wrapper.os.SystemProperties;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import settings.SettingsCompat;
import properties.SystemPropertyHelper;

public class SystemProp {
    private static final String LOG_TAG = "SystemProp";

    public static final String KEY_ESIM_STATUS = "esim_switch_status";
    public static final String PERSIST_ESIM_STATUS = "persist.vendor.oplus.radio.esim.gpio.status";

    public static final String KEY_SYSTEM_FOLDING_MODE = "oplus_system_folding_mode";
    public static final String KEY_SEEDLING_CARD_FOR_TEST = "seedling_card_for_test";
    public static final String KEY_ENABLE_CARD_STATUS = "enable_card_status";
    public static final String VALUE_ENABLE_CARD_STATUS_SUCCESS = "enable_card_success";
    public static final String VALUE_ENABLE_CARD_STATUS_FAIL = "enable_card_fail";
    public static final String KEY_DISABLE_CARD_STATUS = "disable_card_status";
    public static final String VALUE_DISABLE_CARD_STATUS_SUCCESS = "disable_card_success";
    public static final String VALUE_DISABLE_CARD_STATUS_FAIL = "disable_card_fail";
    public static final String VALUE_SEEDLING_CARD_FOR_TEST = "test";
    public static final String FREE_USE_REMAIN_TIMES = "free_use_remain_times";
    /**
     * Prefix completed with a pilot id: pilot id 7 gives the key
     * "pilot_use_remain_times_no_profile_7".
     */
    public static final String PILOT_USE_REMAIN_TIMES_NO_PROFILE = "pilot_use_remain_times_no_profile_";
    public static final String KEY_IS_SHOW_CARD_DIALOG = "is_show_card_dialog";
    public static final String SETTINGS_SHOW_SOFT_SIM_NOTIFICATION = "show_soft_sim_notification";

    public static final String VSIM_STATUS = "gsm.vsim.status";
    public static final String VSIM_DYNAMIC_BIND_STATUS = "gsm.vsim.dynamic_bind";
    public static final int VSIM_STATUS_NONE = -1;
    public static final int VSIM_STATUS_REDTEA = 0;
    /**
     * VSIM功能：vsim_status对应0，vsim_dynamic_bind对应1。
     * e-sim功能：vsim_status对应1，vsim_dynamic_bind对应0。
     */
    public static final int VSIM_STATUS_DX = 1;
    public static final String VSIM_DYNAMIC_BIND = "0";

    /**
     * Prefix that getOrderStateProp extends with an encoded iccid.
     */
    public static final String ORDER_STATE = "order_state_";
    public static final int ORDER_STATE_FREE = -1;
    public static final int ORDER_STATE_START = 0;
    public static final int ORDER_STATE_USEUP = 1;

    /**
     * STATE_INVALID is the fallback getFoldModule returns when the folding-mode setting is missing
     * or unreadable.
     */
    public static final int STATE_INVALID = -1;
    public static final int STATE_FOLD = 0;
    public static final int STATE_UNFOLD = 1;
    /**
     * Default for both remaining-times reads, so an unset counter reads as 1, and the value
     * resetFreeRemainTimes writes back.
     */
    public static final int FREE_USE_LIMITED_TIMES = 1;

    public static final String MCC_DELAY_TIME = "mcc_delay_time";

    //全整机老化
    public static final String PROP_FULL_AGING = "persist.sys.oplus.eng.full.aging";
    public static final String TIME_CHECK_SELECTED_MCC_WITH_REAL_MCC = "time_check_selected_mcc_with_real_mcc";

    public static int getFoldModule(Context context) {
        return getSettingsInt(context, KEY_SYSTEM_FOLDING_MODE, STATE_INVALID);
    }

    public static int getFreeRemainTimes(Context context) {
        int times = getSettingsInt(context, FREE_USE_REMAIN_TIMES, FREE_USE_LIMITED_TIMES);
        LogUtil.i(LOG_TAG, "getFreeRemainTimes: " + times);
        return times;
    }

    public static int getPilotRemainTimesNoProfile(Context context, int pilotId) {
        int times = getSettingsInt(context, PILOT_USE_REMAIN_TIMES_NO_PROFILE + pilotId, FREE_USE_LIMITED_TIMES);
        LogUtil.i(LOG_TAG, "getPilotRemainTimesNoProfile: " + times);
        return times;
    }

    public static boolean setFreeRemainTimes(Context context, int times) {
        LogUtil.i(LOG_TAG, "setFreeRemainTimes: " + times);
        return setSettingsInt(context, FREE_USE_REMAIN_TIMES, times);
    }

    public static boolean setPilotRemainTimesNoProfile(Context context, int pilotId, int times) {
        LogUtil.i(LOG_TAG, "setPilotRemainTimesNoProfile: " + times);
        return setSettingsInt(context, PILOT_USE_REMAIN_TIMES_NO_PROFILE + pilotId, times);
    }

    public static boolean resetFreeRemainTimes(Context context) {
        return setSettingsInt(context, FREE_USE_REMAIN_TIMES, FREE_USE_LIMITED_TIMES);
    }

    /**
     * The iccid's UTF-8 bytes are Base64-encoded and appended to the prefix: "12" encodes to
     * "MTI=", giving "order_state_MTI=". An empty or null iccid returns the bare prefix, which is
     * then the same for all such callers.
     */
    public static String getOrderStateProp(String iccid) {
        if (TextUtils.isEmpty(iccid)) {
            return ORDER_STATE;
        }
        iccid = ORDER_STATE + Base64.getEncoder().encodeToString(iccid.getBytes(StandardCharsets.UTF_8));
        LogUtil.i(LOG_TAG, "getOrderStateProp: " + iccid);
        return iccid;
    }

    /**
     * Cached result of the feature query; null means not yet asked, so the value is fetched once
     * per process and later changes are not seen.
     */
    private static Boolean sIsFoldRemapDisplayDisabled;
    //调整折叠屏状态时是否禁用重映射方案
    public static final String FEATURE_FOLD_REMAP_DISPLAY_DISABLED = "oplus.software.fold_remap_display_disabled";
    /**
     * Returns false when the feature manager instance is unavailable as well as when the feature
     * is absent.
     */
    public static boolean hasOplusFeature(String feature) {
        boolean result = false;
        OplusFeatureConfigManager manager  = OplusFeatureConfigManager.getInstance();
        if (manager != null) {
            result = manager.hasFeature(feature);
        }
        return result;
    }

    public static boolean isFoldRemapDisplayDisabled() {
        if (sIsFoldRemapDisplayDisabled == null) {
            sIsFoldRemapDisplayDisabled = hasOplusFeature(FEATURE_FOLD_REMAP_DISPLAY_DISABLED);
            LogUtil.d(LOG_TAG, "isFoldRemapDisplayDisabled: " + sIsFoldRemapDisplayDisabled);
        }
        return sIsFoldRemapDisplayDisabled;
    }

    /**
     * An empty name and a failed read both give an empty string, so an unset property cannot be
     * told apart from a failure.
     */
    public static String getProp(String propName) {
        if (TextUtils.isEmpty(propName)) {
            return "";
        }
        String result = "";
        try {
            // On Android U and later, reads go through the wrapper SystemProperties. Older
            // releases use SystemPropertyHelper.
            if (CommonUtil.isAtLeastAndroidU()) {
                result = SystemProperties.get(propName, "");
            } else {
                result = SystemPropertyHelper.get(propName, "");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "SystemProperties.get: " + e.getMessage());
        }
        return result;
    }

    /**
     * Chooses the reader by release as getProp does; an empty name or a thrown exception yields
     * defaultValue, and every result reached past the empty-name check is logged at info level.
     */
    public static int getPropInt(String propName, int defaultValue) {
        if (TextUtils.isEmpty(propName)) {
            return defaultValue;
        }
        int result = defaultValue;
        try {
            if (CommonUtil.isAtLeastAndroidU()) {
                result = SystemProperties.getInt(propName, defaultValue);
            } else {
                result = SystemPropertyHelper.getInt(propName, defaultValue);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "SystemProperties.getInt: " + e.getMessage());
        }

        Log.i(LOG_TAG, "getPropInt propName: " + propName + " result: " + result);
        return result;
    }

    /**
     * Reads Settings.Global through the context's ContentResolver; a null context, an empty name
     * or a thrown exception returns defaultValue, as does an absent setting through getInt's own
     * default argument.
     */
    public static int getSettingsInt(Context context, String propName, int defaultValue) {
        if (TextUtils.isEmpty(propName)) {
            return defaultValue;
        }
        if (context == null) {
            return defaultValue;
        }
        int result = defaultValue;
        try {
            result = Settings.Global.getInt(context.getContentResolver(), propName, defaultValue);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getSettingsIntProp: " + e.getMessage());
        }
        return result;
    }

    /**
     * Same as getSettingsInt but reads the Settings.System table, for which this class has no
     * matching writer.
     */
    public static int getSettingsSystemInt(Context context, String propName, int defaultValue) {
        if (TextUtils.isEmpty(propName)) {
            return defaultValue;
        }
        if (context == null) {
            return defaultValue;
        }
        int result = defaultValue;
        try {
            result = Settings.System.getInt(context.getContentResolver(), propName, defaultValue);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getSettingsIntProp: " + e.getMessage());
        }
        return result;
    }

    /**
     * Unlike the other settings helpers, context is not null-checked here: on T and later a null
     * context throws inside the try and the method returns false, while the SettingsCompat branch
     * does not use context at all.
     */
    public static boolean setSettingsInt(Context context, String propName, int value) {
        if (TextUtils.isEmpty(propName)) {
            return false;
        }
        boolean result = false;
        try {
            if (CommonUtil.isAtLeastAndroidT()) {
                result = Settings.Global.putInt(context.getContentResolver(), propName, value);
            } else {
                result = SettingsCompat.setInt(propName, value);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "setSettingsIntProp: " + e.toString());
        }
        return result;
    }

    /**
     * An absent setting makes Settings.Global.getString return null, so the result can be null and
     * not only an empty string; the empty string comes from an empty name, a null context or an
     * exception.
     */
    public static String getSettingsString(Context context, String propName) {
        if (TextUtils.isEmpty(propName)) {
            return "";
        }
        if (context == null) {
            return "";
        }
        String result = "";
        try {
            result = Settings.Global.getString(context.getContentResolver(), propName);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Exception: " + e.toString());
        }
        return result;
    }

    /**
     * Chooses the writer by release as setSettingsInt does; false means an empty name, a null
     * context, a rejected write or an exception.
     */
    public static boolean setSettingsString(Context context, String propName, String propValue) {
        if (TextUtils.isEmpty(propName)) {
            return false;
        }
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            if (CommonUtil.isAtLeastAndroidT()) {
                result = Settings.Global.putString(context.getContentResolver(), propName, propValue);
            } else {
                result = SettingsCompat.setString(propName, propValue);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Exception: " + e.toString());
        }
        return result;
    }
}
