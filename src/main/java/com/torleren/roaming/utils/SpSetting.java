/*
 * Stores the app's flags and small values in one SharedPreferences file. Each getter reads a key
 * with a fixed default, and each setter writes with an asynchronous apply. Every accessor goes
 * through getPrefs, which fills gContext on the first call and then reopens the same file with the
 * same mode flags each time. One-time flags such as first login default to true, so they read true
 * until their setter stores false. Per-item "newest" flags share a key prefix followed by the
 * caller's integer id.
 */
package com.torleren.roaming.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Static accessors for the single "preferences" file. The context is taken from Global lazily on
 * first use, so calls made before Global.sContext is set will throw a NullPointerException.
 */
public class SpSetting {
    /**
     * Filled from Global on the first getPrefs call and reused by every later call, so it is null
     * before that call.
     */
    static Context gContext;

    /**
     * The id is joined to this prefix, so id 7 reads and writes the key "newest_7".
     */
    public static final String NEWEST = "newest_";

    public static final String CTA = "cta";
    public static final String FIRST = "first";
    public static final String FIRST_GO_APP = "first_go_app";
    public static final String POP_ENABLE_PILOT_DIALOG_RIGHT = "pop_enable_pilot_dialog_right";
    public static final String NOTIC = "notic";
    public static final String VERIFY_NAME = "verify_name";
    public static final String VERIFY_TIME = "verify_time";

    public static final String PREF_NAME = "preferences";
    private static final String SIM_STATUS = "sim_status";
    private static final String HARD_CODE_CHANGE_MCC = "hard_code_change_mcc";
    private static final String IS_INLAND_VISIBLE = "is_inland_visible";
    public static final String ACCESS_INLAND_IMSI_STATE = "access_inland_imsi_state";

    @SuppressLint("InlinedApi")
    public static SharedPreferences getPrefs() {
        if (gContext == null) {
            gContext = Global.sContext;
        }
        // The mode flags are ORed together: MODE_PRIVATE always, MODE_MULTI_PROCESS only on API 11
        // or above, then MODE_APPEND.
        int mode = Context.MODE_PRIVATE;
        if (Build.VERSION.SDK_INT >= 11) {
            mode = mode | Context.MODE_MULTI_PROCESS;
        }
        mode = mode | Context.MODE_APPEND;
        return gContext.getSharedPreferences(PREF_NAME, mode);
    }

    public static boolean isFirstLogin() {
        // An unset key reads true, so a fresh install counts as a first login until
        // setNotFirstLogin stores false.
        return getBoolean(FIRST, true);
    }

    public static void setNotFirstLogin() {
        putBoolean(FIRST, false);
    }

    public static boolean isFirstGo2HomePage() {
        return getBoolean(FIRST_GO_APP, true);
    }

    public static void setNotFirstGo2HomePage() {
        putBoolean(FIRST_GO_APP, false);
    }

    /**
     * Stores true again, so isFirstGo2HomePage reports a first visit once more.
     */
    public static void setFirstGo2HomePage() {
        putBoolean(FIRST_GO_APP, true);
    }

    public static boolean hasHomePopPilotDialogRight() {
        // Defaults to false, so the right stays off until enableHomePopPilotDialogRight stores
        // true.
        return getBoolean(POP_ENABLE_PILOT_DIALOG_RIGHT, false);
    }

    public static void disableHomePopPilotDialogRight() {
        putBoolean(POP_ENABLE_PILOT_DIALOG_RIGHT, false);
    }

    public static void enableHomePopPilotDialogRight() {
        putBoolean(POP_ENABLE_PILOT_DIALOG_RIGHT, true);
    }

    public static boolean isAcceptedCTA() {
        return getBoolean(CTA, false);
    }

    public static void acceptCTA() {
        putBoolean(CTA, true);
    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background, so a getter
     * called right after in the same process sees the new value.
     */
    public static void putBoolean(final String key, final boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    private static boolean getBoolean(final String key, final boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    /**
     * Reads true for any id that setShowNewest has not been called with. This class has no setter
     * that turns it back to true.
     */
    public static boolean isShowNewest(int id) {
        return getPrefs().getBoolean(NEWEST + id, true);
    }

    public static void setShowNewest(int id) {
        getPrefs().edit().putBoolean(NEWEST + id, false).apply();
    }

    public static void setSoftSimStatus(boolean simStatus) {
        getPrefs().edit().putBoolean(SIM_STATUS, simStatus).apply();
    }

    public static void setHardCodeMcc(String mcc) {
        getPrefs().edit().putString(HARD_CODE_CHANGE_MCC, mcc).apply();
    }

    public static String getHardCodeMcc() {
        // Reads "460" until setHardCodeMcc stores a value.
        return getPrefs().getString(HARD_CODE_CHANGE_MCC, "460");
    }

    public static void setInlandVisible(boolean isInlandVisible) {
        getPrefs().edit().putBoolean(IS_INLAND_VISIBLE, isInlandVisible).apply();
    }

    public static boolean isInlandVisible() {
        return getPrefs().getBoolean(IS_INLAND_VISIBLE, false);
    }

    public static void setVerifyName(String name) {
        getPrefs().edit().putString(VERIFY_NAME, name).apply();
    }

    public static String getVerifyName() {
        // Reads an empty string when no name has been stored.
        return getPrefs().getString(VERIFY_NAME, "");
    }

    public static void setVerifyTime(long time) {
        getPrefs().edit().putLong(VERIFY_TIME, time).apply();
    }

    public static long getVerifyTime() {
        // Reads 0L when no time has been stored.
        return getPrefs().getLong(VERIFY_TIME, 0L);
    }

    public static void setAccessInlandImsiState(int state) {
        getPrefs().edit().putInt(ACCESS_INLAND_IMSI_STATE, state).apply();
    }

    public static int getAccessInlandImsiState() {
        // Reads 0 when no state has been stored.
        return getPrefs().getInt(ACCESS_INLAND_IMSI_STATE, 0);
    }
}
