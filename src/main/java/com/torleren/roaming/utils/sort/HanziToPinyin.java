package com.torleren.roaming.utils.sort;

import java.text.Collator;
import java.util.Locale;

/**
 * Holds the Chinese collator that orders Han characters by pinyin; getInstance builds it once, so
 * the first search does not pay for loading the collation table.
 */
public class HanziToPinyin {
    private static HanziToPinyin sInstance;

    private final Collator mCollator;

    private HanziToPinyin() {
        mCollator = Collator.getInstance(Locale.CHINA);
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }
}
