/*
 * Listens for the custom service-state broadcast and uses it as a trigger to keep the soft SIM
 * controller bound to its service. The slot, subscription and state extras are only logged and do
 * not change what happens next.
 */
package com.torleren.masterbase.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.lite.util.LogUtil;

public class PhoneStateReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "PhoneStateReceiver";
    public static final String ACTION_SERVICE_STATE_CHANGED = "com.torleren.SERVICE_STATE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null context or intent nothing is logged or bound.
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_SERVICE_STATE_CHANGED.equals(action)) {
            // Each extra falls back to -1 when the sender omits it, so a -1 in the log means that
            // value was absent.
            int slotId = intent.getIntExtra("slot", -1);
            int subId = intent.getIntExtra("subscription", -1);
            int serviceState = intent.getIntExtra("serviceState", -1);
            LogUtil.i(LOG_TAG, String.format("slotId[%d] subId[%d] serviceState[%d]",
                    slotId, subId, serviceState));
            MasterConsole masterConsole = RedteaEngine.getInstance().getMasterConsole();
            SoftSimController softSimController = masterConsole.getSoftSimController();
            // bindService is called only while the controller reports itself unbound, so a burst
            // of state broadcasts does not request a bind each time.
            if (!softSimController.isServiceBound()) {
                softSimController.bindService();
            }
        }
    }
}
