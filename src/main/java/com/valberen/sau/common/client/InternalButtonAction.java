/*
 * Gives update-prompt UI code read access to an optional InternalSauSelfUpdateAgent, plus button
 * and check-result callbacks that do nothing here. The agent is injected by a setter and may never
 * be set, so each getter checks for it and returns a fixed fallback instead of failing.
 */
package com.valberen.sau.common.client;

public class InternalButtonAction {
    /**
     * Stays null until setSauSelfUpdateAgent is called, and every getter tests it first.
     */
    private InternalSauSelfUpdateAgent mSauSelfUpdateAgent;

    public void setSauSelfUpdateAgent(InternalSauSelfUpdateAgent sauSelfUpdateAgent) {
        mSauSelfUpdateAgent = sauSelfUpdateAgent;
    }

    /**
     * An empty hook. The other click handlers and onCheckResultBack are empty too, so they act
     * only when a subclass overrides them.
     */
    public void onClickDownloadAndInstallPositiveButton() {
    }

    public void onClickDownloadAndInstallNegativeButton() {
    }

    public void onClickOnlyInstallPositiveButton() {
    }

    public void onClickOnlyInstallNegativeButton() {
    }

    public String getApkVersionName() {
        if (mSauSelfUpdateAgent != null) {
            return mSauSelfUpdateAgent.getApkVersionName();
        } else {
            return null;
        }
    }

    public String getApkDescription() {
        if (mSauSelfUpdateAgent != null) {
            return mSauSelfUpdateAgent.getApkDescription();
        } else {
            return null;
        }
    }

    /**
     * Without an agent this returns -1, as getApkUpdateVersion does, rather than throwing.
     */
    public long getApkUpdateSize() {
        if (mSauSelfUpdateAgent != null) {
            return mSauSelfUpdateAgent.getApkUpdateSize();
        } else {
            return -1;
        }
    }

    public int getApkUpdateVersion() {
        if (mSauSelfUpdateAgent != null) {
            return mSauSelfUpdateAgent.getApkUpdateVersion();
        } else {
            return -1;
        }
    }

    public boolean getcanUseOld() {
        // Defaults to false, so a missing agent reads as "cannot use old".
        boolean result = false;
        if (mSauSelfUpdateAgent != null) {
            result = mSauSelfUpdateAgent.canUseOld();
        }
        return result;
    }

    public void onCheckResultBack(int availableNetwork, int canUseOld, boolean hasUpdate) {
    }
}
