package com.torleren.roaming;

/**
 * Build flags of the release build. The three package flags pick the plan types (1 day, 2 data
 * volume, 3 directed) that the location list asks the server for.
 */
public final class BuildConfig {
    public static final boolean package_day = true;
    public static final boolean package_data = true;
    public static final boolean package_directed = true;

    private BuildConfig() {
    }
}
