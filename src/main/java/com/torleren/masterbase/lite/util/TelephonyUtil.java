/*
 * Reads SIM and network facts for a numbered SIM slot, mixing platform TelephonyManager and
 * SubscriptionManager calls with Oplus vendor managers, system properties and reflection. The
 * current mobile country code passes through three getCurrentMcc overloads. The one-argument form
 * picks a slot from PrefSettings. The two-argument form decides from the stored registration UID
 * level whether the caller is white-listed. The three-argument form then chooses whether system
 * properties or the telephony interface is tried first. Slot-based methods that use
 * TelephonyManager first turn the slot into a subscription id with getSubId and then call
 * createForSubscriptionId; the class holds no state of its own.
 */
package com.torleren.masterbase.lite.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.OplusOSTelephonyManager;
import android.telephony.OplusTelephonyManager;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.wrapper.os.SystemProperties;
import com.torleren.masterbase.lite.PrefSettings;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import androidx.core.content.PermissionChecker;

import properties.SystemPropertyHelper;

import telephony.TelephonyEvents;
import telephony.MultiSimHelper;

import subscription.SubscriptionHelper;

public class TelephonyUtil {
    public static final String LOG_TAG = "TelephonyUtil";
    /**
     * Recorded as the card state in isCardActive when the subscription list is null or empty; that
     * path returns false before the final state check.
     */
    private static final int CARD_NOT_PRESENT = -2;
    private static final String ACTION_EUICC_FACTORY_RESET = "Action_tedtea_roaming_euicc_factory_reset";
    private static final String METHOD_REFLECTION_ISMEPACTIVE = "isMepActive";
    private static final String METHOD_REFLECTION_SWITCHTOSUBSCRIPTION = "switchToSubscription";
    private static final String METHOD_REFLECTION_SETSIMMAPPING = "setSimMapping";
    private static final int NOT_PROVISIONED = 0;
    private static final int PROVISIONED = 1;
    private static final int SIXTEEN = 16;
    private static final int MCC_EVENT = 6038;
    /**
     * Registration UID levels that getCurrentMcc treats as white-listed; either value makes system
     * properties the first MCC source.
     */
    public static final int UID_LEVEL_WHITE_LIST = 1;
    public static final int UID_LEVEL_WHITE_LIST_2 = 99;

    /**
     * Uses the slot stored in PrefSettings as the preferred one and falls back to 1 - slotCC when
     * that yields no MCC. A stored 0 falls back to slot 1, and a stored 1 falls back to slot 0.
     */
    public static String getCurrentMcc(Context context) {
        if (context == null) {
            return "";
        }
        context = context.getApplicationContext();
        final PrefSettings prefSettings = PrefSettings.getInstance(context);
        int slotCC = prefSettings.getSlotMccChange();

        LogUtil.d(LOG_TAG, "slotCCChange: " + slotCC);
        String mcc = getCurrentMcc(context, slotCC);
        // MccUtil.isEmptyMcc decides what counts as no MCC here, whereas the three-argument
        // overload uses TextUtils.isEmpty for its own fallback.
        if (MccUtil.isEmptyMcc(mcc)) {
            mcc = getCurrentMcc(context, 1 - slotCC);
        }
        return mcc;
    }

    /**
     * Looks up the current MCC for the slot; white-listed users read it from system properties first.
     */
    public static String getCurrentMcc(Context context, int slot) {
        if (context == null) {
            return "";
        }
        boolean isWhiteUser;
        String value;
        final PrefSettings prefSettings = PrefSettings.getInstance(context.getApplicationContext());
        // Only levels 1 and 99 count as white-listed; any other stored level takes the
        // interface-first path.
        int regUidLevel = prefSettings.getRegUidLevel();
        isWhiteUser = regUidLevel == UID_LEVEL_WHITE_LIST || regUidLevel == UID_LEVEL_WHITE_LIST_2;
        if (isWhiteUser) {
            LogUtil.i(LOG_TAG, "isWhiteUser");
        }
        value = getCurrentMcc(context, slot, isWhiteUser);
        return value;
    }

    /**
     * Tries two MCC sources in an order set by isWhiteUser. White-listed callers read the
     * mcc_change system property first and fall back to the telephony interface; everyone else
     * goes the other way round. The fallback runs only when the first source gives null or an
     * empty string, so a non-empty value from the first source is returned even if MccUtil does
     * not consider it valid.
     */
    public static String getCurrentMcc(Context context, int slot, boolean isWhiteUser) {
        if (context == null) {
            return "";
        }
        String value;
        if (isWhiteUser) {
            value = getMccBySystemProperties(slot);
            if (TextUtils.isEmpty(value)) {
                value = getCurrentMccByInterface(context, slot);
            }
        } else {
            value = getCurrentMccByInterface(context, slot);
            if (TextUtils.isEmpty(value)) {
                //can not get mcc from sdk interface, get MCC from System properties
                value = getMccBySystemProperties(slot);
            }
        }
        // For a valid MCC only its last character is logged, so "123" appears as "3". An empty
        // value is logged as it is, and a value that is neither empty nor valid is not logged at
        // all.
        if (MccUtil.isEmptyMcc(value)) {
            LogUtil.i(LOG_TAG, String.format("getCurrentCC(%d): %s", slot, value));
        } else if (MccUtil.isValidMcc(value)) {
            LogUtil.i(LOG_TAG, String.format("getCurrentCC(%d): %s", slot,
                    value.charAt(value.length() - 1)));
        }
        return value;
    }

    /**
     * Asks OplusTelephonyManager to run setSimMapping(true), which this class logs as closing MEP.
     * Any exception from the vendor manager is logged by message and swallowed, so callers get no
     * sign of failure.
     */
    public static void closeMep(Context context) {
        if (context == null) {
            return;
        }
        LogUtil.i(LOG_TAG, "closeMep");
        try {
            OplusTelephonyManager oplusTelephonyManager = OplusTelephonyManager.getInstance(context.getApplicationContext());
            oplusTelephonyManager.setSimMapping(true);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * get MCC from Interface
     */
    private static String getCurrentMccByInterface(Context context, int slot) {
        String mcc;
        if (CommonUtil.isAtLeastAndroidT()) {
            mcc = getCurrentMccFromT(context, slot);
        } else {
            mcc = getMccByRequestForTelephonyEvent(slot);
        }
        return mcc;
    }

    /**
     * Calls getCellIdentityOperator(int) on the OplusTelephonyManager instance through reflection
     * and keeps the first three characters of the result's string form, so "12345" becomes "123".
     * A missing method, a failed invoke or a result shorter than three characters throws, which is
     * caught and leaves the empty string.
     */
    public static String getCurrentMccFromT(Context context, int slot) {
        String mcc = "";
        try {
            @SuppressWarnings("rawtypes") Class oplusTelephonyManagerClass = OplusTelephonyManager.class;
            Method m = oplusTelephonyManagerClass.getMethod("getCellIdentityOperator", int.class);
            m.setAccessible(true);
            OplusTelephonyManager oplusTelephonyManager = OplusTelephonyManager.getInstance(context.getApplicationContext());
            Object result = m.invoke(oplusTelephonyManager, slot);
            if (result != null) {
                mcc = result.toString().substring(0, 3);
            }
        } catch (Exception e) {
            Log.e("TelephonyUtil", "getCurrentMccFromT: " + e.getMessage());
        }
        return mcc;
    }

    /**
     * Returns false without asking TelephonyManager when the slot has no card or its UICC
     * applications are not enabled (see hasActiveIccCard). Otherwise it asks a TelephonyManager
     * bound to the slot's subscription whether data roaming is enabled.
     */
    public static boolean getDataRoamingEnabled(Context context, int slotId) {
        if (context == null) {
            return false;
        }
        if (!hasActiveIccCard(context, slotId)) {
            return false;
        }
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager specifyPhoneManager = telephonyManager.createForSubscriptionId((int)getSubId(context, slotId));
        boolean result = specifyPhoneManager.isDataRoamingEnabled();
        Log.i(LOG_TAG, "getDataRoamingEnabled result: " + result);
        return result;
    }

    /**
     * Reads the ICCID of the active subscription in the given slot through SubscriptionManager. It
     * returns an empty string when no subscription is active there or when the lookup throws.
     */
    @SuppressLint({"ObsoleteSdkInt", "MissingPermission"})
    public static String getIccid(Context context, int slotId) {
        String iccid = "";
        SubscriptionManager subscriptionManager = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (subscriptionManager == null) {
            LogUtil.e(LOG_TAG, "SubscriptionManager == null");
            return "";
        }
        try {
            SubscriptionInfo subscriptionInfo = subscriptionManager
                    .getActiveSubscriptionInfoForSimSlotIndex(slotId);
            if (subscriptionInfo == null) {
                LogUtil.e(LOG_TAG, "subscriptionInfo == null");
            } else {
                iccid = subscriptionInfo.getIccId();
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getSIMId: " + e.getMessage());
        }
        return iccid;
    }

    /**
     * Reads the IMSI through the Oplus Gemini API once ValidationUtil accepts the slot. A thrown
     * exception is logged and yields "", but a null returned by the vendor call is passed through
     * unchanged.
     */
    public static String getImsiByInterfaceSlot(Context context, int slot) {
        if (!ValidationUtil.isValidSlot(slot)) {
            return "";
        }
        String imsi = "";
        try {
            OplusOSTelephonyManager valbeRenTelephonyManager = OplusOSTelephonyManager.getDefault(context.getApplicationContext());
            imsi = valbeRenTelephonyManager.getSubscriberIdGemini(slot);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getImsiBySlot: " + e.getMessage());
        }
        return imsi;
    }

    /**
     * Returns the same value as getImsiByInterfaceSlot. The log line passes the IMSI through
     * CommonUtil.getSafeImsi rather than printing it directly.
     */
    public static String getImsiBySlot(Context context, int slot) {
        String imsi = "";
        imsi = getImsiByInterfaceSlot(context, slot);
        LogUtil.i(LOG_TAG, String.format(Locale.ENGLISH, "getImsiBySlot(%1d): %2s", slot, CommonUtil.getSafeImsi(imsi)));
        return imsi;
    }

    /**
     * Asks TelephonyEvents for event 6038, the same value as MCC_EVENT, on the slot with no extra
     * arguments, and reads the "mcc" string from the returned bundle. When the request throws or
     * returns null the result is "". When the bundle has no "mcc" entry, getString yields null and
     * that null is returned.
     */
    private static String getMccByRequestForTelephonyEvent(int slot) {
        BaseBundle result = null;
        String mcc = "";

        try {
            result = TelephonyEvents.requestForTelephonyEvent(slot, 6038, null);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, String.format("requestForTelephonyEvent(%d): %s", slot,
                    e.getMessage()));
        }
        if (result != null) {
            mcc = result.getString("mcc");
        }
        if (!TextUtils.isEmpty(mcc)) {
            LogUtil.i(LOG_TAG, "getCurrentMobileCC: request MobileCC success");
            return mcc;
        }
        return mcc;
    }

    /**
     * Builds the property key from the slot. Slot 0 reads "android.telephony.mcc_change" and slot
     * 1 reads "android.telephony.mcc_change2", because the suffix is slot + 1 and is added only
     * for slots above 0; negative slots also use the unsuffixed key. Both property readers default
     * to "", so an unset property gives an empty string.
     */
    private static String getMccBySystemProperties(int slot) {
        String mcc = "";
        try {
            String propertiesId = "android.telephony.mcc_change";
            if (slot > 0) {
                propertiesId = propertiesId + String.valueOf(slot + 1);
            }
            // Android U and later read the property through the wrapper API. Older releases read
            // it through SystemPropertyHelper.
            mcc = CommonUtil.isAtLeastAndroidU() ? SystemProperties.get(propertiesId,"") :
                    SystemPropertyHelper.get(propertiesId, "");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, String.format("getMobileCC(%d): %s", slot, e.getMessage()));
        }
        if (TextUtils.isEmpty(mcc)) {
            LogUtil.i(LOG_TAG, String.format("getCurrentMobileCC(%d): get MobileCC null", slot));
            return mcc;
        }
        LogUtil.i(LOG_TAG, "getCurrentMobileCC: get MobileCC success");
        return mcc;
    }

    /**
     * Returns getNetworkOperator from a TelephonyManager bound to the slot's subscription, which
     * is the registered network's MCC followed by its MNC as one digit string. A null context or a
     * missing manager gives "".
     */
    public static String getMccMnc(Context context, int slot) {
        if (context == null) {
            return "";
        }
        String mccMnc;
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        TelephonyManager specifyPhoneManager = telephonyManager.createForSubscriptionId(getSubId(context, slot));

        if (specifyPhoneManager == null) {
            return "";
        }
        mccMnc = specifyPhoneManager.getNetworkOperator();
        return mccMnc;
    }

    /**
     * Reports the data network type of the default subscription. NETWORK_TYPE_UNKNOWN is returned
     * when the context is null or READ_PHONE_STATE is not granted, so getDataNetworkType is only
     * reached with that permission.
     */
    public static int getNetWorkType(Context context) {
        if (context == null) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (PackageManager.PERMISSION_GRANTED
                == PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            int netWorkType = telephonyManager.getDataNetworkType();
            LogUtil.i("getNetWorkType", netWorkType + " ");
            return netWorkType;
        }
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    /**
     * Works like getNetWorkType, but queries a TelephonyManager bound to the slot's subscription
     * id and also answers NETWORK_TYPE_UNKNOWN when that manager is null.
     */
    public static int getNetWorkTypeBySlot(Context context, int slotId) {
        if (context == null) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager specifyPhoneManager = telephonyManager.createForSubscriptionId(getSubId(context, slotId));
        if (specifyPhoneManager == null) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        if (PackageManager.PERMISSION_GRANTED
                == PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            int netWorkType = specifyPhoneManager.getDataNetworkType();
            LogUtil.i("getNetWorkType", netWorkType + " ");
            return netWorkType;
        }
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    /**
     * Invokes ServiceState.getNetworkRegistrationInfo(int, int) by reflection with the given
     * domain and a fixed second argument of 1. Any result that is not a NetworkRegistrationInfo
     * becomes null.
     */
    public static NetworkRegistrationInfo getNetworkRegistrationInfo(ServiceState serviceState, int domain) {
        if (serviceState == null) {
            return null;
        }
        Object result = ReflectionHelper.callMethod(serviceState, ServiceState.class.getName(), "getNetworkRegistrationInfo",
                new Class[]{int.class, int.class}, new Object[]{domain, 1});
        if (result instanceof NetworkRegistrationInfo) {
            return (NetworkRegistrationInfo) result;
        }
        return null;
    }

    /**
     * Splits the "gsm.sim.operator.alpha" property on commas and returns the entry at the slot
     * index, so "Alpha,Beta" gives "Alpha" for slot 0 and "Beta" for slot 1. String.split drops
     * trailing empty entries, so "Alpha," leaves slot 1 past the end. A missing property, an index
     * past the last entry or a thrown exception all give "".
     */
    public static String getOperatorName(Context context, int slot) {
        if (!ValidationUtil.isValidSlot(slot)) {
            return "";
        }

        String operatorName;
        try {
            operatorName = null;
            String properties = CommonUtil.isAtLeastAndroidU() ? SystemProperties.get("gsm.sim.operator.alpha") :
                    SystemPropertyHelper.get("gsm.sim.operator.alpha");
            if (properties != null && properties.length() > 0) {
                String[] names = properties.split(",");
                if (0 <= slot && slot < names.length) {
                    operatorName = names[slot];
                }
            }

            if (operatorName == null) {
                operatorName = "";
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getOperatorName: " + e.getMessage());
            return "";
        }
        return operatorName;
    }

    /**
     * Returns the network operator name reported by TelephonyManager for the slot's subscription.
     */
    public static String getOperatorNameByTelephony(Context context, int slot) {
        String operatorName = "";
        if (context == null) {
            return "";
        }
        // The slot is checked before getSubId is used, and an empty string stands for any missing
        // manager as well as an invalid slot.
        if (!ValidationUtil.isValidSlot(slot)) {
            return "";
        }

        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            TelephonyManager specifyPhoneManager = telephonyManager.createForSubscriptionId(getSubId(context, slot));
            if (specifyPhoneManager != null) {
                operatorName = specifyPhoneManager.getNetworkOperatorName();
            }
        }

        return operatorName;
    }

    /**
     * Reads the line-1 number for the slot through the Oplus Gemini API. Invalid slots and thrown
     * exceptions give "", while a null from the vendor call is returned unchanged.
     */
    public static String getPhoneNumber(Context context, int slot) {
        if (!ValidationUtil.isValidSlot(slot)) {
            return "";
        }
        String phoneNumber = "";
        try {
            OplusOSTelephonyManager valbeRenTelephonyManager = OplusOSTelephonyManager.getDefault(context.getApplicationContext());
            phoneNumber = valbeRenTelephonyManager.getLine1NumberGemini(slot);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getPhoneNumber: " + e.getMessage());
        }
        return phoneNumber;
    }

    /**
     * Reads getRegistrationState reflectively. The value -1 stands for both a null input and a
     * result that is not an Integer, so callers cannot tell those two cases apart.
     */
    public static int getRegistrationState(NetworkRegistrationInfo networkRegistrationInfo) {
        if (networkRegistrationInfo == null) {
            return -1;
        }
        Object result = ReflectionHelper.callMethod(networkRegistrationInfo, NetworkRegistrationInfo.class.getName(), "getRegistrationState");
        LogUtil.i(LOG_TAG, "getRegistrationState:" + result);
        if (result instanceof Integer) {
            return (int) result;
        }
        return -1;
    }

    /**
     * Follows the same pattern for getRejectCause, with -1 for a null input or a non-Integer
     * result.
     */
    public static int getRejectCause(NetworkRegistrationInfo networkRegistrationInfo) {
        if (networkRegistrationInfo == null) {
            return -1;
        }
        Object result = ReflectionHelper.callMethod(networkRegistrationInfo, NetworkRegistrationInfo.class.getName(), "getRejectCause");
        LogUtil.i(LOG_TAG, "getRejectCause:" + result);
        if (result instanceof Integer) {
            return (int) result;
        }
        return -1;
    }

    /**
     * Returns three strings describing the slot's first reported cell signal: index 0 is the
     * strength in dBm, index 1 is the ASU level, and index 2 is the RSSNR when that cell is LTE.
     * Entries stay null when the context, slot or subscription id is unusable or no signal is
     * reported. Index 2 also stays null when the first cell is not LTE, so callers must null-check
     * each element.
     */
    public static String[] getSimSignalQuality(Context context, int slotId) {
        String[] result = new String[3];
        if ((context == null) || !ValidationUtil.isValidSlot(slotId)) {
            return result;
        }
        int subid = getSubId(context, slotId);
        // getSubId uses -1 for an invalid slot or a failure, so any negative id ends the lookup
        // here.
        if (subid < 0) {
            return result;
        }
        final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return result;
        }
        TelephonyManager specifyPhoneManager = telephonyManager.createForSubscriptionId(subid);
        SignalStrength signalStrength = specifyPhoneManager.getSignalStrength();
        if (signalStrength == null) {
            return result;
        }
        List<CellSignalStrength> cellSignalStrengths = signalStrength.getCellSignalStrengths();
        if (cellSignalStrengths != null && !cellSignalStrengths.isEmpty()) {
            // Only the first element of getCellSignalStrengths is read; when several radio
            // technologies are reported, the rest are ignored.
            CellSignalStrength strength = cellSignalStrengths.get(0);
            String simSignalStrength = String.valueOf(strength.getDbm());
            result[0] = simSignalStrength;
            String signalStrengthLevel = String.valueOf(strength.getAsuLevel());
            result[1] = signalStrengthLevel;
            if (strength instanceof CellSignalStrengthLte) {
                String rssnr = String.valueOf(((CellSignalStrengthLte) strength).getRssnr());
                result[2] = rssnr;
            }
        }
        return result;
    }

    /**
     * Returns the Oplus Gemini SIM state for the slot, or -1 when the vendor call throws;
     * isSimReady compares this value with SIM_STATE_READY.
     */
    public static int getSimState(Context context, int slot) {
        int state;
        try {
            OplusOSTelephonyManager valbeRenTelephonyManager = OplusOSTelephonyManager.getDefault(context.getApplicationContext());
            state = valbeRenTelephonyManager.getSimStateGemini(slot);
            Log.i("TelephonyUtil", "getSimState: " + state);
            return state;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getSimState: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Maps a slot index to a subscription id through the Oplus helper. It returns -1 for a slot
     * that ValidationUtil rejects or when the call throws, and otherwise passes on whatever the
     * helper returns.
     */
    public static int getSubId(Context context, int slotId) {
        if (!ValidationUtil.isValidSlot(slotId)) {
            return -1;
        }

        try {
            int ret = OplusOSTelephonyManager.oplusgetSubId(context.getApplicationContext(), slotId);
            LogUtil.d(LOG_TAG, "getSubId returned: " + ret);
            return ret;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getSubId: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Requires both a present card and enabled UICC applications. The || short-circuits, so
     * isCardActive is only queried when hasIccCard returns true.
     */
    public static boolean hasActiveIccCard(Context paramContext, int paramInt) {
        if ((!hasIccCard(paramContext, paramInt)) || (!isCardActive(paramContext, paramInt))) {
            return false;
        }
        return true;
    }

    /**
     * Asks the Oplus Gemini API whether the slot holds a card. An invalid slot or a thrown
     * exception answers false.
     */
    public static boolean hasIccCard(Context context, int slot) {
        if (!ValidationUtil.isValidSlot(slot)) {
            return false;
        }
        boolean result;
        try {
            OplusOSTelephonyManager valbeRenTelephonyManager = OplusOSTelephonyManager.getDefault(context.getApplicationContext());
            result = valbeRenTelephonyManager.hasIccCardGemini(slot);
            LogUtil.i(LOG_TAG, String.format("hasIccCardGemini(%d): %b",
                    slot, result));
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "hadIccCard: " + e.getMessage());
            return false;
        }
        return result;
    }

    /**
     * Looks for the SubscriptionInfo whose id matches the slot's subscription id and calls its
     * areUiccApplicationsEnabled through reflection, storing 1 for true and 0 for false. Because
     * state starts at 1, the card is reported active in three cases: no entry matches, the
     * matching entry returns null, or an exception is caught. Only a null or empty subscription
     * list returns false straight away.
     */
    private static boolean isCardActive(Context context, int slotId) {
        int state = 1;
        try {
            List subInfoList;
            if (CommonUtil.isAtLeastAndroidU()) {
                subInfoList = SubscriptionHelper.getSubscriptionList();
            } else {
                subInfoList = SubscriptionHelper.getSubscriptionList();
            }
            if (subInfoList != null && !subInfoList.isEmpty()) {
                Iterator iterator = subInfoList.iterator();
                while (iterator.hasNext()) {
                    SubscriptionInfo subInfo = (SubscriptionInfo) iterator.next();
                    // getSubId is called again on every loop turn, although the slot and therefore
                    // the id stay the same throughout the loop.
                    int subId = getSubId(context, slotId);
                    if (subInfo.getSubscriptionId() == subId) {
                        final Method method = SubscriptionInfo.class.getMethod("areUiccApplicationsEnabled");
                        method.setAccessible(true);
                        Object result = method.invoke(subInfo);
                        if (result != null) {
                            // The break after the first non-null answer makes that entry decide
                            // the result, even if a later entry has the same id.
                            state = ((Boolean) result).booleanValue() ? 1 : 0;
                            LogUtil.d(LOG_TAG, "getUiccCardStatus>>>: status = " + state);
                            break;
                        }
                    }
                }
            } else {
                state = CARD_NOT_PRESENT;
                LogUtil.d(LOG_TAG, "getUiccCardStatus>>>: status ===== " + state);
                return false;
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Failed to getSubState, slotId: " + slotId + " Exception: " + e);
        }
        LogUtil.d(LOG_TAG, "getUiccCardStatus: status=" + state);
        return state == 1;
    }

    /**
     * Judges data availability only from getDataActivity: IN, OUT or INOUT count as available,
     * while NONE and DORMANT do not. getDataState is read only for logging.
     */
    public static boolean isDataAvailable(Context context) {
        if (context == null) {
            return false;
        }
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int status = telephonyManager.getDataState();
        int dataActivity = telephonyManager.getDataActivity();
        LogUtil.i(LOG_TAG, "getDataState(): " + status);
        LogUtil.i(LOG_TAG, "getDataActivity(): " + dataActivity);
        return TelephonyManager.DATA_ACTIVITY_IN == dataActivity
                || TelephonyManager.DATA_ACTIVITY_OUT == dataActivity
                || TelephonyManager.DATA_ACTIVITY_INOUT == dataActivity;
    }

    /**
     * Checks the call state of each phone index from 0 to getPhoneCount() - 1 through the Oplus
     * Gemini API and returns true at the first one that is not CALL_STATE_IDLE. An exception stops
     * the scan and yields false.
     */
    public static boolean isInCalling(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        try {
            int phoneCount = telephonyManager.getPhoneCount();
            for (int i = 0; i < phoneCount; i++) {
                OplusOSTelephonyManager valbeRenTelephonyManager = OplusOSTelephonyManager.getDefault(context.getApplicationContext());
                int state = valbeRenTelephonyManager.getCallStateGemini(i);
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    Log.i(LOG_TAG, "isInCalling state: " + state);
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "isInCalling(): " + e.getMessage());
        }
        return false;
    }

    /**
     * Asks OplusTelephonyManager whether MEP is active; a null context or any exception gives
     * false.
     */
    public static boolean isMepActive(Context activity) {
        if (activity == null) {
            return false;
        }
        boolean isMepActive = false;
        try {
            OplusTelephonyManager oplusTelephonyManager = OplusTelephonyManager.getInstance(activity.getApplicationContext());
            isMepActive = oplusTelephonyManager.isMepActive();
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
        return isMepActive;
    }

    /**
     * Uses the Oplus TelephonyManager wrapper on Android U and later and MultiSimHelper on earlier
     * releases. Any exception from either path is logged and answered with false.
     */
    public static boolean isMultiSimEnabled(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {

            boolean status;
            if (CommonUtil.isAtLeastAndroidU()) {
                com.oplus.wrapper.telephony.TelephonyManager telephonyManagerWrapper =
                        new com.oplus.wrapper.telephony.TelephonyManager(telephonyManager);
                status = telephonyManagerWrapper.isMultiSimEnabled();
            } else {
                status = MultiSimHelper.isMultiSimEnabled(telephonyManager);
            }
            LogUtil.i(LOG_TAG, "isMultiSimEnabled: " + status);
            return status;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "isMultiSImEnabled: " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns true only when the default ServiceState reports roaming and NetworkUtil reports a
     * mobile connection. Both ACCESS_COARSE_LOCATION and READ_PHONE_STATE must be granted before
     * getServiceState is called. If either is missing, or no service state is available, the
     * answer is false.
     */
    public static boolean isRegisterRoaming(Context context) {
        LogUtil.i(LOG_TAG, "getMccByTelephony");
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            LogUtil.i(LOG_TAG, "telephonyManager is null!!");
            return false;
        }
        if ((PackageManager.PERMISSION_GRANTED !=
                PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) ||
                (PackageManager.PERMISSION_GRANTED !=
                        PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE))) {
            LogUtil.i(LOG_TAG, "isRegisterRoaming permission is not granted");
            return false;
        }
        ServiceState ss = telephonyManager.getServiceState();
        if (ss == null) {
            LogUtil.i(LOG_TAG, "serviceState is null!!");
            return false;
        }
        boolean roaming = ss.getRoaming();
        boolean mobileNetworkState = NetworkUtil.isMobileConn(context);
        Log.i(LOG_TAG, " isRoaming " + roaming + " isMobileConn  " + mobileNetworkState);
        return roaming && mobileNetworkState;
    }

    /**
     * Returns true only when getSimState gives SIM_STATE_READY; its -1 failure value and every
     * other state give false.
     */
    public static boolean isSimReady(Context context, int slot) {
        return TelephonyManager.SIM_STATE_READY == getSimState(context, slot);
    }

    /**
     * Checks for the system feature "android.hardware.telephony.euicc.mep"; the two literals join
     * to exactly that name.
     */
    public static boolean isSupportMep(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature("android.hardware.telephony.euicc" + ".mep");
    }

    /**
     * Asks OplusTelephonyManager to switch to subId on the given port, passing a PendingIntent
     * that broadcasts ACTION_EUICC_FACTORY_RESET to this package only. A negative port or a null
     * context returns before any call, while subId itself is not checked here. Failures are only
     * logged, so the caller learns the outcome only through that broadcast, if at all.
     */
    public static void switchToSubscription(Context activity, int subId, int portIndex) {
        if ((portIndex < 0) || (activity == null)) {
            LogUtil.i(LOG_TAG, "switchToSubscription protIndex < 0 Or context is null");
            return;
        }
        Log.i(LOG_TAG, " subId = " + subId + "  portIndex = " + portIndex);
        try {
            OplusTelephonyManager oplusTelephonyManager = OplusTelephonyManager.getInstance(activity.getApplicationContext());
            Intent intent = new Intent(ACTION_EUICC_FACTORY_RESET);
            intent.setPackage(activity.getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent
            // and refresh its extras. FLAG_MUTABLE lets the component that fires the intent fill
            // in its own extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            oplusTelephonyManager.switchToSubscription(subId, portIndex, pendingIntent);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }
}
