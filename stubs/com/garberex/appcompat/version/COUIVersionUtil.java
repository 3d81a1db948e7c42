package com.garberex.appcompat.version;

// Stand-in for the vendor UI kit's OS version helper: this host runs no vendor OS, so its version
// code is 0.

public class COUIVersionUtil {
    public static int getOSVersionCode() {
        return 0;
    }
}
