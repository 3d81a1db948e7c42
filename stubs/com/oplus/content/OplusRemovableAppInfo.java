package com.oplus.content;

/** Stands in for the vendor record of a removable preinstalled app. */
public class OplusRemovableAppInfo {
    private final String packageName;

    public OplusRemovableAppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
