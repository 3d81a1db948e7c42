/*
 * Process-wide singleton that sets up the app core once, in the main application process only.
 * Callers first obtain the instance, then call init with a context. Init stores the application
 * context, starts the lite engine and preferences, posts the first delayed TaskProcessor message,
 * registers a connectivity receiver, builds MasterConsole, and picks a push controller. Until init
 * has run, the getters return null, and a repeated call or a call from another process does
 * nothing.
 */
package com.torleren.masterbase.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.torleren.masterbase.core.controller.PushController;
import com.torleren.masterbase.core.controller.impl.DefaultPushController;
import com.torleren.masterbase.core.receiver.NetworkChangedReceiver;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;

import java.util.List;

public class RedteaEngine {

    private Context mContext;
    private boolean mIsInited;
    private PrefSettings mPrefSettings;
    private TaskProcessor mTaskProcessor;
    private PushController mPushController;

    private MasterConsole masterConsole;

    /**
     * init stores only the application context in this instance, not the context it was given.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile RedteaEngine sRedteaEngine;

    private RedteaEngine() {
    }

    /**
     * Returns true when already initialized or when running in a process other than the main
     * application process.
     */
    private boolean checkHasInitedOrNotCurrentProcess(Context context) {
        if (mIsInited) {
            return true;
        }

        // Finds this pid among the running processes; if its name differs from the package name,
        // this is a secondary process and init is skipped. If the pid is not found or the list is
        // empty, the method falls through to false and init proceeds.
        int pid = android.os.Process.myPid();
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos =
                manager.getRunningAppProcesses();
        if (processInfos != null && processInfos.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo procInfo :
                    manager.getRunningAppProcesses()) {
                if (procInfo.pid == pid) {
                    if (!procInfo.processName.equals(context.getPackageName())) {
                        return true;
                    } else {
                        break;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Double-checked locking; the volatile field makes the published instance visible to other
     * threads. Creating the instance does no setup, so init is still required.
     */
    public static RedteaEngine getInstance() {
        if (sRedteaEngine == null) {
            synchronized (RedteaEngine.class) {
                if (sRedteaEngine == null) {
                    sRedteaEngine = new RedteaEngine();
                }
            }
        }
        return sRedteaEngine;
    }

    public Context getContext() {
        return mContext;
    }

    public MasterConsole getMasterConsole() {
        return masterConsole;
    }

    public PrefSettings getPrefSettings() {
        return mPrefSettings;
    }

    public PushController getPushController() {
        return mPushController;
    }

    public TaskProcessor getTaskProcessor() {
        return mTaskProcessor;
    }

    /**
     * Order: the context must be stored before MasterConsole is built, because its constructor
     * reads getContext() from this engine.
     */
    public void init(Context context, boolean isCTSTest, PushController deviceSimDelegate) {
        if (checkHasInitedOrNotCurrentProcess(context)) {
            return;
        }

        mContext = context.getApplicationContext();

        LiteEngine liteEngine = LiteEngine.getInstance().init(mContext);

        mPrefSettings = liteEngine.getPrefSettings();

        mTaskProcessor = new TaskProcessor(this);
        // The first task message is handled after TASK_DELAY, 5000 ms.
        mTaskProcessor.sendEmptyMessageDelayed(0, Configurations.TASK_DELAY);

        // Register Network Change Receiver
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkChangedReceiver mNetworkReceiver = new NetworkChangedReceiver();
        // The receiver is given the current network state before it is registered on the caller's
        // context.
        mNetworkReceiver.initNetworkState(context);
        context.registerReceiver(mNetworkReceiver, intentFilter, Context.RECEIVER_EXPORTED);

        masterConsole = new MasterConsole(this, isCTSTest);

        // A null delegate falls back to the default push controller singleton.
        if (deviceSimDelegate == null) {
            mPushController = DefaultPushController.getInstance();
        } else {
            mPushController = deviceSimDelegate;
        }

        // Set last, so if a step above throws, the engine stays uninitialised and a later init
        // call runs again.
        mIsInited = true;
    }
}
