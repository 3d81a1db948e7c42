package telephony;

import android.telephony.ServiceState;

/**
 * The data registration state of a ServiceState (ServiceState.STATE_IN_SERVICE and so on).
 */
public class ServiceStateHelper {

    private ServiceStateHelper() {
    }

    public static int getDataRegState(ServiceState serviceState) {
        // A null serviceState throws NullPointerException.
        return serviceState.getDataRegistrationState();
    }
}
