/*
 * Handles a time change broadcast. It refreshes the boot time difference and, when automatic time
 * is on, saves the current clock as network time. It then saves the time correction delta. Three
 * seconds later, if self-kill is allowed and the app has neither a foreground state nor an
 * activity, it stops the soft SIM service and kills its own process.
 */
package com.torleren.roaming.receiver;

import app.sim.util.BootUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.ThreadManager;

public class TimeChangeReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "TimeChangeReceiver";
    private static final long DELAY = 3000L;

    /**
     * Returns true when AUTO_TIME is above 0, and also when the setting is missing, so an absent
     * setting counts as automatic.
     */
    private boolean getAutoTime(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME) > 0;
        } catch (Settings.SettingNotFoundException snfe) {
            return true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(LOG_TAG, "onReceive() time changed");

        // The returned instance is discarded; the call is made only so the preferences exist
        // before the steps below use them.
        PrefSettings.getInstance(context);
        BootUtil.updateBootTimeDiff(context);
        if (getAutoTime(context)) {
            // With automatic time on, the system clock reading is stored as the network time.
            long netTime = System.currentTimeMillis();
            DateUtil.saveNetTime(netTime);
        }
        // Runs whether or not automatic time is on, and after saveNetTime whenever that ran.
        DateUtil.saveTimeCorrectionDelta();
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                if (!Global.isKillSelfAllowed()) {
                    return;
                }

                if (!Global.isForeground() && !Global.hasActivity()) {
                    LogUtil.i(LOG_TAG, "onReceive() app exit");
                    // The soft SIM service is stopped before the process is killed, since nothing
                    // runs after killProcess.
                    Global.getMasterConsole().getSoftSimController().stopService();
                    Process.killProcess(Process.myPid());
                }
            }
        }, DELAY);
    }
}
