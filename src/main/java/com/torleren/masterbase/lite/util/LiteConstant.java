/*
 * String constants shared across the package: one Android package name and a set of JSON field key
 * names.
 */
package com.torleren.masterbase.lite.util;

public class LiteConstant {
    /**
     * An Android application package name, kept as a constant so every lookup of that package uses
     * the same value.
     */
    public static final String VCOS_PACKAGE_NAME = "com.torleren.virtual.softsim";

    /**
     * The JSON_ names below are field keys, for example "deviceId" or "token"; changing one
     * renames that field wherever it is used.
     */
    public static final String JSON_AGENT_ID = "agentId";
    public static final String JSON_APP = "app";
    public static final String JSON_BRAND = "brand";
    public static final String JSON_COUNT = "count";
    public static final String JSON_DEVICE = "device";
    public static final String JSON_DEVICE_ID = "deviceId";
    public static final String JSON_ICCID = "iccid";
    public static final String JSON_INIT_TOKEN = "initToken";
    public static final String JSON_LOCALE_CONTROL = "localeControl";
    public static final String JSON_MODEL = "model";
    public static final String JSON_NAME = "name";
    public static final String JSON_OPENID = "openId";
    public static final String JSON_OS = "os";
    public static final String JSON_RESIDENCE = "residence";
    public static final String JSON_TOKEN = "token";
    public static final String JSON_UID = "uid";
    public static final String JSON_VERSION = "version";
}
