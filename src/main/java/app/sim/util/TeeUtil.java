/*
 * Decides whether the device can use TEE-backed soft SIM. A device name of brand plus model is
 * produced only when the force-rkb property is off and TEE key writing is enabled; supportsTee
 * then looks that name up in PilotRegistry. Whether the TEE key is written is verified once
 * through TeeEngine and cached in CellularPreferences, so later calls read the cached flag.
 */
package app.sim.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.common.base.Optional;
import com.oplus.wrapper.os.SystemProperties;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.cellular.CellularPreferences;

import io.vsim.se.TeeController;
import io.vsim.se.TeeEngine;
import properties.SystemPropertyHelper;

public abstract class TeeUtil {
    /**
     * Created on first use with the first caller's context, then reused for every later call.
     */
    public static CellularPreferences sharedClient;

    /**
     * Android U and later use the wrapper SystemProperties. If the read throws, the result is
     * false rather than def.
     */
    public static boolean getBooleanSysProp(String sysProName, boolean def) {
        boolean is_no = false;
        try {
            if (CommonUtil.isAtLeastAndroidU()) {
                is_no = SystemProperties.getBoolean(sysProName, def);
            }else {
                is_no = SystemPropertyHelper.getBoolean(sysProName,def);
            }
        } catch (Exception e) {
            Log.e("TeeUtil", "SystemProperties.getBoolean: " + e.getMessage());
        }

        LogUtil.i("TeeUtil", "getBooleanFromSysProp() Q: " + is_no);
        return is_no;
    }

    public static CellularPreferences getSoftSimClient(Context context) {
        if (sharedClient == null){
            sharedClient = new CellularPreferences(context);
        }
        return sharedClient;
    }

    /**
     * Returns null when force-rkb is set or key writing is disabled. Otherwise the brand is
     * prefixed to the model unless the model already starts with it. Example: brand "Brand", model
     * "X1" gives "Brand X1", while model "Brand X1" is kept as is.
     */
    public static String getDeviceName(Context context) {
        if (isForceRkb()) {
            return null;
        } else if (!isWriteTeeKeyEnabled(context)) {
            return null;
        } else {
            String deviceName;
            String model = Build.MODEL;
            String brand = Build.BRAND;
            if (model != null && !model.startsWith(brand)) {
                deviceName = brand + " " + model;
            } else {
                deviceName = model;
            }

            return deviceName;
        }
    }

    public static boolean hadCheckTeeKey(Context context) {
        boolean result = false;
        CellularPreferences softSimClient = getSoftSimClient(context);

        // A negative stored value means no check has been recorded yet.
        if (softSimClient.getTeeEnabled() >= 0) {
            result = true;
        }

        Log.d("TeeUtil", "hadCheckTEEKey: " + result);
        return result;
    }

    public static boolean supportsTee(Context context) {
        String deviceName = getDeviceName(context);
        // deviceName is null whenever getDeviceName declines, and support means matchPilotName
        // returned a non-null match.
        boolean isSupportTee = PilotRegistry.matchPilotName(deviceName) != null;
        Log.i("TeeUtil", String.format("support tee: %b", isSupportTee));
        return isSupportTee;
    }

    public static boolean isForceRkb() {
        boolean is_no = getBooleanSysProp("persist.sys.force.rkb", false);
        Log.d("TeeUtil", "isForceRkb:" + is_no);
        return is_no;
    }

    /**
     * The first call, with no stored value, runs verifyKey and stores the result. Later calls
     * treat a stored 1 as enabled and any other non-negative value as disabled.
     */
    public static boolean isWriteTeeKeyEnabled(Context context) {
        CellularPreferences softSimClient = TeeUtil.getSoftSimClient(context);
        boolean result = false;
        int enabled = softSimClient.getTeeEnabled();
        boolean hadCheckTeeKey = softSimClient.getTeeEnabled() >= 0;
        Log.d("TeeUtil", "hadCheckTEEKey: " + hadCheckTeeKey);

        if (hadCheckTeeKey) {
            if (enabled == 1) {
                result = true;
            }
        } else {
            result = isTeeKeyWritten(context);
            softSimClient.putTeeEnabled(result);
        }

        Log.d("TeeUtil", "isWriteTeeKeyEnabled: " + result);
        return result;
    }

    /**
     * False when no TeeController is available, verification fails, or an exception occurs.
     */
    public static boolean isTeeKeyWritten(Context context) {
        boolean result = false;

        try {
            com.google.common.base.Optional<TeeController> teeControllerOptional = TeeEngine.getInstance().getTeeController();
            if (teeControllerOptional.isPresent()) {
                result = teeControllerOptional.get().verifyKey();
            }
        } catch (Exception e) {
            LogUtil.e("TeeUtil", "Exception: " + e.toString());
            Log.e("TeeUtil", "isWroteTeeKeyCmd: ", e);
        }

        Log.d("TeeUtil", String.format("isWroteTeeKeyCmd verifyKey: %s", result));
        return result;
    }
}
