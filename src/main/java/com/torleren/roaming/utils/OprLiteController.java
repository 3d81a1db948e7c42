/*
 * Supplies SIM, carrier, region and system details for the shared lite controller by overriding
 * its hooks with calls into platform telephony, subscription and system-property helpers.
 * Slot-based lookups such as ICCID, IMSI, operator name, phone number and card activity each take
 * a slot index and fall back to an empty string, false or -1 when the helper has nothing or
 * throws. The MCC lookup consults the master console's register controller to decide whether a
 * privileged path is used. Stage protection registers the package with the whitelist manager for a
 * bounded time, with a one-minute floor.
 */
package com.torleren.roaming.utils;

import app.sim.util.SimSlotManager;

import android.annotation.SuppressLint;
import android.app.OplusWhiteListManager;
import android.content.Context;
import android.telephony.OplusOSTelephonyManager;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.controller.RegisterController;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.impl.DefaultLiteController;
import com.torleren.masterbase.lite.util.AppFeatureUtils;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.RTLocale;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.roaming.AppResources;

import java.lang.reflect.Method;
import java.util.List;

import subscription.SubscriptionHelper;


/**
 * Lite controller whose methods are stateless apart from the static telephony-manager cache, so
 * any instance gives the same answers.
 */
public class OprLiteController extends DefaultLiteController {
    private static final String LOG_TAG = "OprLiteController";

    /**
     * Card state logged by isCardActive: -1 means no matching subscription was resolved, while 1
     * and 0 mean UICC applications were found enabled or disabled.
     */
    public static final int INVALID_STATE = -1;
    public static final int CARD_NOT_PRESENT = -2;
    public static final int NOT_PROVISIONED = 0;
    public static final int PROVISIONED = 1;
    /**
     * A 19-character ICCID is padded to 20 with ICCID_LAST.
     */
    private static final int ICCID_LENGTH_MIN = 19;
    private static final char ICCID_LAST = 'F';

    public void enableStageProtect(Context context, boolean enable) {
        // Default protection window is 10 minutes, i.e. 600000 ms.
        enableStageProtect(context, enable, 10 * 60 * 1000);
    }

    @Override
    @Deprecated
    public String getCurrentMcc(Context context) {
        // Always reads slot 0, so callers on other slots need the two-argument overload.
        return getCurrentMcc(context, 0);
    }

    @SuppressLint("DefaultLocale")
    public void enableStageProtect(Context context, boolean enable, long timeout) {
        LogUtil.i(LOG_TAG, String.format("enableStageProtect: %b, %d", enable, timeout));
        // Clamps short windows to one minute; for example, 0 from enableStageProtectMinTime
        // becomes 60000 ms.
        if (timeout < 60 * 1000) {
            LogUtil.i(LOG_TAG, "timeout should be longer than 1 minute in milliseconds");
            timeout = 60 * 1000;
        }
        OplusWhiteListManager manager = new OplusWhiteListManager(context);
        String pkgName = context.getPackageName();
        if (enable) {
            manager.addStageProtectInfo(pkgName, timeout);
            // The kill-self block is fixed at 10 minutes whatever timeout was granted above.
            Global.setKillSelfNotAllowed(10 * 60 * 1000L);
            LogUtil.i(LOG_TAG, "addStageProtectInfo");
        } else {
            // Disabling removes the package entry but does not touch the kill-self setting made on
            // enable.
            manager.removeStageProtectInfo(pkgName);
            LogUtil.i(LOG_TAG, "removeStageProtectInfo");
        }
    }

    /**
     * Uid levels 1 and 99 both mark the caller as whitelisted for the MCC lookup.
     */
    public static final int UID_LEVEL_WHITE_LIST = 1;
    public static final int UID_LEVEL_WHITE_LIST_2 = 99;

    @SuppressLint("DefaultLocale")
    public String getCurrentMcc(Context context, int slotId) {
        // A null context yields an empty MCC rather than an exception.
        if (context == null) {
            return "";
        }
        boolean special = false;
        MasterConsole console = Global.getMasterConsole();
        // If the console or its register controller is absent, the lookup runs with special set to
        // false.
        if (console != null) {
            RegisterController controller = console.getRegisterController();
            if (controller != null) {
                int level = controller.getUidLevel();
                special = level == UID_LEVEL_WHITE_LIST || level == UID_LEVEL_WHITE_LIST_2;
            }
        }
        return TelephonyUtil.getCurrentMcc(context, slotId, special);
    }

    private static TelephonyManager sTm = null;

    public static TelephonyManager getTelephonyManager(Context context) {
        // Cached from the first context passed in; later calls ignore their context argument.
        if (sTm == null) {
            sTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return sTm;
    }

    public void enableStageProtectMinTime(Context context, boolean enable) {
        // Passing 0 relies on the clamp in enableStageProtect, giving exactly one minute.
        enableStageProtect(context, enable, 0);
    }

    @Override
    public String getCountryCode(Context context) {
        // A saved region mark overrides every other source.
        String countryCode = PrefSettings.getInstance(context).getRegionMark();
        if (!TextUtils.isEmpty(countryCode)) {
            LogUtil.i(LOG_TAG, String.format("getCountryCode from SP: %s", countryCode));
            return countryCode;
        }

        if (!TextUtils.isEmpty("")) {
            LogUtil.i(LOG_TAG, String.format("getCountryCode from BuildConfig: %s", ""));
            return "";
        } else {
            // The feature region is accepted only if RTLocale knows it; otherwise the choice falls
            // to CN for non-export builds and DEFAULT for export builds.
            String rtRegionCode = AppFeatureUtils.getRegion(context);
            if (!TextUtils.isEmpty(rtRegionCode) && RTLocale.contains(rtRegionCode)) {
                LogUtil.i(LOG_TAG, String.format("getCountryCode: %s", rtRegionCode));
                return rtRegionCode;
            } else {
                if (!AppFeatureUtils.isExp(context)) {
                    LogUtil.i(LOG_TAG, "getCountryCode from CN, because it's not exp");
                    return "CN";
                } else {
                    LogUtil.i(LOG_TAG, String.format("getCountryCode: default code --> %s", "DEFAULT"));
                    return "DEFAULT";
                }
            }
        }
    }

    @Override
    public boolean hasIccCard(Context context, int slotId) {
        return super.hasIccCard(context, slotId);
    }

    @Override
    public String getIccidBySlot(Context context, int slotId) {
        String iccid = super.getIccidBySlot(context, slotId);
        // Empty or null ICCIDs are returned as-is without normalization.
        if (TextUtils.isEmpty(iccid)) {
            LogUtil.i("OprLiteController", String.format("getIccidBySlot[%s]: %s", slotId, iccid));
            return iccid;
        }
        StringBuffer sb = new StringBuffer(iccid);
        int len = sb.length();
        // For example, a 19-character ICCID becomes 20 characters ending in 'F'; lengths other
        // than 19 and 20 pass through unchanged.
        if (len == ICCID_LENGTH_MIN) {
            /*
             * A 19-digit ICCID gets the trailing 'F' appended
             */
            sb.append(ICCID_LAST);
            iccid = sb.toString();
            LogUtil.i("OprLiteController", String.format("getIccidBySlot[%s]: %s", slotId, CommonUtil.getSafeIccid(iccid)));
            return iccid;
        }

        // A lowercase trailing 'f' at the 20th position is normalized to 'F'
        if ((--len) == ICCID_LENGTH_MIN && 'f' == sb.charAt(len)) {
            sb.setCharAt(len, ICCID_LAST);
        }

        iccid = sb.toString();
        // Only the masked form from getSafeIccid is logged.
        LogUtil.i("OprLiteController", String.format("getIccidBySlot[%s]: %s", slotId, CommonUtil.getSafeIccid(iccid)));
        return iccid;
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public String getImsiBySlot(Context context, int slotId) {
        try {
            OplusOSTelephonyManager valbeRenTelephonyManager = OplusOSTelephonyManager.getDefault(context.getApplicationContext());
            // Any exception, including a null manager, is caught and turned into an empty IMSI.
            return valbeRenTelephonyManager.getSubscriberIdGemini(slotId);
        } catch (Exception e) {
            LogUtil.e("OprLiteController",
                    String.format("getInternationalmsiBySlot(%d): %s", slotId, e.getMessage()));
        }
        return "";
    }

    @Override
    public String getOperatorName(Context context, int slotId) {
        LogUtil.d(LOG_TAG, "getOperatorName() called with: slotId = [" + slotId + "]");
        String name = new SimSlotManager(context).getDisplayName2(slotId);
        // Falls back to the localized unknown-text resource when no display name exists for the
        // slot.
        if (TextUtils.isEmpty(name)) {
            name = context.getResources().getString(AppResources.string.text_unknown);
        }
        return name;
    }

    @Override
    public String getPhoneNumber(Context context, int slotId) {
        return new SimSlotManager(context).getDisplayNumber2(slotId);
    }

    @Override
    public String getRomVersion() {
        // Reads the OTA build version property; the result is whatever SystemProp returns for that
        // key.
        return SystemProp.getProp("ro.build.version.ota");
    }

    @Override
    public boolean isCardActive(int slotId) {

        boolean status = false;
        int state = INVALID_STATE;
        try {
            List<SubscriptionInfo> list;
            if (CommonUtil.isAtLeastAndroidU()) {
                list = SubscriptionHelper.getSubscriptionList();
            } else {
                list = SubscriptionHelper.getSubscriptionList();
            }
            // No subscriptions means the card is reported inactive.
            if (list == null || list.isEmpty()) {
                LogUtil.d(LOG_TAG, "getUiccCardStatus>>>: status =====" + " -2");
                return status;
            }
            for (SubscriptionInfo subscriptionInfo : list) {
                // The slot's subscription id is fetched through getSubId on each iteration and
                // compared with every subscription in turn.
                if (subscriptionInfo.getSubscriptionId() == getSubId(Global.sContext, slotId)) {
                    // areUiccApplicationsEnabled is reached by reflection, so a missing method
                    // lands in the catch block and the card reads as inactive.
                    Method getRemote = SubscriptionInfo.class.getMethod("areUiccApplicationsEnabled");
                    getRemote.setAccessible(true);
                    Object obj = getRemote.invoke(subscriptionInfo);
                    // A null result keeps scanning; the first non-null result decides the status
                    // and ends the loop.
                    if (obj != null) {
                        boolean enabled = (boolean) obj;
                        state = enabled ? 1 : 0;
                        LogUtil.d(LOG_TAG, "getUiccCardStatus>>>: status =" + " " + state);
                        status = enabled;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Failed to getSubState, slotId: " + slotId + " Exception: " + e);
        }
        LogUtil.d(LOG_TAG, "getUiccCardStatus: status=" + state);
        return status;
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public long getSubId(Context context, int slotIndex) {
        try {
            // Uses Global.sContext rather than the passed context; any exception yields -1, which
            // matches no subscription in isCardActive.
            final long subId = OplusOSTelephonyManager.oplusgetSubId(Global.sContext, slotIndex);
            LogUtil.d(LOG_TAG, "getSubId returned: " + subId);
            return subId;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getSubId: " + e.getMessage());
        }
        return -1;
    }

}
