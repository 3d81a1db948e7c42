/*
 * Picks a pilot name for the device by checking whether the device name from TeeUtil contains any
 * key of PILOT_NAME_MAP. A null device name makes matchPilotName return null, which
 * resolvePilotName turns into "pilot_rkb". A non-null name that matches no key gets "pilot_tee_0".
 */
package app.sim.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

public abstract class PilotRegistry {
    public static HashMap PILOT_NAME_MAP = new HashMap<>();

    public static String getPilotName(Context context) {
        String deviceName = TeeUtil.getDeviceName(context);
        return resolvePilotName(deviceName);
    }

    public static String resolvePilotName(String deviceName) {
        String pilotName = matchPilotName(deviceName);
        if (pilotName == null) {
            return "pilot_rkb";
        }
        return pilotName;
    }

    public static String matchPilotName(String deviceName) {
        if (deviceName == null) {
            return null;
        }
        Set<String> keySet = PILOT_NAME_MAP.keySet();
        for (String key : keySet) {
            // HashMap order is unspecified, so when several keys occur in the name, which one wins
            // is not fixed.
            if (deviceName.contains(key)) {
                return (String) PILOT_NAME_MAP.get(key);
            }
        }
        return "pilot_tee_0";
    }
}
