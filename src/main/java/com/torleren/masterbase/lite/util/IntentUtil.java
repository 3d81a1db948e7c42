/*
 * Null-tolerant wrappers around the Intent extra getters. Each method returns its fallback (the
 * caller's default, or null for object types) when the intent or key is null. Each also catches
 * any exception thrown while reading the extra, logs it through LogUtil under this class's tag,
 * and returns the same fallback, so callers never see the throw.
 */
package com.torleren.masterbase.lite.util;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class IntentUtil {

    private static final String LOG_TAG = "IntentUtil";

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (intent == null || key == null) {
            return result;
        }

        try {
            // The default comes back both when the key is absent and when the read throws, so a
            // caller cannot tell the two cases apart.
            result = intent.getBooleanExtra(key, defaultValue);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getBooleanExtra", e);
        }

        return result;
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        Bundle result = null;
        if (intent == null || key == null) {
            return result;
        }

        try {
            // A null result means the intent is null, the key is null, the key is missing, or the
            // read failed.
            result = intent.getBundleExtra(key);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getBundle", e);
        }

        return result;
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        int result = defaultValue;
        if (intent == null || key == null) {
            return result;
        }

        try {
            result = intent.getIntExtra(key, defaultValue);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getIntExtra", e);
        }

        return result;
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        Serializable result = null;
        if (intent == null || key == null) {
            return result;
        }

        try {
            // The value comes back as a plain Serializable, so the caller must cast it to the
            // expected type.
            result = intent.getSerializableExtra(key);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getSerializableExtra", e);
        }

        return result;
    }

    public static String getStringExtra(Intent intent, String key) {
        String result = null;
        if (intent == null || key == null) {
            return result;
        }

        try {
            result = intent.getStringExtra(key);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getStringExtra", e);
        }

        return result;
    }
}
