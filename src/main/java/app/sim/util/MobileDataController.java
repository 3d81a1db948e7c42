/*
 * Reads and changes the mobile data, roaming and preferred network settings. The TelephonyManager
 * and ContentResolver are taken once from the context given at construction. The roaming and
 * network-type setters go through reflection, catch every exception and log the outcome, so
 * callers get no exception from them.
 */
package app.sim.util;

import android.content.ContentResolver;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.sim.reflect.TelephonyReflection;

import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Locale;

public class MobileDataController {
    public static final String TAG = "e";
    public final ContentResolver contentResolver;
    public final TelephonyManager telephonyManager;

    public MobileDataController(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
        this.contentResolver = context.getContentResolver();
    }

    /**
     * The answer comes from the TelephonyManager taken at construction.
     */
    public boolean isDataEnabled(int subId) {
        boolean dataEnabled = this.telephonyManager.isDataEnabled();
        Log.i(TAG, "getDataEnabled result: " + dataEnabled);
        return dataEnabled;
    }

    public boolean isDataRoamingEnabled() {
        boolean roamingEnabled = this.telephonyManager.isDataRoamingEnabled();
        Log.i(TAG, "getDataRoamingEnabled result: " + roamingEnabled);
        return roamingEnabled;
    }

    /**
     * Returns silently when the context is null or subId is not a valid subscription id.
     */
    public void setDataRoamingEnabledForSub(Context context, int subId, boolean enable) {
        if (context == null || !SubscriptionManager.isValidSubscriptionId(subId)) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
        // A manager bound to subId makes the reflected setter apply to that subscription only.
        TelephonyManager targetSubTelephonyManager = telephonyManager.createForSubscriptionId(subId);
        try {
            // getDeclaredMethod finds only methods declared on TelephonyManager itself. A lookup
            // or invoke failure is logged and the read-back below still runs.
            Method method = TelephonyManager.class.getDeclaredMethod("setDataRoamingEnabled", Boolean.TYPE);
            method.invoke(targetSubTelephonyManager, Boolean.valueOf(enable));
        } catch (Exception e) {
            LogUtil.e(TAG, "setDataRoamingEnabled: " + e.getMessage());
        }
        // The state is read back after the attempt, so the log shows the actual roaming setting
        // whether or not the call worked.
        boolean dataRoamingEnabled = targetSubTelephonyManager.isDataRoamingEnabled();
        LogUtil.i(TAG, String.format(Locale.ENGLISH, "setDataRoamingEnabled(subId: %1d, enable: %2b) result: %3b", Integer.valueOf(subId), Boolean.valueOf(enable), Boolean.valueOf(dataRoamingEnabled)));
    }

    /**
     * Any exception from TelephonyReflection is logged and dropped.
     */
    public void setDataRoamingEnabled2(boolean enable) {
        Log.i(TAG, String.format("setDataRoamingEnabled(enable: %b)", Boolean.valueOf(enable)));
        try {
            if (CommonUtil.isAtLeastAndroidU()) {
                TelephonyReflection.setDataRoamingEnabled(enable);
            } else {
                TelephonyReflection.setDataRoamingEnabled(enable);
            }
        } catch (Exception e) {
            Log.e(TAG, "setDataRoamingEnabled failed: " + e.getMessage());
        }
    }

    public boolean setPreferredNetworkType2(Context context, int subId, int slotId, int networkType) {
        boolean result = false;
        // A negative networkType skips the call and returns false without logging. An exception
        // also leaves false.
        if (networkType >= 0) {
            try {
                if (CommonUtil.isAtLeastAndroidU()) {
                    result = TelephonyReflection.setPreferredNetworkType(subId, networkType);
                } else {
                    result = TelephonyReflection.setPreferredNetworkType(subId, networkType);
                }
            } catch (Exception e) {
                Log.e(TAG, "setPreferredNetworkType exception: " + e.getMessage());
            }
            Log.i(TAG, String.format("setPreferredNetworkType(subId: %s, networkType: %s) returns %b", Integer.valueOf(subId), Integer.valueOf(networkType), Boolean.valueOf(result)));
        }
        return result;
    }
}
