/*
 * Static SIM helpers. They read a slot's ICCID and normalize it through PaddedIccId, and take a
 * slot's operator name from a comma-separated system property. They also detect vsim support by
 * reflection, check whether any phone slot is in a call, and define slots 0 and 1 as the only
 * valid ones. Failures are logged and turned into "" or false rather than thrown.
 */
package app.sim.util;

import android.content.Context;
import android.telephony.OplusOSTelephonyManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.wrapper.os.SystemProperties;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;

import properties.SystemPropertyHelper;

public abstract class SimUtil {
    public static final String TAG = "t";

    /**
     * A null or empty ICCID is returned as is. Otherwise the padded form is returned when
     * PaddedIccId reports a value, else the raw ICCID.
     */
    public static String getSimIdentifier(Context context, int simSlot) {
        String iccId = getIccId(context, simSlot);
        if (TextUtils.isEmpty(iccId)) {
            return iccId;
        }

        PaddedIccId paddedIccId = PaddedIccId.of(iccId);
        if (paddedIccId.isPresent()) {
            return paddedIccId.getValue();
        }
        return iccId;
    }

    /**
     * The property holds one name per slot, separated by commas, and the slot indexes the split
     * result. Example: "A,B" with slot 1 gives "B" and with slot 2 gives "". "A," with slot 1 also
     * gives "", because split drops trailing empty parts.
     */
    public static String getOperatorName(Context context, int slot) {
        try {
            String gsmit = null;
            // Android U and later read through the wrapper SystemProperties; older builds go
            // through SystemPropertyHelper.
            if (CommonUtil.isAtLeastAndroidU()) {
                gsmit = SystemProperties.get("gsm.sim.operator.alpha");
            } else {
                gsmit = SystemPropertyHelper.get("gsm.sim.operator.alpha");
            }

            String ss[] = null;
            if (gsmit == null || gsmit.length() <= 0) {
                gsmit = null;
            } else {
                ss = gsmit.split(",");
                if (slot < 0 || slot >= ss.length) {
                    gsmit = null;
                } else {
                    gsmit = ss[slot];
                    if (gsmit == null) {
                        gsmit = null;
                    }
                }
            }
            return gsmit != null ? gsmit : "";
        } catch (Exception ex) {
            Log.e(TAG, "getOperatorName", ex);
            return "";
        }
    }

    /**
     * Returns "" when the subscription service is unavailable, no subscription is active in the
     * slot, or the lookup throws. Otherwise getIccId's value is returned directly.
     */
    public static String getIccId(Context context, int simSlot) {
        SubscriptionManager localSubscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (localSubscriptionManager == null) {
            LogUtil.e(TAG, "SubscriptionManager == null");
            return "";
        }
        String iccId = "";
        SubscriptionInfo subscriptionInfo = null;
        try {
            subscriptionInfo = localSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simSlot);
            if (subscriptionInfo == null) {
                LogUtil.e(TAG, "subscriptionInfo == null");
                return iccId;
            } else {
                return subscriptionInfo.getIccId();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getSIMId: " + e.getMessage());
        }
        return iccId;
    }

    /**
     * True when SubscriptionManager declares a public isVsimEnabled(int) method. Only the method's
     * presence is checked; it is never called.
     */
    public static boolean hasVsimFeature() {
        boolean test = true;
        try {
            SubscriptionManager.class.getMethod("isVsimEnabled", int.class);
        } catch (Exception e) {
            test = false;
            Log.e(TAG, "hasRoamingSwitchSystemFeature: " + e);
        }
        Log.i(TAG, "hasRoamingSwitchSystemFeature: " + test);
        return test;
    }

    /**
     * Checks every phone slot and returns true at the first one whose call state is not idle. It
     * returns false when there is no TelephonyManager or an exception occurs.
     */
    public static boolean isInCalling2(Context context) {
        boolean callState = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager.from(context);
        if (telephonyManager == null) {
            return false;
        }
        try {
            int phoneCount = telephonyManager.getPhoneCount();
            for (int i = 0; i < phoneCount; i++) {
                OplusOSTelephonyManager oplusTelephonyManager = OplusOSTelephonyManager.getDefault(context.getApplicationContext());
                int state = oplusTelephonyManager.getCallStateGemini(i);
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    Log.i(TAG, "isInCalling state: " + state);
                    callState = true;
                    break;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "isInCalling(): ", ex);
        }
        return callState;
    }

    /**
     * Only 0 and 1 pass; any other value is logged as a warning and rejected.
     */
    public static boolean isValidSlot(int simSlot) {
        if ((simSlot == 0) || (simSlot == 1)) {
            return true;
        }
        LogUtil.w(TAG, String.format("Invalid slot : %d", simSlot));
        return false;
    }
}
