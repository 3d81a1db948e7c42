/*
 * Names the ways a payment can be launched; each constant's status string equals its own name.
 */
package com.torleren.masterbase.remote.model.enums;

public enum PayLaunchType {
    WEBVIEW("WEBVIEW"),
    SYSTEM("SYSTEM"),
    SYSTEM_NO_RETURN("SYSTEM_NO_RETURN"),
    SYSTEM_WEBVIEW("SYSTEM_WEBVIEW"),
    SYSTEM_NO_RETURN_WEBVIEW("SYSTEM_NO_RETURN_WEBVIEW");

    private final String mStatus;

    PayLaunchType(String status) {
        this.mStatus = status;
    }

    public static PayLaunchType of(String status) {
        try {
            // An unknown, differently cased or null status makes valueOf throw, so of silently
            // falls back to WEBVIEW without logging.
            return PayLaunchType.valueOf(PayLaunchType.class, status);
        } catch (Exception e) {
            return PayLaunchType.WEBVIEW;
        }
    }

    public String getStatus() {
        return mStatus;
    }
}
