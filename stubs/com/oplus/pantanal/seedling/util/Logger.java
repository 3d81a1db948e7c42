package com.oplus.pantanal.seedling.util;

import android.util.Log;

/** Stands in for the vendor card SDK's logger: writes to the host log. */
public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
