package com.oplus.channel.client.utils;

import android.util.Log;

/** Stands in for the vendor channel client's logger: writes to the host log. */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
