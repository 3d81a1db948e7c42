/*
 * Keeps a network-derived clock. saveNetTimeFromConnection takes an HTTP response's date, saves it
 * in settings paired with elapsed realtime, then stores the drift from the device clock in the
 * engine's TimeCorrectionStore. getSyncedTimeMillis prefers the saved net time advanced by elapsed
 * realtime, then the device clock plus the stored drift, then the plain device clock. A system
 * setting that defaults to on gates both saving and the synced read.
 */
package app.sim.util;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.virtual.softsim.client.GlobalEngine;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class NetTimeUtil {
    /**
     * Returns the device clock shifted by the stored drift, or -1 so the caller moves on to its
     * next source.
     */
    public static long getNetTimeMillis() {
        GlobalEngine engine = GlobalEngine.getInstance();
        TimeCorrectionStore timeCorrectionDelta = engine.getSdkHelper();
        long delta = timeCorrectionDelta.getTimeCorrectionDelta();
        // Long.MAX_VALUE marks a delta that was never stored
        if (delta != Long.MAX_VALUE) {
            return System.currentTimeMillis() + delta;
        }
        return -1L;
    }

    public static long getSyncedTimeMillis() {
        long netTime;
        if (!isTimeSyncEnabled()) {
            LogUtil.d("DateUtil", "currentTimeMillis time sync disabled");
            netTime = -1;
        } else {
            // A negative result from the saved string, meaning missing, malformed or from before a
            // reboot, falls back to the drift-corrected clock.
            netTime = getNetTime();
            if (netTime < 0) {
                netTime = getNetTimeMillis();
            }
        }
        // When sync is disabled or both sources fail, the device clock is returned, so this always
        // yields a time.
        if (netTime < 0) {
            return System.currentTimeMillis();
        }
        return netTime;
    }

    public static void saveNetTimeFromConnection(HttpURLConnection conn) {
        // Each connection that carries a net time refreshes the saved value; an existing value is
        // kept when the connection has none.
        if (!TextUtils.isEmpty(getSavedNetTimeString()) && (conn == null || conn.getDate() <= 0)) {
            return;
        }
        // Reached only with nothing saved yet.
        if (conn == null) {
            LogUtil.e("DateUtil", "getAndSaveNetTime conn is null");
            return;
        }
        long date = conn.getDate();
        // The net time is saved before the drift because saveTimeCorrectionDelta reads it back
        // through getNetTime.
        saveNetTime(date);
        saveTimeCorrectionDelta();
    }

    // The saved string is "netTime;elapsedRealtime" taken at the moment the net time was received.
    public static long getNetTime() {
        String netTimeStr = getSavedNetTimeString();
        if (TextUtils.isEmpty(netTimeStr)) {
            LogUtil.e("DateUtil", "getNetTime netTimeStr is empty");
            return -1L;
        }
        String[] split = netTimeStr.split(";");
        if (split.length != 2) {
            LogUtil.e("DateUtil", "getNetTime netTimeStr is invalid");
            return -1L;
        }
        // Non-numeric parts throw NumberFormatException, which is not caught here.
        long savedNetTime = Long.parseLong(split[0]);
        long savedElapsedRealtime = Long.parseLong(split[1]);
        long currentElapsedRealtime = SystemClock.elapsedRealtime();
        // A reboot restarts elapsed realtime from zero. A reading below the saved one means the
        // pair can't be advanced, so -1 is returned.
        if (currentElapsedRealtime < savedElapsedRealtime) {
            LogUtil.e("DateUtil", "getNetTime elapsed realtime went backwards");
            return -1L;
        }
        // Example: saved "5000000;50000" with elapsed realtime now 80000 gives 5000000 + 80000 -
        // 50000 = 5030000.
        long currentNetTime = (savedNetTime + currentElapsedRealtime) - savedElapsedRealtime;
        LogUtil.e("DateUtil", "getNetTime " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(currentNetTime)));
        return currentNetTime;
    }

    public static String getSavedNetTimeString() {
        GlobalEngine engine = GlobalEngine.getInstance();
        return SystemProp.getSettingsString(engine.getContext(), "oplus.oroaming.nettime");
    }

    /**
     * A null context counts as enabled. A missing setting defaults to 1, and any value other than
     * 1 disables sync.
     */
    public static boolean isTimeSyncEnabled() {
        GlobalEngine engine = GlobalEngine.getInstance();
        Context context = engine.getContext();
        if (context == null) {
            return true;
        }
        return Settings.System.getInt(context.getContentResolver(), "redtea_time_sync", 1) == 1;
    }

    public static void saveNetTime(long netTime) {
        if (!isTimeSyncEnabled()) {
            LogUtil.d("DateUtil", "saveNetTime time sync disabled");
            return;
        }
        // HttpURLConnection.getDate returns 0 without a Date header, and that case is rejected
        // here.
        if (netTime <= 0) {
            LogUtil.e("DateUtil", "saveNetTime netTime invalid");
            return;
        }
        // Pairing with elapsed realtime lets later reads advance the net time without relying on
        // the wall clock, which the user can change.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        StringBuffer sb = new StringBuffer();
        sb.append(netTime);
        sb.append(";");
        sb.append(elapsedRealtime);
        LogUtil.d("DateUtil", "saveNetTime " + sb.toString());
        setSavedNetTimeString(sb.toString());
    }

    public static void saveTimeCorrectionDelta() {
        GlobalEngine engine = GlobalEngine.getInstance();
        TimeCorrectionStore sdkHelper = engine.getSdkHelper();
        long netTimeMillis = getNetTime();
        // When getNetTime fails, nothing is written and the earlier drift stays.
        if (netTimeMillis > 0) {
            long delta = netTimeMillis - System.currentTimeMillis();
            // Differences under half a second are treated as no drift
            if (delta <= -500 || delta >= 500) {
            } else {
                // Example: net 10300 against device 10000 gives 300, stored as 0, while 10800
                // against 10000 stores 800.
                delta = 0L;
            }
            LogUtil.d("DateUtil", "saveTimeCorrectionDelta " + delta);
            sdkHelper.setTimeCorrectionDelta(delta);
        }
    }

    public static void setSavedNetTimeString(String netTimeStr) {
        GlobalEngine engine = GlobalEngine.getInstance();
        SystemProp.setSettingsString(engine.getContext(), "oplus.oroaming.nettime", netTimeStr);
    }
}
