/*
 * Wraps a SauUpdateAgent to offer the same check, download, install and download-control
 * operations as the app agent, but keyed by file id for data resources, plus version and size
 * getters. Calls pass straight through to the agent, and only the download request builds a value:
 * an int flag word made from its options. Unlike the app agent, this class sends the check request
 * without consulting isSupportSauRequest.
 */
package com.valberen.sau.common.client;

public class InternalSauDataresUpdateAgent {
    private static final String TAG = "SauDataresUpdateAgent";

    public InternalSauDataresUpdateAgent(SauUpdateAgent updateAgent) {
        mSauUpdateAgent = updateAgent;
    }

    public void requestCheckDataresUpdate(String packageName) {
        requestCheckDataresUpdate(packageName, false);
    }

    public void requestStartDataresDownload(String fileId) {
        // Even with all options false, this still sends 1 << 31, the high bit that is always set.
        requestStartDataresDownload(fileId, false, false, false, false);
    }

    public void requestCheckDataresUpdate(String fileId, boolean checkRightNow) {
        // The boolean is passed to the agent as 1 or 0, and no support check comes first.
        mSauUpdateAgent.requestCheckDataresUpdate(fileId, checkRightNow ? 1 : 0);
    }

    public void requestStartDataresDownload(String fileId, boolean downloadImmediately, boolean allowedRoaming, boolean sendBroadcastNewVersionDetected, boolean enableBackup) {
        // Starts at 1 << 31, which is Integer.MIN_VALUE, so the flag word is always negative. The
        // option bits 30 to 27 match those of the app download request. For example,
        // allowedRoaming alone gives 0x80000000 | 0x20000000 = 0xA0000000.
        int extras = 1 << 31;
        if (downloadImmediately) {
            extras |= 1 << 30;
        }
        if (allowedRoaming) {
            extras |= 1 << 29;
        }
        if (sendBroadcastNewVersionDetected) {
            extras |= 1 << 28;
        }
        if (enableBackup) {
            extras |= 1 << 27;
        }
        mSauUpdateAgent.requestDataresDownload(fileId, extras);
    }

    /**
     * Must be non-null, because every method dereferences it without a check.
     */
    private SauUpdateAgent mSauUpdateAgent;

    public void unbindService() {
        mSauUpdateAgent.unbindService();
    }

    public void registerObserver(final InternalDataresUpdateObserver callback) {
        mSauUpdateAgent.setDataresUpdateObserver(callback);
    }

    public void unRegisterObserver() {
        // Clears the observer by passing null, cast to the observer type.
        mSauUpdateAgent.setDataresUpdateObserver((InternalDataresUpdateObserver) null);
    }

    public boolean isSupportSauRequest() {
        return mSauUpdateAgent.isSupportSauRequest();
    }

    public void requestStartDataresInstall(String fileId) {
        // The second argument is always 0 here, as in the app install request.
        mSauUpdateAgent.requestDataresInstall(fileId, 0);
    }

    public void requestDataresCancelDownload(String fileId) {
        mSauUpdateAgent.cancelDataresDownload(fileId);
    }

    public void requestDataresPausedDownload(String fileId) {
        mSauUpdateAgent.pauseDataresDownload(fileId);
    }

    public void requestDataresResumeDownload(String fileId) {
        mSauUpdateAgent.resumeDataresDownload(fileId);
    }

    public int getCurrentVersion(String fileId) {
        return mSauUpdateAgent.getDataresCurrentVersion(fileId);
    }

    public int getUpdateVersion(String fileId) {
        return mSauUpdateAgent.getDataresUpdateVersion(fileId);
    }

    public long getUpdateSize(String fileId) {
        return mSauUpdateAgent.getDataresUpdateSize(fileId);
    }
}
