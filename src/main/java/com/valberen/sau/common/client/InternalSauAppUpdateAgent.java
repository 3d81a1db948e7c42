/*
 * Wraps a SauUpdateAgent to offer per-package app update operations: checking, downloading,
 * installing, pausing, resuming and cancelling, plus getters for update details and an observer
 * hook. Almost every method forwards to the agent unchanged. Only two do more. The check request
 * first asks the agent whether the request is supported, and the download request packs its
 * boolean options into one int flag word.
 */
package com.valberen.sau.common.client;

import android.util.Log;

public class InternalSauAppUpdateAgent {
    private static final String TAG = "SauAppUpdateAgent";

    /**
     * The agent must be non-null, because every other method dereferences it without a check.
     */
    public InternalSauAppUpdateAgent(SauUpdateAgent updateAgent) {
        mSauUpdateAgent = updateAgent;
    }

    public void requestCheckApkUpdate(String packageName) {
        requestCheckApkUpdate(packageName, false);
    }

    /**
     * A shorthand with every download option false, which sends a flag word of 0.
     */
    public void requestStartApkDownload(String packageName) {
        requestStartApkDownload(packageName, false, false, false, false);
    }

    /**
     * Only this path consults isSupportSauRequest. When that returns false, the request is dropped
     * with nothing more than a warning log. Otherwise the boolean is passed to the agent as 1 or
     * 0.
     */
    public void requestCheckApkUpdate(String packageName, boolean checkRightNow) {
        if (isSupportSauRequest()) {
            mSauUpdateAgent.requestCheckApkUpdate(packageName, checkRightNow ? 1 : 0);
        } else {
            Log.w("SauAar", "SauAppUpdateAgent: this interface can't be call,sau version lower than 20");
        }
    }

    /**
     * Each true option sets one bit: downloadImmediately sets bit 30, allowedRoaming 29,
     * sendBroadcastNewVersionDetected 28 and enableBackup 27, while bit 31 stays clear. For
     * example, an immediate download with backup gives 1<<30 | 1<<27 = 1207959552. Unlike the
     * check request, this is sent without asking isSupportSauRequest.
     */
    public void requestStartApkDownload(String packageName, boolean downloadImmediately, boolean allowedRoaming, boolean sendBroadcastNewVersionDetected, boolean enableBackup) {
        int paramDownload = 0;
        if (downloadImmediately) {
            // The expression 0 | 1 << 30 equals 1 << 30. The later options OR their bits into it.
            paramDownload = 0 | 1 << 30;
        }
        if (allowedRoaming) {
            paramDownload |= 1 << 29;
        }
        if (sendBroadcastNewVersionDetected) {
            paramDownload |= 1 << 28;
        }
        if (enableBackup) {
            paramDownload |= 1 << 27;
        }
        mSauUpdateAgent.requestApkDownload(packageName, paramDownload);
    }

    private SauUpdateAgent mSauUpdateAgent;

    public void unbindService() {
        mSauUpdateAgent.unbindService();
    }

    public void registerObserver(final InternalAppUpdateObserver callback) {
        mSauUpdateAgent.setAppUpdateObserver(callback);
    }

    /**
     * Clears the observer by passing null, cast to the observer type.
     */
    public void unRegisterObserver() {
        mSauUpdateAgent.setAppUpdateObserver((InternalAppUpdateObserver) null);
    }

    public boolean isSupportSauRequest() {
        return mSauUpdateAgent.isSupportSauRequest();
    }

    public void requestStartApkInstall(String packageName) {
        // The second argument is always 0 here.
        mSauUpdateAgent.requestApkInstall(packageName, 0);
    }

    public boolean hasFinishDownload(String packageName) {
        return mSauUpdateAgent.hasFinishDownload(packageName);
    }

    public boolean getIsAutoDownloadWithWifi(String packageName) {
        return mSauUpdateAgent.isAutoDownloadWithWifi(packageName);
    }

    public boolean getIsAutoDownloadWithMobile(String packageName) {
        return mSauUpdateAgent.isAutoDownloadWithMobile(packageName);
    }

    public void requestApkCancelDownload(String packageName) {
        mSauUpdateAgent.cancelApkDownload(packageName);
    }

    public void requestApkPausedDownload(String packageName) {
        mSauUpdateAgent.pauseApkDownload(packageName);
    }

    public void requestApkResumeDownload(String packageName) {
        mSauUpdateAgent.resumeApkDownload(packageName);
    }

    public String getApkUpdateVersionName(String packageName) {
        return mSauUpdateAgent.getApkUpdateVersionName(packageName);
    }

    public int getApkUpdateVersion(String packageName) {
        return mSauUpdateAgent.getApkUpdateVersion(packageName);
    }

    public long getApkUpdateSize(String packageName) {
        return mSauUpdateAgent.getApkUpdateSize(packageName);
    }

    public boolean getCanUseOld(String packageName) {
        return mSauUpdateAgent.getCanUseOld(packageName);
    }

    public boolean getIsAutoInstall(String packageName) {
        return mSauUpdateAgent.isAutoInstall(packageName);
    }

    public String getDescription(String packageName) {
        return mSauUpdateAgent.getApkDescription(packageName);
    }
}
