// Stands in for the vendor update client's self-update agent; the system update app it talks to is not on this host, so no update is offered.
package com.valberen.sau.common.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.valberen.sau.common.compatible.InternalSAUAlertDialog;
import com.valberen.sau.common.compatible.InternalSauWaitProgressDialog;

/**
 * Checks whether the system update app is installed and, when it is not, reports "no update" to
 * the button action. Subclasses supply the dialogs.
 */
public abstract class InternalSauSelfUpdateAgent {
    /** Package of the system update app that serves self-update checks. */
    private static final String SAU_PACKAGE = "com.valberen.sau";

    private final Context mContext;
    private final InternalButtonAction mButtonAction;

    protected InternalSauSelfUpdateAgent(InternalSauSelfUpdateBuilder builder) {
        mContext = builder.mContext;
        mButtonAction = builder.mButtonAction;
        if (mButtonAction != null) {
            mButtonAction.setSauSelfUpdateAgent(this);
        }
    }

    /** 0: the dialogs use their own default theme. */
    public static int getDialogThemeStyle() {
        return 0;
    }

    public abstract InternalSAUAlertDialog createSauAlertDialog(Context context);

    public abstract InternalSauWaitProgressDialog createSauWaitProgressDialog(Context context);

    public boolean isSupportSauUpdate() {
        try {
            mContext.getPackageManager().getPackageInfo(SAU_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Without the update app there is no update: the button action hears so at once. */
    public void sauCheckSelfUpdate() {
        if (mButtonAction != null) {
            mButtonAction.onCheckResultBack(0, 0, false);
        }
    }

    public String getApkVersionName() {
        return null;
    }

    public String getApkDescription() {
        return null;
    }

    public long getApkUpdateSize() {
        return -1;
    }

    public int getApkUpdateVersion() {
        return -1;
    }

    public boolean canUseOld() {
        return false;
    }

    /**
     * Collects the options of a self-update check; build() makes the agent.
     */
    public abstract static class InternalSauSelfUpdateBuilder {
        private final Context mContext;
        private InternalButtonAction mButtonAction;

        public InternalSauSelfUpdateBuilder(Context context, int sauZoom) {
            mContext = context;
        }

        public abstract InternalSauSelfUpdateAgent build();

        public InternalSauSelfUpdateBuilder setButtonAction(InternalButtonAction buttonAction) {
            mButtonAction = buttonAction;
            return this;
        }

        public InternalSauSelfUpdateBuilder setCheckPackageName(String checkPackageName) {
            return this;
        }

        public InternalSauSelfUpdateBuilder setDimAmount(float dimAmount) {
            return this;
        }

        public InternalSauSelfUpdateBuilder setFlags(int flags) {
            return this;
        }

        public InternalSauSelfUpdateBuilder setIsToCheck(boolean isToCheck) {
            return this;
        }

        public InternalSauSelfUpdateBuilder setPopInterval(int popInterval) {
            return this;
        }

        @Deprecated
        public InternalSauSelfUpdateBuilder setTextColorByRID(int textColorByRID) {
            return this;
        }

        public InternalSauSelfUpdateBuilder setTextColorId(int textColorId) {
            return this;
        }

        public InternalSauSelfUpdateBuilder setTitle(String title) {
            return this;
        }

        public InternalSauSelfUpdateBuilder setWindowType(int windowType) {
            return this;
        }

        public InternalSauSelfUpdateBuilder setWindwoToken(IBinder windwoToken) {
            return this;
        }
    }
}
