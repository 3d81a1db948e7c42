/*
 * Finds the current mobile country code for a SIM slot. getCurrentMcc tries slot 0 and falls back
 * to slot 1 when the first result fails isValidMcc. For each slot, Android T and later ask
 * TelephonyUtil. Earlier versions ask a telephony event and, if that gives nothing, a system
 * property. Both older sources log exceptions and return an empty string.
 */
package app.sim.util;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import telephony.TelephonyEvents;
import properties.SystemPropertyHelper;

import com.oplus.wrapper.os.SystemProperties;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.virtual.softsim.client.GlobalEngine;

public abstract class MccUtil2 {
    /**
     * The slot 1 result is returned without checking it, so it may still be invalid or empty.
     */
    public static String getCurrentMcc() {
        String mcc = getCurrentMccForSlot(0);
        if (!isValidMcc(mcc)) {
            mcc = getCurrentMccForSlot(1);
        }
        return mcc;
    }

    public static String getCurrentMccForSlot(int slotId) {
        String mcc;
        if (!CommonUtil.isAtLeastAndroidT()) {
            String mcc2 = getMccFromTelephonyEvent(slotId);
            if (TextUtils.isEmpty(mcc2)) {
                mcc = getMccFromSystemProperty(slotId);
            } else {
                mcc = mcc2;
            }
        } else {
            Context context = GlobalEngine.getInstance().getContext();
            mcc = TelephonyUtil.getCurrentMccFromT(context, slotId);
        }
        return mcc;
    }

    /**
     * A code is valid when it is not null, not "000" and at least three characters long: "46"
     * fails and "460" passes. Digits are not checked.
     */
    public static boolean isValidMcc(String mcc) {
        return (mcc == null || "000".equals(mcc) || mcc.length() <= 2) ? false : true;
    }

    public static String getMccFromTelephonyEvent(int slotId) {
        String mcc = "";
        try {
            // A null bundle or an exception leaves the empty string. A bundle without an "mcc"
            // entry gives null, which the caller treats like empty.
            BaseBundle eventData = TelephonyEvents.requestForTelephonyEvent(slotId, 6038, null);
            if (eventData != null) {
                mcc = eventData.getString("mcc");
            }
        } catch (Exception e) {
            LogUtil.e("MccUtil", String.format("requestForTelephonyEvent(%d): %s", Integer.valueOf(slotId), e.getMessage()));
        }
        if (!TextUtils.isEmpty(mcc)) {
            LogUtil.i("MccUtil", "getCurrentMobileCC: request MobileCC success");
        }
        return mcc;
    }

    public static String getMccFromSystemProperty(int slotId) {
        String mcc = "";
        try {
            String property = "android.telephony.mcc_change";
            // Slots after the first use a numbered property name
            if (slotId > 0) {
                // Slot 1 reads "android.telephony.mcc_change2".
                property = property + (slotId + 1);
            }
            // Android U and later read through the platform wrapper, older versions through the
            // helper, both with "" as the default.
            if (CommonUtil.isAtLeastAndroidU()) {
                mcc = SystemProperties.get(property, "");
            } else {
                mcc = SystemPropertyHelper.get(property, "");
            }
        } catch (Exception e) {
            LogUtil.e("MccUtil", String.format("getMobileCC(%d): %s", Integer.valueOf(slotId), e.getMessage()));
        }
        if (!TextUtils.isEmpty(mcc)) {
            LogUtil.i("MccUtil", "getCurrentMobileCC: get MobileCC success");
        }
        return mcc;
    }
}
