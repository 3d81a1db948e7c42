/*
 * Maps the device's default Locale to one of a fixed set of supported language-tag strings,
 * falling back to "en_US". It reads Locale.getDefault().toString() and tests it for a language
 * prefix followed by an underscore. The first branch that matches wins, so the order of the checks
 * decides the result.
 */
package com.torleren.masterbase.lite.util;

import java.util.Locale;

public class OprLiteUtil {

    private static final String LOG_TAG = "OplusUtil";

    public static final int RADIUS = 8;

    public static String getDefault() {
        String locale = Locale.getDefault().toString();
        // A language-only locale such as "th" has no underscore, so it matches no check below and
        // ends as "en_US".
        if (locale.isEmpty() || locale.contains("en_")) {
            return "en_US";
        }

        if (locale.contains("zh_")) {
            // Chinese locales are split into "zh_TW" or "zh_CN" by CommonUtil.isTraditionalChinese
            // on the default Locale, not by the region text.
            return CommonUtil.isTraditionalChinese(Locale.getDefault()) ? "zh_TW" : "zh_CN";
        }
        if (locale.contains("bo_")) {
            return "bo_CN";
        }
        if (locale.contains("ug_")) {
            return "ug_CN";
        }

        if (locale.contains("fil_") || locale.contains("tl_")) {
            return "fil_PH";
        }
        // Both "in_" and "id_" are accepted, so for example "id_ID" is returned as "in_ID".
        if (locale.contains("in_") || locale.contains("id_")) {
            return "in_ID";
        }

        if (locale.contains("ms_")) {
            return "ms_MY";
        }
        if (locale.contains("th_")) {
            return "th_TH";
        }
        if (locale.contains("ar_")) {
            return "ar_EG";
        }
        if (locale.contains("km_")) {
            return "km_KH";
        }

        if (locale.contains("bn_")) {
            return "bn_BD";
        }

        if (locale.contains("gu_")) {
            return "gu_IN";
        }
        if (locale.contains("hi_")) {
            return "hi_IN";
        }
        if (locale.contains("kn_")) {
            return "kn_IN";
        }

        if (locale.contains("ml_")) {
            return "ml_IN";
        }
        if (locale.contains("mr_")) {
            return "mr_IN";
        }
        if (locale.contains("pa_")) {
            return "pa_IN";
        }

        if (locale.contains("ta_")) {
            return "ta_IN";
        }

        if (locale.contains("te_")) {
            return "te_IN";
        }

        return "en_US";
    }
}
