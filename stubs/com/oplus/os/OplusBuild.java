package com.oplus.os;

import android.os.SystemProperties;

/** Stands in for the vendor build info: the OS and SDK versions come from the host's system properties (0 when unset). */
public class OplusBuild {

    public static int getOplusOSVERSION() {
        return SystemProperties.getInt("ro.build.version.oplus.os", 0);
    }

    public static class VERSION {
        public static final int SDK_VERSION = SystemProperties.getInt("ro.build.version.oplus.sdk", 0);
    }
}
