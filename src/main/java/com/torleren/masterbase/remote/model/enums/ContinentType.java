/*
 * Maps continent names to constants, with ERROR as the fallback that of logs and returns when a
 * name matches no constant.
 */
package com.torleren.masterbase.remote.model.enums;

import com.torleren.masterbase.lite.util.LogUtil;

public enum ContinentType {
    ERROR(""),
    ASIA("ASIA"),
    EUROPE("EUROPE"),
    AFRICA("AFRICA"),
    OCEANIA("OCEANIA"),
    AMERCIA("AMERCIA"),
    OTHER("OTHER");

    private final static String LOG_TAG = "ContinentType";

    private final String mValue;

    ContinentType(String value) {
        this.mValue = value;
    }

    public static ContinentType of(String value) {
        try {
            // valueOf matches the constant name exactly and case-sensitively, not mValue, so
            // "ASIA" gives ASIA while "asia" or null throws and ends in ERROR.
            return ContinentType.valueOf(ContinentType.class, value);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, String.format("%s never existed in ContinentType.", value));
            return ContinentType.ERROR;
        }
    }

    public String getValue() {
        return mValue;
    }
}
