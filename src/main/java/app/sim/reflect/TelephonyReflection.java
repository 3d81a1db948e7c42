/*
 * Looks up two TelephonyManager methods by reflection and invokes them on the TelephonyManager
 * taken from the GlobalEngine context; lookup and invocation failures reach the caller unchanged.
 */
package app.sim.reflect;

import android.telephony.TelephonyManager;

import com.torleren.virtual.softsim.client.GlobalEngine;

/**
 * Hidden TelephonyManager calls, made by reflection on the engine context's TelephonyManager; a
 * failed call throws.
 */
public abstract class TelephonyReflection {

    public static void setDataRoamingEnabled(boolean enable) throws ReflectiveOperationException {
        TelephonyManager.class.getMethod("setDataRoamingEnabled", Boolean.TYPE)
                .invoke(telephonyManager(), enable);
    }

    /**
     * Integer.TYPE matches the primitive int parameters; invoke returns the result boxed, and it
     * is cast back to Boolean here.
     */
    public static boolean setPreferredNetworkType(int subId, int networkType) throws ReflectiveOperationException {
        return (Boolean) TelephonyManager.class.getMethod("setPreferredNetworkType", Integer.TYPE, Integer.TYPE)
                .invoke(telephonyManager(), subId, networkType);
    }

    private static TelephonyManager telephonyManager() {
        // Fetched anew on every call rather than kept in a field.
        return GlobalEngine.getInstance().getContext().getSystemService(TelephonyManager.class);
    }
}
