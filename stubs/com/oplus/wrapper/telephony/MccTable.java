package com.oplus.wrapper.telephony;

/** Stands in for the vendor wrapper of MccTable: hands on to the platform's MCC table. */
public class MccTable {

    public static String countryCodeForMcc(int mcc) {
        return com.android.internal.telephony.MccTable.countryCodeForMcc(mcc);
    }

    public static String countryCodeForMcc(String mcc) {
        return com.android.internal.telephony.MccTable.countryCodeForMcc(mcc);
    }
}
