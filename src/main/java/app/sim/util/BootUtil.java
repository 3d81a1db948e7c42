/*
 * Keeps two reboot markers in global settings. The first is the wall-clock time minus elapsed
 * realtime, which is the boot moment. updateBootTimeDiff stores it and isRebootDetected compares
 * it with a fresh value. The second is the "reboot_for_cos" flag, where 0 or unset means reboot.
 * On Android T and later both are written through Settings.Global, and on earlier versions through
 * SettingsCompat, with write failures logged and swallowed.
 */
package app.sim.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import settings.SettingsCompat;

import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;

public abstract class BootUtil {
    // A reboot resets elapsedRealtime, so the wall-clock boot time no longer matches the saved one.
    public static boolean isRebootDetected(Context context) {
        // A null context is reported as a reboot, so callers take the reboot path.
        if (context == null) {
            Log.e("BootUtil", "context is null");
            return true;
        }
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        // With nothing saved the default 0 differs from any real boot moment by far more than a
        // second, so a reboot is reported until updateBootTimeDiff has run.
        long savedDiffTime = Settings.Global.getLong(resolver, "oplus.diff_time", 0L);
        long currentDiffTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        // Example: saved 1,000,000 and current 1,000,400 differ by 400 ms, which is no reboot.
        // Setting the wall clock by more than a second also shifts the difference and reads as a
        // reboot.
        boolean isReboot = Math.abs(currentDiffTime - savedDiffTime) > 1000;
        Log.d("BootUtil", String.format("savedDiffTime: %1$d, currentDiffTime: %2$d, isReboot: %3$b", Long.valueOf(savedDiffTime), Long.valueOf(currentDiffTime), Boolean.valueOf(isReboot)));
        return isReboot;
    }

    /**
     * Call this after handling a reboot, so that later checks compare against the current boot.
     */
    public static void updateBootTimeDiff(Context context) {
        if (context == null) {
            Log.e("BootUtil", "context is null");
            return;
        }
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        long diffTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        Log.d("BootUtil", String.format("update time diff: %d", Long.valueOf(diffTime)));
        try {
            if (CommonUtil.isAtLeastAndroidT()) {
                Settings.Global.putLong(resolver, "oplus.diff_time", diffTime);
            } else {
                SettingsCompat.putLong("oplus.diff_time", diffTime);
            }
        } catch (Exception e) {
            LogUtil.e("BootUtil", "Exception: " + e.toString());
        }
    }

    public static boolean isRebootForCos(Context context) {
        if (context == null) {
            Log.e("BootUtil", "context is null");
            return true;
        }
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        // An unset value reads as 0 and so counts as a reboot.
        boolean isReboot = Settings.Global.getInt(resolver, "reboot_for_cos", 0) == 0;
        Log.d("BootUtil", String.format("isRebootForCos: %b", Boolean.valueOf(isReboot)));
        return isReboot;
    }

    public static void setRebootForCos(Context context, boolean isReboot) {
        if (context == null) {
            Log.e("BootUtil", "context is null");
            return;
        }
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        try {
            if (CommonUtil.isAtLeastAndroidT()) {
                // The stored value is inverted: true is written as 0 and false as 1, to match the
                // read in isRebootForCos.
                Settings.Global.putInt(resolver, "reboot_for_cos", isReboot ? 0 : 1);
            } else {
                SettingsCompat.putInt("reboot_for_cos", isReboot ? 0 : 1);
            }
        } catch (Exception e) {
            LogUtil.e("BootUtil", "Exception: " + e.toString());
        }
        Log.d("BootUtil", String.format("setRebootForCos: %b", Boolean.valueOf(isReboot)));
    }
}
