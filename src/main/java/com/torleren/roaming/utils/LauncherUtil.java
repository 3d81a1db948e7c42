/*
 * Shows or hides the app's launcher entry by enabling or disabling the component named after the
 * package plus ".Launcher". When the package manager already reports the wanted state, nothing is
 * changed.
 */
package com.torleren.roaming.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.torleren.masterbase.lite.util.LogUtil;

public class LauncherUtil {

    private static final String TAG = "LauncherUtil";

    public static void disableIcon(Context context) {
        showIcon(context, false);
    }

    public static void enableIcon(Context context) {
        showIcon(context, true);
    }

    private static void showIcon(Context context, boolean show) {
        int newState = (show ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        ComponentName compName = new ComponentName(pkgName, pkgName + ".Launcher");

        // COMPONENT_ENABLED_STATE_DEFAULT differs from ENABLED, so a component still in its
        // manifest default state gets set explicitly on the first enable.
        if (pm.getComponentEnabledSetting(compName) == newState) {
            LogUtil.d(TAG, "Need not change app state!!");
            return;
        }

        LogUtil.d(TAG, "Change app state[" + show + "]");
        try {
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            pm.setComponentEnabledSetting(compName, newState, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            LogUtil.d(TAG, "Could not change STK app state");
        }
    }
}
