package com.torleren.masterbase.lite.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log helper of the engine, the soft SIM and the app: every line goes to android.util.Log under
 * the caller's tag. Debug lines are written only for a debuggable build, as {@link #initLog}
 * finds it.
 */
public class LogUtil {
    /**
     * True until initLog runs, so debug lines written before that are always logged.
     */
    private static boolean sDebug = true;

    public static void initLog(Context context) {
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into the text "null" rather than passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Info, warning and error lines are written in every build, debuggable or not.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
