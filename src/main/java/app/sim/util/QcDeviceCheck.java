package app.sim.util;

import android.content.Context;
import android.content.Intent;

/**
 * Tells whether the device runs the Qualcomm UIM remote client, which then carries the soft SIM
 * in place of the vendor bridge.
 */
public class QcDeviceCheck {

    private QcDeviceCheck() {
    }

    public static boolean isQcDevice(Context context) {
        Intent intent = new Intent().setComponent(io.vsim.trigger.QcTriggerService.CLIENT_COMPONENT);
        // resolveService returns null when no installed service has this component, that is, when
        // the client is absent.
        return context.getPackageManager().resolveService(intent, 0) != null;
    }
}
