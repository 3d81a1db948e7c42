package telephony;

import android.telephony.TelephonyManager;

/**
 * Whether the device runs more than one SIM at a time.
 */
public class MultiSimHelper {

    private MultiSimHelper() {
    }

    public static boolean isMultiSimEnabled(TelephonyManager telephonyManager) {
        // A null manager counts as one SIM; getActiveModemCount needs API 30.
        return telephonyManager != null && telephonyManager.getActiveModemCount() > 1;
    }
}
