/*
 * Application that initialises Global state and registers itself for activity lifecycle callbacks,
 * but only in the process whose name equals the package name; every process still gets the adapter
 * helper. The callbacks keep two counters. sActivityCount counts activities created and not yet
 * destroyed. When it is zero, the entry-source state is reset, and the entry action is then
 * recorded once, for the first BaseActivity. mForegroundCount counts started activities and drives
 * the foreground flag in Global. The static helpers read this app's PackageInfo through
 * Global.sContext.
 */
package com.torleren.roaming;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.activites.BaseActivity;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.dcs.DcsUserAction;

import java.util.List;

import adapteru.AdapterHelperU;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "App";

    private static final String PROCESS_NAME = "com.torleren.roaming";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final int DELAY = 20000;

    private int mForegroundCount = 0;
    public static int sActivityCount = 0;
    private static boolean sHasHandleFrom;

    /**
     * 获取当前APP的PackageInfo
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = Global.sContext.getPackageManager().getPackageInfo(
                    Global.sContext.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Exception: " + e.toString());
        }
        // Any failure leaves packageInfo null, including a null Global.sContext, because the
        // NullPointerException is caught too. An empty PackageInfo is returned instead, so callers
        // never get null, and getVersionCode then yields 0.
        if (null == packageInfo) {
            packageInfo = new PackageInfo();
        }

        return packageInfo;
    }

    /**
     * 获取当前应用的版本号
     *
     * @return versionCode
     */
    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * 获取当前应用的版本名称
     *
     * @return versionName
     */
    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * Runs when sActivityCount is 0, so each time the app goes from no live activities to one it
     * clears the location flag and the entry source. It also re-arms the one-time entry recording
     * in onActivityCreated.
     */
    private void onStartFirstActivity() {
        Global.setSucceedWithGetLocation(false);
        Global.setFrom(null);
        sHasHandleFrom = false;
    }

    /**
     * Returns true when ActivityManager or its process list is unavailable, so initialisation is
     * not skipped. Otherwise it returns true only if the entry with our pid has a process name
     * equal to the package name; a process named with a suffix after the package name gets false.
     */
    private boolean shouldInitApplication() {
        boolean valid = false;
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        final List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }

        String packageName = this.getPackageName();
        int pid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo ri : processes) {
            if (ri != null && ri.pid == pid) {
                if (packageName != null && packageName.equals(ri.processName)) {
                    valid = true;
                    break;
                }
            }
        }

        return valid;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (sActivityCount == 0) {
            onStartFirstActivity();
        }

        // Only the first BaseActivity after the reset reports the caller and intent as the user's
        // entry action. sHasHandleFrom is set even when the intent is null, so later activities
        // never report.
        if (!sHasHandleFrom && activity instanceof BaseActivity) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                DcsUserAction.addUserEnterAction(CommonUtil.getCallingPackage(activity), intent);
            }
            sHasHandleFrom = true;
        }

        sActivityCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        sActivityCount--;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // This check and the one below both fire on the same 0-to-1 transition of started
        // activities. Stopping the last activity clears the foreground flag in onActivityStopped.
        if (mForegroundCount == 0) {
            Global.setInForeground(true);
        }

        if (++mForegroundCount == 1) {
            Global.setIsColdLaunch(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--mForegroundCount == 0) {
            Global.setInForeground(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the main-process check, so the adapter helper is set up in every process of
        // the app.
        if (CommonUtil.isAtLeastAndroidU()) {
            LogUtil.d(LOG_TAG, "AdapterHelper U");
            AdapterHelperU.init(this);
        } else {
            LogUtil.d(LOG_TAG, "AdapterHelper T");
            adaptert.AdapterHelperT.init(this);
        }

        // 本APP有多个进程，只在主进程中初始化Application
        if (!shouldInitApplication()) {
            return;
        }
        // Global.appInit runs before the callbacks are registered, so the handlers, which all
        // write to Global, start only after it is initialised.
        Global.appInit(this);
        registerActivityLifecycleCallbacks(this);
        Global.setTempCL(true);
    }
}
