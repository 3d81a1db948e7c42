/*
 * Estimates the current wall-clock time from a network time sample stored in a global setting as
 * "netTime;elapsedRealtime", adding the boot-clock time that has passed since the sample was
 * taken. It falls back to System.currentTimeMillis() when the setting is empty, has the wrong
 * number of fields, or the boot clock is behind the stored reading. getGlobalSetting does the
 * setting lookup.
 */
package app.sim.util;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public abstract class NetworkTimeUtil {

    public static long getNetworkTimeMillis(Context context) {
        long defaultValue = System.currentTimeMillis();

        String netTimeStr = getGlobalSetting(context, "oplus.oroaming.nettime");
        if (TextUtils.isEmpty(netTimeStr)) {
            Log.e("TimeUtil", "currentTimeMillis netTimeStr is empty");
            return defaultValue;
        }
        String[] strings = netTimeStr.split(";");
        if (strings.length != 2) {
            Log.e("TimeUtil", "currentTimeMillis netTimeStr is invalid");
            return defaultValue;
        }
        // Both fields must be plain decimal longs; Long.parseLong throws NumberFormatException
        // otherwise, and nothing here catches it.
        long netTime = Long.parseLong(strings[0]);
        long elapsedRealtime = Long.parseLong(strings[1]);
        // elapsedRealtime counts from boot, so a stored value larger than the current one means
        // the sample was taken before a reboot and can no longer be extrapolated.
        if (SystemClock.elapsedRealtime() < elapsedRealtime) {
            Log.e("TimeUtil", "currentTimeMillis elapsed realtime went backwards");
            return defaultValue;
        }

        // Example: netTime 1000000, stored elapsed 5000, current elapsed 8000 gives 1000000 + 8000
        // - 5000 = 1003000.
        long result = netTime + SystemClock.elapsedRealtime() - elapsedRealtime;
        Log.d("TimeUtil", "currentTimeMillis " + result);
        return result;
    }


    /**
     * Returns "" for a null context or key; otherwise whatever Settings.Global returns, with
     * exceptions logged and "" kept.
     */
    public static String getGlobalSetting(Context context, String key) {
        String ret = "";
        if (context == null || key == null) {
            Log.e("TimeUtil","error params");
            return ret;
        }
        try {
            ret = Settings.Global.getString(context.getContentResolver(), key);
        } catch (Exception e) {
            Log.e("TimeUtil","getProp()", e);
        }
        return ret;
    }

}
