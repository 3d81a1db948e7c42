package com.oplus.wrapper.telephony;

/** Stands in for the vendor wrapper of TelephonyManager: asks the wrapped host TelephonyManager. */
public class TelephonyManager {
    private final android.telephony.TelephonyManager telephonyManager;

    public TelephonyManager(android.telephony.TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    public boolean isMultiSimEnabled() {
        return telephonyManager.getActiveModemCount() > 1;
    }
}
