/*
 * Detects once, by reflection on NBTelephonyManager, whether the chipset is MTK or QUALCOMM, and
 * caches the answer in a static field. A platform-dependent disable timeout is derived from that
 * answer.
 */
package com.torleren.roaming.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class PlatformUtil {
    private static final String LOG_TAG = "PlatformUtil";

    /**
     * -1 means not yet detected; after the first call with a non-null context it holds QUALCOMM or
     * MTK for the life of the process.
     */
    private static int platform = -1;
    public static final int QUALCOMM = 0;
    public static final int MTK = 1;
    public static final String TELEPHONY_MANAGER_NAME = "cn.nubia.telframeadapter.common.NBTelephonyManager";

    public static int getPlatformManufacturer(Context context) {
        // A null context returns the cached value, which is -1 if detection never ran.
        if (context == null || platform > -1) return platform;

        try {
            Class clazz = Class.forName(TELEPHONY_MANAGER_NAME);
            Method formMethod = clazz.getDeclaredMethod("from", Context.class);
            Object nbTelephonyManager = formMethod.invoke(null, context);

            Method getPlatFormMethod = clazz.getDeclaredMethod("isMtkPlatform");
            Object result = getPlatFormMethod.invoke(nbTelephonyManager);
            // isMtkPlatform returns a Boolean: true maps to MTK, false to QUALCOMM.
            platform = (Boolean)result ? MTK : QUALCOMM;
            Log.i(LOG_TAG, "getPlatformManufacturer: " + platform);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getPlatformManufacturer", e);

            // 获取平台出现异常时，走mtk的逻辑
            platform = MTK;
        }

        return platform;
    }

    public static long getDisableTime(Context context) {
        int platform = getPlatformManufacturer(context);
        // In milliseconds: QUALCOMM gives 5000, while MTK, and -1 from a null context before
        // detection, give 30000.
        long retTime = 30000L;
        switch (platform) {
            case QUALCOMM :
                retTime = 5000L;
                break;
            case MTK :
                retTime = 30000L;
                break;
            default:
                retTime = 30000L;
                break;
        }
        return retTime;
    }
}
