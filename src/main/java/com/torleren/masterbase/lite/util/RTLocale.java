/*
 * Country codes plus a check for whether a given country code is in a fixed supported set.
 */
package com.torleren.masterbase.lite.util;

import android.text.TextUtils;

import java.util.Locale;

public class RTLocale {

    public static final String CN = "CN";
    public static final String DEFAULT = "DEFAULT";
    public static final String EG = "EG";
    public static final String EUEX = "EUEX";
    public static final String ID = "ID";
    public static final String IN = "IN";
    public static final String KH = "KH";
    public static final String MY = "MY";
    public static final String PH = "PH";
    public static final String TH = "TH";
    public static final String TW = "TW";

    public static final String US = "US";

    /**
     * Only CN, TW, PH, ID, TH, IN, MY, KH and EG count. DEFAULT, EUEX and US are declared but
     * return false, as do null and empty input.
     */
    public static boolean contains(String country) {
        if (TextUtils.isEmpty(country)) {
            return false;
        }

        // A fixed locale makes the upper-casing independent of the device locale, so "in" always
        // becomes "IN".
        String temp = country.toUpperCase(Locale.CHINA);
        if (CN.equals(temp)
                || TW.equals(temp)
                || PH.equals(temp)
                || ID.equals(temp)
                || TH.equals(temp)
                || IN.equals(temp)
                || MY.equals(temp)
                || KH.equals(temp)
                || EG.equals(temp)) {
            return true;
        }

        return false;
    }
}
