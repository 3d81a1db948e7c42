/*
 * Keeps a network-derived clock. A server time is saved in a system settings string as
 * "netTime;elapsedRealtime" and read back by adding the time elapsed since saving, and the gap
 * between that net time and the local clock is kept in preferences as a fallback.
 * currentTimeMillis tries the settings value first, then local time plus the stored gap, then
 * plain local time. The save path does nothing while time sync is disabled in LiteEngine.
 */
package com.torleren.masterbase.lite.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    private static final String LOG_TAG = "DateUtil";
    private static final String OPLUS_OROAMING_NETTIME = "oplus.oroaming.nettime";

    /**
     * Only takes effect when a gap has been stored. Otherwise -1 is passed on, and saveNetTime
     * rejects it.
     */
    public static void calculateAndSetNetTime() {
        long netTimeFromDelta = calculateNetTimeFromDelta();
        saveNetTime(netTimeFromDelta);
    }

    private static long calculateNetTimeFromDelta() {
        PrefSettings prefSettings = LiteEngine.getInstance().getPrefSettings();
        if (prefSettings == null) {
            return -1;
        }
        long timeCorrectionDelta = prefSettings.getTimeCorrectionDelta();
        // Long.MAX_VALUE marks that no gap has been stored. A stored gap of 1200 turns a local
        // time of 10000 into 11200.
        if (timeCorrectionDelta != Long.MAX_VALUE) {
            return System.currentTimeMillis() + timeCorrectionDelta;
        }
        return -1;
    }

    public static void clearNetTime() {
        LogUtil.i(LOG_TAG, "clearNetTime");
        // Writing "" makes getNetTimeFromProp return -1 until the next save, so callers fall back
        // to the stored gap or the local clock.
        setNetTimeStrToProp("");
    }

    public static long currentTimeMillis() {
        long t;
        if (!LiteEngine.getInstance().isTimeSyncEnabled()) {
            LogUtil.d(LOG_TAG, "currentTimeMillis time sync disabled");
            t = -1;
        } else {
            t = getNetTimeFromProp();
            if (t < 0) {
                t = calculateNetTimeFromDelta();
            }
        }
        // fall back to local time when no net time is available
        if (t < 0) {
            return System.currentTimeMillis();
        }
        return t;
    }

    public static void getAndSaveNetTime(HttpURLConnection httpURLConnection) {
        if (httpURLConnection == null) {
            LogUtil.e(LOG_TAG,"getAndSaveNetTime conn is null");
            return;
        }
        final long httpDate = httpURLConnection.getDate();
        saveNetTime(httpDate);
        // The order matters because the gap is computed from the value saveNetTime has just
        // written. HttpURLConnection.getDate returns 0 when there is no Date header, and
        // saveNetTime rejects 0.
        saveTimeCorrectionDelta();
    }

    /**
     * Splits a duration into whole days, hours and minutes, dropping seconds. 90061000 ms gives
     * {1, 1, 1}, and zero or negative input gives {0, 0, 0}.
     */
    public static int[] getDurationBreakdown(long time) {
        if (time <= 0) {
            return new int[]{0, 0, 0};
        }

        int[] ints = new int[3];
        long days = TimeUnit.MILLISECONDS.toDays(time);
        long remaining = time - TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(remaining);
        remaining = remaining - TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(remaining);

        ints[0] = (int) days;
        ints[1] = (int) hours;
        ints[2] = (int) minutes;

        return ints;
    }

    public static long getNetTimeFromProp() {
        String netTimeStr = getNetTimeStrFromProp();
        if (TextUtils.isEmpty(netTimeStr)) {
            LogUtil.e(LOG_TAG,"getNetTime netTimeStr is empty");
            return -1;
        }
        final String[] netTimes = netTimeStr.split(";");
        if (netTimes.length != 2) {
            LogUtil.e(LOG_TAG,"getNetTime netTimeStr is invalid");
            return -1;
        }
        // Both parts must be numeric, since parseLong throws otherwise. With "1000000;5000" saved
        // and elapsedRealtime now at 8000, the result is 1003000.
        final long httpDate = Long.parseLong(netTimes[0]);
        final long oldElapsedTime = Long.parseLong(netTimes[1]);
        final long newElapsedTime = SystemClock.elapsedRealtime();
        final long elapsedDiff = newElapsedTime - oldElapsedTime;
        // elapsedRealtime restarts at boot, so a reading below the saved one makes the stored
        // value unusable.
        if (elapsedDiff < 0) {
            LogUtil.e(LOG_TAG,"getNetTime elapsed realtime went backwards");
            return -1;
        }
        final long currentTime = httpDate + elapsedDiff;
        LogUtil.i(LOG_TAG,"getNetTime " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(currentTime)));
        return currentTime;
    }

    private static String getNetTimeStrFromProp() {
        Context ctx = LiteEngine.getInstance().getContext();
        return SystemProp.getSettingsString(ctx, OPLUS_OROAMING_NETTIME);
    }

    public static void saveNetTime(long netTime) {
        if (!LiteEngine.getInstance().isTimeSyncEnabled()) {
            LogUtil.d(LOG_TAG, "saveNetTime time sync disabled");
            return;
        }
        if (netTime <= 0) {
            LogUtil.e(LOG_TAG,"saveNetTime netTime invalid");
            return;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        StringBuffer sb = new StringBuffer()
                .append(netTime)
                .append(";")
                .append(elapsedRealtime);
        LogUtil.d(LOG_TAG,"saveNetTime " + sb);
        setNetTimeStrToProp(sb.toString());
    }

    public static void saveTimeCorrectionDelta() {
        PrefSettings prefSettings = LiteEngine.getInstance().getPrefSettings();
        final long netTimeMillis = getNetTimeFromProp();
        long delta = 0L;
        if (netTimeMillis > 0) {
            delta = netTimeMillis - System.currentTimeMillis();
            // Gaps under half a second either way are stored as 0, so a 300 ms gap gives 0 and a
            // 1200 ms gap gives 1200. Nothing is stored when no net time is available.
            if (delta > -500 && delta < 500) {
                delta = 0L;
            }
            LogUtil.d(LOG_TAG,"saveTimeCorrectionDelta " + delta);
            prefSettings.setTimeCorrectionDelta(delta);
        }
    }

    private static void setNetTimeStrToProp(String netStr) {
        Context context = LiteEngine.getInstance().getContext();
        if (context == null) {
            return;
        }
        SystemProp.setSettingsString(context, OPLUS_OROAMING_NETTIME, netStr);
    }
}
