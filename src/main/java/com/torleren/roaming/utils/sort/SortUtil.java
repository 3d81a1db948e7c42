package com.torleren.roaming.utils.sort;

import android.icu.text.AlphabeticIndex;

import java.util.Locale;

/**
 * Alphabetic buckets (index letters) of location names for the default locale, with English
 * letters added; Chinese names fall into their pinyin letter.
 */
public class SortUtil {
    private static SortUtil sInstance;

    private final AlphabeticIndex.ImmutableIndex<Object> mIndex;

    private SortUtil() {
        mIndex = new AlphabeticIndex<Object>(Locale.getDefault())
                .addLabels(Locale.ENGLISH)
                .buildImmutableIndex();
    }

    public static synchronized SortUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SortUtil();
        }
        return sInstance;
    }

    public int getBucketIndex(String name) {
        return mIndex.getBucketIndex(name);
    }

    public String getBucketLabel(int index) {
        return mIndex.getBucket(index).getLabel();
    }

    public String getLabel(String name) {
        return getBucketLabel(getBucketIndex(name));
    }
}
