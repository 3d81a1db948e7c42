package com.torleren.roaming.utils;

import com.torleren.masterbase.lite.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * DateFormatUtil. Create DateFormat by the parameters.
 */
public class DateFormatUtil {

    private DateFormatUtil() {
    }

    private static final String LOG_TAG = "DateFormatUtil";

    /**
     * getFormat.
     *
     * @param format the format, sample:yyyy-MM-dd
     * @param locale the locale
     */
    public static SimpleDateFormat getFormat(String format, Locale locale) {
        SimpleDateFormat sdf = null;
        try {
            sdf = new SimpleDateFormat(format, locale);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Exception: " + e.toString());
        }
        return sdf;
    }
}
