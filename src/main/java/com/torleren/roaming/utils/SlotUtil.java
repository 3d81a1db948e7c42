/*
 * Reads SIM slot details through NBTelephonyManager, loaded by reflection, and reads the IMEI
 * through a reflective TelephonyManager.getImei(int). init must run first: it stores the
 * TelephonyManager and the NBTelephonyManager instance in static fields that the getters read.
 * Each getter looks up its Method once and caches it in a static field. Reflection failures become
 * a log line and a fallback value, which is an empty string, -1 or the text_unknown string.
 */
package com.torleren.roaming.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.roaming.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SlotUtil {
    private static final String LOG_TAG = "SlotUtil";

    /**
     * The cached Method fields stay null until a lookup succeeds, so a failed lookup is retried on
     * the next call.
     */
    private static Method method_getPrefPrimarySlot = null;
    private static TelephonyManager tm = null;
    private static Method method_getIMEI = null;

    private static Class cls;
    private static Method fromMethod;
    private static Object nbTelephonyManager;
    private static Method nubiaRoamingGetMcc;
    private static Method nubiaRoamingGetOperator;
    private static Method nubiaRoamingGetNum;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void init () {
        // Needs Global.sContext to be set already; the telephony manager is stored even when the
        // NBTelephonyManager lookup fails.
        tm = (TelephonyManager) Global.sContext.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            cls = Class.forName("cn.nubia.telframeadapter.common.NBTelephonyManager");
            // from is static, so the cls argument to invoke is ignored; fromMethod is reused if
            // init runs again.
            if (fromMethod == null) fromMethod = cls.getDeclaredMethod("from", Context.class);
            nbTelephonyManager = fromMethod.invoke(cls, Global.sContext);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            Log.e(LOG_TAG, "SubUtil: ", e);
        }
    }

    public static String getMcc() {
        String mcc = "";

        // This check only logs; with cls null, getDeclaredMethod throws a NullPointerException,
        // which is caught, and an empty string is returned.
        if (cls == null || nbTelephonyManager == null) {
            Log.e(LOG_TAG, "getMcc: NBTelephonyManager is empty");
        }

        try {
            if (nubiaRoamingGetMcc == null) nubiaRoamingGetMcc = cls.getDeclaredMethod("getMcc");
            mcc = (String) nubiaRoamingGetMcc.invoke(nbTelephonyManager);
            // The MCC reaches the engine's preferences only after the reflective call returns
            // without throwing.
            RedteaEngine.getInstance().getPrefSettings().saveCurMcc(mcc);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | NullPointerException e) {
            Log.e(LOG_TAG, "getMcc: ", e);
        }

        Log.d(LOG_TAG, "getMcc() returned: " + mcc);
        return mcc;
    }

    public static String getOperatorName(int slot) {
        Log.d(LOG_TAG, "getOperatorName() called with: slot = [" + slot + "]");

        if (cls == null || nbTelephonyManager == null) {
            Log.e(LOG_TAG, "getOperatorName: NBTelephonyManager is empty");
        }

        String mcc = null;

        try {
            if (nubiaRoamingGetOperator == null) nubiaRoamingGetOperator = cls.getDeclaredMethod("getOperator", int.class);
            mcc = (String) nubiaRoamingGetOperator.invoke(nbTelephonyManager, slot);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | NullPointerException e) {
            Log.e(LOG_TAG, "getOperatorName: ", e);
        }

        // A null or empty operator name becomes the localised text_unknown string.
        if (TextUtils.isEmpty(mcc)) {
            mcc = Global.sContext.getResources().getString(R.string.text_unknown);
        }
        return mcc;
    }

    public static String getPhoneNumber(int slot) {
        Log.d(LOG_TAG, "getPhoneNumber() called with: slot = [" + slot + "]");

        if (cls == null || nbTelephonyManager == null) {
            Log.e(LOG_TAG, "getPhoneNumber: NBTelephonyManager is empty");
        }

        // Stays empty on a caught failure; a null from getNum is passed through as null.
        String number = "";

        try {
            if (nubiaRoamingGetNum == null) nubiaRoamingGetNum = cls.getDeclaredMethod("getNum", int.class);
            number = (String) nubiaRoamingGetNum.invoke(nbTelephonyManager, slot);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | NullPointerException e) {
            Log.e(LOG_TAG, "getPhoneNumber: ", e);
        }
        return number;
    }

    public static int getPrefPrimarySlot() {
        int result = -1;

        // A null cls throws a NullPointerException here, which is caught, and -1 is returned.
        try {

            if (method_getPrefPrimarySlot == null) {
                method_getPrefPrimarySlot = cls.getDeclaredMethod("getPrefPrimarySlot", Context.class);
            }
            // The slot comes back boxed; anything but an Integer leaves result at -1. For example,
            // Integer 1 gives 1, and null gives -1.
            Object value = method_getPrefPrimarySlot.invoke(nbTelephonyManager, Global.sContext);

            if (value != null && value instanceof Integer) {
                result = (int)value;
            }
        } catch (InvocationTargetException
                | IllegalAccessException
                | NoSuchMethodException
                | NullPointerException e) {
            Log.e(LOG_TAG, "getPrefPrimarySlot()", e);
        }
        return result;
    }

    public static String getImeiBySlot(int slot) {
        try {
            if (method_getIMEI == null) {
                // getImei(int) is resolved on TelephonyManager at run time, so the result is
                // non-empty only when that method exists and returns a value.
                method_getIMEI = TelephonyManager.class.getDeclaredMethod("getImei", int.class);
            }
            // Uses the tm stored by init; a null IMEI or a caught failure yields an empty string.
            Object phoneObject = method_getIMEI.invoke(tm, slot);
            if (phoneObject != null) {
                return phoneObject.toString();
            }
        } catch (SecurityException sec) {
            Log.e(LOG_TAG, "getImeiBySlot()permission denied");
        } catch (InvocationTargetException
                | IllegalAccessException
                | NoSuchMethodException e) {
            Log.e(LOG_TAG, "getImeiBySlot()", e);
        }
        return "";
    }
}
