/*
 * Process-wide entry point holding the LiteController, the application Context, the PrefSettings
 * instance and a time-sync flag. getInstance creates one shared object lazily. init must run
 * before getContext, getPrefSettings, isUsingPilot or clearUsingPilot, because the Context and
 * PrefSettings fields stay null until then. Pilot state is kept as two ICCID values in
 * PrefSettings: one for a pilot being enabled and one for a pilot already enabled.
 */
package com.torleren.masterbase.lite;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.masterbase.lite.impl.DefaultLiteController;
import com.torleren.masterbase.lite.util.LogUtil;

/**
 * 统一Lite入口
 */
public class LiteEngine {
    private static final String LOG_TAG = "LiteEngine";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile LiteEngine sLiteEngine;

    private LiteController mLiteController;
    private Context mContext;
    private boolean mTimeSyncEnabled = true;

    private PrefSettings mPrefSettings;

    private LiteEngine() {
        mLiteController = new DefaultLiteController();
    }

    public static LiteEngine getInstance() {
        if (sLiteEngine == null) {
            synchronized (LiteEngine.class) {
                if (sLiteEngine == null) {
                    sLiteEngine = new LiteEngine();
                }
            }
        }
        return sLiteEngine;
    }

    public void clearUsingPilot() {
        LogUtil.d(LOG_TAG, "clearUsingPilot");
        // Both the enabling and the enabled ICCID are saved as null, and isUsingPilot treats null
        // as not set.
        mPrefSettings.saveEnablingPilotIccid(null);
        mPrefSettings.saveEnabledPilotIccid(null);
    }

    public Context getContext() {
        if (mContext == null) {
            Log.e(LOG_TAG, "Must init LiteEngine before get context");
        }
        return mContext;
    }

    public LiteController getLiteController() {
        return mLiteController;
    }

    public PrefSettings getPrefSettings() {
        return mPrefSettings;
    }

    public LiteEngine init(Context context) {
        // Keeps the application Context rather than the caller's, so an Activity passed in is not
        // held by the singleton.
        mContext = context.getApplicationContext();
        mPrefSettings = PrefSettings.getInstance(context);
        // Returns the singleton so init can be chained, e.g.
        // LiteEngine.getInstance().init(ctx).getPrefSettings().
        return sLiteEngine;
    }

    public boolean isTimeSyncEnabled() {
        return mTimeSyncEnabled;
    }

    public boolean isUsingPilot() {
        // TextUtils.isEmpty counts both null and "" as empty, so a pilot counts as in use if
        // either ICCID is non-empty.
        boolean isPiloted = !TextUtils.isEmpty(mPrefSettings.getEnabledPilotIccid());
        boolean isPilotEnabling = !TextUtils.isEmpty(mPrefSettings.getEnablingPilotIccid());
        LogUtil.d(LOG_TAG, "isPilotEnabled:" + isPiloted
                + ", isPilotEnabling:" + isPilotEnabling);
        return isPiloted || isPilotEnabling;
    }

    public void setLiteController(LiteController liteController) {
        mLiteController = liteController;
    }

    public void setTimeSyncEnabled(boolean timeSyncEnabled) {
        mTimeSyncEnabled = timeSyncEnabled;
    }
}
