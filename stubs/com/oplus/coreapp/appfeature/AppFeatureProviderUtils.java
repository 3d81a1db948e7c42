package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;
import android.provider.Settings;

/** Stands in for the vendor app-feature provider: features are the host's global settings of the same name. */
public class AppFeatureProviderUtils {

    /** A feature is supported when its setting is present and not "0" or "false". */
    public static boolean isFeatureSupport(ContentResolver resolver, String feature) {
        String value = Settings.Global.getString(resolver, feature);
        return value != null && !"0".equals(value) && !"false".equalsIgnoreCase(value);
    }

    public static String getString(ContentResolver resolver, String feature, String def) {
        String value = Settings.Global.getString(resolver, feature);
        return value != null ? value : def;
    }
}
