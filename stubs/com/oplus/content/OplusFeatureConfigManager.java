package com.oplus.content;

import android.app.ActivityThread;

/** Stands in for the vendor feature-config service: asks the host PackageManager for system features. */
public class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String feature) {
        return ActivityThread.currentApplication().getPackageManager().hasSystemFeature(feature);
    }
}
