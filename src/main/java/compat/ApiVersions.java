package compat;

import com.oplus.os.OplusBuild;

/**
 * Which platform call path the vendor OS offers: the app platform (reached through Epona) from OS
 * version 22, the legacy path on earlier vendor OS versions, neither without a vendor OS.
 */
public abstract class ApiVersions {

    public static boolean isAppPlatformSupported() {
        return OplusBuild.getOplusOSVERSION() >= 22;
    }

    public static boolean isEponaSupported() {
        // Epona is reached through the app platform, so it shares the same OS version rule.
        return isAppPlatformSupported();
    }

    public static boolean isLegacySupported() {
        int version = OplusBuild.getOplusOSVERSION();
        // Version 0 or below means no vendor OS, so this and isAppPlatformSupported are never both
        // true.
        return version > 0 && version < 22;
    }
}
