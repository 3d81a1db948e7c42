package io.vsim.trigger.business;

import android.os.Process;

/**
 * Whether this process may talk to the soft-SIM bridge: only the system user's instance does.
 */
public final class SystemProp {
    private static final int PER_USER_RANGE = 100000;

    public static boolean canOperateBridge() {
        // Uid / 100000 is the user id; uid 1010123 gives user 10 and is refused.
        return Process.myUid() / PER_USER_RANGE == 0;
    }

    private SystemProp() {
    }
}
