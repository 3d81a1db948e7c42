/*
 * Handles the custom SIM-state-changed action by logging the intent's extras and making sure the
 * soft-SIM service is bound. Null arguments and other actions return early. Errors while reading
 * extras are caught and logged, so they never skip the bind step. That step gets the controller
 * from the engine's master console and binds only when no service is bound yet.
 */
package com.torleren.masterbase.core.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.lite.util.LogUtil;

public class SoftSimStateReceiver extends BroadcastReceiver {
    private final static String TAG = "SoftSimStateReceiver";
    public static final String ACTION_SIM_STATE_CHANGED = "com.torleren.SIM_STATE_CHANGED";

    @SuppressLint("DefaultLocale")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!ACTION_SIM_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }

        try {
            // Missing int extras fall back to -1, so -1 in the log means the extra was absent.
            int slotId = intent.getIntExtra("slot", -1);
            int _slotId = intent.getIntExtra("phone", -1);
            Log.i(TAG, ">>>>>> slotId slotId: " + slotId + " slotId: " + _slotId);
            int subId = intent.getIntExtra("subscription", -1);
            String simState = intent.getStringExtra("ss");
            LogUtil.i(TAG, String.format("slotId[%d] subId[%d] simState[%s]", slotId, subId, simState));
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception: " + e.toString());
        }

        SoftSimController softSimController = RedteaEngine.getInstance().getMasterConsole().getSoftSimController();
        if (!softSimController.isServiceBound()) {
            softSimController.bindService();
        }
    }
}
