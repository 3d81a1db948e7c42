/*
 * Defines the status and result codes for data-resource update callbacks, and declares those
 * callbacks as empty methods for a subclass to override.
 */
package com.valberen.sau.common.client;

public class InternalDataresUpdateObserver {
    public static final int STATUS_DOWNLOAD_DEFAULT = -1;
    /**
     * The download states are distinct powers of two (1, 2, 4, 8, 16), with -1 as the default.
     */
    public static final int STATUS_DOWNLOAD_PENDING = 1;
    public static final int STATUS_DOWNLOAD_RUNNING = 2;
    public static final int STATUS_DOWNLOAD_PAUSED = 4;

    public static final int STATUS_DOWNLOAD_SUCCESSFUL = 8;
    public static final int STATUS_DOWNLOAD_FAILED = 16;

    public static final int RESULT_HAS_UPDATE = 1;
    public static final int RESULT_HAS_NO_UPDATE = 0;
    /**
     * Install results and check-update results reuse the values 0 and 1, so a value only has
     * meaning together with the callback that received it.
     */
    public static final int RESULT_INSTALL_FAIL = 0;
    public static final int RESULT_INSTALL_SUCCESS_ = 1;

    public static final int NO_PERMISSION_STATUS = -32765;
    public static final int REQUEST_TIME_OUT = -32764;

    public void onDataresCheckUpdateResult(String name, int updateResult) {
    }

    public void onDataresInstallResult(String name, int intallResult) {
    }

    public void onDataresUpdateDownloadSize(String name, long currentDownloadSize, long downloadTotalSize, long speed, int downloadStatus) {
    }

    public void onDataresInfoUpdate(String result) {
    }
}
