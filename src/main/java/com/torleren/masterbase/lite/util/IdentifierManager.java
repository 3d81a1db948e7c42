/*
 * Static pass-throughs to OpenIds for five identifiers. Each logs OpenIds.isSupported() and
 * returns the requested id whatever the flag, without caching.
 */
package com.torleren.masterbase.lite.util;

import identity.OpenIds;

import android.content.Context;
import android.util.Log;

public class IdentifierManager {

    /**
     * Each getter passes through to OpenIds and logs its support flag. Every log line says
     * "APID", whichever id is requested.
     */
    public static String getAPID(Context context) {
        // This getter logs through android.util.Log, while the other four use LogUtil.
        Log.i("IdentifierManager", "APID support: " + OpenIds.isSupported());
        // The value is returned unchanged, so checking it is left to the caller.
        return OpenIds.getApid(context);
    }

    public static String getAUID(Context context) {
        LogUtil.i("IdentifierManager", "APID support: " + OpenIds.isSupported());
        return OpenIds.getAuid(context);
    }

    public static String getDUID(Context context) {
        LogUtil.i("IdentifierManager", "APID support: " + OpenIds.isSupported());
        return OpenIds.getDuid(context);
    }

    public static String getGUID(Context context) {
        LogUtil.i("IdentifierManager", "APID support: " + OpenIds.isSupported());
        return OpenIds.getGuid(context);
    }

    public static String getOUID(Context context) {
        LogUtil.i("IdentifierManager", "APID support: " + OpenIds.isSupported());
        return OpenIds.getOuid(context);
    }
}
