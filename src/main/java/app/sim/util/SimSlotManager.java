/*
 * Reads and writes SIM-related global settings. These are the primary data slot, stored under a
 * key that depends on the Android and OS version, and a softsim state bitmask. It also gets the
 * display name and number of the active subscription in slot 0 or 1, and the subscription id
 * through the vendor telephony manager. Reads catch exceptions and return -1 or "" defaults.
 * Writes accept only valid slots and log failures instead of throwing.
 */
package app.sim.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.OplusOSTelephonyManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.oplus.os.OplusBuild;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;

import settings.SettingsCompat;

public class SimSlotManager {
    public static final String TAG = "r";

    public Context context;

    public final SubscriptionManager subscriptionManager;
    public final TelephonyManager telephonyManager;

    public SimSlotManager(Context context) {
        this.context = context.getApplicationContext();
        this.subscriptionManager = SubscriptionManager.from(context);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * On R and above the newer key is read with -1 as the missing-value marker, falling back to
     * the older key with default 0. Example: newer key absent and older key 1 gives 1. The result
     * is -1 only when a read throws before any value is assigned.
     */
    public int getDefaultDataSlotId2() {
        int settingsGlobal = -1;
        try {
            if (CommonUtil.isAtLeastAndroidR()) {
                settingsGlobal = this.getGlobalInt(context, "oplus_customize_multi_sim_network_primary_slot", -1);
                if (settingsGlobal == -1) {
                    settingsGlobal = this.getGlobalInt(context, "oppo_multi_sim_network_primary_slot", 0);
                }
            } else {
                settingsGlobal = this.getGlobalInt(context, "oppo_multi_sim_network_primary_slot", 0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "e.toString " + e.toString());
        }

        LogUtil.i(TAG, String.format("getDefaultDataSlotId() returns %d", settingsGlobal));
        return settingsGlobal;
    }

    /**
     * Returns "" when the slot is invalid, no subscription is active in it, its display name is
     * null, or an exception occurs.
     */
    public String getDisplayName2(int slotId) {
        String simName = "";

        try {
            SubscriptionInfo subInfo = getSubscriptionInfo(context, slotId);
            if (subInfo == null) {
                Log.e(TAG, "getDisplayName error: subInfo is null, slot=" + slotId);
            } else {
                CharSequence displayName = subInfo.getDisplayName();
                if (displayName != null) {
                    simName = displayName.toString();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getDisplayName Exception: " + e.toString());
        }
        Log.i(TAG, String.format("getDisplayName(slot: %d): %s", slotId, simName));

        return simName;
    }

    /**
     * Returns the subscription's number as given by getNumber, or "" when no subscription is
     * active in the slot or an exception occurs.
     */
    public String getDisplayNumber2(int slotId) {
        String phoneNumber = "";
        try {
            SubscriptionInfo subInfo = getSubscriptionInfo(context, slotId);
            if (subInfo == null) {
                Log.e(TAG, "getDisplayNumber error: subInfo is null, slot=" + slotId);
            } else {
                phoneNumber = subInfo.getNumber();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception: " + e.toString());
        }
        Log.i(TAG, String.format("getDisplayNumber(slot: %d): %s", slotId, phoneNumber));
        return phoneNumber;
    }

    /**
     * Settings.Global.getInt with a default returns that default when the key is missing or not an
     * integer.
     */
    public final int getGlobalInt(Context context, String key, int default0) {
        return Settings.Global.getInt(context.getContentResolver(), key, default0);
    }

    /**
     * -1 means the vendor lookup threw.
     */
    public int getSubId(int slotId) {
        int subId = -1;
        try {
            subId = OplusOSTelephonyManager.oplusgetSubId(context, slotId);
            LogUtil.d(TAG, "getSubId returned: " + subId);
        } catch (Exception e) {
            Log.e(TAG, "Reflection failed", e);
        }
        return subId;
    }

    /**
     * Returns null for a null context, a slot other than 0 or 1, no active subscription in that
     * slot, or an exception.
     */
    public final SubscriptionInfo getSubscriptionInfo(Context context, int simSlot) {
        if ((context != null) && (SimUtil.isValidSlot(simSlot))) {
            try {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                return subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simSlot);
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception: " + e.toString());
            }
        } else {
            Log.e(TAG, "getSubscriptionInfo error: context=" + context + ", slot=" + simSlot);
        }
        return null;
    }

    public void setDefaultDataSlotId2(int slotId) {
        LogUtil.i(TAG, String.format("setDefaultDataSlotId(slotId: %d)", slotId));

        if (!SimUtil.isValidSlot(slotId)) {
            return;
        }

        try {
            writeDefaultDataSlot(slotId);
        } catch (Exception e) {
            LogUtil.e(TAG, "setDefaultDataSlotId: " + e.getMessage());
        }
    }

    /**
     * From Android T the global setting is written directly; older builds go through
     * SettingsCompat, with the key chosen by Android version and OS version.
     */
    public final void writeDefaultDataSlot(int slotId) {
        Log.i(TAG, "RomVersion= " + OplusBuild.getOplusOSVERSION());
        // On T and above this writes the same newer key that getDefaultDataSlotId2 reads first, so
        // the value is read back from where it was written.
        if (CommonUtil.isAtLeastAndroidT()) {
            Settings.Global.putInt(context.getContentResolver(),
                    "oplus_customize_multi_sim_network_primary_slot", slotId);
        } else {
            if (CommonUtil.isAtLeastAndroidR()) {
                if (OplusBuild.getOplusOSVERSION() > 21) {
                    SettingsCompat.putInt("oplus_customize_multi_sim_network_primary_slot", slotId);
                } else {
                    SettingsCompat.putInt("oppo_multi_sim_network_primary_slot", slotId);
                }
            } else {
                SettingsCompat.putInt("oppo_multi_sim_network_primary_slot", slotId);
            }
        }
    }

    /**
     * Builds a bitmask where bit 0 means force to the physical card, bit 1 means slot 1, bit 2
     * means switch data to us, and bit 3 means the Google variant. The other bits are set only
     * when the force flag is set; otherwise the state is 0. Example: force, slot 1 and
     * switchDataToUs gives 1|2|4 = 7.
     */
    public void setSoftSimState(boolean forceToPhysicalCard, int slot, boolean switchDataToUs, boolean switchDataToUsForGoogle) {
        int state = 0;
        if (forceToPhysicalCard) {
            state = 1;
            if (slot == 1) {
                state |= 2;
            }

            if (switchDataToUs) {
                state |= 4;
            }

            if (switchDataToUsForGoogle) {
                state |= 8;
            }
        }

        Log.d(TAG, "setSoftsimState state=" + state);
        try {
            // Uses the same version split as the data-slot write: a direct global write from T
            // onward, and SettingsCompat before that.
            if (CommonUtil.isAtLeastAndroidT()) {
                Settings.Global.putInt(context.getContentResolver(), "softsim_state", state);
            } else {
                SettingsCompat.putInt("softsim_state", state);
            }
        } catch (Exception e) {
            Log.e(TAG, "setSoftsimState", e);
        }
    }

}
